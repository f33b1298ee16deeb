package com.evdelix.core.common.constants;

/**
 * Holds string constants only; nothing here is instantiated.
 */
public class BroadcastConstant {

    public static class PLUGIN_BROADCAST {
        // 插件SDK发送的消息
        public final static String DL_SDK_SEND_MSG_BACKGROUND = "dl_sdk_send_msg_background";
        /**
         * Receivers must match these action strings exactly.
         */
        public final static String DL_SDK_SEND_MSG_FOREGROUND = "dl_sdk_send_msg_foreground";
    }
}
