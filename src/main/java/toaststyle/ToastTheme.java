package toaststyle;

import android.app.Application;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colours of the painting tools' toasts; setup takes the background from the app theme's toast colour.
 */
public class ToastTheme {
    public static int backgroundColor = 0xE6333333;
    public static int accentColor = 0xFFFFFFFF;
    public static int textColor = 0xFFFFFFFF;
    public static int borderColor = 0xE6333333;

    public static void setup(Application application) {
        TypedValue value = new TypedValue();
        TypedValue background = new TypedValue();
        if (application.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true)) {
            if (application.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)
                    && brightness(background.data) < brightness(value.data)) {
                value = background;
            }
            backgroundColor = value.data;
            borderColor = value.data;
        }
    }

    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }
}
