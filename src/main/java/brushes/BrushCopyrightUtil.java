package brushes;

import net.evretro.paintlib.model.BrushModel;

/** Brush rules of the brush picker (ChooseBrushFragment). */
public class BrushCopyrightUtil {

    /**
     * A brush under copyright protection: only its owner may pass it on (send, upload, share), others
     * may not pick it.
     */
    public static boolean isRestricted(BrushModel.Brush.Builder brush) {
        return brush.getOpenCopyrightProtection();
    }
}
