// Stand-in for the carrier one-click login SDK (outside code). There is no SIM or carrier
// gateway here: the stand-in acts as a China Mobile number (OPERATOR_TYPE) that the carrier
// recognises, shows its authorisation page (OperatorsLoginActivity) and hands the page a token
// for that number. The tokens carry the number after their prefix.
package com.operators.util;

import android.app.Activity;
import android.content.Context;

import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

public class OperatorsLoginUtil {
    /** Set by OperatorsConfig.build; null while one-click login is off. */
    public static OperatorsConfig operatorsConfig;

    /** Carrier: 1 China Telecom, 2 China Mobile, 3 China Unicom. */
    static final int OPERATOR_TYPE = 2;
    static final String PHONE_NUMBER = "13800138000";
    static final String TOKEN_PREFIX = "operators-token-";
    static final String ACCESS_TOKEN_PREFIX = "operators-access-";

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    /** Prefetches the number: hands back the masked number. */
    public static void isCanLogin(IOperatorsCallback callback) {
        callback.success(maskedNumber());
    }

    /** Opens the carrier's authorisation page; the login itself starts from that page. */
    public static void login(IOperatorsCallback callback) {
        DLPluginManager.getInstance(sActivity).startPluginActivity(sActivity,
                new DLIntent(sActivity.getPackageName(), OperatorsLoginActivity.class));
        callback.success("auth page shown");
    }

    public static int getOperatorType(Context context) {
        return OPERATOR_TYPE;
    }

    static String maskedNumber() {
        return PHONE_NUMBER.substring(0, 3) + "****" + PHONE_NUMBER.substring(7);
    }

    /** The carrier token; NetEase (type 1) also hands back the carrier's access token. */
    static String token() {
        return TOKEN_PREFIX + PHONE_NUMBER;
    }

    static String accessToken() {
        return operatorsConfig != null && operatorsConfig.onc_click_type == 1 ? ACCESS_TOKEN_PREFIX + PHONE_NUMBER : "";
    }
}
