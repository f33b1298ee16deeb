/*
 * encrypt and decrypt form a pair. encrypt turns text into uppercase hex ciphertext, and decrypt
 * parses hex back into bytes before decrypting. Both derive the key the same way and catch every
 * exception by logging it, so a failure shows up only in the returned value.
 */
package com.evdelix.core.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Arrays;

/**
 * socket 数据加解密: AES/ECB/PKCS5Padding，AES-128 密钥取 key 的前 16 字节，密文为 16 进制文本
 */
public class StringUtil {

    public static String decrypt(String input, String key) {
        String result = "";
        byte[] output = null;
        try {
            // Arrays.copyOf zero-pads a key shorter than 16 bytes and cuts a longer one. The key
            // bytes come from the platform default charset.
            SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(key.getBytes(), 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            output = cipher.doFinal(parseHexStr2Byte(input));

            // If any step above throws, result keeps the empty string it started with.
            result = new String(output);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return result;
    }

    public static String encrypt(String input, String key) {
        byte[] crypted = null;
        try {
            SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(key.getBytes(), 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            crypted = cipher.doFinal(input.getBytes());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return parseByte2HexStr(crypted);
    }

    private static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Two hex digits make one byte and an odd trailing digit is ignored, so "A1F" gives the
        // single byte 0xA1.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(
                    hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // high*16+low is in 0..255, and the byte cast maps 128..255 to negatives, so "FF"
            // becomes -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * 将byte数组转换为大写16进制字符串
     */
    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // & 0xFF undoes sign extension so -1 gives "ff", and single digits get a leading zero,
            // so 10 gives "0A".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
