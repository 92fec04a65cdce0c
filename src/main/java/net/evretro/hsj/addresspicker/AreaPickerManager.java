package net.evretro.hsj.addresspicker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open chooser screens (one per level picked into): a pick closes them all.
 */
public class AreaPickerManager {

    private static final AreaPickerManager INSTANCE = new AreaPickerManager();

    private final List<Activity> screens = new ArrayList<>();

    public static AreaPickerManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity screen) {
        screens.add(screen);
    }

    public void unregister(Activity screen) {
        screens.remove(screen);
    }

    public void clear() {
        for (Activity screen : new ArrayList<>(screens)) {
            screen.finish();
        }
        screens.clear();
    }
}
