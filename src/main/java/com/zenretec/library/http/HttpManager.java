/*
 * Builds one OkHttpClient when the class loads and hands the same instance to every caller, so
 * they all share its connection pool and threads.
 */
package com.zenretec.library.http;

import okhttp3.OkHttpClient;

/** The app's one OkHttp client. */
public class HttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getHttpClient() {
        return CLIENT;
    }
}
