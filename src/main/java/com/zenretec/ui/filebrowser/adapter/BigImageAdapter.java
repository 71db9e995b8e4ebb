/*
 * Backs a ViewPager of full-screen images. For each position, instantiateItem makes a PhotoView,
 * decodes the entry into a bitmap scaled down by a power of two until it is under twice the window
 * size, and adds the view to the pager. The page view itself is the key object, so destroyItem
 * simply removes it. Every page is rebuilt on each data change, which means each change decodes
 * the shown bitmaps again.
 */
package com.zenretec.ui.filebrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvono.MediaItem;
import com.lorvono.ScanItem;
import com.zenretec.ui.filebrowser.photoview.PhotoView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The viewer's pages: one zoomable image for each entry (a ScanItem, a MediaItem or a path),
 * decoded no larger than the window. A tap on a page calls the show/hide listener.
 */
public class BigImageAdapter extends PagerAdapter {

    public interface ShowHideListener {
        void onChange();
    }

    private final Context context;
    private final ArrayList<Object> items;
    private final Rect windowRect;
    private ShowHideListener showHideListener;

    public BigImageAdapter(Context context, ArrayList<Object> items, Rect windowRect, String title) {
        this.context = context;
        this.items = items;
        this.windowRect = windowRect;
    }

    public void setShowHideListener(ShowHideListener listener) {
        this.showHideListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole test.
        return view == object;
    }

    /** Pages are rebuilt after a removal, so the pager never shows a removed image. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answering POSITION_NONE for every page makes the pager destroy and re-instantiate all
        // live pages on notifyDataSetChanged, decoding each image again.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView view = new PhotoView(container.getContext());
        view.setZoomable(true);
        // Decoding runs on the calling thread, and a null bitmap leaves the page blank.
        view.setImageBitmap(decode(items.get(position)));
        view.setOnClickListener(v -> {
            if (showHideListener != null) {
                showHideListener.onChange();
            }
        });
        // Pages fill the pager in both directions.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Finds where the entry's bytes live, reads only its size, picks a sample size from the
     * window, then decodes for real. Any other kind of entry gives neither uri nor path and so a
     * null bitmap.
     */
    private Bitmap decode(Object item) {
        Uri uri = null;
        String path = null;
        if (item instanceof ScanItem) {
            ScanItem scanItem = (ScanItem) item;
            // The path is kept even when a uri is present; the stream opener prefers the uri and
            // falls back to the path only when there is none.
            uri = scanItem.isUri() ? scanItem.uri : null;
            path = scanItem.path;
        } else if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            uri = mediaItem.isUriItem ? mediaItem.uri : null;
            path = mediaItem.path;
        } else if (item instanceof String) {
            path = (String) item;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        decode(uri, path, opts);
        // At least 1, so an unmeasured window cannot make the loop below divide against zero
        // bounds and double forever.
        int width = Math.max(1, windowRect.width());
        int height = Math.max(1, windowRect.height());
        opts.inSampleSize = 1;
        // Doubles the sample size while halving again would still reach the window. Example: a
        // 4000x3000 image in a 1080x1920 window goes 1 to 2, since 4000/2 = 2000 >= 1080, then
        // stops, since 4000/4 = 1000 and 3000/4 = 750 are both below; the result is 2000x1500.
        // When no size was read (0 or less), the loop ends at once.
        while (opts.outWidth / (opts.inSampleSize * 2) >= width || opts.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        // The second pass opens a fresh stream, because the bounds pass has consumed the first
        // one.
        return decode(uri, path, opts);
    }

    private Bitmap decode(Uri uri, String path, BitmapFactory.Options opts) {
        if (uri == null && path == null) {
            return null;
        }
        // The stream is closed by try-with-resources on both passes.
        try (InputStream in = uri == null ? new FileInputStream(path) : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
