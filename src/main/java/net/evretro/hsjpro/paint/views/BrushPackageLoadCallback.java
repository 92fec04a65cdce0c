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

    /** The painting screen's package with the id of the one the brush dialog chose (made if it isn't there yet). */
    static BrushPackage toLocalPackage(net.evretro.paintlib.model.BrushPackage chosen) {
        if (chosen == null) {
            return null;
        }
        for (BrushPackage pkg : BrushPackageManager.getInstance().getPackages()) {
            if (TextUtils.equals(pkg.getId(), chosen.getId())) {
                return pkg;
            }
        }
        return BrushPackageManager.getInstance().addPackage(BrushModel.BrushPkg.newBuilder()
                .setId(chosen.getId()).setName(chosen.getName()).setVer(chosen.getVersion()).build());
    }

    @Override
    public void onBrushChosen(net.evretro.paintlib.model.BrushPackage chosen) {
        BrushPackage brushPackage = toLocalPackage(chosen);
        menuListener.selectPenView.brushGroupAdapter.uncheckPackage(brushPackage);
        menuListener.selectPenView.brushGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBrushConfirmed(net.evretro.paintlib.model.BrushPackage chosen, boolean created, boolean registe, boolean toExistingGroup) {
        BrushPackage selectedPackage = toLocalPackage(chosen);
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
