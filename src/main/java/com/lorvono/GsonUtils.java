package com.lorvono;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** JSON through one shared Gson. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /** null for null, empty or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.error("fromJson: " + json, e);
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
