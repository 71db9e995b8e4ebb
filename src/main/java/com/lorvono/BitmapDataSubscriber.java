package com.lorvono;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapDataSubscriber extends AbstractDataSubscriber<CloseableReference<DecodedImage>> {

    @Override
    public void onNewResultImpl(
            DataSource<CloseableReference<DecodedImage>> dataSource) {
        // Only the final result is handled
        if (!dataSource.isFinished()) {
            return;
        }
        // A missing result, or one that is not a DecodedBitmapImage, gives onNewBitmap a null
        // bitmap.
        CloseableReference<DecodedImage> closeableImage = dataSource.getResult();
        Bitmap bitmap = null;
        if (closeableImage != null && closeableImage.get() instanceof DecodedBitmapImage) {
            DecodedBitmapImage closeableStaticBitmap = (DecodedBitmapImage) closeableImage.get();
            bitmap = closeableStaticBitmap.getUnderlyingBitmap();
        }
        try {
            onNewBitmap(bitmap);
        } finally {
            // Runs even if onNewBitmap throws.
            CloseableReference.OooO0o(closeableImage);
        }
    }

    /** Subclasses must implement onNewBitmap */
    protected abstract void onNewBitmap(@Nullable Bitmap bitmap);
}
