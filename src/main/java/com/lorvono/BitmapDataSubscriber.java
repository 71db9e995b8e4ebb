/*
 * Turns a finished Fresco image data source into one callback. When the source is finished, it
 * takes the final image reference, pulls out the Bitmap if the image is a CloseableBitmap, passes
 * that Bitmap or null to the subclass's onNewBitmap, and then closes the reference.
 */
package com.lorvono;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResultImpl(
            DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Only the final result is handled
        if (!dataSource.isFinished()) {
            return;
        }
        // A missing result, or one that is not a CloseableBitmap, gives onNewBitmap a null
        // bitmap.
        CloseableReference<CloseableImage> closeableImage = dataSource.getResult();
        Bitmap bitmap = null;
        if (closeableImage != null && closeableImage.get() instanceof CloseableBitmap) {
            CloseableBitmap closeableStaticBitmap = (CloseableBitmap) closeableImage.get();
            bitmap = closeableStaticBitmap.getUnderlyingBitmap();
        }
        try {
            onNewBitmap(bitmap);
        } finally {
            // The reference is closed in the finally block, so it is released even when
            // onNewBitmap throws. A subclass that needs the bitmap after the callback returns must
            // copy it during the call.
            CloseableReference.closeSafely(closeableImage);
        }
    }

    /** Subclasses must implement onNewBitmap */
    protected abstract void onNewBitmap(@Nullable Bitmap bitmap);
}
