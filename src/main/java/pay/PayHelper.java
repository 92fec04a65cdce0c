package pay;

import net.evretro.hsjpro.activities.BaseActivity;

/**
 * Pays an order of the app's server in a payment app. The result comes back on the event bus
 * (events.PayResultEvent) or, for WeChat, through its pay entry activity.
 */
public abstract class PayHelper {
    protected final BaseActivity activity;

    protected PayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /** Whether the payment app can take the payment on this device. */
    public abstract boolean isAvailable();

    /** Hands the server's payment data (and its signature) to the payment app; extData comes back with the result. */
    public abstract void pay(String data, String signData, String extData);
}
