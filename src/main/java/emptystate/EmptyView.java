package emptystate;

import android.graphics.drawable.Drawable;

import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;

/**
 * The empty/error state view a list shows in place of its items (NoDataAndErrorDataView): the state to
 * show, whether the error shows its tip text, and the picture for "no data".
 */
public interface EmptyView {

    void setEmptyDrawable(Drawable drawable);

    void showType(NO_DATA_TYPE state, boolean showTip);
}
