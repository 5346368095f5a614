package com.daldato.custom;

import java.io.IOException;

/**
 * Standard Base64 encoding (RFC 4648 alphabet, with padding and without line breaks) of the
 * images that are sent to the server as data URIs.
 */
public class Base64 {

    /**
     * No option flags are defined: the callers pass 0, and the output is always one line of
     * standard Base64. IOException is declared to match the callers' catch blocks.
     */
    public static String encodeBytes(byte[] source, int options) throws IOException {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
