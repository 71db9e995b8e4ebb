/*
 * Application subclass that stores itself in a static field in onCreate and keeps a list of live
 * activities through its own lifecycle callbacks, adding on create and removing on destroy, so
 * getTopActivity and getActivities can answer from anywhere. onCreate also starts the user-centre
 * SDK, initialises the router and loads the "activity" route group, in that order. It also serves
 * as the React Native application and gives static readers for the channel, the manifest app key
 * and the package version.
 */
package com.lorvono;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.routes.ARouter$$Group$$activity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.zendevan.UserCenterSDK;
import com.zenretec.rn.RNHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The application singleton: every part of the app reaches its context and its top activity through it.
 */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks, ReactApplication {

    /**
     * Null until onCreate runs, so the static getters return null before then and the package
     * readers throw.
     */
    private static AppContext sInstance;

    /**
     * Changed only by the lifecycle callbacks below, which run on the main thread; getActivities
     * hands out a copy so callers cannot alter it.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        UserCenterSDK.getInstance().init(this);
        ARouterUtils.initRouter(this);
        // The router must be initialised before the app's group is added to it.
        RouteManager.getInstance().loadRouteGroup(new ARouter$$Group$$activity());
    }

    /** The router goes with the Application (a host that creates the next one routes afresh). */
    @Override
    public void onTerminate() {
        RouteManager.getInstance().shutdown();
        super.onTerminate();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // A new host is built on each call rather than kept.
        return new RNHost(this);
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context get() {
        return sInstance;
    }

    /** The activity created last that is not yet destroyed, or null. */
    public Activity getTopActivity() {
        // The last entry is the most recently created live activity, not necessarily the one in
        // front; e.g. after A and then B are created and B is destroyed, A is returned.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The activities not yet destroyed, oldest first. */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /** Set once AppInitializer has run (after the privacy consent). */
    static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getChannel() {
        return AppConstants.CHANNEL_CODE;
    }

    /** The manifest's meta-data APP_KEY, or "" when it has none. */
    public static String getAppKey() {
        try {
            android.os.Bundle meta = sInstance.getPackageManager()
                    .getApplicationInfo(sInstance.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("APP_KEY", "");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return PackageVersionUtils.getVersionCode(sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // Falls back to 0 if the package manager cannot find this package.
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
