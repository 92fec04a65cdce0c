package net.evretro.hsjpro.utils;

import android.view.View;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.BrushPackage;

public class BrushTagClickListener implements View.OnClickListener {
    public final BrushGroupAdapter adapter;

    public BrushTagClickListener(BrushGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.popup.dismiss();
        BrushPackage brushPackage = (BrushPackage) view.getTag();
        this.adapter.owner.titleView.setText(brushPackage.getName());
        this.adapter.owner.titleView.setTag(brushPackage);
        TextView textView = this.adapter.owner.titleView;
        textView.setTag(R.id.iv_tag, this.adapter.owner.selectedGroupTag);
        Object tag = view.getTag(R.id.layout_tag);
        if (tag instanceof Integer) {
            this.adapter.owner.selectedIndex[0] = ((Integer) tag).intValue();
        }
    }
}
