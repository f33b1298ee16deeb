/*
 * Reads memory figures from ActivityManager, Java heap figures from Runtime, and disk space from
 * StatFs for external storage and the data directory. Each byte count becomes a readable size
 * string through Formatter.formatFileSize. Every getter queries the system afresh. Two memory
 * getters called one after another each fill their own MemoryInfo, so their values may come from
 * different moments.
 */
package com.dl.logcatcollector.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * 设备内存、存储空间信息，返回可读文本
 */
public class DeviceConllectUtils {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static String format(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String getTotalMemory(Context context) {
        return format(context, getMemoryInfo(context).totalMem);
    }

    public static String getFreeMem(Context context) {
        return format(context, getMemoryInfo(context).availMem);
    }

    public static boolean isLowFreeMem(Context context) {
        return getMemoryInfo(context).lowMemory;
    }

    /**
     * threshold is the available-memory level at which the system starts treating memory as low.
     */
    public static String getLimitMem(Context context) {
        return format(context, getMemoryInfo(context).threshold);
    }

    public static String getSDTotalSize(Context context) {
        return getTotalSize(context, Environment.getExternalStorageDirectory());
    }

    public static String getSdAvaliableSize(Context context) {
        return getAvailableSize(context, Environment.getExternalStorageDirectory());
    }

    public static String getRomTotalSize(Context context) {
        return getTotalSize(context, Environment.getDataDirectory());
    }

    public static String getRomAvailableSize(Context context) {
        return getAvailableSize(context, Environment.getDataDirectory());
    }

    /**
     * These three read this process's Java heap. max is the limit the heap may grow to, total is
     * what is reserved now, and free is the unused part of that total.
     */
    public static String getProcessMaxSize(Context context) {
        return format(context, Runtime.getRuntime().maxMemory());
    }

    public static String getProcessTotolsize(Context context) {
        return format(context, Runtime.getRuntime().totalMemory());
    }

    public static String getProcessFreeSize(Context context) {
        return format(context, Runtime.getRuntime().freeMemory());
    }

    private static String getTotalSize(Context context, File path) {
        StatFs stat = new StatFs(path.getPath());
        // Size is block count times block size, so 1000 blocks of 4096 bytes give 4096000 bytes.
        // The long getters keep the product in long range.
        return format(context, stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private static String getAvailableSize(Context context, File path) {
        StatFs stat = new StatFs(path.getPath());
        // Counts only blocks available to apps, which can be fewer than all free blocks.
        return format(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }
}
