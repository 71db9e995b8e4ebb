package com.lorvono;

import android.content.Context;
import android.widget.ImageView;

/** Puts an image into a view: "app://PACKAGE" is that app's icon; anything else shows the placeholder. */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String uri, int placeholder, boolean unused) {
        if (uri != null && uri.startsWith("app://")) {
            view.setImageDrawable(AppIconLoader.getPackageIconOrDefault(uri.substring(6), placeholder));
        } else {
            view.setImageResource(placeholder);
        }
    }
}
