/*
 * Encrypts and decrypts strings with AES-128 in CBC mode. The key is derived from the package name
 * and an integer salt. encrypt makes a fresh random IV on every call, so the same text encrypts
 * differently each time, and it prepends that IV to the cipher text. decrypt splits the same
 * layout back apart. Both methods catch every exception and return the empty string instead.
 */
package com.zenretec.library.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the web and RN pages: AES-CBC under a key made from the app's package name and
 * the salt, a random IV before the cipher text, all in Base64. A text only decrypts with the salt
 * it was encrypted with.
 */
public class SecJob {

    private static Cipher cipher(Context context, int salt, int mode, byte[] iv) throws Exception {
        // The key is the first 16 bytes of SHA-256 over packageName + "#" + salt, which gives a
        // 128-bit AES key; salt 7, for example, hashes the package name followed by "#7".
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest((context.getPackageName() + "#" + salt).getBytes(StandardCharsets.UTF_8));
        // PKCS5 padding rounds the body up to a whole 16-byte block: a 5-byte text encrypts to 16
        // bytes, and a 16-byte text to 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** "" when it fails. */
    public static String encrypt(Context context, String plainText, int salt) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(context, salt, Cipher.ENCRYPT_MODE, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The output holds the IV in bytes 0 to 15, then the cipher text. For a 5-byte text
            // that is 16 + 16 = 32 bytes, which Base64 turns into 44 characters.
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** "" when it fails; a text of another salt fails, or rarely gives other bytes, never its text. */
    public static String decrypt(Context context, String encryptText, int salt) {
        try {
            // An input shorter than 16 bytes fails in arraycopy, and a wrong key or padding fails
            // in doFinal. Both end in the catch and give the empty string.
            byte[] in = Base64.decode(encryptText, Base64.NO_WRAP);
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            return new String(cipher(context, salt, Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
