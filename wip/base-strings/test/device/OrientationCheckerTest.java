package device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationCheckerTest {

    // Popups are anchored from the rect of a view nested two levels inside the view they attach to;
    // callers pass (child, ancestor) or (ancestor, child).
    @Test
    public void relativeRectAddsEveryLevelWhicheverArgumentIsTheAncestor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout middle = new FrameLayout(activity);
        View child = new View(activity);
        root.addView(middle);
        middle.addView(child);
        root.layout(0, 0, 500, 500);
        middle.layout(30, 40, 330, 340);
        child.layout(5, 7, 105, 57);
        middle.setTranslationX(10);

        Rect expected = new Rect(45, 47, 145, 97);
        assertEquals(expected, OrientationChecker.getRelativeRect(child, root));
        assertEquals(expected, OrientationChecker.getRectInParent(root, child));
    }
}
