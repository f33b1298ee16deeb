/*
 * Creates one ISdkSwitch on the first call, choosing SwitchXiyou or SwitchEvdelix from
 * ConfigUtils, and reuses it afterwards.
 */
package com.evdelix.core.configs;

import com.evdelix.core.utils.ConfigUtils;

public class SdkSwitchManager {

    private static ISdkSwitch sdkSwitch = null;

    public static ISdkSwitch getSdkSwitchInstance() {
        if (sdkSwitch == null) {
            if (ConfigUtils.isSdkSwitchXiyou()) {
                sdkSwitch = new SwitchXiyou();
            } else {
                sdkSwitch = new SwitchEvdelix();
            }
        }

        return sdkSwitch;
    }
}
