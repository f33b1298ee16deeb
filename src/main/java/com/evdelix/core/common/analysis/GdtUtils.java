package com.evdelix.core.common.analysis;

import android.content.Context;

import com.evdelix.core.utils.LogUtil;
import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告转化 SDK 的封装
 */
public class GdtUtils {

    /**
     * 记录注册的账号，用于注册转化上报
     */
    public static void saveRegisterAccount(Context context, String account) {
        LogUtil.d("GdtUtils saveRegisterAccount: " + account);
        try {
            GDTAction.logAction(ActionType.REGISTER, new JSONObject().put("account", account));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
