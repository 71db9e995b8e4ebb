/*
 * Holds fixed values as static final fields; the nested ProtocolUrl group keeps the agreement page
 * addresses together so callers refer to them by name.
 */
package com.zenretec.util;

public class Constants {

    /** The agreement and policy pages that the consent dialog and About open. */
    public static class ProtocolUrl {
        public static final String USER_PROTOCOL = "https://protocol.example/user.html";
        public static final String PRIVACY = "https://protocol.example/privacy.html";
        public static final String PRIVACY_SUMMARY = "https://protocol.example/privacy_summary.html";
        public static final String TEENAGER_PROTOCOL = "https://protocol.example/teenager.html";
    }
}
