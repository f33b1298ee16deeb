/*
 * Builds and sends JSON POST requests through one shared OkHttp client, plus simple GET helpers.
 * Before sending, business parameters can be wrapped under "verify", merged with common device,
 * game and channel data, cleared of nulls and signed. When a POST fails or gets a non-2xx reply,
 * the URL's category ("pay", "data" or login) picks a list of backup domains. The request is then
 * re-sent to the next domain, either as a plain URL or through a client that rewrites the host.
 * Per-category retry counters on the singleton track the position in each list and are reset once
 * a request succeeds or the list runs out.
 */
package com.evdelix.core.utils;

import android.text.TextUtils;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DomainBean;
import com.evdelix.core.common.bean.ServiceInfo;
import com.evdelix.core.httpServer.SwitchDomainHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton, so the retry counters below are shared by every request made through
 * it.
 */
public class BHttpUtil {
    private Gson mGson = GsonCreator.create();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile BHttpUtil mInstance;

    private static final int CONNECTION_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;
    private static final int WRITE_TIME_OUT = 20;

    /**
     * Used for all normal requests; ipClient is rebuilt on every ipEnqueue call.
     */
    private OkHttpClient client;
    //登录域名备用域名解析

    private OkHttpClient ipClient;
    /**
     * Index of the next login backup domain to try; counts across all login-category requests, not
     * per call.
     */
    private int loginRetryTimes;//当前重试的次数
    /**
     * Index of the next pay backup domain, advanced by getRetryUrlBean for URLs containing "pay".
     */
    private int payRetryTimes;//当前重试的次数

    public static BHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new BHttpUtil();
                }
            }
        }
        return mInstance;
    }

    private BHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Async GET with no retry or backup-domain handling, unlike the JSON post.
     */
    public void get(String url, BCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Blocks the calling thread until the reply arrives; the caller owns the returned Response and
     * must close it.
     */
    public Response getExecute(String url) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        Response response = call.execute();
        return response;
    }

    public void post(String url, Map<String, Object> map, BCallback callback) {
        // Defaults to autoAppend true, addRole false and sign true.
        post(url, map, true, false, true, callback);
    }

    public void post(String url, Map<String, Object> map, boolean autoAppend, BCallback callback) {
        // Adds role info and signs, whereas the three-argument form omits role.
        post(url, map, autoAppend, true, true, callback);
    }

    public void post(String url, Map<String, Object> map, boolean autoAppend, boolean addRole, BCallback callback) {
        post(url, map, autoAppend, addRole, true, callback);
    }

    /**
     * Full form that the other post overloads delegate to; when autoAppend is false, the map is
     * sent as is, unsigned and without common fields.
     */
    public void post(final String url, final Map<String, Object> map, boolean autoAppend, boolean addRole, boolean sign, final BCallback callback) {
        Map<String, Object> resultMap = map;
        if (autoAppend) {
            resultMap = appendParams(map, addRole, sign);
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = mGson.toJson(resultMap);
        LogUtil.d("member json = " + content);
        final RequestBody requestBody = RequestBody.create(JSON, content);
        final Request request = new Request.Builder().url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        final boolean finalAutoAppend = autoAppend;
        final boolean finalAddRole = addRole;
        final boolean finalNeedSign = sign;
        // The same anonymous callback is passed to each retry as "this", so one chain keeps
        // walking the backup list until a reply succeeds or the list is exhausted.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("请求错误：");
                // With a null callback the failure is dropped with no analytics report and no
                // retry.
                if (callback != null) {
                    UmengAnalysisManager.newInstance().reportFailureError(url, e.toString());
                    DomainBean retryUrlBean = getRetryUrlBean(url);
                    // An empty bean means the domain list is exhausted or missing, and a null bean
                    // means a "data" URL; both end the chain with the original error.
                    if (retryUrlBean == null || TextUtils.isEmpty(retryUrlBean.getUrl())) {
                        resetRetryTimes(url);//重置重试次数
                        callback.onFailure(call, e);
                        return;
                    }
                    // With no host override, the already-built body is reused as is, so the
                    // signature is not recomputed.
                    if (TextUtils.isEmpty(retryUrlBean.getHost())) {
                        Request request = new Request.Builder().url(retryUrlBean.getUrl())
                                .addHeader("content-type", "application/json")
                                .post(requestBody)
                                .build();
                        client.newCall(request).enqueue(this);
                    } else {
                        // The original unwrapped map is passed so ipEnqueue can append and sign it
                        // again for the new request.
                        ipEnqueue(retryUrlBean.getUrl(), retryUrlBean.getHost(), map, finalAutoAppend, finalAddRole, finalNeedSign, this);
                    }
                    LogUtil.d("登录结果重试次数：" + loginRetryTimes + " 域名=" + retryUrlBean.getUrl());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    resetRetryTimes(url);
                    if (callback != null) {
                        callback.onResponse(call, response);
                    } else {
                        response.close();
                    }
                } else {
                    // Only non-2xx replies get here; they are reported and retried the same way as
                    // network failures.
                    UmengAnalysisManager.newInstance().reportFailureError(url, response.code(), response.message());
                    DomainBean retryUrlBean = getRetryUrlBean(url);
                    if (retryUrlBean == null || TextUtils.isEmpty(retryUrlBean.getUrl())) {
                        resetRetryTimes(url);//重置重试次数
                        if (callback != null) {
                            // Once backups are exhausted, the caller receives the last error
                            // response, still open, rather than a failure.
                            callback.onResponse(call, response);
                        }
                        return;
                    }
                    // Closed before retrying because this response is discarded and would
                    // otherwise hold its connection.
                    response.close();
                    if (TextUtils.isEmpty(retryUrlBean.getHost())) {
                        Request request = new Request.Builder().url(retryUrlBean.getUrl())
                                .addHeader("content-type", "application/json")
                                .post(requestBody)
                                .build();
                        client.newCall(request).enqueue(this);
                    } else {
                        ipEnqueue(retryUrlBean.getUrl(), retryUrlBean.getHost(), map, finalAutoAppend, finalAddRole, finalNeedSign, this);
                    }
                    LogUtil.d("重试次数：" + loginRetryTimes + " 域名=" + retryUrlBean.getUrl());
                }
            }
        });
    }

    /**
     * 用替换了 host 的客户端重发请求，用于登录接口和充值接口的备用域名重试
     */
    public void ipEnqueue(String url, String host, Map<String, Object> map, boolean autoAppend, boolean addRole, boolean sign, Callback callback) {
        // Rewrites only the host of each outgoing request; scheme, port, path, query and headers
        // stay as built below.
        Interceptor headersInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl newUrl = original.url().newBuilder()
                        .host(host)
                        .build();
                Request newRequest = original.newBuilder()
                        .url(newUrl)
                        .build();
                Request.Builder builder = newRequest.newBuilder();
                final Request request = builder.build();
                return chain.proceed(request);
            }
        };
        // A fresh client is built per call and stored in the shared field, replacing any earlier
        // one.
        ipClient = new OkHttpClient.Builder()
                .addInterceptor(headersInterceptor)
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS).build();
        if (autoAppend) {
            map = appendParams(map, addRole, sign);
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final String content = mGson.toJson(map);
        final RequestBody requestBody = RequestBody.create(JSON, content);
        final Request request = new Request.Builder().url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        ipClient.newCall(request).enqueue(callback);
    }

    /**
     * Sends the map as plain JSON with no wrapping, common fields, role or signature.
     */
    public void postNotAnyParams(String url, Map map, BCallback callback) {
        post(url, map, false, false, false, callback);
    }

    /**
     * 把业务参数放入 verify，并拼上公共参数
     *
     * @param map     业务参数
     * @param addRole 是否需要注入角色信息
     * @param sign    是否需要对请求的数据签名
     */
    public Map appendParams(Map<String, Object> map, boolean addRole, boolean sign) {
        return appendParams(map, addRole, sign, false);
    }

    /**
     * @param signArray 为 true 时 verify 用 JSONObject 转换后参与签名，否则用 Gson 转换
     */
    public Map appendParams(Map<String, Object> map, boolean addRole, boolean sign, boolean signArray) {
        return appendParams(map, addRole, sign, signArray, true);
    }

    /**
     * @param map         放入 verify 的业务参数
     * @param addRole     是否需要注入角色信息
     * @param sign        是否需要对请求的数据签名
     * @param signArray   为 true 时 verify 用 JSONObject 转换后参与签名，否则用 Gson 转换
     * @param replaceNull 值为 null 时替换为空字符串
     */
    public Map appendParams(Map<String, Object> map, boolean addRole, boolean sign, boolean signArray, boolean replaceNull) {
        // A TreeMap keeps keys in sorted order (channel_platform, device, game, other, role,
        // verify), and that order feeds the serialization and signing. A null map simply leaves
        // out the "verify" key.
        Map<String, Object> finalMap = new TreeMap<>();
        if (map != null) {
            finalMap.put("verify", map);
        }

        finalMap.put("other", ServiceInfo.getOthers());
        finalMap.put("channel_platform", ServiceInfo.getChannelPlatForm());
        finalMap.put("device", ServiceInfo.getDeviceInfo());
        finalMap.put("game", ServiceInfo.getGameInfo());
        if (addRole) {
            finalMap.put("role", ServiceInfo.getRole());
        }
        if (replaceNull) {
            // Null removal runs before signing, so the signed values match the empty strings
            // actually sent.
            replaceNull(finalMap);
        }
        if (sign) {
            // The sign key is added to finalMap in place; the return value of toSign is not
            // needed.
            toSign(finalMap, signArray);
        }
        return finalMap;
    }

    /**
     * Recursively walks nested maps and lists, turning each null map value into "". Null list
     * elements are skipped and stay null, and other values are left untouched.
     */
    private void replaceNull(Object finalMap) {
        if (finalMap instanceof Map) {
            for (Object obj : ((Map) finalMap).keySet()) {
                if (((Map) finalMap).get(obj) == null) {
                    ((Map) finalMap).put(obj, "");
                } else {
                    replaceNull(((Map) finalMap).get(obj));
                }
            }
        } else if (finalMap instanceof List) {
            for (Object object : ((List) finalMap)) {
                if (object != null) {
                    replaceNull(object);
                }
            }
        }
    }

    /**
     * @param signArray 为 true 时 verify 用 JSONObject 转换后参与签名，否则用 Gson 转换
     * @param map       待签名的map
     */
    private Map<String, Object> toSign(Map<String, Object> map, boolean signArray) {
        //1.map转JSON
        Map<String, Object> result = new TreeMap<>();
        // Each top-level value is converted to its own JSON string, so the signer sees a sorted
        // map of key to JSON text rather than nested objects.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (signArray) {
                LogUtil.d("signArray true");
                // Only a HashMap under "verify" uses org.json; any other map type falls through to
                // Gson even when signArray is true.
                if (entry.getValue() instanceof HashMap && entry.getKey().equals("verify")) {
                    result.put(entry.getKey(), new org.json.JSONObject((HashMap) entry.getValue()).toString());
                } else {
                    result.put(entry.getKey(), mGson.toJson(entry.getValue()));
                }
            } else {
                result.put(entry.getKey(), mGson.toJson(entry.getValue()));
            }
        }
        // Computed before "sign" is put into map, so the signature never covers itself.
        String sign = ServiceInfo.getV2Sign(result);
        //2.对JSON签名
        map.put("sign", sign);
        return map;
    }

    /**
     * Signs with the org.json path for verify and also serializes the body with org.json instead
     * of Gson; there is no role and no retry.
     */
    public void post(String url, boolean sign, Map<String, Object> map, BCallback callback) {
        map = appendParams(map, false, sign, true);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        final RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        final Request request = new Request.Builder().url(url)
                .addHeader("content-type", "application/json")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void postForImage(String url, Map<String, Object> map, PicCallback callback) {
        // Always signed with the org.json path for verify, sent without role and without
        // backup-domain retry.
        map = appendParams(map, false, true, true);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = mGson.toJson(map);
        final RequestBody requestBody = RequestBody.create(JSON, content);
        final Request request = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 根据失败的url取下一个备用域名，并重新构造url
     *
     * @param failUrl 请求失败的url
     */
    private DomainBean getRetryUrlBean(String failUrl) {
        DomainBean bean = null;
        // the path and query after the scheme and host
        String newUrlTail = failUrl.replaceFirst("^[a-zA-Z]+://[^/]+", "");
        // A plain substring test on the whole URL, so "pay" anywhere, including the host, selects
        // the pay list.
        if (failUrl.contains("pay")) {//pay
            bean = new DomainBean();
            ArrayList<DomainBean> payDomain = SwitchDomainHelper.getInstance().getPayDomain();
            // An exhausted list returns an empty bean (null URL), which the callers treat as "stop
            // retrying". With two pay domains, the first failure uses index 0, the second index 1,
            // and the third gets the empty bean.
            if (payDomain == null || payRetryTimes >= payDomain.size()) {
                return bean;
            }
            DomainBean domainBean = payDomain.get(payRetryTimes);
            String newUrl = domainBean.getUrl() + newUrlTail;
            bean.setUrl(newUrl);
            bean.setHost(domainBean.getHost());
            // Advanced only after the bean is built, so the next failure in this category moves on
            // to the next domain.
            payRetryTimes++;
        } else if (failUrl.contains("data")) {//分析域名

        } else {//登录
            bean = new DomainBean();
            ArrayList<DomainBean> loginDomain = SwitchDomainHelper.getInstance().getLoginDomain();
            if (loginDomain == null || loginRetryTimes >= loginDomain.size()) {
                return bean;
            }
            DomainBean domainBean = loginDomain.get(loginRetryTimes);
            String newUrl = domainBean.getUrl() + newUrlTail;
            bean.setUrl(newUrl);
            bean.setHost(domainBean.getHost());
            loginRetryTimes++;
        }
        return bean;
    }

    /**
     * Uses the same classification as getRetryUrlBean so that the counter that was advanced is the
     * one cleared; "data" URLs have no counter.
     */
    private void resetRetryTimes(String failUrl) {
        if (failUrl.contains("pay")) {//pay
            payRetryTimes = 0;
        } else if (failUrl.contains("data")) {//分析域名

        } else {//登录
            loginRetryTimes = 0;
        }
    }

}
