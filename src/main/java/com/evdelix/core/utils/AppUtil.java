/*
 * Reads the running app's user-visible label from the package manager; the label is logged, and an
 * empty string is returned instead of throwing if the lookup fails.
 */
package com.evdelix.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {
	
	public static String getAppName(Context context) {

		String app_name      = "";

		try {
			PackageManager package_manager = context.getPackageManager();
			ApplicationInfo application_info = package_manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			CharSequence application_label = application_info.loadLabel(context.getPackageManager());
			app_name = "" + application_label;
			LogUtil.d("App名称", app_name);
		} catch (final Exception e) {
			e.printStackTrace();
			// Any lookup failure yields an empty string, so the method never returns null.
			app_name = "";
		}

		return app_name;
	}
	
}
