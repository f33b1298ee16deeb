/*
 * Gives a notice web page native actions: opening a link in the external browser, closing the
 * notice screen, quitting the game, and saving a per-user, per-day flag about showing the notice.
 * setWebView must be called before any of the JavaScript-callable methods, because most of them
 * read the stored view's context. setPlace chooses which analytics event the browser jump and the
 * exit report.
 */
package com.evdelix.darkhorse_ui.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.view.NoticeWebView;

public class NoticeJsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    private NoticeWebView mWebView;
    /**
     * Notice position. The default -1 matches no case below, so no event is sent until setPlace
     * gives a value from 1 to 4.
     */
    private int place = -1;

    public void setWebView(NoticeWebView webView) {
        this.mWebView = webView;
    }


    /**
     * 上报公告位置对应的事件后在外部浏览器打开链接
     *
     * @param url 要打开的链接
     */
    @JavascriptInterface
    public void jumpToBrowser(String url) {
        LogUtil.i("NoticeJsInterface JS 调起 jumpToBrowser");
        // Each position from 1 to 4 maps to its own event name, and the event is sent before the
        // browser opens.
        switch (place) {
            case 1:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_active_notice_jump_browser", mWebView.getContext()));
                break;
            case 2:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_in_game_notice_jump_browser", mWebView.getContext()));
                break;
            case 3:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice_jump_browser", mWebView.getContext()));
                break;
            case 4:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_suc_notice_jump_browser", mWebView.getContext()));
                break;
        }


        UiUtil.jumpToBrowser(mWebView.getContext(), url);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void dismiss() {
        LogUtil.i("NoticeJsInterface JS 调起  dismiss");
        // The cast assumes the view was created with an Activity as its context; any other kind of
        // context throws ClassCastException.
        Activity activity = (Activity) mWebView.getContext();
        activity.finish();
    }

    /**
     * 关闭游戏
     */
    @JavascriptInterface
    public void exitGame() {
        LogUtil.d("NoticeJsInterface exit 退出游戏");
        // Only position 3 reports the exit event.
        if (place == 3) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice_exit", mWebView.getContext()));
        }
        // The order matters: this closes the notice, then the activity held by UnionSDK, and then
        // System.exit(0) ends the process, so the event above has to be sent first.
        this.dismiss();
        Activity mActivity = (Activity) UnionSDK.getInstance().getContext();
        mActivity.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public void cannotShowNotice(boolean isCheck) {
        LogUtil.i("JS 调起 cannotShowNotice：" + isCheck);
        PreferenceUtil.putBoolean(UnionSDK.getInstance().getContext(), getNoticeKey(), isCheck);
    }

    private static String getNoticeKey() {
        UnionUserInfo userInfo = UnionSDK.getInstance().getUserInfo();
        // With a day string D and user id 42 the key is D_42_showNotice, so the stored choice
        // applies only to that user on that day.
        return TimeUtil.nowDay() + "_" + userInfo.getUnion_user_id() + "_showNotice";
    }

    public void setPlace(int place) {
        this.place = place;
    }
}
