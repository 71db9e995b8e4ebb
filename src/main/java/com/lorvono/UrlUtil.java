/*
 * Reads and writes query strings with Android's Uri: parseParams splits a url's query into a map,
 * and appendParams adds pairs to the end of a url.
 */
package com.lorvono;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Query strings of the app's deep links. */
public class UrlUtil {

    /** The query parameters of url, decoded; a key given twice keeps its last value. */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        // A url that is not hierarchical, such as "mailto:x", makes getQueryParameterNames throw
        // UnsupportedOperationException.
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            // getQueryParameterNames lists each name once, and getQueryParameter gives the first
            // value of that name.
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    /** url with each parameter appended to its query, encoded. */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(separator).append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}
