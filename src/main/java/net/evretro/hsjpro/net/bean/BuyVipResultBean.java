package net.evretro.hsjpro.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * The server's answer to a VIP order paid through a payment app: the order and what the payment app (or
 * the QR code) gets to pay it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyVipResultBean extends ResultBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        private int orderId;
        private String data;
        private String signData;

        public int getOrderId() {
            return orderId;
        }

        public String getData() {
            return data;
        }

        public String getSignData() {
            return signData;
        }

        @Override
        public String toString() {
            return "DataBean{orderId=" + orderId + ", data=" + data + ", signData=" + signData + "}";
        }
    }
}
