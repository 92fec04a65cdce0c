package events;

/**
 * The result of a payment made in a payment app (payType 1: WeChat, 2: Alipay), posted on the event bus.
 */
public class PayResultEvent {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;

    private final int payType;
    private final int resultCode;

    public PayResultEvent(int payType, int resultCode) {
        this.payType = payType;
        this.resultCode = resultCode;
    }

    public int getPayType() {
        return payType;
    }

    public int getResultCode() {
        return resultCode;
    }
}
