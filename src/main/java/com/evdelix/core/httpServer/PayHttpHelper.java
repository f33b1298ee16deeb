/*
 * Wraps the payment HTTP calls behind one lazily created instance. Each public method sends a
 * request through BHttpUtil and parses the body as JSON, treating a status of 1 as success. It
 * reports the outcome to the caller's UnionCallBack. Network errors and unparseable bodies become
 * onFailure with an empty message, while server rejections pass the response's msg along. The
 * three pay-type lookups share requestPayContent, which also requires a content object, and then
 * map that content to an int, the object itself or a URL string.
 */
package com.evdelix.core.httpServer;

import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.JrttReportInfo;
import com.evdelix.core.common.bean.PayOrderInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpHelper {

    private PayHttpHelper() {

    }

    private static PayHttpHelper sInstance;

    /**
     * Creates the instance on the first call without locking; later calls return the same object.
     */
    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /**
     * 请求订单信息
     *
     * @param params
     * @param payCallBack
     */
    public void requestOrderInfo(Map<String, Object> params, final UnionCallBack<PayOrderInfo> payCallBack) {
        BHttpUtil.getInstance().post("https://pays.pay-gateway.example/v1/sdkOrder/placeAnOrder", params, true, true, new BCallback() {
            @Override
            public void onResponse(String call) {
                // The list is created before parsing so the loop can append through getPay_list()
                // directly.
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setPay_list(new ArrayList<PayOrderInfo.PayTypeInfo>());
                try {
                    JSONObject jsonObject = new JSONObject(call);
                    int status = jsonObject.optInt("");
                    // Only a status of 1 counts as success; any other value sends the response's
                    // msg, possibly empty, to onFailure.
                    if (status == 1) {
                        JSONObject contentObject = jsonObject.optJSONObject("content");
                        JSONObject orderObject = contentObject.optJSONObject("order_info");
                        JSONArray payListArray = contentObject.optJSONArray("pay_list");
                        payOrderInfo.setOrder_sn(orderObject.optString("order_sn"));
                        // An order with no payment methods is reported as a failure even though
                        // the server returned success.
                        if (payListArray != null && payListArray.length() > 0) {
                            for (int i = 0; i < payListArray.length(); i++) {
                                JSONObject payObject = payListArray.optJSONObject(i);
                                PayOrderInfo.PayTypeInfo payTypeInfo = new PayOrderInfo.PayTypeInfo();
                                payTypeInfo.setPay_name(payObject.optString("pay_name"));
                                payTypeInfo.setPay_url(payObject.optString("pay_url"));
                                payOrderInfo.getPay_list().add(payTypeInfo);
                            }
                            payCallBack.onSuccess(payOrderInfo);
                        } else {
                            payCallBack.onFailure("支付方式为空");
                        }
                    } else {
                        payCallBack.onFailure(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported with an empty message.
                    payCallBack.onFailure("");
                }
                // This log runs after the callback has already been called.
                LogUtil.d("requestOrderInfo onResponse:" + call);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.d("requestOrderInfo onFailure: 网络异常");
                // Network errors reach the caller as an empty message, just like parse failures.
                payCallBack.onFailure("");
            }
        });
    }

    /**
     * 请求支付方式订单信息
     *
     * @param url
     * @param params
     * @param payCallBack
     */
    public void requestPayTypeOrderInfo(String url, Map<String, Object> params, final UnionCallBack<JSONObject> payCallBack) {
        // Sends a GET to the caller-supplied url.
        BHttpUtil.getInstance().get(url, new BCallback() {
            @Override
            public void onResponse(String call) {
                try {
                    JSONObject jsonObject = new JSONObject(call);
                    int status = jsonObject.optInt("");
                    if (status == 1) {
                        // optJSONObject gives null when content is absent, and that null is passed
                        // through as the result.
                        payCallBack.onSuccess(jsonObject.optJSONObject("content"));
                    } else {
                        payCallBack.onFailure(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(IOException e) {
                payCallBack.onFailure("");
            }
        });
    }


    /**
     * 获取新订单
     *
     * @param params
     * @param unionCallBack
     */
    public void requestNewOrder(Map<String, Object> params, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://pays.pay-gateway.example/v1/sdkOrder/placeAnOrder", params, true, true, new BCallback() {
            @Override
            public void onResponse(String call) {
                LogUtil.d(call);
                LogUtil.d("response body = " + call);
                try {
                    JSONObject responseBodyJson = new JSONObject(call);
                    // Unlike the other methods, this uses the strict getters. A missing status,
                    // content or msg throws JSONException and ends in onFailure with an empty
                    // message.
                    int status = responseBodyJson.getInt("");
                    if (status == 1) {
                        JSONObject contentJson = responseBodyJson.getJSONObject("content");
                        // Passes the raw content object on, whereas requestOrderInfo, which posts
                        // to the same endpoint, parses it into a PayOrderInfo.
                        unionCallBack.onSuccess(contentJson);
                    } else {
                        String msg = responseBodyJson.getString("msg");
                        LogUtil.d("server response msg : " + msg);
                        unionCallBack.onFailure(TextUtils.isEmpty(msg) ? "" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("");
            }
        });
    }


    /**
     * 查询订单支付状态
     *
     * @param params
     * @param unionCallBack
     */
    public void queryOrderPayStatus(Map<String, Object> params, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post(Url.QUERY_ORDER_PAY_STATUS_URL, params, true, true, new BCallback() {
            @Override
            public void onResponse(String call) {
                LogUtil.d("queryOrderPayStatus:" + call);
                // An empty body fails without being parsed.
                if (!TextUtils.isEmpty(call)) {
                    try {
                        JSONObject responseJson = new JSONObject(call);
                        int status = responseJson.optInt("");
                        String msg = responseJson.optString("msg");
                        if (status == 1) {
                            JSONObject contentJson = responseJson.optJSONObject("content");
                            // optBoolean gives false when status is absent, and the result reaches
                            // onSuccess boxed as a Boolean.
                            boolean payStatus = contentJson.optBoolean("status");
                            unionCallBack.onSuccess(payStatus);
                        } else {
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("");
                    }
                } else {
                    unionCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure("");
            }
        });
    }


    /**
     * 今日头条信息
     *
     * @param params
     * @param unionCallBack
     */
    public void getJrttInfo(Map<String, Object> params, final UnionCallBack<JrttReportInfo> unionCallBack) {
        BHttpUtil.getInstance().post(Url.GET_JRTT_INFO, params, new BCallback() {
            @Override
            public void onResponse(String call) {
                try {
                    JSONObject jsonObject = new JSONObject(call);
                    int ret = jsonObject.optInt("");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        JSONObject contents = jsonObject.optJSONObject("content");
                        // A success response without content is still reported as a failure.
                        if (contents != null) {
                            LogUtil.d("jinrtt = " + contents);
                            // Gson maps the content object onto JrttReportInfo, and any mapping
                            // error lands in the catch below.
                            Gson gson = GsonCreator.create();
                            JrttReportInfo sdkSwitchEntity = gson
                                    .fromJson(contents.toString(), JrttReportInfo.class);
                            // Every callback use in this method is null-checked, so a null
                            // callback simply drops the result.
                            if (unionCallBack != null) {
                                unionCallBack.onSuccess(sdkSwitchEntity);
                            }
                        } else {
                            if (unionCallBack != null) {
                                unionCallBack.onFailure("");
                            }
                        }
                    } else {
                        if (unionCallBack != null) {
                            unionCallBack.onFailure(TextUtils.isEmpty(msg) ? "" : msg);
                        }
                    }
                } catch (Exception e) {
                    // The catch takes any Exception, so Gson mapping errors also end in an
                    // empty-message failure.
                    e.printStackTrace();
                    if (unionCallBack != null) {
                        unionCallBack.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (unionCallBack != null) {
                    unionCallBack.onFailure("");
                }
            }
        });
    }


    /**
     * 请求 antiPay 接口
     *
     * @param params
     * @param unionCallBack
     */
    public void antiPay(Map<String, Object> params, final UnionCallBack<JSONObject> unionCallBack) {
        BHttpUtil.getInstance().post("https://pays.pay-gateway.example/v1/sdkOrder/antiPay", params, new BCallback() {
            @Override
            public void onResponse(String call) {
                LogUtil.d("queryOrderPayStatus:" + call);
                if (!TextUtils.isEmpty(call)) {
                    try {
                        JSONObject responseJson = new JSONObject(call);
                        int status = responseJson.optInt("");
                        String msg = responseJson.optString("msg");
                        if (status == 1) {
                            JSONObject object = responseJson.optJSONObject("content");
                            // content may be null here, because unlike requestPayContent this
                            // method does not require it.
                            unionCallBack.onSuccess(object);
                        } else {
                            unionCallBack.onFailure(TextUtils.isEmpty(msg) ? "" : msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("");
                    }
                } else {
                    unionCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure("");
            }
        });
    }

    /**
     * 请求支付宝的支付方式，成功时回调 content.pay_type (int)
     */
    public void requestAliPayType(Map<String, Object> params, final UnionCallBack unionCallBack) {
        requestPayContent("https://pays.pay-gateway.example/v1/sdkOrder/aliPayType", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // optInt yields 0 when pay_type is absent, and the value arrives boxed as an
                // Integer.
                unionCallBack.onSuccess(content.optInt("pay_type"));
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 请求微信的支付方式：content.applet_pay 为 0 走微信支付，否则走小程序，存入 UnionSDK.mAppletPay
     */
    public void requestWechatOrMini(Map<String, Object> params, final UnionCallBack unionCallBack) {
        requestPayContent("https://pays.pay-gateway.example/v1/sdkOrder/wechatPayType", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Stored before the callback, so the caller already sees the new mAppletPay; the
                // whole content object is passed on.
                UnionSDK.getInstance().mAppletPay = content.optInt("applet_pay");
                unionCallBack.onSuccess(content);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 请求 h5 支付页地址，成功时回调 content.url
     */
    public void requestH5PayUrl(Map<String, Object> params, final UnionCallBack<String> unionCallBack) {
        requestPayContent("https://pays.pay-gateway.example/v1/sdkOrder/h5PayUrl", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // optString yields an empty string when url is absent.
                unionCallBack.onSuccess(content.optString("url"));
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * Shared by the three pay-type lookups. Success needs both status 1 and a content object, so
     * their onSuccess handlers can read content without a null check.
     */
    private void requestPayContent(String url, Map<String, Object> params, final UnionCallBack<JSONObject> unionCallBack) {
        BHttpUtil.getInstance().post(url, params, new BCallback() {
            @Override
            public void onResponse(String call) {
                // url can be used inside the anonymous callback because the parameter is
                // effectively final.
                LogUtil.d(url + ":" + call);
                try {
                    JSONObject responseJson = new JSONObject(call);
                    int status = responseJson.optInt("");
                    String msg = responseJson.optString("msg");
                    JSONObject content = responseJson.optJSONObject("content");
                    if (status == 1 && content != null) {
                        unionCallBack.onSuccess(content);
                    } else {
                        // Covers both a non-1 status and a missing content object, passing msg or
                        // an empty string.
                        unionCallBack.onFailure(TextUtils.isEmpty(msg) ? "" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network error is reported with an empty message.
                unionCallBack.onFailure("");
            }
        });
    }
}
