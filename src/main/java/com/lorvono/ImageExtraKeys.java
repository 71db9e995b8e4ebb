/*
 * Holds the string keys under which image details are stored in extras maps. The constants are
 * package-private and carry no logic, so callers must match each spelling exactly, including the
 * one snake_case key among the camelCase ones.
 */
package com.lorvono;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Keys used for reporting image related information in extras.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
class ImageExtraKeys {

  static final String KEY_REQUESTED_IMAGE_SIZE = "requestedImageSize";
  static final String KEY_CACHED_VALUE_FOUND = "cached_value_found";
  static final String KEY_BITMAP_SIZE = "bitmapSize";
  static final String KEY_HAS_GOOD_QUALITY = "hasGoodQuality";
  static final String KEY_IMAGE_TYPE = "imageType";
  static final String KEY_IMAGE_FORMAT = "imageFormat";
  static final String KEY_IS_FINAL = "isFinal";
  static final String KEY_BYTE_COUNT = "byteCount";
  static final String KEY_ENCODED_IMAGE_SIZE = "encodedImageSize";
  static final String KEY_SAMPLE_SIZE = "sampleSize";
}
