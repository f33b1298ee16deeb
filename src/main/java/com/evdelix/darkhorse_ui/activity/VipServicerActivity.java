/*
 * Shows a VIP service message passed in the intent, with two actions: open a chat with the given
 * contact number in a messaging app, or close. A stored preference records whether this dialog has
 * been shown before. On the first display the close button is a plain close. Later it reads as
 * "don't show again" and also sends an ignore request with the user id and the intent's vipId
 * before finishing.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.server.push.VipPushManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipServicerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_vip_msg;
    private String msg;
    private TextView tv_close;
    private TextView tv_my_vip;
    private String qq;
    private String id_2;

    private boolean isFirstRequest = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_vip_service);
    }

    @Override
    protected void initView() {
        // The flag is read and then set to false at once, so only the first display ever sees
        // true; three opens give true, false, false.
        isFirstRequest = PreferenceUtil.getBoolean(getProxyActivity(), "vip_request_first", true);
        PreferenceUtil.putBoolean(getProxyActivity(), "vip_request_first", false);

        if (getIntent() != null) {
            // Any missing extra stays null, and setText(null) shows an empty message.
            msg = getIntent().getStringExtra("vipMsg");
            qq = getIntent().getStringExtra("vipQQ");
            id_2 = getIntent().getStringExtra("vipId");
        }

        tv_vip_msg = findViewById(R.id.tv_vip_msg);
        tv_close = findViewById(R.id.tv_vip_close);
        tv_my_vip = findViewById(R.id.tv_my_vip);
        tv_vip_msg.setText(msg);
        if (isFirstRequest){
            tv_close.setText("关闭");
        }else {
            tv_close.setText("不再提示");
        }

    }

    @Override
    protected void initListener() {
        tv_close.setOnClickListener(this);
        tv_my_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        UiUtil.onClick(getProxyActivity(), v);
        int id = v.getId();
        if (id == tv_close.getId()) {
            // On the first display closing only finishes; on later displays it also sends the
            // ignore request.
            if (!isFirstRequest){
                vipIgnore();
            }
            finish();
        } else if (id == tv_my_vip.getId()) {
            gotoQQ(getProxyActivity());
            finish();
        }
    }

    /**
     * 打开QQ聊天框
     */
    private void gotoQQ(Context context) {
        if (isQQClientAvailable(context)) {
            // Builds the chat deep link from the vipQQ extra and opens it with ACTION_VIEW.
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } else {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the exact package name below; a null list counts as
        // not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) return true;
            }
        }
        return false;
    }


    private void vipIgnore() {
        Map<String, Object> params = new HashMap<>();
        // The ignore request carries the current union user id and the vipId extra.
        params.put("user_id", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
        params.put("id", id_2);

        VipPushManager.requestVipIgnoreId(params);

    }
}
