/*
 * Gathers the server endpoints the SDK calls as static String fields, each a base address joined
 * to a path, grouped by service: member accounts and OAuth, orders, data reporting, game platform,
 * website, customer service and activity. Callers read the fields directly; nothing here adds
 * query parameters or checks that an address answers. Several later fields are aliases that reuse
 * an earlier endpoint under another name.
 */
package com.evdelix.core.common.constants;

/**
 * Endpoints are built by joining a base URL and a path. Final fields built only from constants are
 * compile-time constants, so they are inlined into callers, and those callers need recompiling
 * when a base changes. The non-final fields are built once at class load, so reassigning a base
 * later does not update them.
 */
public class Url {

    /**
     * 1.用户即服务域名
     */
    public final static String MEMBER_BASE_URL_HTTP = "https://member.gameplatform.example/v2/";

    /**
     * 2.订单域名，生产环境服务器地址
     */
    public final static String MEMBER_PAY_BASE_URL_HTTP = "https://pays.gameplatform.example/v1/";

    /**
     * 3. 数据分析域名，生产环境服务器地址
     */
    public final static String DATA_HTTP_BASE_URL_HTTP = "https://data.gameplatform.example/";

    /**
     * 4.游戏平台
     */
    public final static String GAME_AIDALAN_BASE_URL_HTTP = "https://game.gameplatform.example/";

    /**
     * 5.官网
     */
    public final static String M_AIDALAN_BASE_URL_HTTP = "https://m.gameplatform.example/";

    /**
     * 6. 活动域名
     */
    public final static String HD_API_HTTP = "https://hd.activity.example/api";

    /**
     * A full literal, not built from HD_API_HTTP, so changing that base leaves this URL unchanged.
     */
    public final static String CHECK_ACT_GIFT = "https://hd.activity.example/api/v1/couponAct/checkActGift";




    /**
     * A bare host name with no scheme or port. It is not final, so it can be replaced at run time.
     */
    public static String SOCKET_IP = "server.gameplatform.example";

    /**
     * 获取一键 【虚拟码】信息
     */
    public final static String MEMBER_GET_VIRTUAL_CODE_INFO = MEMBER_BASE_URL_HTTP + "oauth/virtualCode";

    /**
     * 使用一键【虚拟码】登录授权
     */
    public final static String MEMBER_CLIENT_AUTO_AUTHORIZE = MEMBER_BASE_URL_HTTP + "oauth/clientAutoAuthorize";

    /**
     * 使用【手机号】登录授权
     */
    public final static String MEMBER_CLIENT_PHONE_AUTHORIZE_URL = MEMBER_BASE_URL_HTTP + "oauth/clientPhoneAuthorize";


    /**
     * 使用【账号或者手机号】登录授权
     */
    public final static String MEMBER_CLIENT_MANUAL_AUTHORIZE_URL = MEMBER_BASE_URL_HTTP + "oauth/clientManualAuthorize";

    /**
     * 忘记密码
     */
    public final static String OAUTH_FORGET_PASSWORD = MEMBER_BASE_URL_HTTP + "oauth/changePasswordByTelNum";

    /**
     * 检测手机号码是否注册
     */
    public final static String MEMBER_CHECK_PHONE_REGISTER_URL = MEMBER_BASE_URL_HTTP + "api/register/isTelHadregisted";

    /**
     * 【发送】手机验证码
     */
    public final static String MEMBER_SEND_VERIFY_CODE_URL = MEMBER_BASE_URL_HTTP + "api/sendVerifyCode";

    /**
     * 核对手机验证码
     */
    public final static String MEMBER_CHECK_PHONE_VERIFY_CODE_URL = MEMBER_BASE_URL_HTTP + "api/memberVerifyPhone";

    /**
     * 手机号码注册
     */
    public final static String MEMBER_REGISTER_BYT_EL_URL = MEMBER_BASE_URL_HTTP + "api/register/register/registerByTel";

    /**
     * 用户名注册产生随机合法用户名
     */
    public final static String MEMBER_RANDOM_USER_URL = MEMBER_BASE_URL_HTTP + "api/register/randomUser";

    /**
     * 用户名注册
     */
    public final static String MEMBER_REGISTER_BY_USERNAME_URL = MEMBER_BASE_URL_HTTP + "api/register/register/registerByUsername";

    /**
     * 请求图形验证码的图片
     */
    public final static String MEMBER_GET_IMAGE_VERIFY_CODE = MEMBER_BASE_URL_HTTP + "oauth/createCaptcha";


    /**
     * 校验图形验证码是否通过
     */
    public final static String MEMBER_VERIFY_IMAGE_VERIFY_CODE = MEMBER_BASE_URL_HTTP + "oauth/verifyCaptcha";


    /**
     * The member base ends with a slash, so the paths joined to it here start without one; keep
     * that split, or the joined address gains or loses a slash.
     */
    public final static String OAUTH_THIRD_AUTHORIZE = MEMBER_BASE_URL_HTTP + "oauth/thirdOpenAuthorize";

    /**
     * 设置用户密码【第三方登录】
     */
    public static String OAUTH_SET_PASSWORD = MEMBER_BASE_URL_HTTP + "v2/oauth/setPassword";


    /**
     * 访问用户 Web 控制中心
     */
    public final static String USER_CENTER_BIND_TEL_URL = M_AIDALAN_BASE_URL_HTTP + "ucenter/member/bindPhone";

    /**
     * 访问 联系客服页面
     */
    public final static String USER_CENTER_KEFU_URL = M_AIDALAN_BASE_URL_HTTP + "ucenter/member/contactUs?from=login";


    /**
     * 防沉迷 web 页面
     */
    public static String ADDICATION_WEB_URL = M_AIDALAN_BASE_URL_HTTP + "ucenter/antiAddiction";

    /**
     * 填写防沉迷 真实信息查询数据库是否存在改人数据
     */
    public final static String CHECK_INDULGE = MEMBER_BASE_URL_HTTP + "oauth/userAntiCheck";

    /**
     * 获取联运游戏列表
     */
    public final static String MEMBER_GET_MINI_GAME = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/getGameUrl";

    /**
     * 游戏权限开关接口
     */
    public static String PERMISSION_SWITCH = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/sdkSwitch";

    /**
     * 域名获取
     */
    public static String MULTIPLE_DOMAIN = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/multipleDomain";

    /**
     * Reads share content from the website base under api/sdk, the same prefix that the red-spot
     * status and VIP endpoints below use.
     */
    public static String GET_SHARE_INFO = M_AIDALAN_BASE_URL_HTTP + "api/sdk/share/content";

    public static String GET_REDPOINT_STATUS = M_AIDALAN_BASE_URL_HTTP + "api/sdk/redSpot/status";

    /**
     * 充值
     */
    public final static String MEMBER_PAY_BASE_URL = MEMBER_PAY_BASE_URL_HTTP + "sdkOrder/placeAnOrder";

    /**
     * 充值结果查询地址
     */
    public static String QUERY_ORDER_PAY_STATUS_URL = MEMBER_PAY_BASE_URL_HTTP + "sdkOrder/orderPayStatus";

    /**
     * 防沉迷查询接口
     */
    public final static String MEMBER_ANTI_PAY = MEMBER_PAY_BASE_URL_HTTP + "sdkOrder/antiPay";

    /**
     * VIP 社区接口
     */
    public static String VIP_ZONE_URL = M_AIDALAN_BASE_URL_HTTP + "sdk/sdkVipZone";

    /**
     * 动态数据上传
     */
    public static String REPORT_APP_LIST = DATA_HTTP_BASE_URL_HTTP + "v2/appDevice/dataList";


    /**
     * 获取游戏公告接口
     */
    public static String REQUEST_BULLETIN = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/bulletin";

    /**
     * 数据上报
     */
    public static String DATA_ANALYSIS_URL = DATA_HTTP_BASE_URL_HTTP + "v2/appDevice/getClickData" ;

    /**
     * CHECK_BIND_TEL_URL copies this field during class initialization. Because this field is not
     * final, that copy is not a compile-time constant, and reassigning this field later leaves the
     * copy pointing at the old address.
     */
    public static String OAUTH_CHECK_BIND_TEL = MEMBER_BASE_URL_HTTP + "oauth/askWeatherShowBindTel";

    /**
     * CHECK_VIP and GET_VIP_INFO both sit under the website's api/sdk/vip path, while VIP_ZONE_URL
     * and MEMBER_VIP use the sdk page path instead.
     */
    public static String CHECK_VIP = M_AIDALAN_BASE_URL_HTTP + "api/sdk/vip/sync_user_pay" ;

    public static String GET_VIP_INFO = M_AIDALAN_BASE_URL_HTTP + "api/sdk/vip/get_identify_user";


    /**
     * Opens a website notice page chosen only by its n_id query value. MAGREEMENT uses the same
     * path with a different n_id, so changing the path means changing both lines.
     */
    public static String MPRIVACY = M_AIDALAN_BASE_URL_HTTP + "notice/detail?n_id=628";
    public static String MAGREEMENT = M_AIDALAN_BASE_URL_HTTP + "notice/detail?n_id=627";
    public static String GET_JRTT_INFO = GAME_AIDALAN_BASE_URL_HTTP + "v1/advert/reportJrtt";

    /**
     * VIP展示
     */
    public final static String MEMBER_VIP = M_AIDALAN_BASE_URL_HTTP + "sdk/xy/sdkPayment#/sdkVipRemind";

    /**
     * 一键登录获取运营商配置
     */
    public final static String MEMBER_OPERATORS_CONFIG_AUTHORIZE = MEMBER_BASE_URL_HTTP + "api/getOneClickConfig";

    /**
     * 支持一键登录 - 拉起运营商授权页
     */
    public final static String MEMBER_OPERATORS_LOGIN_AUTHORIZE = MEMBER_BASE_URL_HTTP + "oauth/clientOneClickAuthorize";


    /**
     * Must stay declared above the fields that use it, because a forward reference in a static
     * initializer does not compile.
     */
    public final static String KEFU_BASE_URL_HTTP = "https://kefu.gameplatform.example/";
    /**
     * 重置密码客服链接
     */
    public final static String USER_CENTER_RESET_PSD = KEFU_BASE_URL_HTTP + "Index/resetpassword";


    /**
     * 联系客服页面 (可追加 ?vip=...)
     */
    public final static String KEFU = M_AIDALAN_BASE_URL_HTTP + "ucenter/member/contactUs";

    /**
     * 旧渠道账号迁移
     */
    public final static String TRANSFER_SWITCH_WITH_APPID = MEMBER_BASE_URL_HTTP + "api/transfer/switchWithAppId";
    /**
     * These share the api/transfer prefix with TRANSFER_SWITCH_WITH_APPID above, so moving that
     * prefix affects all four.
     */
    public final static String TRANSFER_URL = MEMBER_BASE_URL_HTTP + "api/transfer/transferSwitch";
    public final static String UPDATE_TRANSFER_STATUS = MEMBER_BASE_URL_HTTP + "api/transfer/updateTransferStatus";
    public final static String YSDK_TRANSFER_RECORD = MEMBER_BASE_URL_HTTP + "api/transfer/ysdkTransferRecord";

    /**
     * 旧版账号接口 (AccountHttpHelper)
     */
    public final static String ACTIVATE_URL = MEMBER_BASE_URL_HTTP + "summary/activeAccept";
    /**
     * Each alias from here on that names another field holds the same string as that field. Both
     * sides are compile-time constants, so LOGIN_URL and MEMBER_CLIENT_MANUAL_AUTHORIZE_URL are
     * inlined as identical text and compare equal even with ==.
     */
    public final static String LOGIN_URL = MEMBER_CLIENT_MANUAL_AUTHORIZE_URL;
    public final static String REGISTER_URL = MEMBER_REGISTER_BY_USERNAME_URL;
    /**
     * Unlike the aliases around it, this field has its own path, api/abTest, under the member
     * base.
     */
    public final static String AB_TEST = MEMBER_BASE_URL_HTTP + "api/abTest";
    public final static String GET_REGISTER_INFO_URL = MEMBER_RANDOM_USER_URL;
    public final static String CHECK_BIND_TEL_URL = OAUTH_CHECK_BIND_TEL;
    /**
     * Not an alias: it joins api/bindTel to the member base, while USER_CENTER_BIND_TEL_URL points
     * at a page on the website base.
     */
    public final static String BIND_TEL_URL = MEMBER_BASE_URL_HTTP + "api/bindTel";
    public final static String REQUEST_SMS_CODE_URL = MEMBER_SEND_VERIFY_CODE_URL;
    public final static String CHECK_SMS_CODE_URL = MEMBER_CHECK_PHONE_VERIFY_CODE_URL;
    /**
     * Also a path of its own under the member base's api prefix, separate from both
     * FORGET_PASSWORD_URL and USER_CENTER_RESET_PSD on the customer service host.
     */
    public final static String RESET_PASSWORD_URL = MEMBER_BASE_URL_HTTP + "api/resetPassword";
    /**
     * An alias like those above, so it resolves to the oauth/changePasswordByTelNum path on the
     * member base.
     */
    public final static String FORGET_PASSWORD_URL = OAUTH_FORGET_PASSWORD;

    /**
     * 游戏公告、退出推送
     */
    public static String GET_NOTICE_INFO = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/noticeInfo";
    /**
     * Like GET_NOTICE_INFO above, it joins the game platform base with a v1/game/sdk path and is
     * not final.
     */
    public static String GET_EXIT_PUSH = GAME_AIDALAN_BASE_URL_HTTP + "v1/game/sdk/exitPush";

    /**
     * The two advert URLs here differ only in their last path segment, and they share the
     * v1/advert prefix with GET_JRTT_INFO.
     */
    public static String GDT_PERCENT_EVENT_URL = GAME_AIDALAN_BASE_URL_HTTP + "v1/advert/sdkAdvertCallbackRate";
    public static String GDT_PERCENT_EVENT_RECORD_URL = GAME_AIDALAN_BASE_URL_HTTP + "v1/advert/recordClientCallback";


}
