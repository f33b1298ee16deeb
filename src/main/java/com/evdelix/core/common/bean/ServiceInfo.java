/*
 * Builds the parameter maps the SDK sends to its server: public URL parameters, a request
 * signature, and channel, device, game and role blocks. getSign sorts the entries by key and joins
 * them as key=value pairs with '&'. It then appends the union app key and MD5-hashes the result.
 * putSignAndExtraData signs a map and then adds extra_data to it. Each call reads current values
 * from the SdkInfo and DeviceInfo singletons.
 */
package com.evdelix.core.common.bean;

import com.evdelix.core.configs.SdkSwitchManager;
import com.evdelix.core.server.account.VariableStatusCache;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.MapUtil;
import com.evdelix.core.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {
    /**
     * 该方法初步增加了常用公参
     *
     * @return 获得url公共参数
     */
    public static Map<String, Object> getServerPublicParams() {
        // A TreeMap keeps the keys in sorted order as they are added.
        Map<String, Object> params = new TreeMap<>();
        params.put("union_app_id", SdkInfo.getInstance().getAppId());
        params.put("union_channel", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * 获取url sign
     *
     * @param params url参数
     * @return MD5 sign
     */
    public static String getSign(Map<String, Object> params) {

        // The signature depends on the order of the entries, so they are walked in the key order
        // that MapUtil returns.
        Map<String, Object> sortParams = MapUtil.sortMapByKey(params);

        StringBuilder original_sign = new StringBuilder("");
        for (Map.Entry<String, Object> entry : sortParams.entrySet()) {
            original_sign = original_sign.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        // Removes the trailing '&'. For example, {a=1, b=2} gives "a=1&b=2&", then "a=1&b=2", then
        // the app key is appended. An empty map leaves the builder empty, and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        original_sign.deleteCharAt(original_sign.length() - 1);
        original_sign.append(SdkInfo.getInstance().getUnionAppKey());

        return EncryptUtil.md5(original_sign.toString());
    }

    /**
     * 获取 v2 接口的 sign：每个顶层参数已转成 JSON 文本，签名规则同 getSign
     *
     * @param params 参数名 -> 参数的 JSON 文本
     * @return MD5 sign
     */
    public static String getV2Sign(Map<String, Object> params) {
        // The v2 signature differs only in its input: callers pass each top-level value already
        // turned into JSON text.
        return getSign(params);
    }

    /**
     * 添加sign与extra_data
     *
     * @param params url参数
     * @return 返回添加sign与extra_data后的参数
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        // The sign is computed before extra_data is added, so extra_data is not part of the signed
        // string. The caller's map is changed in place and returned.
        params.put("sign", getSign(params));
        params.put("extra_data", DeviceInfo.getInstance().getExtraData());
        return params;
    }

    //渠道参数
    public static HashMap<String, Object> getChannelPlatForm() {
        HashMap<String, Object> channelPlatForm = new HashMap<>();
        // Uses the same value that getServerPublicParams sends as union_channel.
        channelPlatForm.put("ad_id", SdkInfo.getInstance().getUnionChannel());//同union_channel
        channelPlatForm.put("sdk_type", SdkSwitchManager.getSdkSwitchInstance().getSdkType());
        return channelPlatForm;
    }


    /**
     * 获得Others参数
     *
     * @return Others其他参数
     */
    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> others = new HashMap<>();
        others.put("client_time_zone", DeviceInfo.getCurrentTimeZone());
        // Whole seconds since the epoch, stored as a Long.
        others.put("client_ts", System.currentTimeMillis() / 1000);
        return others;
    }

    /**
     * 获得deviceinfo参数
     *
     * @return 获取deviceInfo
     */
    public static HashMap<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getExtraData1();
    }

    public static HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> gameInfo = new HashMap<>();
        // Falls back to "0" when no app id is set.
        gameInfo.put("game_id", SdkInfo.getInstance().getAppId() == null ? "0" : SdkInfo.getInstance().getAppId());
        gameInfo.put("game_name", DeviceInfo.getInstance().getAppName());
        gameInfo.put("game_ver", DeviceInfo.getInstance().getVersionName());
        return gameInfo;
    }

    public static HashMap<String, Object> getRole() {
        // With no argument, the online time is measured from SDK_INIT_TIME.
        return getRole(true);
    }

    public static HashMap<String, Object> getRole(boolean isAfterLoggedIn) {
        HashMap<String, Object> role = new HashMap<>();
        // 没有角色信息时传默认值
        role.put("role_name", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_name());
        role.put("role_server", SdkInfo.getInstance().getRoleInfo() == null ? "0" : SdkInfo.getInstance().getRoleInfo().getServer_name());
        role.put("role_server_id", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getServer_id());
        role.put("role_id", SdkInfo.getInstance().getRoleInfo() == null ? "0" : SdkInfo.getInstance().getRoleInfo().getRole_id());
        // These fields are fixed placeholders and never come from the role info.
        role.put("role_type", "-1");
        role.put("role_gender", "male");
        role.put("association_id", "-1");
        role.put("association_name", "-1");
        role.put("association_rank", "-1");
        role.put("role_level", SdkInfo.getInstance().getRoleInfo() == null ? "0" : SdkInfo.getInstance().getRoleInfo().getRole_level());
        // 在线时长: 以sdk初始化时间或可重置时间为起点
        if (isAfterLoggedIn) {
            // The elapsed time is in seconds. For example, if now is 1000 and SDK_INIT_TIME is
            // 400, the value is 600.
            role.put("role_online_time", (System.currentTimeMillis() / 1000) - VariableStatusCache.SDK_INIT_TIME);
        } else {
            // Before login, the time is measured from SDK_CAN_RESET_TIME instead of SDK_INIT_TIME.
            role.put("role_online_time", (System.currentTimeMillis() / 1000) - VariableStatusCache.SDK_CAN_RESET_TIME);
        }
        return role;
    }
}
