package com.evdelix.core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.AnalysisInfo;
import com.evdelix.core.common.bean.PayInfo;

/**
 * 数据统计接口,<br>
 * 使用统一统计框架，方便接口调用
 */
public interface IAnalysisPartners {

    /**
     * 初始化统计SDK，需要初始化的可以在初始化中处理
     *
     * @param context      上下文
     * @param analysisInfo 统计SDK所需的基础数据
     */
    void init(Context context, AnalysisInfo analysisInfo);

    /**
     * 激活
     *
     * @param context   上下文
     * @param needParam 扩展参数
     */
    void active(Context context, boolean... needParam);

    /**
     * 注册
     *
     * @param extraParams 扩展参数
     */
    void register(String... extraParams);

    /**
     * 登录
     *
     * @param extraParams 扩展参数
     */
    void login(String... extraParams);


    /**
     * 暂停统计，统计所有的onPause统一调用这里
     */
    void onPause(Activity context);

    /**
     * 继续统计，统计所有的Resume统一调用这里
     */
    void onResume(Activity context);


    /**
     * 充值完成回调，充值完成后，主动调用
     */
    void payComplete(PayInfo payInfo);

    /**
     * 创建角色
     */
    void createRole();

    /**
     * 升级
     */
    void upgrade(int level);

    /**
     * 退出游戏
     */
    void onExit();
}
