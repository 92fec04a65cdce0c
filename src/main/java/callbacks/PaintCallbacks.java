package callbacks;

/**
 * Listeners of the painting screen's setting views.
 */
public final class PaintCallbacks {

    private PaintCallbacks() {
    }

    /** Told by UiSettingView when the user switched how the canvas is drawn. */
    public interface UiSettingListener {
        void onLinearSampleChanged();

        void onGridLineChanged();
    }
}
