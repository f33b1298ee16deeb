/*
 * Finds a distribution channel name by scanning the installed APK's zip entries for one under a
 * fixed META-INF prefix, caching the result in a static field.
 */
package com.evdelix.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
	private static final String CHANNEL_START_FLAG = "META-INF/evdelix_channel_";
	public static final String UNKNOWN_CHANNEL = "evdelix_default";
	public static String channel;

	public ChannelUtils() {
	}

	public static String getChannal(Context context) {
		if (channel != null) {
			return channel;
		} else {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String sourceDir = appInfo.sourceDir;
			ZipFile zipfile = null;
			try {
				zipfile = new ZipFile(sourceDir);
				Enumeration<?> entries = zipfile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					String entryName = entry.getName();
					if (entryName.contains(CHANNEL_START_FLAG)) {
						// Only the prefix is stripped, e.g. META-INF/evdelix_channel_store becomes
						// store; the first matching entry wins.
						channel = entryName.replace(CHANNEL_START_FLAG, "");
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// An unreadable APK, no match or an empty suffix all fall back to the default, which
			// is then cached too.
			if (channel == null || channel.length() <= 0) {
				channel = UNKNOWN_CHANNEL;
			}

			return channel;
		}
	}
}
