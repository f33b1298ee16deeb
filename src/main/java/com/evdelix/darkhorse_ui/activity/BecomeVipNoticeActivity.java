/*
 * Shows a notice screen with the current role's server and role names. If the intent carries a
 * phone extra, it also shows that number; otherwise it shows a general notice line. initVariable
 * picks the layout from a config switch, initView binds and fills the views, and initListener
 * attaches the click handlers. The detail button opens the user center at the VIP zone URL through
 * the SDK protocol, and both buttons close the screen.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.ConfigUtils;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;

public class BecomeVipNoticeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_server_name;
	private TextView tv_role_name;
	private TextView tv_phone_number;
	private TextView tv_phone_title;
	private TextView tv_phone_notice;
	private TextView btn_detail;
	private ImageView iv_close;
	
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initVariable() {
		// The findViewById calls in initView look up views in the layout set here, so both layouts
		// must contain the same view ids.
		if (ConfigUtils.isSdkSwitchXiyou()) {
			setContentView(R.layout.xiyou_become_vip_notice);
		} else {
			setContentView(R.layout.evdelix_become_vip_notice);
		}
	}

	@Override
	protected void initView() {
	    Intent intent = getIntent();
	    if (intent != null) {
	        phone = intent.getStringExtra("phone");
	    }
		tv_server_name = (TextView) findViewById(R.id.tv_server_name);
		tv_role_name = (TextView) findViewById(R.id.tv_role_name);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_phone_title = (TextView) findViewById(R.id.tv_phone_title);
		tv_phone_notice = (TextView) findViewById(R.id.tv_phone_notice);
		btn_detail = (TextView) findViewById(R.id.btn_detail);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_server_name.setText(SdkInfo.getInstance().getRoleInfo()
				.getServer_name());
		tv_role_name.setText(SdkInfo.getInstance().getRoleInfo().getRole_name());
		// A missing or empty phone hides the number and its title and shows the notice line
		// instead.
		if (!TextUtils.isEmpty(phone)) {
			tv_phone_number.setVisibility(View.VISIBLE);
			tv_phone_title.setVisibility(View.VISIBLE);
			tv_phone_number.setText(phone);
			tv_phone_notice.setVisibility(View.GONE);
		} else {
			tv_phone_title.setVisibility(View.GONE);
			tv_phone_number.setVisibility(View.GONE);
			tv_phone_notice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		btn_detail.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UiUtil.onClick(getProxyActivity(), v);
		int id = v.getId();
		if (id == btn_detail.getId()) {
			// With no SDK protocol set, the user center is not opened, but the screen still closes
			// below.
			if (UnionSDK.getInstance().getSdkProtocol() != null) {
				UnionUserInfo userInfo = UnionSDK.getInstance().getUserInfo();
				// The SDK context is cast to Activity, so it must be one. Device extra data and
				// role info are passed as JSON strings.
				UnionSDK.getInstance()
						.getSdkProtocol()
						.showUsercenter(
								(Activity) UnionSDK.getInstance().getContext(),
								userInfo,
								GsonCreator.create().toJson(
										DeviceInfo.getInstance()
												.getExtraData()),
								GsonCreator.create().toJson(
										SdkInfo.getInstance().getRoleInfo()),
								Url.VIP_ZONE_URL);
			}
			finish();
		} else if (id == iv_close.getId()) {
			finish();
		}
	}

}
