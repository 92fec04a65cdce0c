// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: no share service here, a share reports an error to its listener.
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** A custom entry of the share panel (an app action shown beside the platforms). */
public class CustomerLogo {
    public String label;
    public Bitmap logo;
    public View.OnClickListener listener;
    public int target;
    public int textColor;
    public boolean firstRow;

    public CustomerLogo(String label, Bitmap logo, View.OnClickListener listener, int target) {
        this.label = label;
        this.logo = logo;
        this.listener = listener;
        this.target = target;
    }
}
