package com.evdelix.core.utils;

import com.evdelix.core.UnionSDK;

import org.json.JSONObject;

public class ConfigUtils {
    private static final String EVDELIX = "evdelix";

    private static String XIYOU = "xiyou";

    /**
     * True only when SDK_SWITCH equals XIYOU, ignoring case. A null config or a missing key
     * (defaulting to EVDELIX) gives false.
     */
    private static boolean isSdkSwitchXiyou(JSONObject configJson) {
        boolean result = false;
        if (null != configJson) {
            String sdk = configJson.optString("SDK_SWITCH", EVDELIX);
            result = sdk.equalsIgnoreCase(XIYOU);
        }
        return result;
    }

    public static boolean isSdkSwitchXiyou() {
        return isSdkSwitchXiyou(UnionSDK.getInstance().sdkConfigJson);
    }

    public static int getSdkType() {
        return isSdkSwitchXiyou() ? 1 : 0;
    }
}
