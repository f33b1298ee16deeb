/*
 * Wires the account field on the login screen to a drop-down of saved accounts, loaded from
 * UserDao in time order. initVariable finds the views and loads the list, initView shows the arrow
 * for the account-login activity when it is not a first entry and accounts exist, and initListener
 * makes the arrow toggle the popup. Tapping a row hands that UserInfo to the reset listener, while
 * the adapter's delete action opens a confirm dialog. The dialog removes the account from the
 * database and from the shared userInfos list, moves the "cur" record, and reports back through
 * the listeners.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixAccountLoginActivity;
import com.evdelix.dynamicload.DLBasePluginActivity;

import java.util.List;

public class AccountEditText extends IComponentEditText implements View.OnClickListener {
    private View mLlytAccount;
    private CustomEditText mCusEtAccount;
    private EditText mEtxAccount;
    private ImageView mIvShowAccount;
    private PopupWindow popupWindow;
    private Activity mActivity;
    /**
     * Set only when the host is a DLBasePluginActivity and null otherwise; the popup, dialog, DAO
     * and most dimension calls go through it.
     */
    private Activity mProxyActivity;
    /**
     * Lets a second arrow click close the popup; cleared by the toggle, the dismiss listener and
     * onConfigurationChanged.
     */
    private Boolean isPopupWindowShow = false;
    /**
     * One list shared by the adapter, row clicks and the delete dialog; deletions edit it in place
     * so positions stay aligned with the adapter rows.
     */
    private List<UserInfo> userInfos;
    private AccountAdapter accountAdapter;
    /**
     * Same listener type as the reset listener, but it receives the deleted account rather than
     * one to fill in.
     */
    private OnResetAccountInfoListener onClearAccountInfoListener;
    private OnAccountChangeListener onAccountChange;
    private OnResetAccountInfoListener onResetAccountInfoListener;

    public AccountEditText(Activity activity) {
        this.mActivity = activity;
        if (mActivity instanceof DLBasePluginActivity) {
            mProxyActivity = ((DLBasePluginActivity) mActivity).getProxyActivity();
        }
    }

    @Override
    protected void initVariable() {
        mLlytAccount = mActivity.findViewById(R.id.darkhorse_llyt_account);
        mCusEtAccount = (CustomEditText) mActivity.findViewById(R.id.cus_et_account);
        mEtxAccount = mCusEtAccount.getEditText();
        mIvShowAccount = (ImageView) mActivity.findViewById(R.id.darkhorse_iv_show_account);
        // Loaded once here; later deletions change this list instead of reading the database
        // again.
        userInfos = UserDao.getInstance(mActivity).findAllByTimeOrder();
        mIvShowAccount.setTag("sdk_second_accountlogin_account_dropdown");
        // Compares class names exactly, so a subclass of the login activity keeps the dropdown
        // tag; getBaseActivity is reached only when the names match.
        if (
                mActivity.getClass().getName()
                        .equals(EvdelixAccountLoginActivity.class.getName())
                        && !getBaseActivity().isFirstIn()) {
            mIvShowAccount.setTag("sdk_second_accountlogin_account_list_delete");
        }
        mCusEtAccount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including programmatic text changes, with the whole
                // current text.
                if (onAccountChange != null) {
                    onAccountChange.onAccountChange(editable.toString());
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The arrow stays as the layout sets it unless all three checks pass: not a first entry,
        // the account-login activity, and a non-empty list.
        if (!LoginManager.isFirstIn(mProxyActivity) && mActivity instanceof EvdelixAccountLoginActivity) {
            if (userInfos != null && userInfos.size() > 0) {
                mIvShowAccount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        mIvShowAccount.setOnClickListener(this);
    }

    @Override
    public EditText getEditText() {
        return mEtxAccount;
    }

    @Override
    public void setViewVisibility(@IdRes int res, int visibility) {
        mActivity.findViewById(res).setVisibility(visibility);
    }

    @Override
    public IComponentEditText setOnClearClickListener(View.OnClickListener onClearClickListener) {
        return null;
    }


    @Override
    public void onClick(View view) {
        // The click is forwarded to UiUtil before being routed by view id.
        UiUtil.onClick(mProxyActivity, view);
        int id = view.getId();
        if (id == mIvShowAccount.getId()) {
            showRecentlyList();
        }
    }

    /**
     * Toggles: if the popup is up it is closed and the method returns; otherwise a new ListView,
     * adapter and PopupWindow are built, so the rows reflect the current userInfos.
     */
    private void showRecentlyList() {

        if (popupWindow != null
                && isPopupWindowShow) {
            isPopupWindowShow = false;
            popupWindow.dismiss();
            return;
        }
        //修改小箭头颜色
        mIvShowAccount.setImageResource(R.drawable.darkhorse_arrow_up);
        LayoutInflater inflater = mProxyActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.darkhorse_lv_account, null);
        ListView accountLv = (ListView) view.findViewById(R.id.darkhorse_lv_account);
        accountLv.setVerticalScrollBarEnabled(false);
        // The field is replaced on each open, and the delete dialog notifies whichever adapter is
        // current.
        accountAdapter = new AccountAdapter(mProxyActivity, userInfos);
        accountLv.setAdapter(accountAdapter);
        // The adapter's own item callback opens the delete confirmation, while the ListView row
        // click below selects the account and closes the popup.
        accountAdapter.setOnItemClickListener(position -> showSureDialog(position));
        //设置item监听
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onResetAccountInfoListener != null) {
                    onResetAccountInfoListener.onResetAccountInfo(userInfos.get(position));
                }
                popupWindow.dismiss();
            }
        });
        // Height is capped at three rows: row count times dip2px(45) plus 2px per row. For
        // example, if dip2px(45) gives 135, five accounts give 135*3 + 2*3 = 411px and two
        // accounts give 270 + 4 = 274px.
        int width = mCusEtAccount.getWidth();
        double number = 3;
        if (userInfos.size() < 4) {
            number = userInfos.size();
        }
        popupWindow = new PopupWindow(
                view,
                width,
                (int) (DimensionUtil.dip2px(45, mProxyActivity) * number + 2 * number)
        );
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        // With outside touch and focus enabled, a tap elsewhere closes the popup and runs the
        // dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //设置它的背景为null
        popupWindow.setBackgroundDrawable(null);
        // Anchored under the account row with a 5dp gap, converted with the plugin activity rather
        // than the proxy.
        popupWindow.showAsDropDown(mLlytAccount, 0, DimensionUtil.dip2px(5, mActivity));
        isPopupWindowShow = true;
        // Runs on every dismissal, including those caused by row clicks and deletes, so the flag
        // and the arrow image reset together.
        popupWindow.setOnDismissListener(() -> {
            isPopupWindowShow = false;
            mIvShowAccount.setImageResource(R.drawable.darkhorse_arrow_down);
        });

    }


    /**
     * 显示确认弹窗
     */
    private void showSureDialog(int position) {
        // The dialog cannot be cancelled, so only the two buttons close it.
        UserDao userDao = UserDao.getInstance(mProxyActivity);
        Dialog dialog = new Dialog(mProxyActivity, R.style.sure_dialog);
        dialog.setContentView(R.layout.darkhorse_sure_dialog);
        dialog.setCancelable(false);
        RelativeLayout rlSureRoot = (RelativeLayout) dialog.findViewById(R.id.drakhorse_sure_root);
        TextView tvSure = (TextView) dialog.findViewById(R.id.drakhorse_tv_sure);
        TextView tvCancle = (TextView) dialog.findViewById(R.id.drakhorse_tv_cancle);
        TextView tvContent = (TextView) dialog.findViewById(R.id.drakhorse_content);
        tvContent.setText("确定要删除帐号" + userInfos.get(position).getUserAccount());
        // In portrait the root is fixed at 265dp wide; landscape keeps the layout's width.
        if (mProxyActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = rlSureRoot.getLayoutParams();
            layoutParams.width = DimensionUtil.dip2px(265, mProxyActivity);
            rlSureRoot.setLayoutParams(layoutParams);
        }
        tvSure.setOnClickListener(v -> {
            dialog.dismiss();
            // The database row is deleted by account name before userInfos changes, so position
            // still points at the deleted entry.
            userDao.delete(userInfos.get(position).getUserAccount());
            // Removing the last account hides the arrow and closes the popup.
            if (userInfos.size() == 1) {
                mIvShowAccount.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
            String curEtAccount = mEtxAccount.getText().toString().trim();
            // Read before any "cur" update, so the check further down compares against the value
            // stored before the deletion.
            String dbCurAccount = userDao.findPassword("cur");
            UserInfo delectUserInfo = userInfos.get(position);

            // Deleting the account shown in the field closes the popup. The field is then refilled
            // with the new first account through the reset listener, or, if none remain, the clear
            // listener gets the deleted account.
            if (delectUserInfo.getUserAccount().equals(curEtAccount)) { //删除当前
                popupWindow.dismiss();
                //删除userInfos里的账号
                userInfos.remove(position);
                if (userInfos.size() > 0) {
                    if (onResetAccountInfoListener != null) {
                        onResetAccountInfoListener.onResetAccountInfo(userInfos.get(0));
                    }
                } else {


                    if (onClearAccountInfoListener != null) {
                        onClearAccountInfoListener.onResetAccountInfo(delectUserInfo);
                    }
                }
            } else {//删除非当前
                userInfos.remove(position);
                userDao.update("cur", "");
                if (userInfos.size() > 0) {
                    userDao.update("cur", userInfos.get(0).getUserAccount());
                }

                if (onClearAccountInfoListener != null) {
                    onClearAccountInfoListener.onResetAccountInfo(delectUserInfo);
                }
            }

            // If the deleted account was the stored "cur", "cur" moves to the new first entry, or
            // stays empty when none remain.
            if (delectUserInfo.getUserAccount().equals(dbCurAccount)) {
                userDao.update("cur", "");
                if (userInfos.size() > 0) {
                    userDao.update("cur", userInfos.get(0).getUserAccount());
                }
            }

            // Both branches have already removed the entry from userInfos, so this refresh brings
            // the rows in line with it.
            accountAdapter.notifyDataSetChanged();
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_account_list_delete_yes", mProxyActivity));
            // Resizes only when one to three accounts remain and the popup is still showing; n
            // becomes the row count, so two left gives 2*dip2px(45) + 4.
            if (userInfos.size() < 4 && userInfos.size() > 0 && popupWindow != null && popupWindow.isShowing()) {
                //修改列表弹出框的大小
                double n = 3.5;
                if (userInfos.size() < 4) {
                    n = userInfos.size();
                }
                popupWindow.update(mCusEtAccount.getWidth(), (int) (DimensionUtil.dip2px(45, mProxyActivity) * (n) + 2 * (n)));
            }
        });
        // Cancel only posts the "no" event and closes the dialog; nothing is deleted.
        tvCancle.setOnClickListener(v -> {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_account_list_delete_no", mProxyActivity));
            dialog.dismiss();
        });
        dialog.show();
    }

    public void setOnResetAccountInfoListener(OnResetAccountInfoListener onResetAccountInfoListener) {
        this.onResetAccountInfoListener = onResetAccountInfoListener;
    }

    public void setOnClearAccountInfoListener(OnResetAccountInfoListener onClearAccountInfoListener) {
        this.onClearAccountInfoListener = onClearAccountInfoListener;
    }

    public void setOnAccountChange(OnAccountChangeListener onAccountChange) {
        this.onAccountChange = onAccountChange;
    }

    /**
     * Returns the live list, so callers see deletions made by the dialog.
     */
    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public interface OnResetAccountInfoListener {
        void onResetAccountInfo(UserInfo info);
    }

    public interface OnAccountChangeListener {
        void onAccountChange(String account);
    }


    /**
     * Casts the host activity to BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) this.mActivity;
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Acts only when the popup is open; clearing the flag makes the later showRecentlyList
        // call build a new popup instead of toggling it closed.
        if (popupWindow != null && popupWindow.isShowing() && mEtxAccount != null) {
            popupWindow.dismiss();
            isPopupWindowShow = false;
            // The rebuild is posted 300 ms later on the edit text, giving the field time to lay
            // out again before its width is read for the new popup.
            mEtxAccount.postDelayed(() -> {
                showRecentlyList();
            }, 300);
        }
    }
}
