/*
 * Checks the signed-in user's VIP customer-service status and opens VIP dialogs based on the
 * server's replies. checkVip asks the server through ViphttpHelper; when the reply sets
 * is_show_toast, it builds a map of the current user's union user id and app id and chains into
 * getVipInfo. getVipInfo opens the come-in VIP dialog with the returned phone when is_identified
 * is true. requestVipGuidance and requestVipIgnoreId post the caller's map straight to two
 * endpoints under the same base URL, and only the guidance reply is acted on. Failures in all four
 * requests are only logged.
 */
package com.evdelix.core.server.push;

import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.httpServer.ViphttpHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.LogUtil;

import java.io.IOException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VipPushManager {
  public static final String VIP_REQUEST_FIRST="vip_request_first";
  public static void checkVip(final Context context, Map map){
    ViphttpHelper.getInstance().checkVip(map, new UnionCallBack() {
      @Override
      public void onSuccess(Object o) {
          if (o!=null){
            // The cast assumes the helper delivers a JSONObject; any other type would throw
            // ClassCastException here.
            JSONObject jsonObject= (JSONObject) o;
            // optBoolean yields false when the key is missing, so an absent flag means no
            // follow-up request.
            boolean is_show_toast=jsonObject.optBoolean("is_show_toast");
            LogUtil.d("is_show_toast = "+is_show_toast);
            if (is_show_toast){
              HashMap vipInfoMap = new HashMap();
              // User info is read when the reply arrives, not when checkVip was called.
              vipInfoMap.put("user_id", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
              vipInfoMap.put("game_id", UnionSDK.getInstance().getUserInfo().getUnion_app_id());
              getVipInfo(context,vipInfoMap);
            }
          }
          // Logged as success even when the reply is null or nothing is shown.
          LogUtil.d("vip客服请求成功");
      }

      @Override
      public void onFailure(String s) {
        LogUtil.d("vip客服请求失败");
      }
    });

  }

  public static void getVipInfo(final Context context, Map vipInfoMap) {
    ViphttpHelper.getInstance().getVipInfo(vipInfoMap, new UnionCallBack() {
      @Override
      public void onSuccess(Object o) {
        if (o!=null){
          JSONObject jsonObject= (JSONObject) o;
          boolean is_identified=jsonObject.optBoolean("is_identified");
          JSONObject infoObj=jsonObject.optJSONObject("info");
          // A missing info object leaves phone as an empty string, so an identified user still
          // gets the dialog, just without a number.
          String phone=infoObj!=null?infoObj.optString("phone"):"";
          if (is_identified){
            UiAction uiAction=new UiAction();
            uiAction.invokeComeInVipDialog(context,phone);
          }
        }
        LogUtil.d("vip客服请求成功");
      }

      @Override
      public void onFailure(String s) {
        LogUtil.d("vip客服请求失败");
      }
    });
  }

  /**
   * 支付后请求 VIP 客服引导；content.is_show 为 true 时用 content 的 qq、msg、id 打开 VIP 客服页
   */
  public static void requestVipGuidance(final Context context, Map<String, Object> map) {
    BHttpUtil.getInstance().post(Url.M_AIDALAN_BASE_URL_HTTP + "api/sdk/vip/guidance", map, new BCallback() {
      @Override
      public void onResponse(String response) {
        LogUtil.d("requestVipGuidance: " + response);
        try {
          JSONObject jsonObject = new JSONObject(response);
          JSONObject content = jsonObject.optJSONObject("content");
          // All three conditions must hold: ret equal to 1, a content object, and is_show true.
          // For example, ret 1 with is_show false shows nothing. Missing qq, msg or id fields
          // reach the dialog as empty strings.
          if (jsonObject.optInt("ret") == 1 && content != null && content.optBoolean("is_show")) {
            new UiAction().invokeVipDialog(context, content.optString("qq"), content.optString("msg"), content.optString("id"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(IOException e) {
        LogUtil.d("vip客服请求失败");
      }
    });
  }

  /**
   * 用户选择不再提示该 VIP 引导 (user_id, id)
   */
  public static void requestVipIgnoreId(Map<String, Object> map) {
    BHttpUtil.getInstance().post(Url.M_AIDALAN_BASE_URL_HTTP + "api/sdk/vip/ignore", map, new BCallback() {
      @Override
      public void onResponse(String response) {
        // The reply is only logged; callers get no result back.
        LogUtil.d("requestVipIgnoreId: " + response);
      }

      @Override
      public void onFailure(IOException e) {
        LogUtil.d("vip客服请求失败");
      }
    });
  }
}
