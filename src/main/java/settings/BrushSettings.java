package settings;

/**
 * The engine's stroke-smoothing settings: mode (1 Raw, 2 Lazy, 3 Skip, else off), the Raw mode's
 * neighbour count and the Lazy/Skip strength. They start off; TouchModule's setters change the
 * stroke in progress.
 */
public class BrushSettings {
    private int smoothMode;
    private int smoothCount;
    private float smoothStrength;

    public int getSmoothMode() {
        return smoothMode;
    }

    public int getSmoothCount() {
        return smoothCount;
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }
}
