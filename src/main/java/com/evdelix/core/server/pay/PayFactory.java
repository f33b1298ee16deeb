/*
 * Maps a numeric pay type to a new IPay instance on each call. Codes 1002 and 1006 both give
 * AliH5Pay, and any unlisted code gives null, which callers must handle.
 */
package com.evdelix.core.server.pay;

import com.evdelix.core.interfaces.IPay;

class PayFactory {

    static IPay getPayInstance(int payType) {
        IPay pay;
        switch (payType) {
            case 1003:
                pay = new NowPayAliH5Pay();
                break;
            case 1002:
            case 1006:
                pay = new AliH5Pay();
                break;
            case 1005:
                pay = new AliPay();
                break;
            case 1004:
                pay = new NowPayAliPay();
                break;
            case 1001:
                pay = new NowPayWechat();
                break;
            case 46:
                pay = new NowPayMiniProgram();
                break;
            default:
                pay = null;
        }
        return pay;
    }
}
