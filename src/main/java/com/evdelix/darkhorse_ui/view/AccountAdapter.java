/*
 * Supplies list rows for saved user accounts, each showing the account string, the last login
 * time, a login-type icon and a close icon. getView builds every row from the shared mUserInfos
 * list. A tap on a row's close icon is passed, with that row's position, to the
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_res.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小马登录产品，账号列表
 */

public class AccountAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<UserInfo> mUserInfos;
    private Activity mContext;
    private OnItemClickListener onItemClickListener;

    public AccountAdapter(Activity context, List<UserInfo> userInfos) {
        this.mContext = context;
        this.mUserInfos = userInfos;
    }

    @Override
    public int getCount() {
        return mUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the account string of the entry, not the UserInfo object itself.
        return mUserInfos.get(position).getUserAccount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater lf = mContext.getLayoutInflater();
        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier row carries over.
        View view = lf.inflate(R.layout.darkhorse_tv_lv_account, null);
        TextView itemTV = (TextView) view
                .findViewById(R.id.drakhorse_tv_item);
        ImageView ivLoginType = (ImageView) view.findViewById(R.id.evdelix_iv_login_type);
        TextView tvLoginTime = (TextView) view.findViewById(R.id.evdelix_tv_login_time);

        itemTV.setText(mUserInfos.get(position).getUserAccount());

        if (!TextUtils.isEmpty(mUserInfos.get(position).getLastLoginTime())) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/HH:mm");

            // The stored time is in seconds and Date expects milliseconds, so 1700000000 becomes
            // 1700000000000 before it is formatted as month/day/hour:minute in the default time
            // zone.
            tvLoginTime.setText(sdf.format(new Date(Long.parseLong(mUserInfos.get(position).getLastLoginTime()) * 1000)));
        }

        ImageView imageView = (ImageView) view
                .findViewById(R.id.drakhorse_img_close);
        // The lambda captures the final position, so the listener gets the index this row was
        // built for; with no listener set, the tap does nothing.
        imageView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });

        String type = mUserInfos.get(position).getLoginType();
        LogUtil.d("登录类型：" + type);
        // Calling equals on the constant keeps a null type safe. The tourist type hides the close
        // icon, while the phone type and every other value, null included, show it.
        if ("游客登录".equals(type)) {
            ivLoginType.setImageResource(R.drawable.evdelix_login_type_tourist_gray);
            imageView.setVisibility(View.GONE);
        } else if ("手机登录".equals(type)) {
            ivLoginType.setImageResource(R.drawable.evdelix_login_type_phone_gray);
            imageView.setVisibility(View.VISIBLE);
        } else {
            ivLoginType.setImageResource(R.drawable.evdelix_login_type_account_gray);
            imageView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}
