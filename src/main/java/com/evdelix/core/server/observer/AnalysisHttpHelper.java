/*
 * Posts analysis events to Url.DATA_ANALYSIS_URL as a list under the "click" key and reports the
 * server's answer through a UnionCallBack. A single event is wrapped in a one-element list and
 * sent the same way.
 */
package com.evdelix.core.server.observer;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 点击事件上报
 */
public class AnalysisHttpHelper {

    public static void reportAnalysisDataSingle(AnalysisEventBean analysisEventBean, UnionCallBack unionCallBack) {
        List<AnalysisEventBean> records = new ArrayList<>();
        records.add(analysisEventBean);
        reportAnalysisData(records, unionCallBack);
    }

    public static void reportAnalysisData(List<AnalysisEventBean> records, final UnionCallBack unionCallBack) {
        Map<String, Object> result = new TreeMap<>();
        result.put("click", records);
        BHttpUtil.getInstance().post(Url.DATA_ANALYSIS_URL, result, true, true, new BCallback() {
            @Override
            public void onResponse(String record) {
                LogUtil.d("record = " + record);
                try {
                    JSONObject content = new JSONObject(record);
                    // Only a "ret" of 1 counts as success and is answered with onSuccess(null);
                    // any other ret passes on "msg", or "" when it is absent. A missing "ret" or a
                    // non-JSON body throws into the catch, which reports "数据异常".
                    if (content.getInt("ret") == 1) {
                        LogUtil.d("UnionSDK analysis event success");
                        unionCallBack.onSuccess(null);
                    } else {
                        LogUtil.w("UnionSDK analysis event 上报失败");
                        unionCallBack.onFailure(content.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unionCallBack.onFailure("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure gives a fixed message; the callback must be non-null on
                // every path.
                unionCallBack.onFailure("网络异常");
            }
        });
    }
}
