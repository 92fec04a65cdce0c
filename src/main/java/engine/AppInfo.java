package engine;

/** The painting engine's host: the drafts it keeps. */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private final DraftManager draftManager = new DraftManager();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** Where the brush packages are stored. */
    public net.evretro.paintlib.manager.BrushTypeChecker getBrushDao() {
        return net.evretro.paintlib.manager.BrushTypeChecker.getInstance();
    }

    public DraftManager getDraftManager() {
        return draftManager;
    }
}
