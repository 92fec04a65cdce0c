// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: the one-key share panel. There is no
// share service here, so the panel shows nothing and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context, boolean silent, boolean editable) {
    }
}
