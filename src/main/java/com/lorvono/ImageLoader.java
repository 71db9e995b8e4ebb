package com.lorvono;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Puts an image into a view: "app://PACKAGE" is that app's icon, a file uri its picture; anything else shows the placeholder. */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String uri, int placeholder, boolean unused) {
        if (uri != null && uri.startsWith("app://")) {
            view.setImageDrawable(AppIconLoader.getPackageIconOrDefault(uri.substring(6), placeholder));
        } else {
            view.setImageResource(placeholder);
        }
    }

    /** A picture file (a file:// uri) decoded at about width x height; the placeholder when it can't be read. */
    public static void loadImage(Context context, ImageView view, Uri uri, int placeholder, int width, int height, boolean unused) {
        Bitmap bitmap = null;
        String path = uri == null ? null : uri.getPath();
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            options.inSampleSize = SettingsUtils.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = decode(path, options);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholder);
        }
    }

    static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Puts a thumbnail of the picture at the uri into the view, its corners rounded by radius, in grey when gray. */
    public static void loadImage(Activity activity, ImageView view, Uri uri, float radius, boolean gray) {
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ignored) {
        }
        if (bitmap == null) {
            view.setImageDrawable(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        drawable.setCornerRadius(radius * activity.getResources().getDisplayMetrics().density);
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        view.setImageDrawable(drawable);
    }
}
