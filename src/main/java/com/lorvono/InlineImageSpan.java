/*
 * Inline text span that shows an image loaded through Fresco's Drawee pipeline. A DraweeHolder
 * owns the hierarchy and controller, and the span's attach and detach callbacks are forwarded to
 * it. The controller and drawable are built lazily on the first draw from the uri, the request
 * props and the scale type. getSize reserves the image's pixel size in the line metrics, and draw
 * centres the image on the text line.
 */
package com.lorvono;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.react.modules.fresco.ReactNetworkImageRequest;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.text.TextInlineImageSpan;

public class InlineImageSpan extends TextInlineImageSpan {

    /**
     * Holds the controller that handles the runtime lifecycle of the drawable.
     */
    private final DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    /**
     * This builder is reset before and after use in draw, so no request settings are left on it
     * for later users.
     */
    private final AbstractDraweeControllerBuilder controllerBuilder;
    @Nullable
    private final Object callerContext;
    /**
     * Converted to a Fresco scale type only at the first draw.
     */
    private String scaleTypeName;

    /**
     * Stays null until the first draw, so getDrawable returns null before the span has been drawn.
     */
    @Nullable
    private Drawable drawable;
    private int height;
    private int width;
    /**
     * A value of 0 means no tint is applied.
     */
    private int tintColor;
    private Uri uri;
    /**
     * Passed with the image request builder to ReactNetworkImageRequest.fromBuilderWithHeaders
     * when the request is created.
     */
    private ReadableMap props;

    /**
     * Becomes the drawable's callback, so it must be set before the first draw for invalidations
     * to reach the view.
     */
    @Nullable
    private TextView textView;

    public InlineImageSpan(
            Resources resources,
            int height,
            int width,
            int tintColor,
            @Nullable Uri uri,
            ReadableMap imageProps,
            AbstractDraweeControllerBuilder controllerBuilder,
            @Nullable Object callerContext,
            String scaleTypeName) {
        this.draweeHolder = new DraweeHolder<>(
                GenericDraweeHierarchyBuilder.newInstance(resources).build());
        this.controllerBuilder = controllerBuilder;
        this.callerContext = callerContext;
        this.tintColor = tintColor;
        // A null uri is replaced by Uri.EMPTY, so the image request builder always gets a non-null
        // source.
        this.uri = uri == null ? Uri.EMPTY : uri;
        this.props = imageProps;
        // Width and height arrive in dp and are stored in pixels. For example, 24 dp at density 2
        // becomes 48 px, with any fraction truncated by the cast.
        this.width = (int) PixelUtil.toPixelFromDip(width);
        this.height = (int) PixelUtil.toPixelFromDip(height);
        this.scaleTypeName = scaleTypeName;
    }


    private ScalingUtils.ScaleType parseScaleType(String scaleType) {
        return ImageResizeMode.toScaleType(scaleType);
    }

    @Override
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Nullable
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void onAttachedToWindow() {
        // Attaching both here and when a temporary detach ends keeps the holder attached whenever
        // the view is on screen.
        draweeHolder.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        draweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching both here and at the start of a temporary detach lets the holder release its
        // image while the view is off screen.
        draweeHolder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        draweeHolder.onDetach();
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        if (drawable == null) {
            // Lazily set up the Drawable only when we really need it.
            ReactNetworkImageRequest imageRequest = ReactNetworkImageRequest.fromBuilderWithHeaders(ImageRequestBuilder.newBuilderWithSource(uri), props);
            // The scale type is set on the hierarchy before the controller is built, so the first
            // image shown already uses it.
            draweeHolder.getHierarchy().setActualImageScaleType(parseScaleType(scaleTypeName));
            // Passing the holder's current controller as the old one lets the builder reuse it
            // instead of always creating a new one.
            AbstractDraweeController draweeController =
                    controllerBuilder.reset()
                            .setOldController(draweeHolder.getController())
                            .setCallerContext(callerContext)
                            .setImageRequest(imageRequest)
                            .build();
            draweeHolder.setController(draweeController);
            // The shared builder is reset again so it does not keep this span's request and caller
            // context.
            controllerBuilder.reset();
            drawable = draweeHolder.getTopLevelDrawable();
            // The bounds fix the drawable at the pixel size computed in the constructor, whatever
            // the loaded image's own size is.
            drawable.setBounds(0, 0, width, height);
            if (tintColor != 0) {
                // SRC_IN keeps the image's alpha but replaces its colour with the tint, which
                // draws a single-colour silhouette.
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            // With the text view as callback, the drawable's invalidations (for example when the
            // image arrives) redraw the text view.
            drawable.setCallback(textView);
        }
        // Saving and restoring the canvas keeps the translation below from affecting later
        // drawing.
        canvas.save();
        // Centres the image on the text line. Example: descent 5, ascent
        // -15, image height 20, y 100 gives fontHeight 20 and transY 100+5-10-10=85.
        int fontHeight = (int)(paint.descent() - paint.ascent());
        int transY = y + (int)paint.descent() - fontHeight/ 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fontMetricsInt) {
        // The metrics object can be null when only the width is asked for, and then only the width
        // is returned.
        if (fontMetricsInt != null) {
            // Ascent -height and descent 0 reserve the image's full height above the baseline. For
            // example, a 48 px image gives ascent and top of -48.
            fontMetricsInt.ascent = -height;
            fontMetricsInt.descent = 0;

            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }
        // The returned width is the horizontal space the span takes in the line.
        return width;
    }

}
