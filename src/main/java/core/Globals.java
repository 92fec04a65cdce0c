package core;

import net.evretro.paintlib.manager.BrushTypeChecker;

/**
 * The engine's global holders. The brush repository that keeps the brush packages on disk is
 * {@link BrushTypeChecker}.
 */
public class Globals {

    private static final Globals instance = new Globals();

    public static Globals getInstance() {
        return instance;
    }

    public BrushTypeChecker getBrushRepository() {
        return BrushTypeChecker.getInstance();
    }
}
