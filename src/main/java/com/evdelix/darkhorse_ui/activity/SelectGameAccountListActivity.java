/*
 * Shows a list of game accounts that arrives in the launching intent and lets the user pick one of
 * them. Picking an account builds a LoginResponse from that entry and saves its id. It then sets
 * the choose-account status, reports success through the login callback held by
 * NewAccountHttpHelper, and closes the screen. Tapping the close icon closes the screen and
 * reports a failure to the same callback instead. initView builds the adapter from gameUserList,
 * so initVariable must already have filled that list.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.core.httpServer.NewAccountHttpHelper;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.view.GameUserIdAdapter;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.ArrayList;
import java.util.List;

public class SelectGameAccountListActivity extends BaseActivity {

    private ImageView iv_close;
    private ListView accountLv ;
    private List<GameUserBean> gameUserList ;
    private GameUserIdAdapter accountAdapter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.evdelix_select_game_account);
        AddictionManager.getInstance().requestIndulge(false,false);
        // The order of the "gameUids" parcelable list sets the positions that onListItemClick
        // later uses as indexes.
        gameUserList = getIntent().getParcelableArrayListExtra("gameUids") ;
    }

    @Override
    protected void initView() {
        iv_close = (ImageView) findViewById(com.evdelix.darkhorse_res.R.id.iv_close);
        accountLv = (ListView)findViewById(com.evdelix.darkhorse_res.R.id.evdelix_lv_account);
        accountAdapter = new GameUserIdAdapter(mProxyActivity,this.gameUserList) ;
        // Both the adapter's own item callback and the ListView's item listener send the tap to
        // onListItemClick, so a selection is handled whichever of them receives it.
        accountAdapter.setOnItemClickListener(new GameUserIdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onListItemClick(position);
            }
        });
        accountLv.setAdapter(accountAdapter);
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    /**
     * The position must be a valid index into gameUserList. Numeric ids are turned into strings by
     * joining them to an empty string, so game_user_id 42 becomes "42" in both mUnionUserId and
     * the response.
     */
    private void onListItemClick(int position){
        GameUserBean gameUserBean = gameUserList.get(position);
        UnionSDK.getInstance().mUnionUserId = ""+gameUserBean.getGame_user_id();
        //保存用户信息
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setUnionUserAccount(gameUserBean.getUserAccount());
        loginResponse.setAuthorizeCode(gameUserBean.getAuthorize_code());
        loginResponse.setUserShowName(gameUserBean.getUser_show_name());
        loginResponse.setAutoLoginToken(gameUserBean.getAuto_login_token());
        loginResponse.setUnionUserId(""+gameUserBean.getGame_user_id());
        loginResponse.setPlatUserId(""+gameUserBean.getPlat_user_id());
        // The response's game user list holds only the chosen account, not the whole list that was
        // offered.
        List<GameUserBean> ssw = new ArrayList<>() ;
        ssw.add(gameUserBean) ;
        loginResponse.setGameUserList(ssw);

        // The chosen id is saved under "LAST_LOGIN_UID_KEY" in the proxy activity's preferences.
        PreferenceUtil.putString(getProxyActivity(),"LAST_LOGIN_UID_KEY", ""+gameUserBean.getGame_user_id());
        LogUtil.d("current select game_user_id:"+gameUserBean.getGame_user_id()+" position:"+position);
        LogUtil.d("UnionSDK login onSuccess mAppletPay = " + UnionSDK.getInstance().mAppletPay);
        //send success event to user
        LoginManager.setChooseAccountStatus(getProxyActivity(),true);
        NewAccountHttpHelper.getInstance().getmLoginCallBack().onSuccess(loginResponse);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evdelix.darkhorse_res.R.id.iv_close) {
            // The failure message means "login cancelled" and comes with code -1.
            finish();
            NewAccountHttpHelper.getInstance().getmLoginCallBack().onFailure("取消登录",-1);
        }
    }
}
