/*
 * Keeps one WebSocket session that reports the signed-in user's online time and applies the
 * server's play-time limits to it. initSocket fills the app id and access token into two JSON
 * request templates, opens the socket and sends the user-info request once it opens. Each text
 * reply with ret 1 goes to handlerLoginPrevent, which stops the socket (sometimes logging the user
 * out), shows a reminder view, or, on a reply whose action is getUserAddiction, starts a Timer
 * that sends the heartbeat template. A failed heartbeat send cancels the socket and calls
 * initSocket again. The fields are read and written from both the OkHttp listener thread and the
 * Timer thread.
 */
package com.evdelix.core.httpServer;

import android.content.Context;
import android.os.Message;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.utils.LogUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AddictionWebSocketManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile AddictionWebSocketManager sInstance;

    public static final int NORMAL = 0;

    /**
     * One OkHttpClient serves every connection this singleton opens, with 20-second connect, read
     * and write timeouts.
     */
    private AddictionWebSocketManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static AddictionWebSocketManager getInstance() {
        if (sInstance == null) {
            synchronized (AddictionWebSocketManager.class) {
                if (sInstance == null) {
                    sInstance = new AddictionWebSocketManager();
                }
            }
        }
        return sInstance;
    }

    private Context mContext;
    WebSocket mWebSocket;
    /**
     * socket 超时时间
     */
    private static final int CONNECTION_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;
    private static final int WRITE_TIME_OUT = 20;

    private final int READ_BYSOKET = 103;

    /**
     * Time of the last heartbeat send in milliseconds; starting at 0 makes the first timer tick
     * pass the elapsed-time check.
     */
    long sendTime = 0;
    Timer timer = null;
    TimerTask task = null;
    private UnionUserInfo unionUserInfo;
    private OkHttpClient client;

    /**
     * Needs a logged-in user because it reads the access token. initVariable runs first to restore
     * the placeholder templates; without it a reconnect would find no testAppId or testToken left
     * to replace and would keep sending the old token.
     */
    public void initSocket(Context context, final UnionUserInfo unionUserInfo) {
        initVariable();
        mContext = context;
        mCurrentRetryCount++;
        if (mCurrentRetryCount > mEvdelixRetryTime) {
            prevent(true);
        }
        this.unionUserInfo = unionUserInfo;
        EVDELIX_HEART_MSG = EVDELIX_HEART_MSG.replace("testAppId", SdkInfo.getInstance().getAppId()).replace("testToken", unionUserInfo.getAccess_token());
        EVDELIX_ADDICTION_MSG = EVDELIX_ADDICTION_MSG.replace("testAppId", SdkInfo.getInstance().getAppId()).replace("testToken", unionUserInfo.getAccess_token());
        Request.Builder builder = new Request.Builder().url(EVDELIX_WEBSOCKET_URL);
        Request request = builder.build();
        client.newWebSocket(request, new WebSocketListener() {
            // One single-thread executor per connection runs the first send off the listener
            // callback; onClosed shuts it down.
            ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // mWebSocket stays null until the first open, so stopWebSocket before then does
                // nothing.
                mWebSocket = webSocket;
                writeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mWebSocket.send(EVDELIX_ADDICTION_MSG);
                        LogUtil.d("防沉迷：发送信息到服务器");
                    }

                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtil.d("防沉迷：onMessage");
                JSONObject object = null;
                try {
                    object = new JSONObject(text);
                    // optInt gives 0 when ret is missing or not a number, so such replies are only
                    // logged.
                    int ret = object.optInt("ret");
                    if (ret == 1) {
                        String content = object.optString("content");
                        handlerLoginPrevent(content);
                    } else {
                        LogUtil.d("防沉迷 text= " + text);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is dropped after the stack trace; nothing
                    // reconnects here.
                    e.printStackTrace();
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LogUtil.d("防沉迷：onClosing");
                super.onClosing(webSocket, code, reason);
            }


            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                LogUtil.d("防沉迷：onClosed");
                super.onClosed(webSocket, code, reason);
                // A close only shuts down the writer; reconnecting happens only when a heartbeat
                // send fails.
                writeExecutor.shutdown();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogUtil.d("防沉迷：onFailure");
                // Failure is only logged; if the heartbeat timer is running, its next send on the
                // dead socket returns false and that path reconnects.
                super.onFailure(webSocket, t, response);
            }
        });
    }


    private int onLineTime = 0;
    /**
     * Reminder interval in seconds and the number of intervals allowed; each reply overwrites both
     * from wallow.pre_time and wallow.times.
     */
    private int sWallowInterval = 60 * 60;
    private int sWallowTime = 3;
    String sAccessToken = "";
    String sAppId = "";
    boolean actionClose = false;
    private long last_login_time;
    private int user_type;
    boolean canForegroundReconnect = false;
    private String HEART = "heart";
    //防沉迷
    String mCurPollType = HEART;

    /**
     * Example: pre_time 3600 and times 3 give a limit of 10800 seconds; online_time 10800 with
     * user_type 0 or 1 hits the limit, while online_time 7200 gives hours 2 and shows a reminder
     * because 7200 % 3600 is 0.
     */
    private void handlerLoginPrevent(String text) {
        LogUtil.d("防沉迷： 长链接 websocket = " + text);

        try {
            JSONObject object = new JSONObject(text);
            onLineTime = object.optInt("online_time");
            hours = onLineTime / 3600;
            // getInt throws when auth is missing, which abandons the whole reply through the catch
            // below.
            authType = object.getInt("auth");

            String wallow = object.optString("wallow");
            // wallow arrives as a string and is parsed again; if it is missing, optString gives ""
            // and the parse throws.
            JSONObject wallowObj = new JSONObject(wallow);
            int wallowStatus = wallowObj.optInt("status");
            sWallowInterval = wallowObj.optInt("pre_time");
            sWallowTime = wallowObj.optInt("times");

            user_type = object.optInt("user_type");
            mEvdelixHeartTime = object.optInt("heartbeat");
            // The server sends seconds; Timer and the elapsed check use milliseconds. An already
            // running timer keeps its old period, and only the elapsed check sees the new value.
            mEvdelixHeartTime = mEvdelixHeartTime * 1000;

            last_login_time = object.optLong("last_login_time");

            String action = object.optString("action");

            // Any status other than 1 stops the socket without logging out.
            if (wallowStatus == 1) {
                if (user_type == 0) {
                    addictionType = 1;
                } else {
                    addictionType = 0;
                }
                // user_type 2 stops the socket without logout and returns before any reminder or
                // timer start.
                if (user_type == 2) {
                    prevent(false);
                    addictionType = 0;
                    return;
                } else if (user_type == 0 || user_type == 1) {
                    if (onLineTime >= sWallowInterval * sWallowTime) {
                        //超过在线时长
                        LogUtil.d("防沉迷：超过在线时长 ");
                        // Otherwise the user is logged out and the socket stopped; both branches
                        // return, so no reminder or timer follows.
                        if (authType == 1 || action.equals("getUserAddiction")) {
                            showPreventPage();
                        } else {
                            prevent(true);
                        }
                        return;
                    }
                }

                // onLineTime > 0 keeps a reminder from firing at zero; reminders fire only when
                // online time is an exact multiple of the interval.
                if (onLineTime > 0 && (onLineTime % (sWallowInterval) == 0)) {
                    Message message = Message.obtain();
                    message.what = READ_BYSOKET;
                    showAddictionTrip();
                }

                // Heartbeat replies skip this, and a reconnect from the heartbeat task stops the
                // old timer first, so the new user-info reply starts a fresh timer.
                if (action.equals("getUserAddiction")) {
                    LogUtil.d("防沉迷：第一次，获取用户信息成功后，启动轮询 ");
                    startHeartTimer();
                }
            } else {
                prevent(false);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 心跳信息 用户在线时长
     */
    public String EVDELIX_HEART_MSG = "{\"verify\":{\"action\":\"getUserWallow\"," +
            "\"union_app_id\":\"testAppId\", " +
            "\"access_token\":\"testToken\"" +
            "}}";


    /**
     * 获取用户信息，用户类型
     */
    public String EVDELIX_ADDICTION_MSG = "{\"verify\":{\"action\":\"getUserAddiction\"," +
            "\"union_app_id\":\"testAppId\", " +
            "\"access_token\":\"testToken\"" +
            "}}";
    /**
     * 心跳间隔 默认30s
     */
    private int mEvdelixHeartTime = 30 * 1000;

    /**
     * 重连时间 默认30s
     */
    private int mEvdelixRetryTime = 30 * 1000;

    private int mMAX_RETRY_COUNT = 10;

    private int mCurrentRetryCount = 0;

    private static final String EVDELIX_WEBSOCKET_URL = "wss://sk.union-sdk.example/ws/";
    private int hours = 0;


    private String RECONNECT = "reconnect";


    boolean backgroundFlag = false;

    //防沉迷
    boolean socketIsAlive = false;

    /**
     * Example: with a 30000 ms interval the first tick comes at 30000 ms, and since sendTime is 0
     * the heartbeat goes out; a tick that comes less than an interval after the last send is
     * skipped.
     */
    private void startHeartTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - sendTime >= mEvdelixHeartTime) {
                    //发送心跳包 如果发送失败 就重新连接websocket
                    boolean isSeng = mWebSocket.send(EVDELIX_HEART_MSG);
                    if (!isSeng) {
                        // The timer stops before reconnecting, so the new connection's user-info
                        // reply can start its own timer; initSocket then runs on this Timer
                        // thread.
                        stopHeartTimer();
                        mWebSocket.cancel();
                        initSocket(mContext, unionUserInfo);
                    }
                    // Updated even after a failed send, so the next attempt waits a full interval.
                    sendTime = System.currentTimeMillis();
                }
            }
        };
        timer.schedule(task, mEvdelixHeartTime, mEvdelixHeartTime);
    }

    /**
     * Timer.cancel ends the timer thread; nulling both fields makes repeat calls harmless and lets
     * startHeartTimer create fresh ones.
     */
    private void stopHeartTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public static final int SHOW_ADDICTION = 1;

    private int addictionType = 0;

    int authType = NORMAL;

    private void showPreventPage() {


    }

    private void showAddictionTrip() {
        // hours is whole hours online from integer division, for example 5400 seconds gives 1.
        UnionSDK.getInstance().mUserCenterAdpater.showAddictionView(hours, addictionType);

    }


    /**
     * Resets the retry count; with logout true the user is logged out through UnionSDK before the
     * socket is cancelled.
     */
    private void prevent(boolean logout) {
        mCurrentRetryCount = 0;
        if (logout)
            UnionSDK.getInstance().logout(mContext);
        stopWebSocket();
    }


    /**
     * The timer is stopped only when a socket exists; cancel drops the connection at once without
     * a close handshake.
     */
    public void stopWebSocket() {
        LogUtil.d("防沉迷：stopWebSocket");
        if (mWebSocket != null) {
            mWebSocket.cancel();
            stopHeartTimer();
        }
    }

    boolean loginSocketInitSuc = false;

    /**
     * 防沉迷心跳数据重置
     */
    public void initVariable() {
        // Also resets the retry count, so initSocket's increment after this always starts from 0.
        LogUtil.d("防沉迷：initVariable");
        actionClose = false;
        mCurPollType = HEART;
        loginSocketInitSuc = false;
        mCurrentRetryCount = 0;

        EVDELIX_HEART_MSG = "{\"verify\":{\"action\":\"getUserWallow\"," +
                "\"union_app_id\":\"testAppId\", " +
                "\"access_token\":\"testToken\"" +
                "}}";


        EVDELIX_ADDICTION_MSG = "{\"verify\":{\"action\":\"getUserAddiction\"," +
                "\"union_app_id\":\"testAppId\", " +
                "\"access_token\":\"testToken\"" +
                "}}";

    }

    int socketStatus = 0;

}
