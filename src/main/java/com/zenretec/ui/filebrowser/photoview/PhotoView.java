/*
 * Pinch zoom for an ImageView. Multi-finger touches go to a ScaleGestureDetector, whose listener
 * folds each step into the image matrix and keeps the total factor in scale, clamped between 1 and
 * 3. Single-finger events take the normal ImageView path, so click listeners still fire.
 */
package com.zenretec.ui.filebrowser.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with two fingers (1x to 3x) while zooming is on; a tap still clicks. */
public class PhotoView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomable = true;
    /**
     * The current total zoom, tracked apart from the matrix so each step can be clamped against
     * it.
     */
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 2.5 with a gesture factor of 1.5, 3.75 is clamped to 3, and the
                // matrix is scaled by 3 / 2.5 = 1.2 about the fingers' focus.
                float next = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                // Starts from a copy of the current matrix so successive steps build on each
                // other.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                // Only the MATRIX scale type makes the view draw with the matrix that is set.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off with a zoom in place resets the factor and goes back to FIT_CENTER,
        // which lays the image out again; when the factor is already 1 nothing changes.
        if (!zoomable && scale != 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable && event.getPointerCount() > 1) {
            // Keeps the parent, for example a pager, from taking the pinch as a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            return scaleDetector.onTouchEvent(event);
        }
        // One-finger events, including taps, reach ImageView's handling, where the click listener
        // runs.
        return super.onTouchEvent(event);
    }
}
