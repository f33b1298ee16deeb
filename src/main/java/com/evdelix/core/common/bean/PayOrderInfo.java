/*
 * Describes a payment order as an order number plus a list of payment options, each a PayTypeInfo
 * with a name and a URL. All access goes through plain getters and setters, and the list reference
 * is stored and returned as given, without copying.
 */
package com.evdelix.core.common.bean;

import java.util.List;

public class PayOrderInfo {

    private String order_sn;
    private List<PayTypeInfo> pay_list;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public List<PayTypeInfo> getPay_list() {
        return pay_list;
    }

    public void setPay_list(List<PayTypeInfo> pay_list) {
        this.pay_list = pay_list;
    }

    public static class PayTypeInfo {
        private String pay_name;
        private String pay_url;

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }
    }
}
