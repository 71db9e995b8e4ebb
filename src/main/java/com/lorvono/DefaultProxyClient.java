/*
 * Wraps an OkHttpClient supplied by the caller and kept final for the object's life, exposed
 * through ProxyClient.
 */
package com.lorvono;

import com.zenretec.library.http.ProxyClient;

import okhttp3.OkHttpClient;

/** The app's proxy client over its shared OkHttp client. */
public class DefaultProxyClient implements ProxyClient {

    private final OkHttpClient client;

    public DefaultProxyClient(OkHttpClient client) {
        this.client = client;
    }
}
