package com.evdelix.core.common.analysis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evdelix.core.httpServer.NewAccountHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台自有的数据上报
 */
public class OurAnalysisManager {

    /**
     * 上传设备上的应用列表 (app_name, package_name, type: 1 系统应用 / 0 用户应用)
     */
    public static void uploadDeviceAppInfo(Context context, String userId, String userName) {
        PackageManager packageManager = context.getPackageManager();
        List<Map<String, Object>> appList = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            Map<String, Object> app = new HashMap<>();
            app.put("app_name", applicationInfo == null ? "" : String.valueOf(applicationInfo.loadLabel(packageManager)));
            app.put("package_name", packageInfo.packageName);
            app.put("type", applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
            appList.add(app);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_name", userName);
        map.put("app_list", appList);
        NewAccountHttpHelper.getInstance().sendAppDeviceInfo(map, null);
    }
}
