/*
 * Keeps one TCP connection to Url.SOCKET_IP on port 5920 and runs a small framed protocol over it.
 * A reader thread splits the stream into frames with a 16-byte header and posts each body as a
 * string to a Looper thread, where the handler moves through three stages: key exchange, user
 * bind, then heartbeats and server commands. Role events are stored in RoleEventDao by
 * uploadRoleInfo, sent in batches from the Looper thread once bound, and marked done when the
 * server echoes their uuids. A read or write failure releases every resource and, when the second
 * login has succeeded and the app is in the foreground, reconnects after five seconds.
 */
package com.evdelix.core.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.bean.DataBean;
import com.evdelix.core.bean.SocketCommonResponse;
import com.evdelix.core.bean.SocketGetKeyResponse;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.ServiceInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.db.RoleEventDao;
import com.evdelix.core.socketServer.GameActivityLife;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.SleepUtils;
import com.evdelix.core.utils.StringUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Desc API服务器关于角色和连接用户的socket连接
 */

public class SocketManager {
    // 默认port
    private int port = 5920;
    // 连接socket超时时间
    private int TIMEOUT = 6000;
    // socket的签名密钥
    private String sign = "YOUR_SOCKET_SIGN_KEY";
    // 初始化这个Socket
    private Socket socket;
    // 输入流
    private InputStream inputStream;
    // 输出流
    private OutputStream outputStream;
    // 初始化线程Looper线程
    private Thread handlerThread, currentThread;
    // 初始化ThreadHandler
    private Handler mSocketHandler, mHandler = new Handler(Looper.getMainLooper());
    /**
     * Both values are in milliseconds: the wait in reConnect before a new initSocket, and the
     * heartbeat period.
     */
    private static final int RE_CONNECT_TIME = 5000; // 重连时间
    private static final int HARDBEAT_TIME = 60000; // 发送心跳时间

    // 初始化心跳任务
    private TimerTask task;
    /**
     * Created up front. releaseSocket cancels and nulls it, and sendUserBeatData makes a new one
     * when it is null.
     */
    private Timer timer = new Timer();

    // 获取key
    private static final int MSG_GET_KEY = 0;
    // 处理TCP返回的数据
    private static final int MSG_HANDLE_RESPONSE = 1;

    /**
     * Asks the Looper thread to send a batch of stored role events. It is acted on only after the
     * bind has succeeded.
     */
    private static final int MSG_SEND_ROLE_DATA = 4;

    /**
     * Written by appAppForeground. While it is false, reConnect returns at once, so a connection
     * lost in the background is not retried by that path.
     */
    private boolean mAppForeground = true; //应用是否处于前台
    // similar as key
    private String tcpKey = null;

    //Socket心跳中的玩家是否绑定成功
    private boolean isUserBind = false;

    /**
     * Single shared instance, volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SocketManager sInstance;
    private Context mContext;

    /**
     * Only when the SDK context is an Activity are gameActivity and its lifecycle tracker set. If
     * they stay null, handleData skips cmd-status resets and coupon display.
     */
    private SocketManager() {
        if (UnionSDK.getInstance().getContext() instanceof Activity) {
            gameActivity = (Activity) UnionSDK.getInstance().getContext();
            gameActivityLife = new GameActivityLife(gameActivity);
            gameActivity.getApplication().registerActivityLifecycleCallbacks(gameActivityLife);
        }
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads from each building one.
     */
    public static SocketManager getInstance() {
        if (sInstance == null) {
            synchronized (SocketManager.class) {
                if (sInstance == null) {
                    sInstance = new SocketManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * The stored context is used later for RoleEventDao and for logout on kick_off_line. A second
     * call while a socket or reader thread exists starts nothing new.
     */
    public void init(Context context) {
        mContext = context;
        initSocket();
    }

    // 初始化Socket
    private void initSocket() {
        // Both fields are null only before the first start or after releaseSocket clears them,
        // which keeps one reader thread per connection.
        if (socket == null && currentThread == null) {
            currentThread = new Thread(new Runnable() {
                @SuppressLint("HandlerLeak")
                @Override
                public void run() {
                    try {
                        // Clearing these makes the first reply on the new connection be read as
                        // the key response.
                        tcpKey = null;
                        isUserBind = false;
                        // 创建Socket
                        socket = new Socket();
                        // Blocks for up to TIMEOUT (6000 ms). A refusal or timeout throws into the
                        // catch below.
                        socket.connect(new InetSocketAddress(Url.SOCKET_IP, port), TIMEOUT);
                        // Starts the Looper thread that sends get_key. Replies are read here and
                        // passed to that thread's handler as MSG_HANDLE_RESPONSE.
                        initOutThread();
                        if (socket.isConnected()) {
                            LogUtil.d("socket 客户端连接成功");
                            inputStream = socket.getInputStream();
                            int length;
                            // Each pass reads one frame: the header gives the body length, then
                            // the body is read. A -1 length or a null body means the stream ended.
                            while (true) {
                                //先读取16个字节的头数据
                                length = getDataBodyLength();
                                if (length == -1) {
                                    break;
                                }
                                byte[] buf = readDataBody(length);
                                if (buf == null) {
                                    break;
                                }
                                // The body bytes are decoded with the platform default charset.
                                String responseData = new String(buf, 0, buf.length);
                                LogUtil.d("socket responseData = " + responseData);
                                Message msg = Message.obtain();
                                msg.what = MSG_HANDLE_RESPONSE;
                                msg.obj = responseData;
                                mSocketHandler.sendMessage(msg);
                            }
                            // The stream ended; release this connection and retry like the error path.
                            releaseSocket();
                            // A reconnect happens here only after a successful second login;
                            // otherwise the connection stays released.
                            if (UnionSDK.getInstance().ismSecondLoginSuc()) {
                                reConnect();
                            }
                        } else {
                            mSocketHandler.removeCallbacksAndMessages(null);
                            // 如果是2级登录的返回
                            if (UnionSDK.getInstance().ismSecondLoginSuc()) {
                                reConnect();
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any error, including a failed connect, drops queued handler messages.
                        // reConnect releases resources itself before retrying; without a second
                        // login, resources are released and no retry follows.
                        throwable.printStackTrace();
                        if (mSocketHandler != null) {
                            mSocketHandler.removeCallbacksAndMessages(null);
                        }

                        if (UnionSDK.getInstance().ismSecondLoginSuc()) {
                            reConnect();
                        } else {
                            releaseSocket();
                        }
                    }


                }
            });
            currentThread.start();
        }
    }

    // 初始化Handler Looper
    private void initOutThread() {
        // Only one Looper thread exists per connection. releaseSocket clears the field so the next
        // connection can start one.
        if (handlerThread == null) {
            handlerThread = new Thread(new Runnable() {
                @SuppressLint("HandlerLeak")
                @Override
                public void run() {
                    // The Looper must be prepared before the handler is built on it. Looper.loop
                    // then blocks this thread until releaseSocket quits the looper.
                    Looper.prepare();
                    initThreadHandler(Looper.myLooper());

                    try {
                        // Queuing MSG_GET_KEY on its own handler makes the get_key request go out
                        // from this thread once the loop is running.
                        if (socket.isConnected()) {
                            outputStream = socket.getOutputStream();
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_KEY;
                            mSocketHandler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Looper.loop();
                }
            });
            handlerThread.start();
        }
    }

    // 初始化ThreadHandler
    private void initThreadHandler(Looper looper) {
        // Every protocol reply and every role-data send runs here, one message at a time, in
        // arrival order.
        mSocketHandler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_GET_KEY: //获取key,并初始化Socket用户信息
                        LogUtil.d("socket连接成功");
                        getAESKey();
                        break;
                    case MSG_HANDLE_RESPONSE: //处理返回数据
                        String data = (String) msg.obj;
                        LogUtil.i("socket接收到数据" + data);
                        // Every "[]" in the text becomes "null" before parsing, so empty JSON
                        // arrays parse as null. This also changes any "[]" that appears inside a
                        // string value.
                        data = data.replace("[]", "null");
                        // The stage is chosen from the state: with no key, the reply is taken as
                        // the key response; with a key but no bind, as the bind response;
                        // otherwise as pushed data.
                        if (TextUtils.isEmpty(tcpKey)) {
                            //如果还未获取到tcpkey那么表示此此请求为获取tcpKey
                            tcpKey = getTcpKey(data);
                            // If no key can be extracted, tcpKey stays empty, and the next reply
                            // is again treated as a key response.
                            isUserBind = false;
                            if (!TextUtils.isEmpty(tcpKey)) { //如果获取key成功则再次发送初始化用户信息
                                LogUtil.d("socket 获取key成功");
                                bindUser();
                            }
                        } else if (!isUserBind) {
                            //查看用户是否绑定成功
                            isUserBind = checkUserBindStatus(data);
                            // 如果用户绑定成功则开始发送心跳
                            if (isUserBind) {
                                sendUserBeatData();
                            }
                        } else {
                            handleData(data);
                        }
                        break;
                    case MSG_SEND_ROLE_DATA:
                        /* 如果用户绑定失败则接收到的是绑定失败的数据,这时更不应该发送角色数据,也就是角色关联用户失败 */
                        if (isUserBind) {
                            sendRoleData();
                        }
                        break;
                }
            }

            // Acts only on replies with code 0. The data field is decrypted with tcpKey and parsed
            // for cmd, and then any uuids in ext are marked done.
            private void handleData(String responseData) {
                try {
                    Gson responseJson = new Gson();
                    SocketCommonResponse socketResponse = responseJson.fromJson(responseData, SocketCommonResponse.class);
                    if (socketResponse.getCode() == 0) {
                        if (!TextUtils.isEmpty(socketResponse.getData())) {
                            String dataJson = StringUtil.decrypt(socketResponse.getData(), tcpKey);
                            LogUtil.d("socket dataJson = " + dataJson);
                            dataJson = dataJson.replace("[]", "null");
                            DataBean dataBean = responseJson.fromJson(dataJson, DataBean.class);
                            String cmd = dataBean.getCmd();
                            if (!TextUtils.isEmpty(cmd)) {

                                // 收到cmd数据之后，如果有被关注的cmd数据，建议重置cmd状态，那么之后有关数据更新就可以主动重新获取最新cmd状态
                                if (gameActivity != null) {
                                    // Runs for every nonempty cmd, before the command-specific
                                    // branches below.
                                    CmdStatusManager.getInstance().resetCmdStatus(gameActivity, cmd);
                                }

                                if (cmd.equals("kick_off_line")) { //如果是T人下线则执行游戏的登出
                                    if (mContext != null) {
                                        UnionSDK.getInstance().logout(mContext);
                                    }
                                    // Both this return and the one after handle_forbidden skip the
                                    // ext uuid marking further down.
                                    return;
                                } else if (cmd.equals("handle_forbidden")) { // 通知防沉迷用户进入限制状态
                                    SleepUtils.sleep();
                                    return;
                                } else if (cmd.equals("coupon_notice") || cmd.equals("coupon_expire")) {
                                    // 展示优惠券,需要注意同时到达cmd的处理
                                    if (gameActivity != null) {
                                        // 如果超出了系统指定的时间间隔则重新展示
                                        if (CouponManager.isCacheTimeout()) {
                                            // If the activity is stopped, the show waits for the
                                            // next resume. showCoupon then clears the callback, so
                                            // a deferred show fires once.
                                            if (!gameActivityLife.isStopped()) {
                                                showCoupon(cmd);
                                            } else {
                                                gameActivityLife.setActivityCallback(
                                                        new GameActivityLife.ActivityCallback() {
                                                            @Override
                                                            public void onActivityResumed(
                                                                    Activity activity) {
                                                                showCoupon(cmd);
                                                            }
                                                        });
                                            }
                                        }

                                        // The red point is requested for every coupon_notice, even
                                        // when the cache check above blocked the coupon page.
                                        if (cmd.equals("coupon_notice")) {
                                            gameActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UnionSDK.getInstance()
                                                            .mUserCenterAdpater.showRedPoint();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        // The server lists uuids of role events it has stored. Marking them in
                        // RoleEventDao is what records them as done; sending alone does not.
                        if (socketResponse.getExt() != null && mContext != null) {
                            // 清理服务器下发过来在服务器端已成功的事件
                            List<String> uuids = socketResponse.getExt().getUuid();
                            if (uuids != null) {
                                for (String uuid : uuids) {
                                    RoleEventDao
                                            .getInstance(mContext)
                                            .markEvent(uuid, true);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A parse or decrypt failure drops only this reply. The handler keeps running.
                    e.printStackTrace();
                }

            }
        };
    }

    //查看绑定用户是否成功
    private boolean checkUserBindStatus(String bindData) {
        // The bind counts as successful only for code 0. Malformed JSON gives false.
        try {
            Gson gson = new Gson();
            SocketCommonResponse bindResponse = gson.fromJson(bindData, SocketCommonResponse.class);
            if (bindResponse.getCode() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Set only by the constructor, and only when the SDK context is an Activity.
     */
    private GameActivityLife gameActivityLife;
    private Activity gameActivity;

    // 显示优惠券
    private void showCoupon(String cmd) {
        CouponManager.show(gameActivity, cmd);
        // Clearing the callback stops a stored deferred show from repeating on later resumes.
        if (gameActivityLife != null) {
            gameActivityLife.setActivityCallback(null);
        }
    }

    // 获取包体数据的长度
    private int getDataBodyLength() throws IOException {
        byte[] headData = new byte[16];
        InputStream in = inputStream;
        int read = 0;
        // Reads until all 16 header bytes are in. A null inputStream leaves read at 0, so the
        // method returns -1.
        while (null != in && read < 16) {
            int n = in.read(headData, read, 16 - read);
            if (n == -1) {
                break;
            }
            read += n;
        }
        if (read == 16) {
            // Bytes 8 to 11 hold the body length, big-endian: 00 00 01 2C gives 300. A set high
            // bit in byte 8 gives a negative length, which readDataBody rejects. Reads repeat
            // until all 16 bytes arrive; end of stream before that returns -1.
            return ((headData[8] & 0xFF) << 24) + ((headData[9] & 0xFF) << 16) + ((headData[10] & 0xFF) << 8) + (headData[11] & 0xFF);
        }
        return -1;
    }

    // 按包头给出的长度读取包体数据，随实际到达的数据逐步分配内存
    private byte[] readDataBody(int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid body length: " + length);
        }
        // Initial capacity is capped at 8192 bytes.
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        while (body.size() < length) {
            int n = inputStream.read(chunk, 0, Math.min(chunk.length, length - body.size()));
            if (n == -1) {
                break;
            }
            body.write(chunk, 0, n);
        }
        if (length > 0 && body.size() == 0) {
            return null;
        }
        return body.toByteArray();
    }

    // 获取AES密钥
    private void getAESKey() {
        try {
            // The request carries the current time in seconds and an md5 signature built from it
            // with the sign key. The server's reply carries the tcpKey.
            outputStream = socket.getOutputStream();
            Map<String, Object> object = new TreeMap<>();
            Map<String, Object> subObject = new TreeMap<>();
            String time = (System.currentTimeMillis() / 1000) + "";
            subObject.put("time", time);
            subObject.put("sign", md5Sign(time, sign));
            object.put("data", subObject);
            object.put("cmd", "get_key");
            object.put("ext", null);
            JSONObject ob = new JSONObject(object);
            String json = ob.toString();
            sendSocketData(json);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    // 发送socket数据
    private void sendSocketData(String json) throws IOException {
        if (json != null) {
            // 转UTF-8格式编码
            byte[] data = json.getBytes("UTF-8");
            // Sixteen header bytes, all zero except bytes 8 to 11, which hold the body length
            // big-endian as getDataBodyLength reads it. For a json.length() of 70, those bytes are
            // 00 00 00 46.
            byte[] headBytes = new byte[]{0x00,                 //pkg_len:
                    0x00,                 //pkg_len;
                    0x00,                 //pkg_len;
                    0x00,                 //pkg_len:
                    0x00,                 //head_len:
                    0x00,                 //version:
                    0x00,                 //seq:
                    0x00,                 //seq
                    (byte) ((json.length() >> 24) & 0xFF),                 //body_len:
                    (byte) ((json.length() >> 16) & 0xFF),                 //body_len:
                    (byte) ((json.length() >> 8) & 0xFF),                 //body_len:
                    (byte) (json.length() & 0xFF),                 //body_len:
                    0x00,                 //CRC
                    0x00,                 //status:
                    0x00,                 //status:
                    0x00};               //verify_type

            byte[] packetData = new byte[data.length + headBytes.length];
            System.arraycopy(headBytes, 0, packetData, 0, headBytes.length); //首先拷贝头部信息
            System.arraycopy(data, 0, packetData, headBytes.length, data.length);
            // With no output stream, the packet is not written and no error is raised.
            if (outputStream != null) {
                LogUtil.d("socket发送的数据：" + json);
                LogUtil.d("socket发送的数据：" + json.length());
                outputStream.write(packetData);
            }
        }
    }

    // 发送用户的心跳包
    private void sendUserBeatData() {
        LogUtil.d("socket 发送心跳包1");
        // A new Timer is needed after releaseSocket has cancelled and nulled the old one.
        if (timer == null) {
            timer = new Timer();
        }
        //HARDBEAT_TIME 心跳包发送间断时间
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        outputStream = socket.getOutputStream();
                        String userBeatJson = getUserParams();
                        sendSocketData(userBeatJson);
                    } catch (Exception e) {
                        // A failed heartbeat send starts reConnect from the Timer thread.
                        LogUtil.d("socket 心跳连接断开，正在重连");
                        reConnect();

                        e.printStackTrace();
                    }

                }
            };
        }

        // The first heartbeat goes out at once, then one every 60000 ms.
        timer.schedule(task, 0, HARDBEAT_TIME);
    }

    // 绑定Socket用户信息
    private void bindUser() {
        try {
            // The bind payload is encrypted with tcpKey, so it is sent only after getTcpKey has
            // produced a key.
            outputStream = socket.getOutputStream();
            String bindUserjson = getBindParams();
            sendSocketData(bindUserjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放Socket所有资源
    public void releaseSocket() {
        // Synchronized because the reader, Timer, Looper and main threads can each call it.
        synchronized (this) {
            LogUtil.d("releaseSocket");
            if (task != null) {
                task.cancel();
                task = null;

            }

            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }
            if (outputStream != null) {
                try {

                    outputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
                outputStream = null;
            }
            if (inputStream != null) {
                try {

                    inputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
                inputStream = null;
            }

            if (socket != null) {
                try {
                    // Close errors are ignored; the field is nulled anyway.
                    socket.close();
                } catch (IOException e) {

                }
                socket = null;
            }

            // The thread fields are cleared so initSocket and initOutThread can start new
            // threads.
            if (currentThread != null) {
                currentThread = null;
            }

            if (handlerThread != null) {
                handlerThread = null;
            }
            // Quit the old looper so its thread ends; a reconnect starts a new one.
            if (mSocketHandler != null) {
                // Quitting ends Looper.loop on handlerThread. The old handler object stays in the
                // field until a new Looper thread replaces it.
                mSocketHandler.getLooper().quit();
            }
            if (mHandler != null) {
                // Removes a delayed initSocket still pending from an earlier reConnect.
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Releases everything now and posts initSocket on the main thread after 5000 ms. When the app
     * is in the background, it does nothing.
     */
    private void reConnect() {
        if (!mAppForeground) {
            LogUtil.e("app is background and not reConnect");
            return;
        }

        releaseSocket();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSocket();
            }
        }, RE_CONNECT_TIME);
    }

    // 获取Socket登录信息
    private String getBindParams() {
        Map<String, Object> object = new TreeMap<>();
        Map<String, Object> subObject = new TreeMap<>();
        // Plain data holds user_id, plat_user_id and game_info. It is encrypted with tcpKey and
        // lowercased, then sent with cmd "bind".
        subObject.put("user_id", UnionSDK.getInstance().mUnionUserId);
        subObject.put("plat_user_id", UnionSDK.getInstance().getUserInfo().getPlatform_user_id());
        subObject.put("game_info", getCommonRequestParams(null, false));
        JSONObject dataOb = new JSONObject(subObject);
        LogUtil.i("socket bind加密前数据：" + dataOb.toString());
        String encodeString = StringUtil.encrypt(dataOb.toString(), tcpKey).toLowerCase();
        object.put("data", encodeString);
        object.put("cmd", "bind");
        object.put("ext", null);
        JSONObject ob = new JSONObject(object);
        String json = ob.toString();
        return json;
    }

    // 获取Socket心跳数据
    private String getUserParams() {
        // The heartbeat payload merges a verify block into BHttpUtil's appended params. The block
        // holds user_id and the account name, with the other user fields sent as empty strings. It
        // is encrypted with tcpKey, lowercased and sent as summary.report_user.
        Map<String, Object> object = new TreeMap<>();

        Map<String, Object> verify = new TreeMap<>();
        verify.put("user_id", UnionSDK.getInstance().mUnionUserId);

        Map<String, Object> user = new TreeMap<>();
        user.put("email_num", "");
        user.put("user_id", UnionSDK.getInstance().mUnionUserId);
        user.put("open_id", "");
        user.put("login_type", "");
        user.put("user_name", UnionSDK.getInstance().getUserInfo().getUnion_user_account());
        user.put("birth", "");
        user.put("phone_num", "");
        user.put("age", "");

        verify.put("user", user);
        Map data =
                BHttpUtil.getInstance().appendParams(null, true, true, true);
        data.put("verify", verify);
        JSONObject dataOb = new JSONObject(data);
        LogUtil.i("socket加密前数据：" + dataOb.toString());
        String encodeString = StringUtil.encrypt(dataOb.toString(), tcpKey).toLowerCase();
        object.put("data", encodeString);
        object.put("cmd", "summary.report_user");
        object.put("ext", null);
        JSONObject ob = new JSONObject(object);
        String json = ob.toString();
        return json;
    }

    // 生成md5
    private static String md5Sign(String time, String sign) {
        // The hash input is "time=" plus the seconds plus the key with no separator; for time
        // 12345 it is "time=12345" followed by the key.
        return EncryptUtil.md5("time=" + time + sign);
    }

    /**
     * Returns the key field decrypted with the sign key, but only when the code is 0 and data is
     * present. Any other reply or a parse error gives null.
     */
    private String getTcpKey(String packData) {
        try {
            Gson socketGsonObject = new Gson();
            SocketGetKeyResponse keyResponse = socketGsonObject.fromJson(packData, SocketGetKeyResponse.class);
            if (keyResponse.getCode() == 0) {
                SocketGetKeyResponse.DataBean dataBean = keyResponse.getData();
                if (dataBean != null) {
                    String decryptPackData = dataBean.getKey();
                    decryptPackData = StringUtil.decrypt(decryptPackData, sign);
                    return decryptPackData;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The role map from ServiceInfo is copied into a new HashMap, given a uuid, the event name,
     * the client time in seconds and the time zone, then stored under the union user id. If the
     * Looper thread does not exist yet, the event waits in the database.
     */
    public void uploadRoleInfo(UnionUserInfo unionUserInfo, String event) {
        if (unionUserInfo != null) {
            Map<String, Object> roleInfo = new HashMap<>(ServiceInfo.getRole());
            roleInfo.put("uuid", getMessageId());
            roleInfo.put("event", event);
            roleInfo.put("client_ts", System.currentTimeMillis() / 1000);
            roleInfo.put("client_time_zone", DeviceInfo.getCurrentTimeZone());

            RoleEventDao roleEventUtil = RoleEventDao.getInstance(mContext);
            roleEventUtil.add(unionUserInfo.getUnion_user_id(), roleInfo);

            if (mSocketHandler != null) {
                boolean b = mSocketHandler.sendEmptyMessage(MSG_SEND_ROLE_DATA);
                LogUtil.d("sendEmptyMessage:" + b);
            }
        }
    }

    // 毫秒时间戳后接两位随机数
    private long getMessageId() {
        // The random part is always 10 to 99, so the id is the millisecond time with two digits
        // appended. For 1000 ms and 42, it is 100042.
        int random1 = new Random().nextInt(90) + 10;
        return System.currentTimeMillis() * 100 + random1;
    }

    private void sendRoleData() {
        // Nothing is sent without a key. Events stay in the database until the server returns
        // their uuids in ext.
        if (mContext != null && !TextUtils.isEmpty(tcpKey)) {

            String userId = UnionSDK.getInstance().getUserInfo().getUnion_user_id();

            // 每次取10条记录
            ArrayList<Map> roleInfos = RoleEventDao
                    .getInstance(mContext)
                    .list10Records(userId);

            // Only an empty list stops here. A null list is still sent, as a null role_events.
            if (roleInfos != null && roleInfos.size() == 0) {
                return;
            }

            HashMap<String, Object> verifyData = new HashMap<>();
            verifyData.put("role_events", roleInfos);
            Map<String, Object> protocol = getCommonRequestParams(verifyData, false);
            Map<String, String> user = new HashMap<>();
            user.put("user_id", userId);
            user.put("user_name",
                    UnionSDK.getInstance().getUserInfo().getUnion_user_account());
            protocol.put("user", user);

            JSONObject dataOb = new JSONObject(protocol);
            LogUtil.i("socket sendRoleData加密前数据：" + dataOb.toString());
            String encryptString = StringUtil.encrypt(dataOb.toString(), tcpKey);
            Map<String, Object> object = new TreeMap<>();
            object.put("data", encryptString.toLowerCase());
            object.put("cmd", "summary.report_role");
            object.put("ext", null);

            try {
                sendSocketData(new JSONObject(object).toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to BHttpUtil.appendParams with the given map and the flags false and true.
     */
    private Map getCommonRequestParams(HashMap<String, Object> params, boolean isReportUser) {
        Map appendParams = BHttpUtil.getInstance().appendParams(
                params, false, true);
        return appendParams;
    }

    /**
     * Both pause and resume ask the Looper thread to flush one batch of stored role events.
     */
    public void onPause() {
        if (mSocketHandler != null) {
            mSocketHandler.sendEmptyMessage(MSG_SEND_ROLE_DATA);
        }
    }

    public void onResume() {
        if (mSocketHandler != null) {
            mSocketHandler.sendEmptyMessage(MSG_SEND_ROLE_DATA);
        }
    }

    /**
     * Called by the host to report foreground state for reConnect.
     */
    public void appAppForeground(boolean forground) {
        mAppForeground = forground;
    }
}
