/*
 * Keeps one process-wide pair of backup domain lists, for login and for pay, plus a switch flag,
 * first restored from a JSON string cached in preferences and then refreshed from a server POST.
 * requestMultipleUrl stores the context, calls initDomain to fill the lists from the cache, then
 * posts the request. The response callback replaces both lists and re-caches the server's content
 * object when the switch is true or either list is empty. The getters hand out the live lists, so
 * holders see the callback's in-place updates.
 */
package com.evdelix.core.httpServer;

import android.content.Context;

import com.evdelix.core.common.bean.DomainBean;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 多域名相关类
 */
public class SwitchDomainHelper {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static SwitchDomainHelper sInstance;
    /**
     * Filled by initDomain from the cache and by the response callback, and cleared before each
     * refill so entries from an earlier load don't pile up.
     */
    private ArrayList<DomainBean> loginDomainList = new ArrayList<>();
    private ArrayList<DomainBean> payDomainList = new ArrayList<>();
    private boolean domainSwitch;
    private Context mContext;

    /**
     * The same key is written by the callback and read by initDomain, so the cache round-trips
     * only while both use it.
     */
    private final String EVDELIX_DOMAIN_KEY = "evdelix_domain_key";



    private SwitchDomainHelper() {

    }

    public static SwitchDomainHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SwitchDomainHelper();
        }
        return sInstance;
    }

    /**
     * @description 多域名开关，切换接口地址
     */
    public void requestMultipleUrl(Context context) {
        // Must be set before initDomain, which reads preferences through it; the callback later
        // saves with it too.
        mContext = context;

        // Restoring before the request makes the callback's empty-list check reflect the cache.
        // For example, if the cache holds one login and one pay entry and the server replies with
        // switch false, the cached lists are kept.
        initDomain();

        Map<String, Object> formBody = new HashMap<String, Object>();

        BHttpUtil.getInstance().post(Url.MULTIPLE_DOMAIN, formBody, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.d(response);
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    // Any other ret value leaves the lists and the flag as they were.
                    if (ret == 1) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        JSONArray loginUrlJsonArray = content.optJSONArray("login");
                        JSONArray payUrlJsonArray = content.optJSONArray("pay");
                        // The flag takes the server value even when the lists are not replaced.
                        domainSwitch = content.optBoolean("switch");
                        //如果开关为true就进行新的域名替换;如果开关为false,但是本地的备用域名列表是空的，也要请求新的域名替换。
                        if (domainSwitch || loginDomainList.size() == 0 || payDomainList.size() == 0) {
                            loginDomainList.clear();
                            payDomainList.clear();
                            Gson gson = GsonCreator.create();
                            //登录接口
                            for (int i = 0; i < loginUrlJsonArray.length(); i++) {
                                String urlObjStr = loginUrlJsonArray.getString(i);
                                DomainBean loginDomainBean = gson.fromJson(urlObjStr, DomainBean.class);
                                loginDomainList.add(loginDomainBean);
                            }
                            //支付接口
                            for (int i = 0; i < payUrlJsonArray.length(); i++) {
                                String urlObjStr = payUrlJsonArray.getString(i);
                                DomainBean payDomainBean = gson.fromJson(urlObjStr, DomainBean.class);
                                payDomainList.add(payDomainBean);
                            }

                            //保存备用域名json字符串，用于下次打开app时获取备用域名
                            PreferenceUtil.putString(mContext, EVDELIX_DOMAIN_KEY, content.toString());
                            LogUtil.d("保存备用域名json："+content.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // A failed request is only logged, so the lists keep whatever initDomain restored
                // from the cache.
                LogUtil.w(exception.toString());
            }
        });
    }

    /**
     * Holds the cached value until a successful response with ret 1 overwrites it.
     */
    public boolean isEvdelixDomainSwitch() {
        return domainSwitch;
    }

    /**
     * @Description: 初始化域名，从缓存中读取上次域名列表
     */
    private void initDomain() {
        // If the stored text does not parse as a JSON object, the constructor below throws before
        // the lists are cleared, so they keep their contents.
        String jsonContent = PreferenceUtil.getString(mContext, EVDELIX_DOMAIN_KEY);
        try {
            Gson gson = GsonCreator.create();
            JSONObject content = new JSONObject(jsonContent);
            JSONArray loginUrlJsonArray = content.optJSONArray("login");
            JSONArray payUrlJsonArray = content.optJSONArray("pay");
            // Restoring the switch here gives isEvdelixDomainSwitch a value before the server
            // replies.
            domainSwitch = content.optBoolean("switch");
            loginDomainList.clear();
            payDomainList.clear();
            //登录接口
            for (int i = 0; i < loginUrlJsonArray.length(); i++) {
                String urlObjStr = loginUrlJsonArray.getString(i);
                DomainBean loginDomainBean = gson.fromJson(urlObjStr, DomainBean.class);
                loginDomainList.add(loginDomainBean);
            }
            //支付接口
            for (int i = 0; i < payUrlJsonArray.length(); i++) {
                String urlObjStr = payUrlJsonArray.getString(i);
                DomainBean payDomainBean = gson.fromJson(urlObjStr, DomainBean.class);
                payDomainList.add(payDomainBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list object itself is returned, so later refreshes change what earlier callers hold.
     */
    public ArrayList getPayDomain(){
        return payDomainList;
    }

    public ArrayList getLoginDomain(){
        return loginDomainList;
    }
}
