/*
 * Lays out a user's game roles two to a row, parsed from the JSON array string that
 * GameUserBean.getRoles returns. The constructor turns each element into a RoleBean in roleList.
 * getCount reports half the number of roles, rounded up, and getView fills the left and right text
 * views from indexes 2*position and 2*position+1, shortening each label to fit 135dp.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdelix.core.common.bean.RoleBean;
import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleIdAdapter extends BaseAdapter {

    private OnItemClickListener onItemClickListener;
    private Activity mContext;
    private JSONArray roleJsonArray = new JSONArray();
    private ArrayList<RoleBean> roleList = new ArrayList<>();

    public GameRoleIdAdapter(Activity context, GameUserBean bean) {
        mContext = context;
        try {
            String role = bean.getRoles();
            // A null string becomes an empty array. A malformed one throws before the assignment,
            // so the array and the list both stay empty and no rows appear.
            roleJsonArray = new JSONArray(role == null ? "[]" : role);
            for (int i = 0; i < roleJsonArray.length(); i++) {
                RoleBean roleBean = new RoleBean();
                // Each element must be an object; optString returns "" for a missing key.
                JSONObject jsonObject = (JSONObject) roleJsonArray.get(i);
                roleBean.setGame_id(jsonObject.optString("server_id"));
                roleBean.setServer_name(jsonObject.optString("server_name"));
                roleBean.setRole_id(jsonObject.optString("role_id"));
                roleBean.setRole_name(jsonObject.optString("role_name"));
                roleBean.setRole_lever(jsonObject.optString("role_level"));
                roleBean.setGame_id(jsonObject.optString("game_id"));
                roleList.add(roleBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 0 roles give 0, 1 gives 1, 4 give 2 and 5 give 3.
        int count = roleJsonArray.length() / 2;
        if (roleJsonArray.length() == 0) {
            count = 0;
        } else if (roleJsonArray.length() == 1) {
            count = 1;
        } else {
            if (roleJsonArray.length() % 2 == 1) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return roleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater lf = mContext.getLayoutInflater();
        // Inflates a new row on every call and ignores convertView.
        View view = lf.inflate(R.layout.evdelix_item_login_role, null);
        TextView tv_role_one = (TextView) view.findViewById(R.id.evdelix_role_one);
        TextView tv_role_two = (TextView) view.findViewById(R.id.evdelix_role_two);

        // Appending "" turns a null name or server into the text "null".
        String role_nameone = roleList.get(position * 2).getRole_name() + "";
        String servername_one = roleList.get(position * 2).getServer_name() + "";
        tv_role_one.setText(role_nameone + " " + servername_one);
        resizeTextViewLength(tv_role_one, tv_role_one.getText().toString());

        String role_nametwo = "";
        // The right slot is filled only when a role exists at 2*position+1; with 3 roles, row 1
        // shows role 2 on its own.
        if (roleList.size() >= position * 2 + 2) {
            role_nametwo = roleList.get(position * 2 + 1).getRole_name() + "";
            String servername_two = roleList.get(position * 2 + 1).getServer_name() + "";
            tv_role_two.setVisibility(View.VISIBLE);
            tv_role_two.setText(role_nametwo + " " + servername_two);
            resizeTextViewLength(tv_role_two, tv_role_two.getText().toString());
        }
        return view;
    }

    /**
     * Shows the label whole if it fits within 135dp minus the horizontal padding. Otherwise it
     * trims the part before the last space one character at a time and puts "..." in front of that
     * last part.
     */
    private void resizeTextViewLength(TextView textView, String showText) {
        float originTextWidth = textView.getPaint().measureText(showText);
        float textViewWidth = DimensionUtil.dip2px(135f, mContext);
        final float allPadding = textView.getPaddingLeft() + textView.getPaddingRight();
        if (originTextWidth <= textViewWidth - allPadding) {
            textView.setText(showText);
        } else {
            // The split is at the last space, so a server name that contains spaces is cut at its
            // final word. "Knight s1" may become "Kni... s1", with the suffix " s1" kept whole.
            int indexSplit = showText.lastIndexOf(" ");
            String preText = showText.substring(0, indexSplit);
            String sufText = "..." + showText.substring(indexSplit);
            float maxPreCanText = textViewWidth - textView.getPaddingLeft() - textView.getPaddingRight()
                    - textView.getPaint().measureText(sufText);
            float nowPreTextWidth = textView.getPaint().measureText(preText);
            while (nowPreTextWidth > maxPreCanText) {
                // Trimming stops at one character, so the prefix never becomes empty, even if the
                // label still overflows.
                if (preText.length() < 2) {
                    break;
                }
                preText = preText.substring(0, preText.length() - 1);
                nowPreTextWidth = textView.getPaint().measureText(preText);
            }
            preText = preText + sufText;
            textView.setText(preText);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}
