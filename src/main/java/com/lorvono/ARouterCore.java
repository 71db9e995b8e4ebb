/*
 * Wraps the ARouter library behind the static and instance methods that RouteManager calls.
 * initCore must run first: it registers the library's "arouter" group, installs defaultLogger and
 * calls ARouter.init. afterInit then sets the volatile ready flag that isReady and isPending read,
 * and destroy or reset clear it. setLogger keeps defaultLogger and the library's logger the same
 * object, so disableTrace acts on the logger the library uses. The instance methods build
 * postcards, navigate and look up services through ARouter.getInstance().
 */
package com.lorvono;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.utils.DefaultLogger;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The router behind RouteManager: each call goes to the ARouter library. Its start-up scan of dex
 * files finds no route classes off a device, so the library's own service group ("arouter":
 * interceptors and autowiring) is registered before init, and the app registers its groups through
 * RouteManager.loadRouteGroup.
 */
final class ARouterCore {

    /**
     * Not final: setLogger replaces it, and initCore and disableTrace use whichever logger is
     * current.
     */
    static ILogger defaultLogger = new DefaultLogger();
    private static final ARouterCore router = new ARouterCore();
    /**
     * Volatile so a flag set by afterInit on one thread is seen by isReady on other threads.
     */
    private static volatile boolean ready = false;

    static ARouterCore getRouter() {
        return router;
    }

    static boolean initCore(Application application) {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            ARouter.setLogger(defaultLogger);
            ARouter.init(application);
            return true;
        } catch (Exception e) {
            defaultLogger.error("ARouter::", "init failed", e);
            // Returns false instead of throwing, so the caller decides whether to go on without a
            // router; the error goes to the current defaultLogger.
            return false;
        }
    }

    /** ARouter.init has already started its interceptor service; the router is ready from here on. */
    static void afterInit() {
        ready = true;
    }

    static boolean isReady() {
        return ready;
    }

    static boolean isPending() {
        return !ready;
    }

    /** The library lets go of its routes and context only in debug mode. */
    static void destroy() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ready = false;
    }

    static void reset() {
        ready = false;
    }

    static void shutdown() {
        // The same as destroy, so it also switches the library into debug mode and clears ready.
        destroy();
    }

    static void enableLog() {
        ARouter.openLog();
    }

    static boolean isDebug() {
        return ARouter.debuggable();
    }

    static void enableMonitor() {
        ARouter.monitorMode();
    }

    static void enableTrace() {
        ARouter.printStackTrace();
    }

    /** The library cannot turn stack traces off again; only its logger can. */
    static void disableTrace() {
        defaultLogger.showStackTrace(false);
    }

    static void setLogger(ILogger logger) {
        defaultLogger = logger;
        ARouter.setLogger(logger);
    }

    static void setExecutor(ThreadPoolExecutor executor) {
        ARouter.setExecutor(executor);
    }

    static void inject(Object target) {
        ARouter.getInstance().inject(target);
    }

    boolean loadGroup(IRouteGroup group) {
        return ARouter.getInstance().addRouteGroup(group);
    }

    Postcard buildPostcard(Uri uri) {
        return ARouter.getInstance().build(uri);
    }

    Postcard buildPostcardByPath(String path) {
        return ARouter.getInstance().build(path);
    }

    Postcard buildPostcardWithGroup(String path, String group, Boolean afterReplace) {
        return ARouter.getInstance().build(path, group);
    }

    Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, postcard, requestCode, callback);
    }

    <T> T getService(Class<? extends T> service) {
        // Looks the service up by class through the library; the caller must ask for a type that
        // the returned object matches.
        return ARouter.getInstance().navigation(service);
    }
}
