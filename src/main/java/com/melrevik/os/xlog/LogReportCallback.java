/*
 * A listener interface for the outcome of one log upload to the server.
 */
package com.melrevik.os.xlog;

/** Told how the log server answered an upload: the body, then success; or an error. */
public interface LogReportCallback {
    void onSuccess();

    void onError();

    void onResponse(String response);
}
