package com.umeng.analytics;

/*
 * Stand-in for the Umeng analytics SDK (outside code): keeps, in call order, each counted event and
 * each error the SDK's UmengAnalysisManager hands to it, instead of sending them to Umeng.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** "event <id>[ <map>]" or "error <text>" per call. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        RECORDED.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        RECORDED.add("event " + eventId + " " + map);
    }

    public static void reportError(Context context, String error) {
        RECORDED.add("error " + error);
    }
}
