package brushrestore;

import java.util.ArrayList;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

/** Reloading the brushes after a restore: each package read, then the outcome. */
public interface BrushRestoreCallback {
    void onError(String message);

    void onSuccess();

    void onBrush(String packageId, BrushPackage brushPackage, ArrayList<BrushModel.Brush.Builder> brushes);
}
