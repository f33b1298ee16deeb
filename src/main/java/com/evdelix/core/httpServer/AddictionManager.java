/*
 * Tracks a logged-in user's daily play time against a limit the server returns, and shows the
 * matching prevention page. checkIndulge has to run first, because every later path reads the user
 * and Context it stores. It also restores today's start time and online seconds from preferences
 * before the first check. Each check uploads the seconds counted since the last upload. The
 * response sets the allowed time, the prompt texts and an IAddictionUser chosen by user type.
 * While time remains, a Timer adds 30 seconds every 30 seconds and saves the count. It shows the
 * page on each tick inside the remind_time window and re-checks when the limit is reached; a new
 * calendar day resets the count.
 */
package com.evdelix.core.httpServer;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.addiction.AdultUser;
import com.evdelix.core.addiction.DefaultUser;
import com.evdelix.core.addiction.IAddictionUser;
import com.evdelix.core.addiction.MinorUser;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddictionManager {
    public static final int NORMAL = 0;
    private static final int ratio = 1000;
    //防沉迷信息类
    public int user_anti_type;           //用户防沉迷标识
    public String antiMsg;               //用户防沉迷提示文字
    public String wallowMsg;             //防沉迷弹窗提示文字
    public int canPlayTime;              //用户可玩时间
    public int onlineTime;               //用户在线时间
    public int check_fail;               //校验结果
    public int strategy;                 //游戏当前防沉迷配置
    public String remindNotify;           //提前提示信息
    public long remind_time;               //防沉迷提前提示时间，单位：秒
    public String firstLoginWallowNotify;   //防沉迷首次登录弹框内容
    public String check_fail_msg;         //验证失败的错误信息
    /**
     * Epoch seconds, truncated to int, at which the current counting day began; it is also stored
     * per user in preferences, and 0 means no start has been recorded.
     */
    private int startTime;
    private UnionUserInfo unionUserInfo;
    public boolean isGoToRealName;
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";
    private final String USER_CANPLAY_TIME = "user_canplay_time";
    private final String USER_ANTI_TYPE = "user_anti_type";

    private Context mContext;
    /**
     * Seconds added per heartbeat tick, and also the tick interval, since the scheduler multiplies
     * it by 1000 to get 30000 ms.
     */
    private int timePeriod = 30;//限制时间检测心跳


    // 防沉迷工作模块
    private IAddictionUser addictionUser = new DefaultUser();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AddictionManager sInstance;

    /**
     * The current heartbeat Timer and its task, both null while no heartbeat runs; stopHeartTimer
     * clears them and startHeartTimer replaces them.
     */
    Timer timer = null;
    TimerTask task = null;

    private AddictionManager() {

    }

    public static AddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (AddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new AddictionManager();
                }
            }
        }
        return sInstance;
    }

    //校验防沉迷
    public void checkIndulge(Context context, UnionUserInfo unionUserInfo) {
        this.unionUserInfo = unionUserInfo;
        this.mContext = context;
        // Times must be restored before the request, because the request uploads startTime and
        // onlineTime as they stand.
        initOnline_Start_Time();
        requestIndulge(true, true);
    }

    public void requestIndulge(boolean callByLoginPage, final boolean start) {
        requestIndulge(callByLoginPage, start, false, false);
    }

    public void requestIndulge(final boolean callByLoginPage, final boolean start, boolean
            isGoToRealName, final boolean isFloat) {
        this.isGoToRealName = isGoToRealName;
        // Without a completed second login, no request is made and onlineTime is left untouched,
        // so no counted seconds are dropped.
        if (!UnionSDK.getInstance().ismSecondLoginSuc()) {
            LogUtil.d("防沉迷：未登录");
            return;
        }
        // TreeMap keeps the parameters sorted by key; is_first is 1 only for the check made from
        // the login page.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("start_time", startTime);
        map.put("access_token", unionUserInfo.getAccess_token());
        map.put("online_time", onlineTime);
        map.put("is_first", callByLoginPage ? 1 : 0);
        // The count is zeroed as soon as it is queued for upload, so heartbeat ticks that land
        // before the response start a fresh count; onFailure adds the uploaded seconds back.
        final int uploadedTime = onlineTime;
        onlineTime = 0;//上传后置零
        NewAccountHttpHelper.getInstance().checkIndulge(map, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject contentJson = (JSONObject) obj;
                // Missing check_fail and strategy become -1, the other numbers default to 0, and
                // the texts default to empty strings.
                check_fail = contentJson.optInt("check_fail", -1);
                check_fail_msg = contentJson.optString("check_fail_msg", "");
                strategy = contentJson.optInt("strategy", -1);
                canPlayTime = contentJson.optInt("online_time");
                user_anti_type = contentJson.optInt("user_anti_type");
                unionUserInfo.setUnion_realname_type(user_anti_type);
                if (UnionSDK.getInstance().getSdkProtocol() != null) {
                    UnionSDK.getInstance().getSdkProtocol().setUserRealNameType(user_anti_type);
                }
                antiMsg = contentJson.optString("anti_notify");
                wallowMsg = contentJson.optString("wallow_notify");
                remindNotify = contentJson.optString("remind_notify");
                remind_time = contentJson.optLong("remind_time");
                firstLoginWallowNotify = contentJson.optString("first_login_wallow_notify");

                // At this point onlineTime holds only the ticks counted since the upload, not the
                // uploaded value, and that is what gets saved for the user.
                PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_CANPLAY_TIME, canPlayTime);
                PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ANTI_TYPE, user_anti_type);
                LogUtil.d("防沉迷 canPlayTime = " + canPlayTime + "user_anti_type = " + user_anti_type);
                LogUtil.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + canPlayTime);
                //首次验证时，对于用户可玩时间canPlayTime， 以及防沉迷类型， 是成年 or 未成年 实例化不同的user动作类
                //登陆中，防沉迷开启时，暂时只切换user动作类
                if (callByLoginPage || isFloat && canPlayTime <= 0) {
                    // The enclosing condition reads as callByLoginPage || (isFloat && canPlayTime
                    // <= 0), since && binds tighter. A heartbeat re-check passes isFloat false, so
                    // it never switches the strategy object.
                    switch (user_anti_type) {
                        case 1:
                            // 未成年人
                            addictionUser = new MinorUser();
                            break;
                        case 2:
                            // 成年人
                            addictionUser = new AdultUser();
                            break;
                        default:
                            addictionUser = new DefaultUser();
                            break;
                    }
                }


                // -1 only stops the heartbeat, and 0 shows the prevention page and stops it. Any
                // other value, negatives other than -1 included, restarts the heartbeat when start
                // is true and shows the page for the current strategy.
                switch (canPlayTime) {
                    case -1:
                        stopHeartTimer();
                        break;
                    // 无剩余可玩时间
                    case 0:
                        prevent(true, callByLoginPage);
                        break;
                    default:
                        // Stopping first keeps a single Timer alive on this path, even when the
                        // re-check was fired from inside the heartbeat itself.
                        stopHeartTimer();
                        if (start) {
                            startHeartTimer();
                        }
                        if (addictionUser != null) {
                            addictionUser.showPreventPage(mContext, AddictionManager.this, callByLoginPage, strategy);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                // Puts the uploaded seconds back into the count so the next request reports them;
                // for example, 90 uploaded plus 30 ticked since gives 120.
                onlineTime += uploadedTime;
            }
        });
    }

    /**
     * 子线程中开启计时
     */
    private void startHeartTimer() {
        // java.util.Timer runs the task on its own background thread, so requestIndulge and
        // showPreventPage below are called from that thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (isSameDay(startTime)) {
                    onlineTime += timePeriod;
                    LogUtil.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + canPlayTime);
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                    // Both comparisons use seconds counted since the last upload. With canPlayTime
                    // 600 and remind_time 120, ticks at 30 through 450 do nothing and ticks at 480
                    // through 570 each show the page. The tick reaching 600 starts a new check,
                    // which zeroes the count.
                    if (onlineTime >= canPlayTime) { //超时后重新校验
                        LogUtil.d("防沉迷：超时");
                        requestIndulge(false, true);
                    } else if ((onlineTime + remind_time) >= canPlayTime) {
                        LogUtil.d("防沉迷：剩余不足" + remind_time);
                        if (addictionUser != null) {
                            addictionUser.showPreventPage(mContext, AddictionManager.this, false, strategy);
                        }
                    }
                } else {//新的一天，重新计时
                    // Once the stored start date is no longer today, the count and the start time
                    // restart from now, and this tick adds no seconds.
                    onlineTime = 0;
                    resetStartTime();
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, 0);
                }
            }
        };
        // First tick after 3 s, then one every 30 s.
        timer.schedule(task, 3000, timePeriod * 1000);
    }

    private void resetStartTime() {
        // Integer division by 1000 turns milliseconds into whole epoch seconds.
        startTime = (int) (System.currentTimeMillis() / 1000);
        PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME, startTime);
    }

    public void stop() {
        stopHeartTimer();
    }

    /**
     * Calling this with no heartbeat running does nothing; cancelling the Timer discards its
     * scheduled task and ends its thread.
     */
    private void stopHeartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();//将原任务从队列中移除
            task = null;
        }
    }

    /**
     * Shows the page before stopping the heartbeat, so no further ticks or re-checks follow it.
     */
    public void prevent(boolean logout, boolean callByLoginPage) {
        if (addictionUser != null) {
            addictionUser.showPreventPage(mContext, this, callByLoginPage, strategy);
        }
        stopHeartTimer();
    }

    public void initVariable() {
    }

    private void initOnline_Start_Time() {
        // A stored value of 0 counts as no start recorded, which begins a new day now with a zero
        // count.
        startTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME);
        if (startTime == 0) {
            onlineTime = 0;
            resetStartTime();
        } else {
            String[] dateTimes = TimeUtil.dateChange(startTime).split(" ");
            // The saved count is reused only when the stored start falls on today's date; the
            // split result is used only for the log line.
            if (isSameDay(startTime)) {
                onlineTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME);
                LogUtil.d("在线时长：" + onlineTime + "开始时间：" + dateTimes[0]);
            } else {
                onlineTime = 0;
                resetStartTime();
            }
        }
    }

    /**
     * 判断date时间是否和当前时间是同一天
     */
    private boolean isSameDay(int startTime) {
        boolean flag = false;
        // A start of 0 never counts as today. Otherwise the text before the first space of the
        // formatted start time is compared with TimeUtil.nowDay(), and an empty formatted date
        // also gives false.
        if (startTime != 0) {
            String date = TimeUtil.dateChange(startTime);
            String[] dateTimes = date.split(" ");
            if (!TextUtils.isEmpty(date)) {
                flag = TimeUtil.nowDay().equals(dateTimes[0]) ? true : false;
            }
        }
        return flag;
    }

    public int getCanPlayTime() {
        LogUtil.d("防沉迷 canPlayTime = " + canPlayTime);
        return canPlayTime;
    }

    public int getStrategy() {
        return strategy;
    }

    public String getRemindNotify() {
        return remindNotify;
    }

    /**
     * Logs out through UnionSDK and ignores both outcomes.
     */
    public void logout() {
        UnionSDK.getInstance().logout(mContext, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

};
