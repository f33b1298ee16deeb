/*
 * Posts a tracking event to one server endpoint, `Url.GDT_PERCENT_EVENT_RECORD_URL`, and logs when
 * the server confirms it. Each event carries a callback type, taken from the string constants
 * below, and a statistics id. Payment events also carry an amount and an order number.
 * `gdtEventRecord` is the no-payment entry point; both paths go through `payEventRecord`, whose
 * request runs asynchronously through `BHttpUtil`.
 */
package com.evdelix.core.common.analysis;

import android.util.Log;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAnalysisRecord {

    /**
     * The log tag is the fully qualified class name, not the simple name.
     */
    private static final String TAG = MediaAnalysisRecord.class.getName();

    /**
     * These strings are sent verbatim as `callback_type`, so their spelling must match what the
     * server expects, even where it is irregular.
     */
    public static final String GDT_REGISTER_OFFICIAL = "gdt_register_official";

    public static final String GDT_ACTIVE_OFFICIAL = "gdt_active_official";

    public static final String GDT_PAY_OFFICIAL = "gdt_pay_official";

    public static final String JRTT_TIMES_CONTROL_SUPPLEMENT = "jrtt_times_control_supplement";

    public static final String JRTT_TIMES_CONTROL_FORBID = "jrtt_times_control_forbid";

    public static final String JRTT_REGISTER_OFFICAL = "jrtt_register_official";

    public static final String JRTT_PAY_OFFICAL = "jrtt_pay_official";

    public static final String JRTT_PAY_MONEY = "jrtt_pay_money";

    public static final String JRTT_PAY_TIME_OUT = "jrtt_pay_time_out";

    public static final String JRTT_ACTIVE_OFFICIAL = "jrtt_active_official";

    public static final String BAIDU_ACTIVE_OFFICAIL = "baidu_active_officail";

    public static final String BAIDU_PAY_OFFICAIL = "baidu_pay_officail";

    public static final String BAIDU_REGISTER_OFFICAIL = "baidu_register_officail";

    public static final String UC_ACTIVE_OFFICAL = "uc_active_offical";

    public static final String UC_PAY_OFFICAIL = "uc_pay_officail";

    public static final String UC_REGISTER_OFFICAIL = "uc_register_officail";

    public static final String AQY_ACTIVE_OFFICAIL = "aqy_active_officail";

    public static final String AQY_PAY_OFFICAIL = "aqy_pay_officail";

    public static final String AQY_REGISTER_OFFICAIL = "aqy_register_officail";

    public static final String KS_ACTIVE_OFFICAIL = "ks_active_officail";

    public static final String KS_PAY_OFFICAIL = "ks_pay_officail";

    public static final String KS_REGISTER_OFFICAIL = "ks_register_officail";

    /**
     * Builds the form map, posts it, and returns before any response arrives. `callback_type` is
     * final because the anonymous callback reads it for logging.
     */
    public static void payEventRecord(final String callback_type, String statistics_id, PayInfo payInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("callback_type", callback_type);
        map.put("statistics_id", statistics_id);
        // With a null `payInfo`, neither `pay_money` nor `pay_order_sn` is put into the request.
        if (payInfo != null) {
            // If `getTotal_charge` returns an integer type, this division truncates, so 1999
            // becomes 19.
            map.put("pay_money", payInfo.getTotal_charge() / 100);
            map.put("pay_order_sn", payInfo.getOutTradeNo());
        }
        BHttpUtil.getInstance().post(Url.GDT_PERCENT_EVENT_RECORD_URL, map, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Logs only when `ret` is 1 and `content` is true. A missing or mistyped key
                    // throws `JSONException`, which is caught below.
                    if (result.getInt("ret") == 1 && result.getBoolean("content")) {
                        Log.d(TAG, "gdtEventRecord onResponse1: " + callback_type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, with no retry and no log.
            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    /**
     * Passes a null `payInfo`, so only `callback_type` and `statistics_id` are sent.
     */
    public static void gdtEventRecord(String callback_type, String statistics_id) {
        payEventRecord(callback_type, statistics_id, null);
    }

}
