/*
 * Delivers a badge-count update as explicit broadcasts to every package that has a matching
 * receiver. sendBadgeUpdate first tries a copy of the caller's intent under the ShortcutBadger
 * action, and only if no receiver resolves does it send the caller's intent unchanged.
 * sendToReceivers gets the matching receivers from queryReceivers and throws
 * ShortcutBadgeException when that list is empty. queryReceivers turns a null PackageManager
 * result into an empty list.
 */
package com.lorvono;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import java.util.Collections;
import java.util.List;

/**
 * 发送角标更新广播
 */
public class BadgeBroadcaster {

    public static final String SHORTCUT_BADGE_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
    public static final String ANDROID_BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void sendBadgeUpdate(Context context, Intent intent) throws ShortcutBadgeException {
        // The copy is the one re-targeted, so the caller's intent keeps its own action for the
        // fallback send.
        Intent shortcutBadgeIntent = new Intent(intent);
        shortcutBadgeIntent.setAction(SHORTCUT_BADGE_ACTION);
        boolean resolved = false;
        try {
            sendToReceivers(context, shortcutBadgeIntent);
            // Also reached when context or intent is null, because sendToReceivers returns without
            // throwing then, so the fallback is skipped.
            resolved = true;
        } catch (ShortcutBadgeException ignored) {
        }

        if (resolved) {
            return;
        }

        // Fall back to the original intent when nothing handles the ShortcutBadger action.
        sendToReceivers(context, intent);
    }

    public static void sendToReceivers(Context context, Intent intent) throws ShortcutBadgeException {
        if (context == null || intent == null) {
            return;
        }
        List<ResolveInfo> resolveInfos = queryReceivers(context, intent);
        if (resolveInfos.size() == 0)
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());

        for (ResolveInfo info : resolveInfos) {
            if (info == null) {
                continue;
            }
            // Each resolved entry gets its own copy limited by setPackage, so two matching
            // receivers in one package produce two broadcasts to that package.
            Intent broadcast = new Intent(intent);
            broadcast.setPackage(info.activityInfo.packageName);
            context.sendBroadcast(broadcast);
        }
    }

    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        if (context == null || intent == null) {
            return Collections.emptyList();
        }
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> receivers = manager.queryBroadcastReceivers(intent, 0);
        return receivers == null ? Collections.<ResolveInfo>emptyList() : receivers;
    }
}
