/*
 * Reads only the title from a page's JSON config. A null object or a missing "title" key leaves
 * the title as the empty string, so start always has a string to pass.
 */
package com.zenretec.jsbridge;

import com.google.gson.JsonObject;

/** How a page asks the web screen to look: its "title". */
public class WebConfig {
    final String title;

    public WebConfig(JsonObject config) {
        title = config != null && config.has("title") ? config.get("title").getAsString() : "";
    }
}
