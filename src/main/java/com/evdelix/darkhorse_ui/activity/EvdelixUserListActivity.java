/*
 * Lists the saved accounts as one inflated row each, in the order UserDao.findUsersByTimeOrder
 * returns them, and starts a login when a row is tapped. initView loads that list and hands it to
 * listUsers, whose row listeners keep the same list and map a tapped row back to its entry by the
 * row's child index in the container. userLogin chooses phone auto-login, tourist login or
 * account-and-password login from the entry's password and tourist flag. onClick toggles an edit
 * mode that shows per-row delete buttons, and a confirmed delete hides the row instead of removing
 * it so indexes stay aligned.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evdelix.core.EvdelixOnClickListener;
import com.evdelix.core.action.AutoLoginAction;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.ConfigUtils;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvdelixUserListActivity extends EvdelixBaseActivity {
    /**
     * Account and password of the last chosen row; userLogin sets them, and onActivityResult
     * reuses them when it repeats the password login.
     */
    private String account;
    private String password;
    /**
     * Only a scratch slot for the row being built in listUsers; the listeners capture itemView
     * instead, because this field is overwritten on every loop pass.
     */
    private View view;
    private ImageView evdelix_edit;
    private ListAdapter evdelix_account_adapter;
    private TextView evdelix_use_other_login_type_or_ignore;
    private View evdelix_edit_finish;
    private TextView tmp_canccel, tmp_msg, tmp_sure;
    /**
     * Set by loginPhone only when the returned name carries the bind_tel_tag marker, with the
     * marker stripped; no success view is shown in that case.
     */
    private String mUserShowName;
    /**
     * Created in initView; onActivityResult forwards every result to it, so initView must have run
     * before any result arrives.
     */
    private EvdelixLoginPresent present;

    @Override
    public String getActivityTitle() {
        // Side effect: every call resets the shared EvdelixLoginPresent.lastLoginType to 4. The null
        // title is returned after that.
        EvdelixLoginPresent.lastLoginType = 4;
        return null;
    }

    @Override
    public int getContentViewId() {
        // The same isSdkSwitchXiyou flag also picks the row and dialog layouts, so the xiyou and
        // evdelix layouts must both define every id looked up in this class.
        return ConfigUtils.isSdkSwitchXiyou() ?
                R.layout.xiyou_layout_switch_user : R.layout.evdelix_layout_switch_user;
    }

    /**
     * Holds one child per UserInfo, in list order; click handlers rely on that order to find their
     * entry.
     */
    private LinearLayout evdelix_account_list;

    @Override
    protected void initView() {
        //一级路径统计-进入查看账号列表
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_open_account_list_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_account_list_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_account_list_pager_all", getProxyActivity()));

        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_choose_login_type");
        evdelix_use_other_login_type_or_ignore = (TextView) findViewById(R.id.evdelix_use_other_login_type_or_ignore);
        evdelix_use_other_login_type_or_ignore.setText("使用其他方式登录");
        evdelix_edit = (ImageView) findViewById(R.id.evdelix_edit);
        evdelix_account_list = (LinearLayout) findViewById(R.id.evdelix_account_list);
        evdelix_edit_finish = findViewById(R.id.evdelix_edit_finish);
        present = new EvdelixLoginPresent(getProxyActivity(), this);

        // The row listeners share this list. Row i is built from element i, so a row's child index
        // in evdelix_account_list is also its index here.
        final List<UserInfo> userInfos = UserDao.getInstance(this).findUsersByTimeOrder();
        // Cleared first so a repeated initView does not append a second set of rows and break the
        // match between child index and list index.
        evdelix_account_list.removeAllViews();
        LogUtil.d("userInfos.size:" + userInfos.size());
        listUsers(userInfos);
    }

    private void listUsers(final List<UserInfo> userInfos) {
        for (int i = 0; i < userInfos.size(); i++) {
            view = null;
            if (ConfigUtils.isSdkSwitchXiyou()) {
                view = getLayoutInflater().inflate(R.layout.xiyou_view_user_info, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.evdelix_view_user_info, null);
            }
            TextView evdelix_account_uid = (TextView) view.findViewById(R.id.evdelix_account_uid);
            TextView evdelix_last_login_time = (TextView) view.findViewById(R.id.evdelix_last_login_time);
            TextView evdelix_app_name = (TextView) view.findViewById(R.id.evdelix_app_name);
            TextView evdelix_delete = (TextView) view.findViewById(R.id.evdelix_delete);
            TextView evdelix_login_type = (TextView) view.findViewById(R.id.evdelix_login_type);
            TextView evdelix_last_login = (TextView) view.findViewById(R.id.evdelix_last_login);
            // An empty app name leaves whatever text the row layout already has.
            if (!TextUtils.isEmpty(userInfos.get(i).getAppName())) {
                evdelix_app_name.setText(userInfos.get(i).getAppName());
            }
            if (!TextUtils.isEmpty(userInfos.get(i).getLastLoginTime())) {
                // The stored login time is in seconds, so it is multiplied by 1000 for Date; for
                // example 60 becomes 60000 ms. A non-numeric value makes parseLong throw
                // NumberFormatException.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                evdelix_last_login_time.setText(sdf.format(new Date(Long.parseLong(userInfos.get(i).getLastLoginTime()) * 1000)));
            }
            // The row for the current account is tagged "curr" and shows the last-login marker;
            // onClick reads this tag to restore the marker after edit mode. getUserAccount must
            // not return null, since equals is called on it.
            if (userInfos.get(i).getUserAccount().equals(NewAccountManager.getCurrentAccount(getProxyActivity()))) {
                view.setTag("curr");
                evdelix_last_login.setVisibility(View.VISIBLE);
                //最近登陆
            } else {
                view.setTag(null);
                evdelix_last_login.setVisibility(View.GONE);
            }
            evdelix_account_uid.setText(userInfos.get(i).getUserAccount());
            // The default icon is replaced only when the login type text exactly matches one of
            // the two known labels; an empty type leaves both text and default icon.
            Drawable drawable = getResources().getDrawable(R.drawable.evdelix_account_icon);
            if (!TextUtils.isEmpty(userInfos.get(i).getLoginType())) { //登录类型
                evdelix_login_type.setText(" " + userInfos.get(i).getLoginType());
                if (userInfos.get(i).getLoginType().equals("游客登录")) {
                    drawable = getResources().getDrawable(R.drawable.evdelix_tourist_icon);
                } else if (userInfos.get(i).getLoginType().equals("手机登录")) {
                    drawable = getResources().getDrawable(R.drawable.evdelix_phone_icon);
                }
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            evdelix_login_type.setCompoundDrawables(drawable, null, null, null);
            evdelix_account_list.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Final copies for the listeners: position fixes the entry for the tourist check, and
            // itemView is the row hidden if the delete is confirmed.
            final int position = i;
            final View itemView = view;
            evdelix_delete.setOnClickListener(v -> {
                LogUtil.d("evdelix_delete: " + userInfos.get(position).isTourist() + "--" + userInfos.get(position).getLoginType());
                // Tourist entries only get a toast; other entries go to the confirmation dialog,
                // which looks the entry up again by the row's child index.
                if (userInfos.get(position).isTourist()) {//游客 暂不开放
                    UiUtil.showShortToast(getProxyActivity(), "游客帐号不能删除");
                } else {//显示框，确认是否删除
                    showDeleteDialog(userInfos, itemView);
                }
            });
            view.setOnClickListener(new EvdelixOnClickListener() {
                @Override
                public void clickView(View view) {
                    //点击某一个账号
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_account_list_choose_login", getProxyActivity()));
                    // The index is read at click time from the row's place among the container's
                    // children; deleted rows are only hidden and still count, so it stays equal to
                    // the list index.
                    int index = evdelix_account_list.indexOfChild(view);
                    // An entry with an empty account does nothing when tapped.
                    if (!TextUtils.isEmpty(userInfos.get(index).getUserAccount())) {
                        EvdelixUserListActivity.this.account = userInfos.get(index).getUserAccount();
                        EvdelixUserListActivity.this.password = userInfos.get(index).getPassword();
                        userLogin(userInfos.get(index));
                    }
                }
            });
        }
    }

    /**
     * Branches on the stored password: an empty one means phone auto-login through loginPhone;
     * otherwise the tourist flag picks tourist or account login, each through a new presenter
     * rather than the present field. The password must not be null, since isEmpty is called on it.
     */
    private void userLogin(UserInfo userInfo) {
        //开始登陆流程...
        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_choose_account");
        account = userInfo.getUserAccount();
        password = userInfo.getPassword();
        if (password.isEmpty()) {//手机登陆
            loginPhone();
        } else {//账户登陆 或者游客登陆
            if (userInfo.isTourist()) {
                new EvdelixLoginPresent(getProxyActivity(), this).loginTourist(null);//游客
            } else {//账户登陆
                new EvdelixLoginPresent(getProxyActivity(), this).loginNormal(account, password, 1, UserInfo.IS_FROM_PAGE_LOGIN);
            }
        }
    }


    /**
     * Auto-logs in the saved account; on failure the message is shown and a phone login failure is
     * recorded for this account through EvdelixLoginPresent.
     */
    private void loginPhone() {
        AutoLoginAction.getInstance().autoLogin(getProxyActivity(), account, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String userShowName) {
                // A name containing the marker only stores the cleaned name; success is shown and
                // reported only for names without it. For example "abc" shows success, while
                // "bind_tel_tagabc" stores "abc".
                if (!TextUtils.isEmpty(userShowName) && userShowName.contains("bind_tel_tag")) {
                    mUserShowName = userShowName.replace("bind_tel_tag", "");
                } else {
                    showLoginSucView(userShowName);
                    EvdelixLoginPresent.loginSucc(getProxyActivity());
                }
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToast(getProxyActivity(), message);
                EvdelixLoginPresent.loginPhoneFail(getProxyActivity(), getPackageName(), account);
            }
        });
    }

    /**
     * 显示删除确认框
     */
    private void showDeleteDialog(final List<UserInfo> userInfos, final View v) {
        // The entry is taken from the row's child index at the moment the dialog opens.
        final UserInfo userInfo = userInfos.get(evdelix_account_list.indexOfChild(v));
        Log.e("DEV", "showDeleteDialog: " + R.style.inputDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(mProxyActivity, R.style.inputDialog);
        View v1 = null;
        if (ConfigUtils.isSdkSwitchXiyou()) {
            v1 = getLayoutInflater().inflate(R.layout.xiyou_layout_alert_tmp, null);
        } else {
            v1 = getLayoutInflater().inflate(R.layout.evdelix_layout_alert_tmp, null);
        }
        TextView cancel = (TextView) v1.findViewById(R.id.evdelix_tmp_cancel);
        TextView msg = (TextView) v1.findViewById(R.id.evdelix_tmp_msg);
        TextView sure = (TextView) v1.findViewById(R.id.evdelix_tmp_sure);
        // The view with the cancel id carries the delete action and the one with the sure id only
        // dismisses, and the labels set here follow those actions.
        cancel.setText("确定");
        sure.setText("取消");
        msg.setText("确定删除" + userInfo.getUserAccount() + "这个帐号记录吗？\n删除后将无法用于快速登录和切换");
        builder.setView(v1);
        final AlertDialog dialog = builder.create();
        dialog.show();
        cancel.setOnClickListener(v2 -> {//删除帐号
            // Removes the stored record and hides the row; the in-memory list and the container
            // still keep the entry, so later child indexes keep matching list indexes.
            UserDao.getInstance(mProxyActivity).removeUser(userInfo.getUserAccount());
            v.setVisibility(View.GONE);
            dialog.dismiss();
        });
        sure.setOnClickListener(v2 -> dialog.dismiss());
    }


    @Override
    protected void initListener() {
        // All three views share this activity's onClick, which tells them apart by identity.
        evdelix_use_other_login_type_or_ignore.setOnClickListener(this);
        evdelix_edit_finish.setOnClickListener(this);
        evdelix_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this,v);
        if (v == evdelix_edit) {
            // Entering edit mode: every row shows its delete button and hides the last-login
            // marker.
            for (int i = 0; i < evdelix_account_list.getChildCount(); i++) {
                evdelix_account_list.getChildAt(i).findViewById(R.id.evdelix_delete).setVisibility(View.VISIBLE);
                evdelix_account_list.getChildAt(i).findViewById(R.id.evdelix_last_login).setVisibility(View.GONE);
            }
            evdelix_edit.setVisibility(View.GONE);
            evdelix_edit_finish.setVisibility(View.VISIBLE);
        } else if (v == evdelix_edit_finish) {
            for (int i = 0; i < evdelix_account_list.getChildCount(); i++) {
                evdelix_account_list.getChildAt(i).findViewById(R.id.evdelix_delete).setVisibility(View.GONE);
                // Leaving edit mode restores the marker only on the row that listUsers tagged
                // "curr".
                if ("curr".equals(evdelix_account_list.getChildAt(i).getTag())) {
                    evdelix_account_list.getChildAt(i).findViewById(R.id.evdelix_last_login).setVisibility(View.VISIBLE);
                }
            }
            evdelix_edit.setVisibility(View.VISIBLE);
            evdelix_edit_finish.setVisibility(View.GONE);
        } else if (v == evdelix_use_other_login_type_or_ignore) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_account_list_to_other_login_type_click", getProxyActivity()));
            //一级路径统计-点击使用其他方式登录
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_choose_login_type");
            setViewUnable(evdelix_use_other_login_type_or_ignore);
            // The button is passed to setViewUnable before EvdelixLoginActivity is started.
            startActivity(getProxyActivity(), getPackageName(), EvdelixLoginActivity.class);
        }
    }

    /**
     * Back presses do nothing here, since the default handling is not called.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter first, whatever the request code.
        present.onActivityResult(requestCode, resultCode, data);
        // 账号验证页面返回
        if (requestCode == 2147483644) {
            // After a passed check the password login is repeated with the account and password
            // saved by userLogin, and the pass flag is cleared so a later result with the same
            // code does not repeat it.
            if (AccountVerifyManager.isVerifyPass()) {//true 验证通过
                UiUtil.showProgressDialog(getProxyActivity());
                //如果是登陆流程...
                present.loginNormal(account, password, 1, UserInfo.IS_FROM_PAGE_LOGIN);
                AccountVerifyManager.setVerifyPass(false);
            }
        }
    }
}
