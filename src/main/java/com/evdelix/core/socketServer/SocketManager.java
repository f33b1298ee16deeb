/*
 * Keeps one TCP connection to Url.SOCKET_IP on port 5920 from a background thread. init binds a
 * Handler and calls initSocket, which connects, sends a signed get_key request and reads replies.
 * The first usable reply is decrypted with sign into tcpKey; from then on a Timer sends an
 * AES-encrypted user report every minute. When reading ends or anything throws, releaseSocket
 * tears the connection down, and reConnect rebuilds it after 5 seconds if UnionSDK reports a
 * successful second login. The socket, streams, tcpKey and timer are shared by the connect thread,
 * the timer thread and the handler's thread.
 */
package com.evdelix.core.socketServer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket请求服务器接口管理类
 */

public class SocketManager {

    /**
     * Delay in ms before reConnect runs initSocket again.
     */
    private int reConnectTime = 5000;  //单位ms
    private int hardbeatTime = 1000 * 60;  //单位ms
    /**
     * Connect timeout in ms; going past it throws into the connect thread's catch.
     */
    private int timeout = 6000;
    private static volatile SocketManager sInstance;

    private Context mContext;
    private Timer timer = new Timer();
    private TimerTask task;
    private Handler mHandler;
    private Socket socket;
    private int port = 5920;
        private String jsonData = "";
    /**
     * Used twice: as the salt appended in md5Sign and as the AES key in decryptKey. Its byte
     * length must therefore be an AES key size of 16, 24 or 32.
     */
    private String sign = "YOUR_SIGN_KEY_16";
    /**
     * Stays empty until the server's key reply is decrypted, and while empty each incoming packet
     * is tried as that reply. releaseSocket empties it again.
     */
    private String tcpKey = "";
    /**
     * Non-null from the moment a connect thread starts until releaseSocket runs, which stops
     * initSocket from starting a second thread in the meantime.
     */
    private Thread connectThread;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int[] packHead;

    private SocketManager() {

    }

    public static SocketManager getInstance() {
        if (sInstance == null) {
            // Double-checked locking on the volatile field, so concurrent first calls still create
            // only one instance.
            synchronized (SocketManager.class) {
                if (sInstance == null) {
                    sInstance = new SocketManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // Handler() binds to the Looper of the thread that calls init, so that thread must have
        // one. Delayed reconnects also run on it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        LogUtil.d("socket连接成功");
                        break;

                    case 1:
                        LogUtil.d("socket接收到数据");
                        break;

                    default:
                        break;
                }
            }
        };
        initSocket();
    }

    private void initSocket() {
        // Rebuilt on every call, so each reconnect signs a fresh timestamp.
        jsonData = appendParams();
        LogUtil.d("socket jsonData.length() = " + jsonData.length());
        packHead = new int[]{0,0,jsonData.length(),0};
        // A new thread starts only when both are null, which is true at first and after
        // releaseSocket.
        if (socket == null && connectThread == null) {
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(Url.SOCKET_IP, port), timeout);
                        //得到输入输出流
                        if (socket.isConnected()) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            mHandler.sendMessage(msg);

                            //获取key
                            getAESKey();
                            LogUtil.d("socket 客户端连接成功");
                            inputStream = socket.getInputStream();
                            //循环监听
                            byte[] buffer = new byte[4096];
                            // isConnected stays true once a connect has succeeded. The loop
                            // therefore ends only on a -1 read, when the peer closes, or on an
                            // exception, such as the one a blocked read gets when releaseSocket
                            // closes the stream.
                            while (socket.isConnected()) {
                                int len = inputStream.read(buffer);
                                if (len != -1) {
//                                    接收到服务器端的消息
                                    String result = new String(buffer,0,len);
                                    LogUtil.d("socket收到服务器的数据:" + (len > 16 ? new String(buffer,16,len - 16) : new String(buffer,0,len)));
                                    if(TextUtils.isEmpty(tcpKey)){
                                        // A failed decode leaves tcpKey empty, so the next packet
                                        // is tried as the key reply. The heartbeat starts once,
                                        // when the key arrives.
                                        tcpKey = decryptKey(getPackData(result));
                                        if(!TextUtils.isEmpty(tcpKey)){
                                            sendUserBeatData();
                                        }
                                    }
                                    //接收到数据
                                    Message msg2 = Message.obtain();
                                    msg2.what = 1;
                                    mHandler.sendMessage(msg2);
                                } else {
                                    break;
                                }
                            }
                            LogUtil.d("socket 客户端断开连接:");
                            // Reconnects only after a successful second login. Otherwise the
                            // socket is released and stays down until initSocket runs again.
                            if (UnionSDK.getInstance().ismSecondLoginSuc()) {
                                reConnect();
                            } else {
                                releaseSocket();
                            }
                        }
                    } catch (Exception e) {
                        //服务器连接失败时，重连
                        e.printStackTrace();
                        if (UnionSDK.getInstance().ismSecondLoginSuc()) {
                            reConnect();
                        } else {
                            releaseSocket();
                        }
                    }
                }
            });
            connectThread.start();
        }
    }

    /**
     * Sends the get_key request over the output stream that the heartbeat later reuses. A send
     * failure is only printed, and the read loop still runs.
     */
    private void getAESKey() {
        try {
            outputStream = socket.getOutputStream();
            //发送key请求
            LogUtil.d("socket 获取key成功");
            sendSocketData(jsonData, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void sendSocketData(String jsonData, OutputStream outputStream) throws IOException {
        if (jsonData != null){
            byte[] jsonDataBytes = jsonData.getBytes("UTF-8");
            // Each frame is a 16-byte header followed by the UTF-8 body. Bytes 8 to 11 carry
            // jsonData.length() big-endian and the other header bytes are zero; for example, a
            // length of 300 = 0x12C gives 0, 0, 1, 44.
            byte[] headDataBytes = new byte[]{0,0,0,0,0,0,0,0,
                    (byte) ((jsonData.length() >> 24) & 0xFF),
                    (byte) ((jsonData.length() >> 16) & 0xFF),
                    (byte) ((jsonData.length() >> 8) & 0xFF),
                    (byte) (jsonData.length() & 0xFF)
                    ,0,0,0,0
            };
            byte[] dataBytes = new byte[jsonDataBytes.length + headDataBytes.length];
            System.arraycopy(headDataBytes,0,dataBytes,0,headDataBytes.length);
            System.arraycopy(jsonDataBytes,0,dataBytes,headDataBytes.length,jsonDataBytes.length);
            if(outputStream != null){
                //发送客户端的消息
                LogUtil.d("socket发送的数据：" + jsonData);
                outputStream.write(dataBytes);
            }
        }
    }

    private void sendUserBeatData() {
        LogUtil.d("socket 发送心跳包1");
        if (timer == null) {
            timer = new Timer();
        }
        // The task is reused only within one connection. releaseSocket nulls it because a
        // TimerTask can be scheduled just once, and a cancelled Timer cannot be reused either.
        if(task == null){
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The stream is fetched again on each run. Any failure, including a socket
                        // that was already released, triggers reConnect from the timer thread.
                        outputStream = socket.getOutputStream();
                        //发送心跳包
                        String reportUserjson = appendUserParams();

                        sendSocketData(reportUserjson, outputStream);
                    } catch (Exception e) {
                        LogUtil.d("socket 心跳连接断开，正在重连");
                        reConnect();
                        e.printStackTrace();
                    }
                }
            };
        }

        // The delay is 0, so the first report goes out as soon as the key is known.
        timer.schedule(task, 0, hardbeatTime);  //每分钟发一次心跳包
    }

    public void releaseSocket() {
        tcpKey = "";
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
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
        if(connectThread != null){
            // The thread is not interrupted; dropping the reference only reopens the initSocket
            // guard.
            connectThread = null;
        }
        // Pending messages and reconnects are cleared only while no second login has succeeded, so
        // a queued reconnect survives a release that happens after login.
        if (mHandler != null && !UnionSDK.getInstance().ismSecondLoginSuc()) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void reConnect() {
        releaseSocket();
        // Needs init to have created mHandler; initSocket then runs on the handler's thread after
        // reConnectTime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSocket();
            }
        }, reConnectTime);
    }

    /**
     * 获取key参数
     */
    public String appendParams() {
        Map<String, Object> result = new TreeMap<>();
        Map<String, Object> data = new TreeMap<>();

        // Time is in Unix seconds. The sign hashes "time=" + time + sign; for example, time 123
        // hashes "time=123" followed by the sign string.
        String time = System.currentTimeMillis()/1000 + "";
        data.put("time", time);
        data.put("sign", md5Sign(time, sign));

        result.put("data",data);
        result.put("cmd","get_key");
        result.put("ext",null);
        JSONObject jsonObject = new JSONObject(result);
        String json = jsonObject.toString();
        return json;
    }

    /**
     * 发送心跳包参数
     */
    public String appendUserParams() {
        Map<String, Object> result = new TreeMap<>();
        Map verify = new TreeMap();
        Map user = new TreeMap();

        // Only user_id and user_name carry values; the other user fields are sent as empty
        // strings.
        user.put("email_num", "");
        user.put("user_id", UnionSDK.getInstance().mUnionUserId);
        user.put("open_id", "");
        user.put("login_type", "");//固定值
        user.put("user_name", UnionSDK.getInstance().getUserInfo().getUnion_user_account());
        user.put("birth", "");
        user.put("phone_num", "");
        user.put("age", "");
        verify.put("user",user);

        Map params = BHttpUtil.getInstance().appendParams(null, true, true,true);
        params.put("verify",verify);
        JSONObject dataJsonObject = new JSONObject(params);
        LogUtil.d("socket加密前数据："+ dataJsonObject.toString());
        // The body is encrypted with the server-issued tcpKey and sent as lowercased hex.
        result.put("data",encrypt(dataJsonObject.toString(),tcpKey).toLowerCase());
        result.put("cmd","summary.report_user");
        result.put("ext",null);
        JSONObject jsonObject = new JSONObject(result);
        String json = jsonObject.toString();
        return json;
    }

    public static String md5Sign(String time, String sign) {
        return EncryptUtil.md5("time=" + time + sign);
    }

    private String getPackData(String pack) {
        pack.substring(0,15);
        // Drops the first 16 characters, which are the frame header. A packet shorter than 16
        // throws StringIndexOutOfBoundsException, which the connect thread's catch handles.
        String packData = pack.substring(16);
        return packData;
    }


    private String decryptKey(String packData) {
        String result = "";
        String skey = "";
        try {
            JSONObject bodyJson = new JSONObject(packData);
            int code = bodyJson.getInt("code");
            // Expects {"code":0,"data":{"key":hex}}; a non-zero code or a parse error returns "".
            if(code == 0){
                skey = bodyJson.getJSONObject("data").getString("key");
                result = decrypt(skey,sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public String decrypt(String input, String key) {
        String result = "";
        byte[] output = null;
        try {
            // Uses AES in ECB mode with PKCS5 padding; any failure, including bad hex input,
            // returns "".
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            output = cipher.doFinal(parseHexStr2Byte(input));

            result = new String(output);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return result;
    }

    public String encrypt(String input, String key) {
        byte[] crypted = null;
        try {
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            // On failure crypted stays null, and parseByte2HexStr then throws NullPointerException
            // to the caller.
            crypted = cipher.doFinal(input.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return parseByte2HexStr(crypted);
    }

    private static byte[] parseHexStr2Byte(String hexStr) {
        // Two hex digits make one byte, so "1A" gives 1*16+10 = 26. An empty string returns null,
        // and a trailing odd digit is ignored.
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(
                    hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte)(high * 16 + low);
        }
        return result;
    }

    /**
     * 将byte数组转换为大写16进制字符串
     */
    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns negative bytes into their unsigned value, so -1 becomes
            // "ff". Single digits are padded, so 10 becomes "0a".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
