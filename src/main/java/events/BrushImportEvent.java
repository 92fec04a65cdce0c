package events;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import java.util.ArrayList;

/**
 * Posted on the event bus when a brush file shared into the app was imported (or failed to be).
 */
public class BrushImportEvent {
    public final boolean success;
    public final BrushPackage brushPackage;
    public final ArrayList<BrushModel.Brush.Builder> brushes;

    public BrushImportEvent(boolean success, BrushPackage brushPackage, ArrayList<BrushModel.Brush.Builder> brushes) {
        this.success = success;
        this.brushPackage = brushPackage;
        this.brushes = brushes;
    }
}
