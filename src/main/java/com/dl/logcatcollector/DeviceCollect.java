/*
 * Builds a plain-text device report, one labeled line per value, covering total and free memory,
 * the low-memory flag and threshold, SD card and internal storage space, and this process's
 * memory, all read through DeviceConllectUtils with the given context.
 */
package com.dl.logcatcollector;

import android.content.Context;

import com.dl.logcatcollector.utils.DeviceConllectUtils;

/**
 * 设备读取
 */
public class DeviceCollect {

    /**
     * description : 获取设备状态的信息
     * param [context]
     *
     * @return 设备信息文本
     */
    public static String getDeviceInfo(Context context) {

        // The lines are appended in a fixed order. Each line is its label, then the value as a
        // string, then a newline, so the returned text always ends with a trailing newline.
        StringBuffer deviceBuffer = new StringBuffer();
        deviceBuffer.append("总运行内存: ").append(DeviceConllectUtils.getTotalMemory(context)).append("\n");
        deviceBuffer.append("可用运行内存的大小: ").append(DeviceConllectUtils.getFreeMem(context)).append("\n");
        deviceBuffer.append("系统是否处理低内存运行: ").append(DeviceConllectUtils.isLowFreeMem(context)).append("\n");
        deviceBuffer.append("低内存的零界值: ").append(DeviceConllectUtils.getLimitMem(context)).append("\n");
        deviceBuffer.append("SD卡的总空间：").append(DeviceConllectUtils.getSDTotalSize(context)).append("\n");
        deviceBuffer.append("SD卡剩余的空间容量：").append(DeviceConllectUtils.getSdAvaliableSize(context)).append("\n");
        deviceBuffer.append("磁盘总空间：").append(DeviceConllectUtils.getRomTotalSize(context)).append("\n");
        deviceBuffer.append("磁盘剩余空间：").append(DeviceConllectUtils.getRomAvailableSize(context)).append("\n");
        deviceBuffer.append("当前程序可以申请到的最大内存: ").append(DeviceConllectUtils.getProcessMaxSize(context)).append("\n");
        deviceBuffer.append("当前程序已经申请到的内存: ").append(DeviceConllectUtils.getProcessTotolsize(context)).append("\n");
        deviceBuffer.append("当前程序还剩余的内存: ").append(DeviceConllectUtils.getProcessFreeSize(context)).append("\n");

        return deviceBuffer.toString();
    }
}
