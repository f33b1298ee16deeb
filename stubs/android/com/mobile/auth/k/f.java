// Stand-in for the China Mobile carrier-login SDK's internal logger (outside code, obfuscated
// name), as used by com.cmic.sso.sdk.ConfigStore.
package com.mobile.auth.k;

import android.util.Log;

public class f {
    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }
}
