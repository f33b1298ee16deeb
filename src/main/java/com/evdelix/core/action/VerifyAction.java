/*
 * Checks whether the running APK passes signature checks. checkApkSignLegal first compares the
 * package signature digest from SignUtils against a fixed allow-list. It then scans the APK's zip
 * entries for META-INF names and rejects the app if any name contains GH.RSA. Finally it rejects
 * the app if the application context's class has one particular name. Each check reads the
 * installed APK through the Context, and nothing is kept between calls.
 */
package com.evdelix.core.action;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.SignUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VerifyAction {

    /**
     * Accepted signature digests; a match with any one element is enough.
     */
    public static final String[] DEFAULT_SIGN_MD5 = {"200c625fdb65bb649ad6639d5e300f4a",
    "e15b0c4e871c9265aa998ecd751ebcf6"};

    /**
     * Returns true only when SignUtils' digest equals one listed entry; a null digest matches
     * none, since TextUtils.equals treats null as equal only to null.
     */
    public static boolean checkApkMd5SignLegal(Context context) {
        String md5SignString = SignUtils.getPackageSign(context);
        LogUtil.d("apk sign:" + md5SignString);
        for (int i = 0; i < DEFAULT_SIGN_MD5.length; i++) {
            if (TextUtils.equals(md5SignString, DEFAULT_SIGN_MD5[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three checks must pass, in order; a failed digest check returns false before the APK is
     * opened at all.
     */
    public static boolean checkApkSignLegal(Context context) {
        if (checkApkMd5SignLegal(context)) {
            //md5签名验证通过
            List<String> METAINFList = checkApkSignFile(context);
            for (int i = 0; i < METAINFList.size(); i++) {
                if (METAINFList.get(i).contains("GH.RSA")) {
                    return false;
                }
            }

            // The comparison uses the exact class name of the application context, so only that
            // name is rejected.
            if (TextUtils.equals(context.getApplicationContext().getClass().getName(), "com.gh.shell.FakeApplication")){
                LogUtil.d("application name: " + context.getApplicationContext().getClass().getName());
                return false;
            }
            return true;
        }
        return false;
    }

    private static String getCERTRSAMd5(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String apkPath = appInfo.sourceDir;
        String md5 = "";
        File file = new File(apkPath + "/META-INF/CERT.RSA");
        try {
            md5 = FileUtil.getMd5ByFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("CERT.RSA path : " + apkPath + "/META-INF/CERT.RSA..." + md5);
        return md5;
    }

    /**
     * Collects every entry whose name contains META-INF anywhere, not only as a prefix; if opening
     * or reading the zip fails, it returns the entries gathered so far, possibly none, instead of
     * throwing.
     */
    public static List<String> checkApkSignFile(Context context) {
        List<String> META_INFList = new ArrayList<String>();
        ApplicationInfo appInfo = context.getApplicationInfo();
        String apkPath = appInfo.sourceDir;
        ZipFile zFile = null;
        try {
            zFile = new ZipFile(apkPath);
            Enumeration<?> entries = zFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                if (!TextUtils.isEmpty(entryName) && entryName.contains("META-INF")) {
                    META_INFList.add(entryName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the zip even after a read error; a failure while closing is only printed.
            try {
                if (zFile != null) {
                    zFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return META_INFList;
    }
}
