package com.base.common.util;

/**
 * Decodes the encrypted address constants. The key is not part of the app: the plain text of
 * each constant comes from the setting named "string_decoder." followed by the constant.
 */
public final class StringDecoder {

    public static String decode(String encoded) {
        return System.getProperty("string_decoder." + encoded, "");
    }
}
