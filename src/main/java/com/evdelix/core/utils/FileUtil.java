/*
 * Helpers for listing names, UTF-8 text write and read, MD5 of file contents, recursive delete, a
 * readability probe and byte copy. Most IO failures are logged or turned into a fallback result
 * (null, "" or false) rather than thrown; getMd5ByFile throws only when the file can't be opened.
 * Every stream is released in a finally block through the shared close helper.
 */
package com.evdelix.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * 目录下所有文件的文件名，目录不存在时返回 null
     */
    public static List<String> getFilesAllName(String path) {
        // listFiles gives null when path is not a readable directory; that null passes to the
        // caller, while an empty directory gives an empty list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * 把文本写入文件（覆盖），父目录不存在时创建
     */
    public static void saveInfoInFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If creating the parents fails, the FileOutputStream below throws and the error is only
        // logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opened without append, so any existing content is replaced.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.w("saveInfoInFile " + e.toString());
        } finally {
            close(out);
        }
    }

    /**
     * 读取文件文本，读不到时返回 ""
     */
    public static String readSaveFileStr(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and "\n" goes only between lines, so "a\r\nb\n"
                // comes back as "a\nb".
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            LogUtil.w("readSaveFileStr " + e.toString());
            // A read error gives "" even after part of the file was read, the same result as a
            // missing file.
            return "";
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /**
     * 文件内容的 md5，小写 32 位
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        // Opened outside the try, so a missing file throws FileNotFoundException to the caller
        // instead of giving null.
        FileInputStream in = new FileInputStream(file);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            LogUtil.w("getMd5ByFile " + e.toString());
            // Read or digest failures give null, unlike EncryptUtil.md5, which gives "".
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 删除文件或目录（递归）
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // a directory must be empty before File.delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result of delete is ignored, so a file that can't be removed stays without notice.
        file.delete();
    }

    /**
     * 文件是否可读：能打开并读取
     */
    public static boolean checkRead(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // One read proves access; an empty file returns -1 and still counts as readable, while
            // a directory or null file throws and gives false.
            in.read();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
        }
    }

    public static void copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // dest is overwritten, and a copy that fails partway leaves the bytes written so far.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.w("copyFile " + e.toString());
        } finally {
            // close swallows its own IOException, so a failure closing in still lets out be
            // closed.
            close(in);
            close(out);
        }
    }

    /**
     * Accepts null so finally blocks can call it when opening the stream failed.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
