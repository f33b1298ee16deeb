/*
 * Encodes bytes as standard Base64 on a single line through Android's own encoder.
 */
package com.evdelix.core.utils;

public class Base64 {

    /**
     * 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
