/*
 * A LinearLayout that inflates view_zone and shows a ZoneBean as its name, then its code, between
 * strings from StringDecryptor. Every constructor builds a default zone and shows it. setZone
 * replaces the zone and rewrites the label, and the getters read whatever zone was set last.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.ZoneBean;

public class ZoneView extends LinearLayout {
    public static final String ZONE_CODE = StringDecryptor.decrypt("MjwkNS0sLjQ1");

    private ZoneBean mZone;
    private TextView tvZone;

    /**
     * This constructor runs initView without attributes, like the other constructors.
     */
    public ZoneView(Context context) {
        super(context);
        initView(context, null);
    }

    public ZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaches to this layout. tvZone must be found before setZone runs, because setZone
        // writes to it.
        LayoutInflater.from(context).inflate(R.layout.view_zone, this, true);
        tvZone = (TextView) findViewById(R.id.tv_zone);

        // A default zone is set during construction, so getZone and getZoneCode have a value
        // before any setZone call.
        mZone = new ZoneBean();
        mZone.setCode(StringDecryptor.decrypt("UEU="));
        mZone.setName(StringDecryptor.decrypt("jMvHlenShNTXgers"));
        mZone.setSubName(StringDecryptor.decrypt("Kz0="));
        mZone.setGroup(StringDecryptor.decrypt("Eg=="));
        setZone(mZone);
    }

    public ZoneBean getZone() {
        return mZone;
    }

    public String getZoneCode() {
        return mZone.getCode();
    }

    /**
     * zoneBean must be non-null, because its name and code are read straight away for the label.
     */
    public void setZone(ZoneBean zoneBean) {
        mZone = zoneBean;
        tvZone.setText(mZone.getName() + StringDecryptor.decrypt("QFg=") + mZone.getCode() + StringDecryptor.decrypt("QQ=="));
    }
}
