/*
 * Records registration and payment analytics events for one ad partner. active reads an action set
 * id from the app's XML config into a field. register and payComplete then pass that id to
 * MediaAnalysisRecord and also forward the event to the host analysis protocol. The other
 * lifecycle callbacks do nothing.
 */
package com.evdelix.core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.AnalysisInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.XmlTools;

public class BaiduPartners implements IAnalysisPartners {

    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
    private final String BAIDU_USER_ACTION_SET_ID = "baidu_user_action_set_id";
    private final String BAIDU_APP_SECRET_KEY = "baidu_app_secret_key";
    /**
     * Set only by active; until it runs, register and payComplete record events with this initial
     * value, so active should be called first.
     */
    private String mBaiduActionSetId = "";
    @Override
    public void init(Context context, AnalysisInfo analysisInfo) {

    }

    @Override
    public void active(Context context, boolean... isDownloadLanding) {
        // Re-read on every activation, overwriting any earlier id.
        mBaiduActionSetId = XmlTools.getXmlTagWithKey(context, BAIDU_USER_ACTION_SET_ID);
        LogUtil.d("BaiduPartners active mBaiduActionSetId:" + mBaiduActionSetId);

    }

    @Override
    public void register(String... ids) {
        UnionSDK.getInstance().getSdkProtocol().getHostAnalysisProtocol().register(ids);
        // Here the host is notified before the media record, while payComplete records first and
        // forwards second.
        MediaAnalysisRecord.gdtEventRecord( MediaAnalysisRecord.BAIDU_REGISTER_OFFICAIL, mBaiduActionSetId);
    }

    @Override
    public void login(String... ids) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }



    @Override
    public void payComplete(PayInfo payInfo) {
        MediaAnalysisRecord.payEventRecord(MediaAnalysisRecord.BAIDU_PAY_OFFICAIL, mBaiduActionSetId, payInfo);
        // The host also receives the current user info from UnionSDK along with the payment.
        UnionSDK.getInstance().getSdkProtocol().getHostAnalysisProtocol().payComplete(payInfo, UnionSDK.getInstance().getUserInfo());

    }

    @Override
    public void createRole() {

    }

    @Override
    public void upgrade(int level) {

    }

    @Override
    public void onExit() {

    }
}
