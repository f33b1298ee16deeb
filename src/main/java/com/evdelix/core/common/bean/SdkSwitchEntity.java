/*
 * Plain data holder for SDK switch settings, with public int flags and text fields; pay_page and
 * coupon start non-null and tt_time starts at zero.
 */
package com.evdelix.core.common.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkSwitchEntity {

    /**
     * 隐私信息获取
     */
    public int imei_auth;

    public int photo_auth;

    public int socket;

    /**
     * 查看游客提示语
     */
    public String tourist_notify ;
    /**
     * 获取前台使用应用列表
     */
    public int store_auth;

    /**
     *反馈界面开关，默认关闭
     */
    public int user_feedback;
    /**
     * 充值导流界面
     */
    public String pay_page="";

    /**
     * Starts as an empty mutable list, so reading or adding needs no null check unless the field
     * is reassigned.
     */
    public List<String> coupon =new ArrayList<>();

    public String jrtt_origin_game_id;

    /**
     * 分配给使用今日头条上报的时间
     */
    public int tt_time = 0;
}
