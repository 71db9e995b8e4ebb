/*
 * Public fields only; callers check isUriItem before using uri or path.
 */
package com.lorvono;

import android.net.Uri;

/** One picture of the media scan (13): its path, or the document uri when isUriItem. */
public class MediaItem {
    public String path;
    public Uri uri;
    public boolean isUriItem;
}
