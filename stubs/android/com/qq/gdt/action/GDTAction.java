package com.qq.gdt.action;

/*
 * Stand-in for the GDT (Tencent ads) user action SDK (outside code): keeps, in call order, each user
 * action the SDK's GdtUtils hands to it, instead of reporting it to the ad platform.
 */

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** "<action type> <params>" per call. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    public static void logAction(String actionType, JSONObject actionParam) {
        RECORDED.add(actionType + " " + actionParam);
    }
}
