/*
 * Wraps any log that is not already a LogRequest into one for LOG_PATH. Each request is sent on a
 * single background thread, so uploads go out one at a time in the order queued. Each send reads
 * the base URL at that moment, posts the body as JSON and reports the outcome to the request's
 * callback, if it has one.
 */
package com.lorvono;

import com.google.gson.Gson;
import com.zenretec.library.http.HttpManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads logs to the log server one after another, as JSON. The server's base URL is the setting
 * {@code log_base_url} (localhost unless set). A LogRequest goes to its own path; any other log to LOG_PATH.
 */
public class LogQueue {

    public static final String KEY_BASE_URL = "log_base_url";
    static final String LOG_PATH = "/index.php?c=apiLog&d=addLog";

    private static final LogQueue INSTANCE = new LogQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LogQueue getInstance() {
        return INSTANCE;
    }

    public void putLogToQueue(final Object log) {
        final LogRequest request;
        if (log instanceof LogRequest) {
            request = (LogRequest) log;
        } else {
            request = new LogRequest();
            request.path = LOG_PATH;
            // Wrapped logs carry no callback, so their outcome is not reported.
            request.body = log;
        }
        executor.execute(() -> send(request));
    }

    private void send(LogRequest request) {
        // Trailing slashes are stripped, so base + path, whose path starts with '/', has exactly
        // one slash between them.
        String base = PreferenceStore.getString(KEY_BASE_URL, "http://localhost:8961/").replaceAll("/+$", "");
        RequestBody body = RequestBody.create(MediaType.get("application/json"), new Gson().toJson(request.body));
        try (Response response = HttpManager.getHttpClient().newCall(
                new Request.Builder().url(base + request.path).post(body).build()).execute()) {
            // The body is read before the callback check, and the response is closed by
            // try-with-resources.
            String text = response.body().string();
            if (request.callback == null) {
                return;
            }
            // On success, onResponse gets the body and then onSuccess is called; an unsuccessful
            // status calls onError.
            if (response.isSuccessful()) {
                request.callback.onResponse(text);
                request.callback.onSuccess();
            } else {
                request.callback.onError();
            }
        } catch (Exception e) {
            // Any exception from the call or from reading the body also ends in onError.
            if (request.callback != null) {
                request.callback.onError();
            }
        }
    }
}
