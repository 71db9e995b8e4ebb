/*
 * Builds the Bundle of string extras for the page. A null pageFrom or extras becomes an empty
 * string, while pageTag is stored as given, null included.
 */
package com.lorvono;

import android.os.Bundle;

/** The launch options of the React Native page. */
public class BundleFactory {

    public static Bundle create(String pageTag, String pageFrom, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString("pageTag", pageTag);
        bundle.putString("pageFrom", pageFrom == null ? "" : pageFrom);
        bundle.putString("extras", extras == null ? "" : extras);
        return bundle;
    }
}
