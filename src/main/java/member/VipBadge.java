package member;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;

/**
 * The VIP badge shown after a user's nick: the year badge for vipId 3 and up, the gold badge for 1 and 2 (the tiers
 * VipUtils counts), none otherwise.
 */
public final class VipBadge {
    private VipBadge() {
    }

    public static Drawable getVipDrawable(int vipId) {
        if (vipId <= 0) {
            return null;
        }
        Drawable d = DrawApplication.getInstance().getResources().getDrawable(vipId >= 3 ? R.drawable.vip_year : R.drawable.vip_gold, null);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    public static void showVipIcon(TextView textView, int vipId) {
        textView.setCompoundDrawables(null, null, getVipDrawable(vipId), null);
    }
}
