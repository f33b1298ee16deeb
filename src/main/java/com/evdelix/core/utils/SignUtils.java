/*
 * Hashes the app's first signing certificate with MD5 and returns the digest as hex, or logs the
 * failure and returns null.
 */
package com.evdelix.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SignUtils {

    /**
     * 安装包签名的 md5，小写 32 位；取不到时返回 null
     */
    public static String getPackageSign(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signature = packageInfo.signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature);
            // %032x left-pads with zeros because BigInteger drops leading zero bytes, so a digest
            // starting with 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            LogUtil.e("getPackageSign " + e.toString());
            return null;
        }
    }
}
