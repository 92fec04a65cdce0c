// Support for the stand-ins in stubs/ (RWidgetHelper, ShadowLayout, SmartRefreshLayout): reads the
// app's layout attributes by name, so a stand-in needs no R class of its own.
package stubsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

public final class StyledAttrs {
    private final TypedArray array;
    private final int[] sortedIds;
    private final int[] ids;

    private StyledAttrs(TypedArray array, int[] sortedIds, int[] ids) {
        this.array = array;
        this.sortedIds = sortedIds;
        this.ids = ids;
    }

    /** The attributes named (declared in the app's attrs), read from a layout's AttributeSet. */
    public static StyledAttrs obtain(Context context, AttributeSet set, String... names) {
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        int[] sorted = Arrays.stream(ids).filter(id -> id != 0).distinct().sorted().toArray();
        return new StyledAttrs(context.obtainStyledAttributes(set, sorted), sorted, ids);
    }

    private int index(int which) {
        return ids[which] == 0 ? -1 : Arrays.binarySearch(sortedIds, ids[which]);
    }

    public boolean has(int which) {
        int i = index(which);
        return i >= 0 && array.hasValue(i);
    }

    public int color(int which, int def) {
        return has(which) ? array.getColor(index(which), def) : def;
    }

    public float dimen(int which, float def) {
        return has(which) ? array.getDimension(index(which), def) : def;
    }

    public boolean bool(int which, boolean def) {
        return has(which) ? array.getBoolean(index(which), def) : def;
    }

    public int integer(int which, int def) {
        return has(which) ? array.getInt(index(which), def) : def;
    }

    public String string(int which) {
        return has(which) ? array.getString(index(which)) : null;
    }

    public void recycle() {
        array.recycle();
    }
}
