/*
 * decrypt ignores both its data and its key and always returns null.
 */
package com.lorvono;

/** Reads the rules database's hidden values; with no key shipped (SecurityAppInfo) it reads none. */
public class CryptoUtils {

    public static String decrypt(String data, String key) {
        return null;
    }
}
