package net.evretro.paintlib.manager;

import android.content.Context;
import android.os.Handler;

import net.evretro.hsjpro.paint.manager.BrushArchive;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import java.util.ArrayList;

import action.BrushImportCallback;

/**
 * Imports the brushes of a brush file into a brush package (BrushArchive reads the file) and tells the
 * callback on the handler given.
 */
public class BrushImporter {

    /**
     * Runs on the caller's thread. allBrushes gets the imported brushes. overwrite, flag7 and flag9 are what the
     * caller passes; nothing here reads them. importedIds: the ids imported so far, or null.
     */
    public void importBrushes(Context context, Handler handler, String filePath, ArrayList<BrushModel.Brush.Builder> allBrushes,
                              BrushPackage brushPackage, boolean overwrite, boolean flag7, ArrayList<String> importedIds,
                              boolean flag9, BrushImportCallback callback) {
        ArrayList<BrushModel.Brush.Builder> brushes;
        try {
            // BrushArchive reads the app's package model; the package is known to it by its id
            net.evretro.hsjpro.paint.model.BrushPackage target = new net.evretro.hsjpro.paint.model.BrushPackage();
            target.setId(brushPackage.getId());
            brushes = new BrushArchive().importBrushes(context, filePath, importedIds, target);
        } catch (RuntimeException e) {
            brushes = null;
        }
        if (brushes == null || brushes.isEmpty()) {
            handler.post(() -> callback.onError(filePath));
            return;
        }
        allBrushes.addAll(brushes);
        handler.post(() -> {
            callback.onImported(null, brushPackage, allBrushes);
            callback.onSuccess();
        });
    }
}
