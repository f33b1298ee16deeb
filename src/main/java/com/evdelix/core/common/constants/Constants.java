/*
 * Defines shared string keys, including plugin broadcast message names for background and
 * foreground switches.
 */
package com.evdelix.core.common.constants;

public class Constants {
	/**
	 * The key's value is identical to its constant name.
	 */
	public static final String LAST_LOGIN_UID_KEY = "LAST_LOGIN_UID_KEY";

	public static class PLUGIN_BROADCAST{

		//切后台
		public static final String DL_SDK_SEND_MSG_BACKGROUND = "dl_sdk_send_msg_background";
		//切前台
		public static final String DL_SDK_SEND_MSG_FOREGROUND = "dl_sdk_send_msg_foreground";

	}

}
