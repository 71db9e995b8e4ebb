/*
 * Builds a fixed-length hex signature from app identifiers. Any failure returns "" instead of
 * throwing.
 */
package com.lorvono;

import android.content.Context;

import java.security.MessageDigest;

/** The request signature: an MD5 digest (hex) of the package, app key, channel and version. */
public class SignatureUtils {

    public static String buildSignature(Context context, String appKey, String channel, String versionName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (context.getPackageName() + "|" + appKey + "|" + channel + "|" + versionName).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase digits and formats a negative Byte as
                // unsigned, so 0xF3 gives "f3". A 16-byte MD5 digest therefore gives 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
