/*
 * Writes a string to a file as UTF-8 bytes, replacing any earlier content, and logs a failure
 * instead of throwing it.
 */
package com.dl.logcatcollector.utils;

import android.util.Log;

import com.dl.logcatcollector.constants.ConllectConstants;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 把文本写入文件（覆盖）
     */
    public static void saveFile(String path, String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(ConllectConstants.CONLLECT_TAG, "save file fail: " + e.toString());
        } finally {
            if (out != null) {
                try {
                    // Close errors are ignored. The finally block runs after both success and
                    // failure.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
