/*
 * Builds an image transcoder through a chain of fallbacks, each tried only when the step before it
 * produced null. The chain starts with an optional caller-supplied primary factory and then an
 * explicit transcoder type. After that comes the native transcoder when NativeCodeFlag allows it,
 * and last a simple transcoder limited by the maximum bitmap size. The constructor only stores
 * settings. The native and simple factories are created fresh for every request, so no transcoder
 * state is shared between calls.
 */
package com.lorvono;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.nativecode.NativeImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ConfigurableImageTranscoderFactory implements ImageTranscoderFactory {

  /**
   * Passed to both the native and the simple factory, so it bounds every transcoder this class can
   * produce.
   */
  private final int maxBitmapSize;
  /**
   * Used only by the native factory; the simple transcoder ignores it.
   */
  private final boolean useDownSampling;
  @Nullable private final ImageTranscoderFactory primaryFactory;
  /**
   * Null means no explicit choice, so createFromTypeSelection returns null and the chain moves on.
   */
  @Nullable private final Integer transcoderType;
  /**
   * Forwarded only to the native factory lookup.
   */
  private final boolean ensureLibraryLoaded;

  public ConfigurableImageTranscoderFactory(
      final int maxBitmapSize,
      final boolean useDownSamplingRatio,
      @Nullable final ImageTranscoderFactory primaryImageTranscoderFactory,
      @Nullable final Integer imageTranscoderType,
      final boolean ensureTranscoderLibraryLoaded) {
    this.maxBitmapSize = maxBitmapSize;
    this.useDownSampling = useDownSamplingRatio;
    this.primaryFactory = primaryImageTranscoderFactory;
    this.transcoderType = imageTranscoderType;
    this.ensureLibraryLoaded = ensureTranscoderLibraryLoaded;
  }

  @Nullable
  private ImageTranscoder createFromPrimaryFactory(
      final ImageFormat imageFormat, final boolean isResizingEnabled) {
    // Without a primary factory this step yields null. A primary factory that returns null for a
    // given format also lets createImageTranscoder fall through to the next step.
    if (this.primaryFactory == null) {
      return null;
    }

    return this.primaryFactory.createImageTranscoder(imageFormat, isResizingEnabled);
  }

  @Nullable
  private ImageTranscoder createFromTypeSelection(
      final ImageFormat imageFormat, final boolean isResizingEnabled) {
    if (transcoderType == null) {
      return null;
    }

    // 0: native transcoder, 1: default transcoder
    switch (this.transcoderType) {
      case 0:
        return createFromNativeTranscoder(imageFormat, isResizingEnabled);

      case 1:
        return createDefaultTranscoder(imageFormat, isResizingEnabled);

      default:
        // A type other than 0 or 1 throws here instead of falling through to the later steps, so
        // createImageTranscoder fails rather than picking a default.
        throw new IllegalArgumentException("Invalid ImageTranscoderType");
    }
  }

  @Nullable
  private ImageTranscoder createFromNativeTranscoder(
      final ImageFormat imageFormat, final boolean isResizingEnabled) {
    // The native factory is looked up on each call with the stored settings. Its transcoder may be
    // null, which sends createImageTranscoder on to the default.
    return NativeImageTranscoderFactory.getNativeImageTranscoderFactory(
            this.maxBitmapSize, this.useDownSampling, this.ensureLibraryLoaded)
        .createImageTranscoder(imageFormat, isResizingEnabled);
  }

  private ImageTranscoder createDefaultTranscoder(
      final ImageFormat imageFormat, final boolean isResizingEnabled) {
    // Only maxBitmapSize reaches this factory; the down-sampling and library-loading settings have
    // no effect on this path.
    return new SimpleImageTranscoderFactory(this.maxBitmapSize)
        .createImageTranscoder(imageFormat, isResizingEnabled);
  }

  @Override
  public ImageTranscoder createImageTranscoder(
      final ImageFormat imageFormat, final boolean isResizingEnabled) {
    // Order matters: an explicit primary factory wins over the type setting, and the type setting
    // wins over the global native-code flag.
    ImageTranscoder imageTranscoder = this.createFromPrimaryFactory(imageFormat, isResizingEnabled);

    if (imageTranscoder == null) {
      imageTranscoder = this.createFromTypeSelection(imageFormat, isResizingEnabled);
    }

    // If type 0 already tried the native transcoder and got null, the native transcoder is asked
    // again here when the flag is on, before the simple transcoder is used.
    if (imageTranscoder == null && NativeCodeFlag.isUseNativeCode()) {
      imageTranscoder = this.createFromNativeTranscoder(imageFormat, isResizingEnabled);
    }

    if (imageTranscoder == null) {
      imageTranscoder = this.createDefaultTranscoder(imageFormat, isResizingEnabled);
    }

    return imageTranscoder;
  }
}
