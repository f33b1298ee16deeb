/*
 * Holds global SDK settings; only the switch flag can change at runtime.
 */
package com.evdelix.core.common.constants;

public class Configs {

    /**
     * sdk类型，0 为默认
     */
    public static final int SDK_TYPE = 0;

    public static boolean IS_SDK_SWITCH_XIYOU = false; //isSdkSwitchXiyouFlag
}
