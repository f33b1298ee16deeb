/*
 * Gives a lowercase hex MD5 of a string, and hands AES decryption to StringUtil with the fixed
 * class key.
 */
package com.evdelix.core.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncryptUtil {

    /**
     * 旧渠道账号迁移 (TransformManager) 下发的账号、密码所用的 AES 密钥，占位值，与服务端约定
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * md5，小写 32 位
     */
    public static String md5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(input.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, including a null input, is logged and gives an empty string instead of
            // throwing.
            LogUtil.e("md5 " + e.toString());
            return "";
        }
    }

    /**
     * AES/ECB/PKCS5Padding 解密 16 进制密文
     */
    public static String aesDecrypt(String input) {
        return StringUtil.decrypt(input, AES_KEY);
    }
}
