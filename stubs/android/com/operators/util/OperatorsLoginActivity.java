// Stand-in for the carrier one-click login SDK (outside code): its authorisation page, a page on
// the SDK's EvdelixBaseOperatorsActivity. It shows the masked number and carrier, and its login
// button sends the carrier token on to the SDK's one-click login.
package com.operators.util;

import com.evdelix.darkhorse_ui.activity.EvdelixBaseOperatorsActivity;

public class OperatorsLoginActivity extends EvdelixBaseOperatorsActivity {

    @Override
    protected void initView() {
        super.initView();
        setOperatorsInfo(OperatorsLoginUtil.maskedNumber(), OperatorsLoginUtil.getOperatorType(getProxyActivity()),
                OPERATORS_TYPE_YIDONG_AUTH_URL);
    }

    @Override
    protected void login() {
        startLogin(OperatorsLoginUtil.token(), OperatorsLoginUtil.accessToken(),
                OperatorsLoginUtil.operatorsConfig.onc_click_type);
    }
}
