package net.evretro.hsjpro.paint.views;

import android.text.TextUtils;

import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.utils.DialogHelper;

class BrushPackageLoadCallback implements DialogHelper.OnBrushSelectListener{
    final BrushOptionMenuListener menuListener;

    BrushPackageLoadCallback(BrushOptionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onBrushChosen(BrushPackage brushPackage) {
        menuListener.selectPenView.brushGroupAdapter.uncheckPackage(brushPackage);
        menuListener.selectPenView.brushGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBrushConfirmed(BrushPackage selectedPackage, boolean created, boolean registe, boolean toExistingGroup) {
        BrushModel.Brush.Builder finalBuilder = (registe) ? menuListener.builder : null;

        int draftMaxPage = 0;

        if (selectedPackage != null && !TextUtils.isEmpty(selectedPackage.getId())) {
            draftMaxPage = LocalDatabaseManager.getInstance().countDrafts(selectedPackage.getId(), true, menuListener.builder.getEraser());
        }

        BrushPackageManager.getInstance().cloneBrush(finalBuilder, registe, true, selectedPackage,
                menuListener.builder.getEraser(), true, draftMaxPage);
        menuListener.selectPenView.brushGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBrushCancel() {
    }

    @Override
    public void onBrushEmpty() {
    }
}
