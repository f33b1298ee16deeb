// Stand-in for the media split-package channel reader (outside code). It reads a channel that a
// packing tool writes into the APK; this APK carries none, so the channel is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
