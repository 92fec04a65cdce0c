package net.evretro.hsjpro.utils;

import android.view.View;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.BrushPackage;

public class CreateGroupClickListener implements View.OnClickListener {
    public final BrushGroupAdapter adapter;

    public CreateGroupClickListener(BrushGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.popup.dismiss();
        BrushPackage brushPackage = (BrushPackage) this.adapter.owner.packages.get(0);
        this.adapter.owner.titleView.setText(ResourceStrings.getString(R.string.create_single_group_file_and_import));
        this.adapter.owner.titleView.setTag(brushPackage);
        this.adapter.owner.titleView.setTag(R.id.iv_tag, null);
        this.adapter.owner.selectedIndex[0] = 0;
    }
}
