/*
 * Wraps child views in a FrameLayout that passes stylus generic motion events to a
 * SpenKeyClickHelper and then dispatches them normally. Every constructor calls init, so the
 * helper exists before any event or setter reaches it, and the setters only forward to it.
 */
package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import spen.SpenKeyClickHelper;

public class CheckPenBtnClickFrameLayout extends FrameLayout {

    private SpenKeyClickHelper spenKeyClickHelper;

    public CheckPenBtnClickFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CheckPenBtnClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckPenBtnClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CheckPenBtnClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The null check keeps a single helper, so a listener set on it is not lost to a second
        // instance.
        if (spenKeyClickHelper == null) {
            spenKeyClickHelper = new SpenKeyClickHelper();
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked, and non-stylus events skip the helper.
        // Either way, the event still goes to the children.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            spenKeyClickHelper.handleMotionEvent(event);
        }
        return super.dispatchGenericMotionEvent(event);
    }

    public SpenKeyClickHelper getSpenKeyClickHelper() {
        return spenKeyClickHelper;
    }

    public void setLastSetFastKeyTime(long time) {
        spenKeyClickHelper.setFastKeyTime(time);
    }

    public void setListener(SpenKeyClickHelper.SpenKeyClickListener listener) {
        spenKeyClickHelper.setKeyClickListener(listener);
    }
}
