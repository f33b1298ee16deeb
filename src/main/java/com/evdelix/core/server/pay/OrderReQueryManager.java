/*
 * Keeps unfinished payment orders as a JSON array in shared preferences and later re-queries their
 * pay status one at a time. saveOrderInfoCache adds an order to the stored set. reQueryCacheOrder
 * reads the set once and hands its iterator to queryStatus, which walks it through PayManager
 * callbacks, reports paid orders to AnalysisManager and removes each order from storage after its
 * query returns. set2Json and json2Set convert between the set and the stored string, and every
 * change reads the current cache, edits it and writes the whole array back.
 */
package com.evdelix.core.server.pay;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 针对缓存的订单号重新查询支付结果并上报
 */
public class OrderReQueryManager {
    /**
     * 保存订单list 到sp
     */
    public static final String ORDER_REPORT_CACHE = "order_report_cache";
    /**
     * Holds the order being queried. The callbacks read this shared field, not a local, so it must
     * still hold that order when they run; that stays true while only one query chain is active.
     */
    private static PayInfo mPayinfo = null;

    /**
     * 1 循环读取缓存的订单数据
     * 2 重新查次支付结果做上报
     *
     * @param context
     */
    public static void reQueryCacheOrder(Context context) {
        // The iterator covers the cache as read at this moment, so orders saved later stay in
        // storage and are not queried in this run.
        Set<PayInfo> payInfoSet = getOrderInfoCache(context);
        Iterator<PayInfo> it = payInfoSet.iterator();
        if (it.hasNext()) {
            queryStatus(context, it);
        }
    }

    public static void clearSingleCacheOrder(Context context, String clearOrderSn) {
        Set<PayInfo> payInfoSet = getOrderInfoCache(context);
        // Reads the current stored cache rather than the re-query snapshot, so orders saved during
        // a query chain survive; only the entry whose order number equals clearOrderSn is dropped.
        String orderJson = set2Json(payInfoSet, clearOrderSn);
        PreferenceUtil.putString(context, ORDER_REPORT_CACHE, orderJson);
    }

    /**
     * Orders are queried one at a time, because the next query starts only from the previous
     * callback. A failed query still moves on. Each queried order is removed from the cache once
     * its query returns, including orders whose query failed.
     */
    private static void queryStatus(Context context, Iterator payinfoIt) {
        // Example with cached orders A and B: A's query reports paid, so payComplete runs and the
        // cache becomes [B]. B's query then fails and the cache becomes []. The iterator is then
        // exhausted and the stored value is reset to an empty string.
        if (payinfoIt.hasNext()) {
            mPayinfo = (PayInfo) payinfoIt.next();
            PayManager.getInstance().queryOrderPayStatus(context, mPayinfo.getOut_trade_no(), new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isSuc) {
                    // Only a confirmed paid result is reported; an unpaid result is still removed
                    // from the cache.
                    if (isSuc) {
                        paySuccess(context, mPayinfo);
                    }
                    clearSingleCacheOrder(context, mPayinfo.getOut_trade_no());
                    queryStatus(context, payinfoIt);
                }

                @Override
                public void onFailure(String msg) {
                    clearSingleCacheOrder(context, mPayinfo.getOut_trade_no());
                    queryStatus(context, payinfoIt);
                }
            });
        } else if (getOrderInfoCache(context).isEmpty()) {
            // 全部查询完且查询期间没有新保存的订单时清空缓存
            PreferenceUtil.putString(context, ORDER_REPORT_CACHE, "");
        }
    }

    /**
     * 将订单加入缓存
     *
     * @param context
     * @param payInfo
     */
    public static void saveOrderInfoCache(Context context, PayInfo payInfo) {
        Set<PayInfo> payInfoSet = new HashSet<>();
        // Adding to the set read from storage keeps earlier orders, and passing null to set2Json
        // removes nothing.
        Set<PayInfo> allPayInfoSet = getOrderInfoCache(context);
        allPayInfoSet.add(payInfo);
        String orderJson = set2Json(allPayInfoSet, null);
        LogUtil.d("订单查询缓存保存 = " + orderJson);
        PreferenceUtil.putString(context, ORDER_REPORT_CACHE, orderJson);
    }

    public static Set<PayInfo> getOrderInfoCache(Context context) {
        Set<PayInfo> payInfoSet = new HashSet<>();
        // 读取本地缓存的订单
        String cacheOrderJson = PreferenceUtil.getString(context, ORDER_REPORT_CACHE);
        LogUtil.d("订单查询缓存读取 = " + cacheOrderJson);
        // A missing or empty stored value gives an empty set, so an empty string is never parsed.
        if (!TextUtils.isEmpty(cacheOrderJson)) {
            payInfoSet = json2Set(cacheOrderJson);
        }
        return payInfoSet;
    }

    public static String set2Json(Set<PayInfo> set, String deletedPayInfoSn) {
        JSONArray jsonArray = new JSONArray();
        Iterator<PayInfo> payInfoIt = set.iterator();
        while (payInfoIt.hasNext()) {
            PayInfo payInfo = payInfoIt.next();
            JSONObject jo = new JSONObject();
            // An entry is skipped only when deletedPayInfoSn is non-empty and equals its order
            // number, so a null or empty value keeps every entry.
            if (!TextUtils.isEmpty(deletedPayInfoSn) && TextUtils.equals(deletedPayInfoSn, payInfo.getOut_trade_no())) {
                LogUtil.d("order re query deleted!!!" + deletedPayInfoSn);
                continue;
            }
            try {
                jo.put("out_trade_no", payInfo.getOut_trade_no());
                jo.put("total_charge", payInfo.getTotal_charge());
                jo.put("product_id", payInfo.getProduct_id());
                jo.put("product_name", payInfo.getProduct_name());
                jo.put("product_amount", payInfo.getProduct_amount());
                jo.put("role_id", payInfo.getRole_id());
                jo.put("role_name", payInfo.getRole_name());
                jo.put("server_id", payInfo.getServer_id());
                jo.put("pay_type", payInfo.getPay_type());
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    public static Set json2Set(String json) {
        Set set = new HashSet();
        try {
            JSONArray jarray = new JSONArray(json);
            for (int i = 0; i < jarray.length(); i++) {
                PayInfo payInfo = new PayInfo();
                JSONObject jsonObject = jarray.getJSONObject(i);
                // The opt getters give an empty string or 0 for a missing key, so an incomplete
                // entry still becomes a PayInfo.
                payInfo.setOut_trade_no(jsonObject.optString("out_trade_no"));
                payInfo.setTotal_charge(jsonObject.optInt("total_charge"));
                payInfo.setProduct_id(jsonObject.optString("product_id"));
                payInfo.setProduct_name(jsonObject.optString("product_name"));
                payInfo.setProduct_amount(jsonObject.optInt("product_amount"));
                payInfo.setRole_id(jsonObject.optString("role_id"));
                payInfo.setRole_name(jsonObject.optString("role_name"));
                payInfo.setServer_id(jsonObject.optString("server_id"));
                payInfo.setPay_type(jsonObject.optInt("pay_type"));
                set.add(payInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return set;
    }

    private static void paySuccess(Context context, PayInfo payinfo) {
        AnalysisManager.newInstance().payComplete(payinfo);
    }
}
