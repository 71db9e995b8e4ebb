/*
 * Static wrapper over ARouterCore that puts access to the router behind an initialized flag. init
 * runs the core setup, sets the flag from its result and calls afterInit only on success.
 * getInstance then lazily creates one shared instance, and each instance method delegates to
 * ARouterCore.getRouter() or to ARouterCore. shutdown clears the flag again, so init must run
 * before getInstance, including after any shutdown.
 */
package com.lorvono;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static facade over ARouterCore; instance methods are reachable only after init has succeeded.
 */
public final class RouteManager {

    /**
     * Set to the core's default logger on the first init; setLogger passes its logger to the core
     * and leaves this field unchanged.
     */
    public static ILogger logger;

    public static final String CONST_A = "NTeRQWvye18AkPd6G";
    public static final String CONST_B = "wmHzgD4lOj5o4241";

    private static volatile RouteManager instance = null;
    private static volatile boolean initialized = false;

    private RouteManager(){}

    @Deprecated
    public static synchronized void destroy() {
        ARouterCore.destroy();
    }

    @Deprecated
    public static void reset() {
        ARouterCore.reset();
    }

    @Deprecated
    public static boolean isPending() {
        return ARouterCore.isPending();
    }

    public static boolean isReady() {
        return ARouterCore.isReady();
    }

    /**
     * Throws InitException until init succeeds, and again after shutdown clears the flag.
     */
    public static RouteManager getInstance() {
        // The flag is checked before the lazy creation, so an existing instance is still refused
        // while the flag is false.
        if (!initialized) {
            throw new InitException("ARouter::Init::Invoke init(context) first!");
        }

        // Double-checked creation under the class lock; the volatile field makes a fully built
        // instance visible to other threads.
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null){
                    instance = new RouteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Init, it must be call before used router.
     */
    public static void init(Application application) {
        // A failed core setup leaves the flag false, so a later call tries again; after a
        // successful one, further calls do nothing.
        if (!initialized) {
            logger = ARouterCore.defaultLogger;
            logger.info("ARouter::", "ARouter init start.");
            initialized = ARouterCore.initCore(application);

            if (initialized) {
                ARouterCore.afterInit();
            }
            // Logged whether or not setup succeeded.
            ARouterCore.defaultLogger.info("ARouter::", "ARouter init over.");
        }
    }

    public static synchronized void enableLog() {
        ARouterCore.enableLog();
    }

    public static boolean isDebug() {
        return ARouterCore.isDebug();
    }

    public static synchronized void enableMonitor() {
        ARouterCore.enableMonitor();
    }

    public static synchronized void enableTrace() {
        ARouterCore.enableTrace();
    }

    public static synchronized void disableTrace() {
        ARouterCore.disableTrace();
    }

    public static void setLogger(ILogger userLogger) {
        ARouterCore.setLogger(userLogger);
    }
    public static synchronized void setExecutor(ThreadPoolExecutor tpe) {
        ARouterCore.setExecutor(tpe);
    }
    public boolean loadRouteGroup(IRouteGroup routeGroup) {
        return ARouterCore.getRouter().loadGroup(routeGroup);
    }

    /**
     * Build postcard by uri
     */
    public Postcard buildPostcard(Uri uri) {
        return ARouterCore.getRouter().buildPostcard(uri);
    }

    /**
     * Build postcard by path
     */
    public Postcard buildPostcardByPath(String path) {
        return ARouterCore.getRouter().buildPostcardByPath(path);
    }

    /**
     * Build postcard by path and group
     */
    @Deprecated
    public Postcard buildPostcardWithGroup(String path, String group) {
        return ARouterCore.getRouter().buildPostcardWithGroup(path, group, Boolean.FALSE);
    }

    /**
     * Clearing the flag makes later getInstance calls throw until init runs again.
     */
    public synchronized void shutdown() {
        ARouterCore.shutdown();
        initialized = false;
    }

    public void inject(Object thiz) {
        ARouterCore.inject(thiz);
    }

    /**
     * Returns whatever the core router's navigate returns, passing the request code and callback
     * through unchanged.
     */
    public Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        return ARouterCore.getRouter().navigate(context, postcard, requestCode, callback);
    }

    public <T> T getService(Class<? extends T> service) {
        return ARouterCore.getRouter().getService(service);
    }
}
