/*
 * Keeps a single DefaultProxyClient, built from HttpManager's HTTP client when this class is first
 * loaded. Every caller gets that same instance, typed as ProxyClient.
 */
package com.lorvono;

import com.zenretec.library.http.HttpManager;
import com.zenretec.library.http.ProxyClient;

/**
 * 代理获取工具
 */
public class ProxyClientHolder {

    private static DefaultProxyClient proxyClient;

    static {
        proxyClient = new DefaultProxyClient(HttpManager.getHttpClient());
    }

    public static ProxyClient getProxyClient() {
        return proxyClient;
    }
}
