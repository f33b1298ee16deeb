/*
 * Lists game accounts, one row per GameUserBean, showing the account id and, from the bean's roles
 * JSON array, the first role's name and server. When an account has two or more roles, the row
 * also gets a nested ListView backed by GameRoleIdAdapter, sized to fit all its rows, and a toggle
 * icon that shows or hides that role panel. A click on any nested role goes to the registered
 * OnItemClickListener as the outer account position.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUserIdAdapter extends BaseAdapter {

    /**
     * Preference key read once in the constructor; the stored value is only written to the log.
     */
    private String LAST_LOGIN_UID_KEY = "LAST_LOGIN_UID_KEY";//上次登录的uid

    private Activity mContext;

    private List<GameUserBean> mUserInfos;

    private String lastLoginUid;

    /**
     * The list is stored by reference, not copied, so getCount and getView always read the
     * caller's current list; the activity supplies the inflater and the dp conversion.
     */
    public GameUserIdAdapter(Activity context, List<GameUserBean> mUserInfos) {
        this.mContext = context;
        this.mUserInfos = mUserInfos;
        lastLoginUid = PreferenceUtil.getString(context, LAST_LOGIN_UID_KEY);
        LogUtil.d("上次使用：" + lastLoginUid);
    }

    @Override
    public int getCount() {
        return mUserInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the game user id, not the bean itself.
        return mUserInfos.get(i).getGame_user_id();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        // A new row is inflated on every call and the passed-in view is never reused, so each call
        // rebuilds the nested adapter and listeners.
        View v = inflater.inflate(R.layout.evdelix_tv_lv_game_account, null);
        try {
            TextView itemTV = (TextView) v.findViewById(R.id.drakhorse_tv_item);
            ListView lv_role = (ListView) v.findViewById(R.id.evdelix_lv_role);

            // Appending "" turns the id into a String whatever type the getter returns.
            String uid = mUserInfos.get(position).getGame_user_id() + "";
            itemTV.setText(uid);

            // getRoles() must be a JSON array string; anything else throws JSONException, and the
            // row shows the user id with the role parts left at layout defaults.
            JSONArray roleJsonArray = new JSONArray(mUserInfos.get(position).getRoles());

            //显示上次登录信息
            if (roleJsonArray.length() > 0) {
                TextView tv_login_info = (TextView) v.findViewById(R.id.evdelix_tv_lately_login_info);
                // Only element 0 is read for the info line; optString returns "" for missing keys,
                // so the text can end up as a single space.
                JSONObject roleJson = (JSONObject) roleJsonArray.get(0);
                String role_name = roleJson.optString("role_name");
                String server_name = roleJson.optString("server_name");
                tv_login_info.setText(role_name + " " + server_name);
            }

            // With exactly one role only the info line shows; the nested list and toggle need at
            // least two.
            if (roleJsonArray.length() > 1) {
                LinearLayout ll_all_role = (LinearLayout) v.findViewById(R.id.evdelix_ll_all_role_info);

                GameRoleIdAdapter gameRoleIdAdapter = new GameRoleIdAdapter(mContext, mUserInfos.get(position));
                lv_role.setAdapter(gameRoleIdAdapter);
                lv_role.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                //根据ListView内容动态设置高度
                resizeInnnerListHeight(lv_role);
                // The icon is made visible only in this branch, so single-role rows keep their
                // layout default.
                ImageView iv_switch = (ImageView) v.findViewById(R.id.evdelix_iv_role_switch);
                iv_switch.setVisibility(View.VISIBLE);
                iv_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any state other than GONE, INVISIBLE included, counts as open, so a tap
                        // hides the panel and swaps the icon to the down arrow.
                        if (ll_all_role.getVisibility() == View.GONE) {
                            ll_all_role.setVisibility(View.VISIBLE);
                            iv_switch.setImageResource(R.drawable.evdelix_role_up);
                        } else {
                            ll_all_role.setVisibility(View.GONE);
                            iv_switch.setImageResource(R.drawable.evdelix_role_down);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    private void resizeInnnerListHeight(ListView listView) {
        // The cast requires the list's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // Rows are assumed to be 30dp each: if 30dp converts to 60px, with 3 roles and 2px
        // dividers, 60*3 + 2*3 - 1 = 185px.
        int height = (int) DimensionUtil.dip2px(30f, mContext) * listView.getAdapter().getCount() + listView.getDividerHeight() * (listView.getAdapter().getCount()) - 1;
        params.height = height;
        listView.setLayoutParams(params);

    }

    /**
     * May stay null; nested clicks are then dropped by the check in onItemClick.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
