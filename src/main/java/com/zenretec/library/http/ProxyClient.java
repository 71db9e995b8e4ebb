package com.zenretec.library.http;

/** A client that sends the app's requests through its HTTP stack. */
public interface ProxyClient {
}
