package action;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import java.util.ArrayList;

/**
 * Told by BrushImporter how a brush file's import ended (on the handler the import was given).
 */
public interface BrushImportCallback {
    /** message: a note to show in place of the plain success message, or null. */
    void onImported(String message, BrushPackage brushPackage, ArrayList<BrushModel.Brush.Builder> brushes);

    void onError(String filePath);

    void onSuccess();
}
