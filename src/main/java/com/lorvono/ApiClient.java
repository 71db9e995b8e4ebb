/*
 * Singleton OkHttp client. Each API method returns a Call whose execute does a blocking GET of the
 * base URL plus a path and parses the JSON body. Nothing is sent until execute runs, so the caller
 * chooses the thread.
 */
package com.lorvono;

import com.zenretec.data.model.AddressInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client of its API server over OkHttp. The server's base URL is the setting {@code api_base_url} (localhost
 * unless set).
 */
public class ApiClient {

    public static final String KEY_BASE_URL = "api_base_url";

    private static final ApiClient INSTANCE = new ApiClient();

    private final OkHttpClient client = new OkHttpClient();

    /** A request that is sent when executed and answers with its parsed body. */
    public interface Call<T> {
        T execute() throws Exception;
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The caller's address as the server sees it. */
    public Call<AddressInfo> getAddressInfo() {
        return () -> {
            // Missing keys read as empty strings through optString, while a body that is not JSON
            // throws from the JSONObject constructor.
            JSONObject json = new JSONObject(get("address"));
            AddressInfo info = new AddressInfo();
            info.ip = json.optString("ip");
            info.address = json.optString("address");
            return info;
        };
    }

    private String get(String path) throws IOException {
        String base = PreferenceStore.getString(KEY_BASE_URL, "http://localhost:8960/");
        try (Response response = client.newCall(new Request.Builder().url(base + path).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
