// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.penkit.impl.kitpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.stylus.penengine.view.IDoubleClickListener;
import com.hihonor.stylus.penengine.view.IHnHandWritingView;
import com.hihonor.stylus.penengine.view.IPaintViewListener;

/** Without the engine the paint view and tool box are empty views and nothing is drawn or saved. */
public class HnHandWritingImpl implements IHnHandWritingView {
    private final Context context;

    public HnHandWritingImpl(Context context) {
        this.context = context;
    }

    public View initView(AttributeSet attrs, int defStyleAttr) {
        return new View(context);
    }

    public View initToolBox(AttributeSet attrs, int defStyleAttr) {
        return new View(context);
    }

    public void init() {
    }

    public boolean canRedo() {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public void clear() {
    }

    public Rect getContentRange() {
        return null;
    }

    public void getThumbnail(Bitmap bitmap, RectF rect) {
    }

    public Rect getVisibleRange() {
        return null;
    }

    public boolean isChanged() {
        return false;
    }

    public boolean isEmpty() {
        return true;
    }

    public void load() {
    }

    public boolean load(String path) {
        return false;
    }

    public void redo() {
    }

    public boolean save(String path) {
        return false;
    }

    public void setActionMode(int actionMode) {
    }

    public void setDoubleClickListener(IDoubleClickListener listener) {
    }

    public void setMaxPages(int maxPages) {
    }

    public void setPaintScrollable(boolean scrollable) {
    }

    public void setPaintViewListener(IPaintViewListener listener) {
    }

    public void setPenWidthScale(float scale) {
    }

    public void setSupportFinger(boolean supportFinger) {
    }

    public void setToolType(int actionMode, int thickness, int color) {
    }

    public void undo() {
    }
}
