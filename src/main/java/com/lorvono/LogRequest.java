/*
 * A plain mutable holder that LogQueue receives or builds and then sends; callback may be null.
 */
package com.lorvono;

import com.melrevik.os.xlog.LogReportCallback;

/** One upload to the log server: the path under its base URL, the body sent as JSON, and who hears the answer. */
public class LogRequest {
    public String path;
    public Object body;
    public LogReportCallback callback;
}
