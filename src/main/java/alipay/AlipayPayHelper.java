package alipay;

import net.evretro.hsjpro.activities.BaseActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import events.PayResultEvent;
import org.greenrobot.eventbus.EventBus;
import pay.PayHelper;

/**
 * Pays with Alipay: the SDK's PayTask runs the payment off the main thread; its answer ("9000": paid) is posted
 * as a PayResultEvent of pay type 2 on the main thread.
 */
public class AlipayPayHelper extends PayHelper {

    public AlipayPayHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void pay(final String data, String signData, String extData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(data, true);
                final boolean paid = "9000".equals(result.get("resultStatus"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PayResultEvent(2,
                                paid ? PayResultEvent.RESULT_SUCCESS : PayResultEvent.RESULT_FAILURE));
                    }
                });
            }
        }).start();
    }
}
