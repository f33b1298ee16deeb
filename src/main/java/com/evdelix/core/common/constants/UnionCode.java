/*
 * Groups the program's shared constants into nested static classes, one per kind of value: stored
 * keys, fragment, login, pay and URL type codes, intent extras and actions, observer event codes,
 * request field names, and event tag strings. Almost every member is a compile-time constant that
 * other code reads by name. There are two exceptions. VariableCode holds mutable booleans that act
 * as state shared by the whole process. IntentParam has two methods that build a per-package
 * action string from a Context. None of the classes holds instance state, and no call order is
 * needed.
 */
package com.evdelix.core.common.constants;

import android.content.Context;

import com.evdelix.core.utils.LogUtil;

/**
 * Outer holder with no members of its own, only nested static classes. Neither it nor the nested
 * classes declare a constructor, so Java gives each an implicit public one. Nothing here reads
 * instance state, so members are reached statically, as in UnionCode.SPCode.IS_LOGIN.
 */
public class UnionCode {

    /**
     * String keys for stored flags and values. An entry is filed under the key's text, not the
     * constant's name. Renaming a constant therefore changes nothing, but changing its string
     * means entries written under the old string are no longer found by lookups that use the
     * constant.
     */
    public static final class SPCode {
        /**
         * 是否第一次登录游戏
         */
        public final static String IS_FIRST_LOGIN_IN = "is_first_login_in";
        /**
         * 存储深度登录成功后的返回数据
         */
        public final static String CHOOSE_ROLE_INFO = "choose_role_info";

        /** 是否是调用登录接口 */
        public final static String IS_INVOKE_LOGIN = "is_invoke_login";

        public final static String SHARE_INFO = "share_info";

        public final static String AB_TEST = "ab_test";

        /**
         * 上次登录的状态
         */
        public final static String LAST_LOGIN_STATUS = "last_login_status";

        /**
         * 切换账号状态
         */
        public final static String EXIT_LOGIN_STATU = "exit_login_statu";
        /**
         * 联运sdk是否登录
         */
        public final static String IS_LOGIN = "is_login";

        /**
         * 是否记住密码
         */
        public final static String IS_REMEMBER_PASSWORD = "is_remember_password";

        /**
         * 老版本保存的用户信息文件名
         */
        public final static String OLD_USER_INFO_FILE = "dl_user_info";

        /**
         * 老数据保存的用户名和密码
         */
        public final static String OLD_USER_NAME = "user_name";
        /**
         * OLD_PASSWORD has the same text, "password", as ServerParams.PASSWORD. The two live in
         * different classes and are equal only as strings, so a key by itself does not show which
         * constant produced it.
         */
        public final static String OLD_PASSWORD = "password";
        /**
         * 是否第一次打开SDK登录（单个设备）
         */
        public final static String IS_SECOND_OPEN_ACCOUNT_REGISTER = "is_second_open_account_register";
        /**
         * With IS_SECOND_OPEN_ACCOUNT_REGISTER above, these make four keys, one per screen:
         * account register, SMS register, account login and SMS login. VariableCode has booleans
         * for the same four screens, but nothing in this class ties the two sets together.
         */
        public final static String IS_SECOND_OPEN_SMS_REGISTER = "is_second_open_sms_register";
        public final static String IS_SECOND_OPEN_LOGIN = "is_second_open_login";
        public final static String IS_SECOND_OPEN_SMS_LOGIN = "is_second_open_sms_login";

        /**
         * 用户当前是否展示登录tab（单个设备）
         */
        public final static String IS_SHOW_LOGIN_TAB = "is_show_login_tab";
        /**
         * 用户是否同意协议
         */
        public final static String AGREE_USER_AGENTMENT = "agree_user_agentment";

        /** 是否加载 Pay WebView 成功过 */
        public final static String PAY_WEBVIEW_HAS_INIT = "pay_webview_has_init";
    }

    /**
     * fragment类型
     */
    public static final class FragmentType {
        /**
         * 未定义的类型
         */
        public static final int FRAGMENT_DEFAULT = 0;
        /**
         * 一键登录的fragment
         */
        public static final int FRAGMENT_ONE_KEY_LOGIN = 1;
        /**
         * 一键注册的fragment
         */
        public static final int FRAGMENT_ONE_KEY_REGISTER = 2;
        /**
         * 手机号码注册的fragment
         */
        public static final int FRAGMENT_REGISTER = 3;
        /**
         * 账号登录的fragment
         */
        public static final int FRAGMENT_LOGIN = 4;
        /**
         * 联系客服的fragmnet
         */
        public static final int FRAGMENT_SERVICE = 5;

        /**
         * TYPE is a key name, not a code. The int codes above run from 0 to 5 with no gaps, and 0
         * is FRAGMENT_DEFAULT. So a reader that finds no value under this key and falls back to 0
         * lands on the undefined type rather than a real fragment.
         */
        public static final String TYPE = "FragmentType";
    }

    /**
     * These booleans are public and not final. Every other field in this file is final, so these
     * are the only ones any code can change at run time. They are shared across the process, start
     * as false each time the class is loaded, and are not saved anywhere by this class. The
     * "Second" group mirrors the "Open" group field for field.
     */
    public static final class VariableCode {
        /**
         * 第一次打开SDK账号注册
         */
        public static boolean sIsFirstOpenAccountRegister = false;

        /**
         * 第一次打开SDK手机验证码登录
         */
        public static boolean sIsFirstOpenSmsRegister = false;

        /**
         * 第一次打开SDK账号登录
         */
        public static boolean sIsFirstOpenLogin = false;

        /**
         * 第一次打开SDK验证码登录
         */
        public static boolean sIsFirstOpenSmsLogin = false;

        /**
         * 第二次打开SDK账号注册
         */
        public static boolean sIsFirstSecondOpenAccountRegister = false;

        /**
         * 第二次打开SDK手机验证码登录
         */
        public static boolean sIsFirstSecondOpenSmsRegister = false;

        /**
         * 第二次打开SDK账号登录
         */
        public static boolean sIsFirstSecondOpenLogin = false;

        /**
         * 第二次打开SDK验证码登录
         */
        public static boolean sIsFirstSecondOpenSmsLogin = false;

    }

    /**
     * Login mode codes: BASE is 0 and UNION is 1. LoginType.BASE and PayType.BASE are both 0, and
     * all these codes are plain ints. The compiler will not stop a pay code from being passed
     * where a login code is expected.
     */
    public static final class LoginType {
        public final static int BASE = 0;
        /**
         * 联运登录
         */
        public final static int UNION = 1;
    }

    /**
     * Pay channel codes. WX_NATIVE to XING_XING_ALI_H5 run from 1001 to 1006 in steps of one,
     * while MINI_PROGRAM is 46, far below that block. A range check such as value >= 1001 will
     * therefore not match the mini program type. All the values are distinct, so each can be a
     * switch case label.
     */
    public static final class PayType {
        /**
         * BASE is 0, outside both the 1001 to 1006 block and the value 46. It cannot collide with
         * any channel code listed here.
         */
        public final static int BASE = 0;
        /**
         * 微信Native支付
         */
        public final static int WX_NATIVE = 1001;
        /**
         * 支付宝H5支付
         */
        public final static int ALI_H5 = 1002;
        /**
         * 新支付支付宝H5支付
         */
        public final static int NOWPAY_ALI_H5 = 1003;
        /**
         * 新支付支付宝支付
         */
        public final static int NOWPAY_ALI = 1004;

        /**
         * 支付宝支付
         */
        public final static int ALI = 1005;

        /**
         * 星星海支付宝H5
         */
        public final static int XING_XING_ALI_H5 = 1006;

        /**
         * 小程序支付
         */
        public final static int MINI_PROGRAM = 46;
    }

    /**
     * URL kinds are numbered 1 to 4 and there is no zero entry. A default int of 0 matches none of
     * these constants and needs its own handling wherever these codes are compared.
     */
    public static final class UrlType {
        /**
         * android对应值为1
         */
        public final static int WEBSITE = 1;
        /**
         * android对应值为2
         */
        public final static int ACTIVITY = 2;
        /**
         * android对应值为3
         */
        public final static int GIFT = 3;
        /**
         * android对应值为4
         */
        public final static int NEW_GAME = 4;
    }

    /**
     * Names used with intents: extra keys, action strings and two int values. Two action strings
     * are built per package by the methods below. The ACITON_ON_* actions are fixed text,
     * identical for every app that uses them.
     */
    public static final class IntentParam {
        /**
         * 实名验证返回类型
         */
        public static final String VERIFI_TYPE = "verifi_type";

        /**
         * VERIFI_REGISTER is 0x7FFFFFFB and VERIFI_LOGIN is 0x7FFFFFFC. They are consecutive
         * positive ints near the top of the int range, distinct from each other and from every
         * small code in this file, such as the fragment types 0 to 5 or the events 501 to 505.
         */
        public static final int VERIFI_REGISTER = 0x7FFFFFFB;

        /**
         * This value is exactly one more than VERIFI_REGISTER. A further value in this series has
         * only 0x7FFFFFFD, 0x7FFFFFFE and 0x7FFFFFFF left above it before the int range ends.
         */
        public static final int VERIFI_LOGIN = 0x7FFFFFFC;

        /**
         * Appends the package name straight after the prefix, with no separator. For package
         * "com.example.game" this returns "com.evdelix.userCenter.updatecom.example.game", so each
         * app gets its own action string. The result is logged on every call. context must not be
         * null, since getPackageName is called on it.
         */
        public static String getUserCenterUpdate(Context context) {
            // The full string is built here and again on the next line, from the same prefix and
            // the same package name. What is logged therefore matches what the method returns.
            LogUtil.i(ACITON_USER_CENTER_UPDATE + context.getPackageName());
            return ACITON_USER_CENTER_UPDATE + context.getPackageName();
        }

        /**
         * This field is declared after the method that reads it. That is legal because a method
         * body may refer to any static field of its class. As a compile-time constant, its value
         * is fixed before any call.
         */
        public static final String ACITON_USER_CENTER_UPDATE = "com.evdelix.userCenter.update";

        /**
         * Same scheme as getUserCenterUpdate with the target prefix, e.g.
         * "com.evdelix.userCenter.targetcom.example.game". A sender and a receiver agree on the
         * action only if both call this with contexts of the same package.
         */
        public static String getUserCenterTarget(Context context) {
            // The result differs per app, unlike ACITON_USER_CENTER_TARGET used alone. Code that
            // matches on the bare constant will not match actions built here, because the package
            // name is always appended.
            LogUtil.i(ACITON_USER_CENTER_TARGET + context.getPackageName());
            return ACITON_USER_CENTER_TARGET + context.getPackageName();
        }

        /**
         * 要求用户进入对应的板块
         */
        public static final String ACITON_USER_CENTER_TARGET = "com.evdelix.userCenter.target";
        /**
         * 目标tab
         */
        public static final String EXTRA_TARGET_TAB = "target_tab";
        /**
         * 礼包tab list
         */
        public static final String EXTRA_LIST = "tab_list";
        /**
         * 在onExit事件中，存储数据的key，为布尔类型
         */
        public static final String EXTRA_EXIT_PUSH = "exit_push";
        /**
         * 悬浮球信息
         */
        public static final String EXTRA_NOTICE_INFO = "notice_info";

        /**
         * 用户账号 avatar等信息
         */
        public static final String EXTRA_USER_INFO = "token";

        /**
         * 判断最新更新的账号
         */
        public static final String EXTRA_ACCOUNT = "account";

        /**
         * These four lifecycle actions (resume, pause, stop, exit) carry no package suffix, unlike
         * the two user center actions. Every app that uses these constants shares the same four
         * strings. Each has the "com.evdelix." prefix but no userCenter part.
         */
        public static final String ACITON_ON_RESUME = "com.evdelix.onResume";

        public static final String ACITON_ON_PAUSE = "com.evdelix.onPause";
        public static final String ACITON_ON_STOP = "com.evdelix.onStop";

        public static final String ACITON_ON_EXIT = "com.evdelix.onExit";

        /**
         * REAL_SHOW_DIALOG has no ACITON_ prefix, and its text is a short underscore key like the
         * EXTRA_ names, not a dotted action string.
         */
        public static final String REAL_SHOW_DIALOG = "real_show_dialog";
    }

    /**
     * 观察者事件
     */
    public static final class ObserverEvent {

        /**
         * Event codes are offsets from this base: ON_CREATE is 501, ON_PAUSE 502, ON_RESUME 503,
         * ON_PAY_SUCCESS 504 and ON_LOGIN_SUCCESS 505. Each sum is a constant expression, so the
         * results can be used as switch case labels. Changing the base shifts all five together,
         * and a new event can take 506 to stay unique.
         */
        public static final int ObserverEvent_BASE = 500;
        /**
         * onCreate
         */
        public static final int ON_CREATE = ObserverEvent_BASE + 1;
        /**
         * onPause
         */
        public static final int ON_PAUSE = ObserverEvent_BASE + 2;
        /**
         * onResume
         */
        public static final int ON_RESUME = ObserverEvent_BASE + 3;
        /**
         * 支付成功
         */
        public static final int ON_PAY_SUCCESS = ObserverEvent_BASE + 4;

        /**
         * 登录成功
         */
        public static final int ON_LOGIN_SUCCESS = ObserverEvent_BASE + 5;
    }

    /**
     * Fixed message texts. This class is declared without final, as are ViewTagRevision and
     * BehaviorPoint, while the other nested holders are final. It has no methods, so a subclass
     * would add nothing but fields.
     */
    public static class HintMsg {
        /**
         * The literals are stored exactly as written. This class applies no translation or
         * formatting, so whatever displays them gets these fixed strings.
         */
        public static final String NET_EXCEPTION = "网络异常";
        public static final String DATA_EXCEPTION = "数据异常";
    }
    /**
     * Field name strings. The value is the exact text placed in data, and a constant's name can
     * differ from its text: TOKEN is "auto_login_token", USER_AGETN is "user_agent" and APP_NAME
     * is "application_name". Matching must use the string, including its case.
     */
    public static final class ServerParams {

        /** 用户端 */
        public static final String CHARGE = "charge";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String VERIFY_CODE = "verify_code";
        public static final String APP_DATA = "app_data";
        public static final String CP_TRADE_SN = "cp_trade_sn";
        public static final String ANDROID_IMEI2 = "android_imei2";
        public static final String USB = "usb";
        public static final String BLUETOOTH = "bluetooth";
        public static final String WIFI_NAME = "wifi_name";
        public static final String BATTERY_LEVEL = "battery_level";
        public static final String SYSTEM_VERSION = "system_version";
        /**
         * SDK_VERSION ("sdk_version") and SDK_VER ("sdk_ver") are different strings, as are
         * SYSTEM_VERSION ("system_version") and OS_VER ("os_ver"). A value filed under one name
         * will not be found under the other.
         */
        public static final String SDK_VERSION = "sdk_version";
        public static final String VIRTUAL_CODE = "virtual_code";
        public static final String SCREEN_SIZE = "screen_size";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String ACTION_TYPE = "action_type";
        public static final String TOTAL_CHARGE = "total_charge";
        public static final String EXTRA_DATA = "extra_data";
        public static final String PACKAGE_NAME = "package_name";
        public static final String APPLICATION_VERSION = "application_version";
        /**
         * LOGIN through RESETPASSWORD mix lower case with camel case: "login" and "register"
         * beside "loginOrRegister", "forgetPassword" and "resetPassword". Comparison is exact, so
         * "forgetpassword" would not match.
         */
        public static final String LOGIN = "login";
        public static final String REGISTER = "register";
        public static final String LOGIN_OR_REGISTER = "loginOrRegister";
        public static final String FORGETPASSWORD = "forgetPassword";
        public static final String RESETPASSWORD = "resetPassword";
        public static final String IS_AUTO = "is_auto";
        public static final String IS_LIGHT_SENSOR = "is_light_sensor";
        public static final String BASEBAND = "baseband";
        public static final String EXTRA = "extra";
        public static final String TIME = "time";
        public static final String OS_VER = "os_ver";
        public static final String SDK_VER = "sdk_ver";

        public static final String PASSWORD = "password";
        public static final String USER_AGETN = "user_agent";
        public static final String PLAT_USER_ID = "plat_user_id";
        public static final String SIGN = "sign";
        public static final String DEVICE_ID = "device_id";
        public static final String SDK_TYPE = "sdk_type";
        public static final String OS_TYPE = "os_type";
        public static final String PAGE_TAG = "page_tag";
        public static final String USER_NAME = "user_name";
        public static final String IS_FIRST_IN = "is_first_in";
        /**
         * BIND_TEL is camel case ("bindTel"), unlike the snake case names around it such as
         * "tel_num" and "user_name".
         */
        public static final String BIND_TEL = "bindTel";
        public static final String FROM = "from";
        public static final String NET_TYPE = "net_type";
        public static final String MESSAGE_FLAG = "message_flag";
        public static final String SDK_NAME = "sdk_name";
        public static final String MODEL = "model";
        public static final String TEL_NUM = "tel_num";
        public static final String BRAND = "brand";
        public static final String GAME_USER_ID = "game_user_id";
        public static final String ANDROID_ADV_ID = "android_adv_id";
        public static final String ANDROID_ID = "android_id";
        public static final String MAC = "mac";
        public static final String UNION_APP_ID = "union_app_id";
        public static final String UNION_CHANNEL = "union_channel";
        public static final String CALLBACK_URL = "callback_url";
        public static final String OAID = "oaid";
        /**
         * ANDROID_IMEI ("android_imei"), IMEI ("imei") and ANDROID_IMEI2 ("android_imei2") are
         * three separate field names. A value sent under one is not read back under another.
         */
        public static final String ANDROID_IMEI = "android_imei";
        public static final String IMEI = "imei";
        public static final String IMSI = "imsi";
        public static final String PRODUCT_ID = "product_id";
        public static final String SERVER_ZONE_NAME = "server_zone_name";
        public static final String SERVER_ZONE_ID = "server_zone_id";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        /**
         * The constant is called TOKEN, but its text is "auto_login_token". Any code that builds
         * this name by hand must use the full string.
         */
        public static final String TOKEN = "auto_login_token";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_LEVEL = "role_level";
        /**
         * Both values repeat earlier ones. UNION_EVENT_FORGET_PASSWORD equals FORGETPASSWORD
         * ("forgetPassword"), and UNION_EVENT_BIND_TEL equals BIND_TEL ("bindTel"). A reader that
         * sees only the string cannot tell which constant produced it.
         */
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgetPassword";
        public static final String UNION_EVENT_BIND_TEL = "bindTel";
        public static final String SCOPE = "scope";
        public static final String UNION_EVENT = "union_event";

        public static final String UNION_USER_ACCOUNT = "union_user_account";
        /** 修改密码/重置密码 效验用密码 */
        public static final String UNION_PASSWORD = "union_password";
        /**
         * Kept as a separate key from UNION_PASSWORD, so the old and new values travel under two
         * distinct names, "union_password" and "union_new_password".
         */
        public static final String UNION_NEW_PASSWORD = "union_new_password";
        public static final String ROLE_POWER = "role_power";
        public static final String DEVICE_NAME = "device_name";
        /**
         * The constant name is short, but the text is "application_name". It is distinct from
         * PACKAGE_NAME and APPLICATION_VERSION, which share only the first word.
         */
        public static final String APP_NAME = "application_name";
        public static final String GRAVITY_SENSOR = "gravity_sensor";
        public static final String PRODUCT_NAME = "product_name";
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";

    }
    /**
     * Tag strings grouped by the banner comments into payment, WeChat URL, account switch and
     * second login sections. Several names differ from their text, so code and data must agree on
     * the string, not the name. For example, SDK_ALIPAY_FAIL_CLINET holds
     * "sdk_alipay_fail_client".
     */
    public static class ViewTagRevision {
        /**
         * 一级页面
         */

        /*********************** 支付宝支付 ***********************/
        public static final String SDK_ALIPAY_FAIL_CLINET = "sdk_alipay_fail_client";
        /**
         * This value and SDK_ALIPAY_FAIL_CLINET's differ only in the middle word: "_cancel_"
         * against "_fail_". Both end in "_client".
         */
        public static final String SDK_ALIPAY_CANCLE_CLIENT = "sdk_alipay_cancel_client";
        /**
         * 获取订单失败
         */
        public static final String SDK_ALIPAY_ORDER_FAIL_CLIENT = "sdk_alipay_order_fail_client";

        /**
         * The name says PAY_ACTION, but the text is "sdk_pay_invoke_action_client", which has an
         * extra "invoke" part.
         */
        public static final String SDK_PAY_ACTION_CLIENT = "sdk_pay_invoke_action_client";
        /**
         * 充值中心打开失败
         */
        public static final String SDK_PAY_UI_OPEN_FAIL_CLIENT = "sdk_pay_ui_open_fail_client";


        /**
         * 支付宝支付
         */
        public static final String SDK_PAY_ALIPAY = "sdk_pay_alipay";
        /**
         * 微信支付
         */
        public static final String SDK_PAY_WEIXIN = "sdk_pay_weixin";


        /**
         * 二级页面
         */

        /**
         * sdk_pay_open 支付界面打开
         */
        public static final String SDK_PAY_OPEN = "sdk_pay_open";

        /**
         * sdk_pay_close 支付界面关闭
         */
        public static final String SDK_PAY_CLOSE = "sdk_pay_close";

        /**
         * sdk_pay_success 支付成功
         */
        public static final String SDK_PAY_SUCCESS = "sdk_pay_success";

        /**
         * sdk_pay_error 支付异常
         */
        public static final String SDK_PAY_ERROR = "sdk_pay_error";

        /**
         * sdk_pay_contiue_client 支付持续
         */
        public static final String SDK_PAY_CONTINE_CLIENT = "sdk_pay_contiue_client";
        /**
         * 防沉迷未开始支付
         */
        public static final String SDK_PAY_ANTIADDICTION_CLIENT = "sdk_pay_antiaddiction_client";
        /**
         * 防沉迷未实名认证
         */
        public static final String SDK_PAY_LIVE_CLIENT = "sdk_pay_live_client";

        /*********************** 微信URL ***********************/
        /**
         * 获取 URL 为空
         */
        public static final String SDK_WECHAT_URI_EMPTY = "sdk_wechat_uri_empty_client";
        /**
         * 获取 URL 失败
         */
        public static final String SDK_WECHAT_URI_FAIL = "sdk_wechat_uri_fail_client";
        /*********************** 切换账号二级 ***********************/
        /**
         * sdk_second_accountlogin_single 切换账号界面展示
         */
        public static final String SDK_SECOND_ACCOUNTLOGIN_SINGLE = "sdk_second_accountlogin_single";

        //取消账号历史记录下拉框页面
        public static final String SDK_SECOND_ACCOUNTLOGIN_ACCOUNT_DROPDOWN = "sdk_second_accountlogin_account_dropdown";
        //取消历史账号选择框页面
        public static final String SDK_SECOND_ACCOUNTLOGIN_ACCOUNT_LIST_DELETE = "sdk_second_accountlogin_account_list_delete";
        //取消删除账号的确认页面
        public static final String SDK_SECOND_ACCOUNTLOGIN_ACCOUNT_LIST_DELETE_YES = "sdk_second_accountlogin_account_list_delete_yes";
        //取消"删除账号的确定"按钮
        public static final String SDK_SECOND_ACCOUNTLOGIN_ACCOUNT_LIST_DELETE_NO = "sdk_second_accountlogin_account_list_delete_no";


        /*********************** 二次登录 ***********************/
        /**
         * dl_sdk_second_autologin 自动登录成功
         */
        public static final String SDK_SECOND_AUTOLOGIN = "dl_sdk_second_autologin";


        /**
         * sdk_out2_close 切换账号弹窗关闭
         */
        public static final String SDK_OUT2_CLOSE = "sdk_out2_close";
        /**
         * sdk_out2_out 切换账号弹窗离开游戏
         */
        public static final String SDK_OUT2_OUT = "sdk_out2_out";


        /**
         * 一级页面
         */

        /**
         * sdk_order_fail_client 统一下单失败
         */
        public static final String SDK_ORDER_FAIL_CLIENT = "sdk_order_fail_client";


        /**
         * sdk_first_sms_conflict_back 冲突弹窗返回
         */
        public static final String SDK_FIRST_SMS_CONFLICT_BACK = "sdk_first_sms_conflict_back";

        /**
         * sdk_first_sms_conflict_generate 冲突弹窗生成账号
         */
        public static final String SDK_FIRST_SMS_CONFLICT_GENERATE = "sdk_first_sms_conflict_generate";


        /**
         * 二级页面
         */
        /** sdk_second_sms_conflict_back 切换账号-冲突弹窗返回 */
        public static final String SDK_SECOND_SMS_CONFLICT_BACK = "sdk_second_sms_conflict_back";

        /** sdk_second_sms_conflict_generate 切换账号-冲突弹窗生成账号 */
        public static final String SDK_SECOND_SMS_CONFLICT_GENERATE = "sdk_second_sms_conflict_generate";

    }

    /**
     * Event point names. Most values begin with "dl_sdk_" or a feature word such as "prevent_",
     * "real_name_" or "minor_". Some names differ from their text: TIME_OUT is "timeout",
     * DL_SDK_OPEN_FIRST_LOGIN is "dl_sdk_call_login_api_first", and DL_SDK_ALIPAY_FAIL's value
     * ends with an underscore that exact matches must include.
     */
    public static class BehaviorPoint {
        /**
         * The three "shake_" and "debug" names are separate strings. Two share the "shake_to_"
         * prefix and differ only in the ending, float view against debug mode.
         */
        public final static String SHAKE_TO_SHOW_FLOAT_VIEW = "shake_to_show_float_view";
        public final static String SHAKE_TO_DEBUG_MODE = "shake_to_debug_mode";
        public final static String DELETE_NO_PERMISSION_DB = "delete_no_permission_db";
        public final static String EVDELIX_LOGIN_VIEW_DEBUG_MODE = "evdelix_login_view_debug_mode";
        /**
         * HINT, TIME_OUT and PAY are single words. Longer names below reuse them as suffixes:
         * REAL_NAME_PAGE_CANCEL_HINT, REAL_NAME_PAGE_CANCEL_PAY and REAL_NAME_PAGE_CANCEL_TIMEOUT
         * end in "_hint", "_pay" and "_timeout".
         */
        public final static String HINT = "hint";
        public final static String TIME_OUT = "timeout";
        public final static String PAY = "pay";

        //渠道预留本地转企拨运营商配置信息打点
        public final static String DL_LOCAL_OPERATORS_CONFIG = "dl_local_operators_config";

        /****防沉迷部分打点*****/
        //未实名用户需要玩家实名认证 用户进入页面打点
        public final static String PREVENT_PAGE_OPEN_HINT = "prevent_page_open_hint";
        //前往实名认证点击次数打点
        public final static String PREVENT_TO_REAL_NAME_HINT_CLICK = "prevent_to_real_name_hint_click";
        //打点->由于您不符合合法用户的标准，您无法继续游戏，请立刻退出。 界面打开次数
        public final static String PREVENT_PAGE_OPEN_TIMEOUT = "prevent_page_open_timeout";
        //前往实名认证点击次数那打点
        public final static String PREVENT_TO_REAL_NAME_TIMEOUT_CLICK = "prevent_to_real_name_timeout_click";
        //点击退出游戏按钮或界游戏戏游退出时长过长后游戏主动退出打点
        public final static String PREVENT_TIME_OUT_FORCE_LOGOUT = "prevent_time_out_force_logout";
        //点击关闭按钮次数打点
        public final static String PREVENT_CLOSE_BT_CLICK = "prevent_close_bt_click";
        //点击游客按钮打点
        public final static String PREVENT_TOURIST_BT_CLICK = "prevent_tourist_bt_click";
        //实名验证界面打开数量打点
        public final static String REAL_NAME_PAGE_OPEN = "real_name_page_open";
        //实名验证界面退出数量打点
        public final static String REAL_NAME_PAGE_CLOSED = "real_name_page_closed";
        //实名验证成功数量打点
        public final static String REAL_NAME_SUC_NORMAL = "real_name_suc_normal";
        //点击取消实名数量打点
        public final static String REAL_NAME_PAGE_CANCEL_HINT = "real_name_page_cancel_hint";
        //点击取消实名数量打点
        public final static String REAL_NAME_PAGE_CANCEL_PAY = "real_name_page_cancel_pay";
        //点击取消实名数量打点
        public final static String REAL_NAME_PAGE_CANCEL_TIMEOUT = "real_name_page_cancel_timeout";

        //从充值页面陈旧实名认证数量打点
        public final static String REAL_NAME_PAGE_OPEN_WITH_PAY = "real_name_page_open_with_pay";
        //从充值实名成功数量打点
        public final static String REAL_NAME_SUC_PAY = "real_name_suc_pay";
        //登出实名验证界面数量打点
        public final static String REAL_NAME_PAGE_OPEN_WITH_PREVENT = "real_name_page_open_with_prevent";
        //登录实名成功数量打点
        public final static String REAL_NAME_SUC_TIMEOUT = "real_name_suc_timeout";

        //防沉迷登录提示界面打开打点
        public final static String MINOR_LOGIN_HINT_PAGE_OPEN = "minor_login_hint_page_open";
        //防沉迷登录提示界面确认按钮点击打点
        public final static String MINOR_LOGIN_HINT_SURE_CLICK = "minor_login_hint_sure_click";
        //防沉迷登录时长超时界面打开打点
        public final static String MINOR_LOGIN_PAGE_TIME_OUT = "minor_login_page_time_out";
        //防沉迷支付禁止界面打开打点
        public final static String MINOR_PAY_FORBID_PAGE_OPEN = "minor_pay_forbid_page_open";
        //防沉迷支付禁止界面确认点击打点
        public final static String MINOR_PAY_FORBID_SURE_CLICK = "minor_pay_forbid_sure_click";
        //防沉浸支付禁止界面打开打点
        public final static String MINOR_PAY_FORBID = "minor_pay_forbid";
        //未实名用户支付禁止界面打开打点
        public final static String TOURIST_PAY_FORBID = "tourist_pay_forbid";
        //防沉浸游戏5分钟内界面打开界面打开打点
        public final static String MINOR_5_MIN_PAGE_OPEN = "minor_5_min_page_open";
        //防沉浸游戏5分钟内界面点击腿出打点
        public final static String MINOR_5_MIN_SURE_CLICK = "minor_5_min_sure_click";
        /**
         * A page-open and sure-click pair. It follows the same _PAGE_OPEN and _SURE_CLICK pattern
         * as the MINOR_PAY_FORBID pair above, with "sham_" as its prefix.
         */
        public final static String SHAM_PAY_FORBID_PAGE_OPEN = "sham_pay_forbid_page_open";
        public final static String SHAM_PAY_FORBID_PAGE_SURE_CLICK = "sham_pay_forbid_page_sure_click";

        //国家认证后逻辑新增打点
        public final static String COUNTRY_REAL_NAME_FAIL_RETRY_CLICK = "country_real_name_fail_retry_click";
        /**
         * With COUNTRY_REAL_NAME_FAIL_RETRY_CLICK above, these three share one prefix and end in
         * "retry_click", "page_open" and "exit_click". Each outcome has its own string.
         */
        public final static String COUNTRY_REAL_NAME_FAIL_PAGE_OPEN = "country_real_name_fail_page_open";
        public final static String COUNTRY_REAL_NAME_FAIL_EXIT_CLICK = "country_real_name_fail_exit_click";
        /**首次登陆游戏*/
        public final static String DL_SDK_FIRST_IN_GAME_ACCOUNT_STATUS = "dl_sdk_first_in_game_account_status";
        /**加载插件成功*/
        public final static String DL_SDK_LOAD_PLUGIN_SUCCESS = "dl_sdk_load_plugin_success";
        /**调用登录接口首次*/
        public final static String DL_SDK_OPEN_FIRST_LOGIN = "dl_sdk_call_login_api_first";
        /**调用登录接口总次*/
        public final static String DL_SDK_OPEN_FIRST_LOGIN_ALL = "dl_sdk_call_login_api_all";
        /**首次登陆成功*/
        public final static String DL_SDK_FIRST_LOGIN_SUCCESS = "dl_sdk_first_login_success";
        /**非首次登陆成功*/
        public final static String DL_SDK_SECOND_LOGIN_SUCCESS = "dl_sdk_second_login_success";
        /**爬去活动公告首次*/
        public final static String DL_SDK_ACTIVE_NOTICE = "dl_sdk_active_notice";
        /**首次请求权限保存*/
        public final static String DL_SDK_REQUEST_PERMISSION_AGREE_SAVE = "dl_sdk_request_permission_agree_save";
        /**首次权限拒绝保存*/
        public final static String DL_SDK_REQUEST_PERMISSION_REFUSE_SAVE = "dl_sdk_request_permission_refuse_save";
        /**首次请求权限手机标识*/
        public final static String DL_SDK_REQUEST_PERMISSION_AGREE_IMEI = "dl_sdk_request_permission_agree_imei";
        /**首次权限拒绝手机标识*/
        public final static String DL_SDK_REQUEST_PERMISSION_REFUSE_IMEI = "dl_sdk_request_permission_refuse_imei";
        /**点击活动公告首次*/
        public final static String DL_SDK_ACTIVE_NOTICE_JUMP_BROWSER = "dl_sdk_active_notice_jump_browser";
        /**关闭活动公告首次*/
        public final static String DL_SDK_ACTIVE_NOTICE_CLOSE = "dl_sdk_active_notice_close";
        /**使用悬浮窗机器尝试关闭悬浮窗*/
        public final static String DL_SDK_USE_CLOSE_FLOAT_WINDOWS = "dl_sdk_use_close_float_windows";
        /**首次登陆公告*/
        public final static String DL_SDK_IN_GAME_NOTICE = "dl_sdk_in_game_notice";
        /**首次打开sdk登录界面*/
        public final static String DL_SDK_OPEN_ACCOUNT_LOGIN_PAGER_FIRST = "dl_sdk_open_account_login_pager_first";
        /**全部打开sdk登录界面*/
        public final static String DL_SDK_OPEN_ACCOUNT_LOGIN_PAGER_ALL = "dl_sdk_open_account_login_pager_all";
        /**首次打开手机验证码登录界面*/
        public final static String DL_SDK_OPEN_PHONE_LOGIN_PAGER_FIRST = "dl_sdk_open_phone_login_pager_first";
        /**总打开手机验证码登录界面*/
        public final static String DL_SDK_OPEN_PHONE_LOGIN_PAGER_ALL = "dl_sdk_open_phone_login_pager_all";
        /**首次打开忘记密码*/
        public final static String DL_SDK_OPEN_FORGET_PSD_PAGER_FIRST = "dl_sdk_open_forget_psd_pager_first";
        /**总次打开忘记密码*/
        public final static String DL_SDK_OPEN_FORGET_PSD_PAGER_ALL = "dl_sdk_open_forget_psd_pager_all";
        /**手机登录和获取认证码按钮点击*/
        public final static String DL_SDK_PHONE_LOGIN_SEND_SMS_CLICK = "dl_sdk_phone_login_send_sms_click";

        /**首次点击打开充值界面*/
        public final static String DL_SDK_PAY_PAGER_OPEN_FIRST = "dl_sdk_pay_pager_open_first";
        /**总次点击打开充值界面*/
        public final static String DL_SDK_PAY_PAGER_OPEN_ALL = "dl_sdk_pay_pager_open_all";
        /**首次选择微信支付*/
        public final static String DL_SDK_PAY_WECHAT_CLICK = "dl_sdk_pay_wechat_click";
        /**首次成功返回URL*/
        public final static String DL_SDK_PAY_API_CALL = "dl_sdk_pay_api_call";
        /**内部悬浮框点击客服*/
        public final static String DL_SDK_PAY_FIND_KEFU_CLICK = "dl_sdk_pay_find_kefu_click";
        /**首次选择支付宝支付*/
        public final static String DL_SDK_PAY_ALIPAY_CLICK = "dl_sdk_pay_alipay_click";
        /**选择荐卡支付跳转成功次数*/
        public final static String DL_SDK_ALIPAY_JUMP = "dl_sdk_alipay_jump";
        /**选择荐卡支付取消*/
        public final static String DL_SDK_ALIPAY_PAY_CANCEL = "dl_sdk_alipay_pay_cancel";
        /**选择荐卡支付成功*/
        public final static String DL_SDK_ALIPAY_PAY_SUC = "dl_sdk_alipay_pay_suc";
        /**选择荐卡支付没安装*/
        public final static String DL_SDK_ALIPAY_NOT_INSTALL = "dl_sdk_alipay_not_install";
        /**选择荐卡支付失败*/
        public final static String DL_SDK_ALIPAY_FAIL = "dl_sdk_alipay_fail_";
        /**选择荐卡微信没安装*/
        public final static String DL_SDK_WECHAT_NOT_INSTALL = "dl_sdk_wechat_not_install";
        /**选择荐卡微信跳转成功次数*/
        public final static String DL_SDK_WECHAT_JUMP = "dl_sdk_wechat_jump";


        /**点击运营商按钮*/
        public final static String DL_SDK_OPERATE_PAGER_FIRST = "dl_sdk_operate_pager_first";
        /**
         * Pairs with DL_SDK_OPERATE_PAGER_FIRST above. The DX, YD and LT constants below are three
         * more page tags, told apart only by their suffix.
         */
        public final static String DL_SDK_OPERATE_PAGER_ALL = "dl_sdk_operate_pager_all";
        public final static String DL_SDK_OPERATE_PAGER_DX = "dl_sdk_operate_pager_dx";
        public final static String DL_SDK_OPERATE_PAGER_YD = "dl_sdk_operate_pager_yd";
        public final static String DL_SDK_OPERATE_PAGER_LT = "dl_sdk_operate_pager_lt";
        /**
         * The rest of the operate group record clicks or prefetch results. Prefetch success and
         * failure are separate strings, so the two outcomes never share a name.
         */
        public final static String DL_SDK_OPERATE_LOGIN_CLICK = "dl_sdk_operate_login_click";
        public final static String DL_SDK_OPERATE_PREFETCH_NUMBER_SUCCESS = "dl_sdk_operate_prefetch_number_success";
        public final static String DL_SDK_OPERATE_PREFETCH_NUMBER_FAIL = "dl_sdk_operate_prefetch_number_fail";
        public final static String DL_SDK_OPERATE_OTHER_LOGIN_CLICK = "dl_sdk_operate_other_login_click";
        public final static String DL_SDK_OPERATE_KEFU_CLICK = "dl_sdk_operate_kefu_click";
        public final static String DL_SDK_OPERATE_AGREEMENT_CLICK = "dl_sdk_operate_agreement_click";
        public final static String DL_SDK_OPERATE_PRIVACY_CLICK = "dl_sdk_operate_privacy_click";

        /**登录界面第一次打开_账号列表页*/
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_FIRST = "dl_sdk_choose_login_type_pager_first";
        /**
         * Pairs with the FIRST tag above. The constants after it name the target or action: TO_
         * for a move to another page, CLICK for a tap, and CHECK_AGREEMENT and EXPAND_CLICK for
         * the remaining controls.
         */
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_ALL = "dl_sdk_choose_login_type_pager_all";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_KEFU = "dl_sdk_choose_login_type_pager_kefu";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_TO_FAST_REGISTER = "dl_sdk_choose_login_type_pager_to_fast_register";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_TO_PHONE_LOGIN = "dl_sdk_choose_login_type_pager_to_phone_login";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_TO_ACCOUNT_LOGIN = "dl_sdk_choose_login_type_pager_to_account_login";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_TO_ACCOUNT_LIST = "dl_sdk_choose_login_type_pager_to_account_list";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_CHECK_AGREEMENT = "dl_sdk_choose_login_type_pager_check_agreement";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_CLICK_PRIVACY = "dl_sdk_choose_login_type_pager_click_privacy";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_CLICK_AGREEMENT = "dl_sdk_choose_login_type_pager_click_agreement";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_EXPAND_CLICK = "dl_sdk_choose_login_type_pager_expand_click";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_QQ_CLICK = "dl_sdk_choose_login_type_pager_qq_click";
        public final static String DL_SDK_CHOOSE_LOGIN_TYPE_PAGER_WEIXIN_CLICK = "dl_sdk_choose_login_type_pager_weixin_click";

        /**
         * Actions on the account login page: back, enter game, and go to forgotten password. All
         * three end in "_click".
         */
        public final static String DL_SDK_ACCOUNT_LOGIN_BACK_CLICK = "dl_sdk_account_login_back_click";
        public final static String DL_SDK_ACCOUNT_LOGIN_ENTER_GAME_CLICK = "dl_sdk_account_login_enter_game_click";
        public final static String DL_SDK_ACCOUNT_LOGIN_ENTER_FORGOT_PSD_CLICK = "dl_sdk_account_login_enter_forgot_psd_click";

        /**
         * Two of these carry "_pager_" in their text, but DL_SDK_FORGET_PSD_FORGETACCOUNT does
         * not. Its value is "dl_sdk_forget_psd_forgetaccount".
         */
        public final static String DL_SDK_FORGET_PSD_PAGER_GET_AUTH_CODE = "dl_sdk_forget_psd_pager_get_auth_code";
        public final static String DL_SDK_FORGET_PSD_PAGER_SURE = "dl_sdk_forget_psd_pager_sure";
        public final static String DL_SDK_FORGET_PSD_FORGETACCOUNT = "dl_sdk_forget_psd_forgetaccount";

        /**
         * The game account page has FIRST and ALL open tags, plus a click tag and a back click
         * tag.
         */
        public final static String DL_SDK_CHOOSE_GAME_ACCOUNT_PAGE_FIRST = "dl_sdk_choose_game_account_page_first";
        public final static String DL_SDK_CHOOSE_GAME_ACCOUNT_PAGE_ALL = "dl_sdk_choose_game_account_page_all";
        public final static String DL_SDK_CHOOSE_GAME_ACCOUNT_PAGE_CLICK = "dl_sdk_choose_game_account_page_click";
        public final static String DL_SDK_CHOOSE_GAME_ACCOUNT_PAGE_BACK_CLICK = "dl_sdk_choose_game_account_page_back_click";
        public final static String DL_SDK_OPEN_PHONE_LOGIN_CLICK_FIRST = "dl_sdk_open_phone_login_click_first";
        /**
         * The set password page follows the FIRST and ALL pattern. Its confirm action,
         * DL_SDK_SET_PASSWORD_PAGER_SURE, appears just after it.
         */
        public final static String DL_SDK_SET_PASSWORD_PAGER_FIRST = "dl_sdk_set_password_pager_first";
        public final static String DL_SDK_SET_PASSWORD_PAGER_ALL = "dl_sdk_set_password_pager_all";

        public final static String DL_SDK_SET_PASSWORD_PAGER_SURE = "dl_sdk_set_password_pager_sure";
        /**
         * The second login success notice has three tags: shown, close and jump to browser. The
         * in-game notice uses the same three endings, and the exit game notice adds a fourth,
         * exit.
         */
        public final static String DL_SDK_SECOND_LOGIN_SUC_NOTICE = "dl_sdk_second_login_suc_notice";
        public final static String DL_SDK_SECOND_LOGIN_SUC_NOTICE_CLOSE = "dl_sdk_second_login_suc_notice_close";
        public final static String DL_SDK_SECOND_LOGIN_SUC_NOTICE_JUMP_BROWSER = "dl_sdk_second_login_suc_notice_jump_browser";

        /**
         * The exit game notice has four tags: shown, close, jump to browser and exit. It is the
         * only notice group here with an exit variant.
         */
        public final static String DL_SDK_EXIT_GAME_NOTICE = "dl_sdk_exit_game_notice";
        public final static String DL_SDK_EXIT_GAME_NOTICE_CLOSE = "dl_sdk_exit_game_notice_close";
        public final static String DL_SDK_EXIT_GAME_NOTICE_JUMP_BROWSER = "dl_sdk_exit_game_notice_jump_browser";
        public final static String DL_SDK_EXIT_GAME_NOTICE_EXIT = "dl_sdk_exit_game_notice_exit";

        public final static String DL_SDK_IN_GAME_NOTICE_JUMP_BROWSER = "dl_sdk_in_game_notice_jump_browser";
        public final static String DL_SDK_IN_GAME_NOTICE_CLOSE = "dl_sdk_in_game_notice_close";

        //web支付打点
        public final static String DL_SDK_WEB_PAY_OPEN_SUCCESS = "dl_sdk_web_pay_open_success";
        /**
         * Three numbered variants of the same "load_local" point. The digit is part of the string,
         * so a fourth step would need a constant of its own, ending in "_4".
         */
        public final static String DL_SDK_WEB_PAY_LOAD_LOCAL_1 = "dl_sdk_web_pay_load_local_1";
        public final static String DL_SDK_WEB_PAY_LOAD_LOCAL_2 = "dl_sdk_web_pay_load_local_2";
        public final static String DL_SDK_WEB_PAY_LOAD_LOCAL_3 = "dl_sdk_web_pay_load_local_3";
    }
}
