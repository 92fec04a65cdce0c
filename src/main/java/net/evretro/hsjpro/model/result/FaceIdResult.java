package net.evretro.hsjpro.model.result;

/**
 * 上传人脸 返回的 faceId
 */
public class FaceIdResult extends ResultBase {
    private FaceVerifyModel data;

    public FaceVerifyModel getData() {
        return this.data;
    }

    public void setData(FaceVerifyModel faceVerifyModel) {
        this.data = faceVerifyModel;
    }

    public class FaceVerifyModel {
        private String faceId;
        private String nonce;
        private String orderId;
        private String orderNo;
        private String sign;
        private String userId;

        public String getFaceId() {
            return this.faceId;
        }

        public String getNonce() {
            return this.nonce;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getOrderNo() {
            return this.orderNo;
        }

        public String getSign() {
            return this.sign;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
