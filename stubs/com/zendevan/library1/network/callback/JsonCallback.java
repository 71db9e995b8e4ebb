// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.network.callback;

/** Hears the answer of one request, parsed from JSON, or its error. */
public abstract class JsonCallback<T> {
    public void onError(Exception e) {
    }

    public void onResponse(T response) {
    }
}
