package device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * The screen's orientation and form, and where a view lies inside one of its ancestors.
 */
public final class OrientationChecker {

    private OrientationChecker() {
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        return DeviceHelper.isTablet(Resources.getSystem().getConfiguration());
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isTabletLayout() {
        return isTablet();
    }

    public static boolean isAdaptiveLayout() {
        return isTablet();
    }

    public static boolean isPadLandscape() {
        return isTablet() && isLandscape();
    }

    private static Boolean lastTablet;

    /**
     * Whether the screen's form (tablet or not) differs from the one seen at the previous call.
     */
    public static synchronized boolean isChanged() {
        boolean tablet = isTablet();
        boolean changed = lastTablet == null || lastTablet != tablet;
        lastTablet = tablet;
        return changed;
    }

    public static boolean isLargeScreen() {
        return DeviceHelper.screenDiagonalInches() >= 32.0;
    }

    /**
     * The bounds of one view inside the other, whichever of the two is the ancestor.
     */
    public static Rect getRelativeRect(View a, View b, Rect out) {
        View child = isAncestor(b, a) ? a : b;
        View ancestor = child == a ? b : a;
        if (out == null) {
            out = new Rect();
        }
        int left = 0;
        int top = 0;
        View view = child;
        while (view != null && view != ancestor) {
            left += view.getLeft() + (int) view.getTranslationX() - view.getScrollX();
            top += view.getTop() + (int) view.getTranslationY() - view.getScrollY();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        out.set(left, top, left + child.getWidth(), top + child.getHeight());
        return out;
    }

    public static Rect getRelativeRect(View a, View b) {
        return getRelativeRect(a, b, null);
    }

    public static Rect getRectInParent(View a, View b) {
        return getRelativeRect(a, b, null);
    }

    public static Rect getBoundsInParent(View a, View b) {
        return getRelativeRect(a, b, null);
    }

    public static Rect getViewRectInParent(View a, View b) {
        return getRelativeRect(a, b, null);
    }

    private static boolean isAncestor(View ancestor, View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /** Whether the system property is set (not empty). */
    public static boolean hasProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value != null && !((String) value).isEmpty();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
