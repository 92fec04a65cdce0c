// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.stylus.penengine.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public interface IHnHandWritingView {
    View initView(AttributeSet attrs, int defStyleAttr);

    View initToolBox(AttributeSet attrs, int defStyleAttr);

    void init();

    boolean canRedo();

    boolean canUndo();

    void clear();

    Rect getContentRange();

    void getThumbnail(Bitmap bitmap, RectF rect);

    Rect getVisibleRange();

    boolean isChanged();

    boolean isEmpty();

    void load();

    boolean load(String path);

    void redo();

    boolean save(String path);

    void setActionMode(int actionMode);

    void setDoubleClickListener(IDoubleClickListener listener);

    void setMaxPages(int maxPages);

    void setPaintScrollable(boolean scrollable);

    void setPaintViewListener(IPaintViewListener listener);

    void setPenWidthScale(float scale);

    void setSupportFinger(boolean supportFinger);

    void setToolType(int actionMode, int thickness, int color);

    void undo();
}
