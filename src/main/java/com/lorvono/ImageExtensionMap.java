/*
 * Converts between image MIME types and file extensions. A small fixed table for HEIF and HEIC is
 * checked first, and the platform MimeTypeMap answers everything else.
 */
package com.lorvono;

import android.webkit.MimeTypeMap;

import com.facebook.common.internal.ImmutableMap;

import java.util.Map;

/** Map containing commonly used extension-to-mime-type mappings. */
public class ImageExtensionMap {
  private static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

  /**
   * These two pairs are answered locally whatever the platform map holds.
   */
  private static final Map<String, String> MIME_TO_EXTENSION =
      ImmutableMap.of("image/heif", "heif", "image/heic", "heic");

  private static final Map<String, String> EXTENSION_TO_MIME =
      ImmutableMap.of("heif", "image/heif", "heic", "image/heic");

  public static String getExtensionForMimeType(String mimeType) {
    String result = MIME_TO_EXTENSION.get(mimeType);
    if (result != null) {
      return result;
    }
    // The platform map returns null for a MIME type it does not know.
    return mimeTypeMap.getExtensionFromMimeType(mimeType);
  }

  public static String getMimeTypeForExtension(String extension) {
    String result = EXTENSION_TO_MIME.get(extension);
    if (result != null) {
      return result;
    }
    return mimeTypeMap.getMimeTypeFromExtension(extension);
  }

  public static boolean hasExtension(String extension) {
    // True if either the local table or the platform map knows the extension.
    return EXTENSION_TO_MIME.containsKey(extension) || mimeTypeMap.hasExtension(extension);
  }

  public static boolean hasMimeType(String mimeType) {
    return MIME_TO_EXTENSION.containsKey(mimeType) || mimeTypeMap.hasMimeType(mimeType);
  }
}
