/*
 * Keeps a single BrushStyle in a static field for the hover preview. init creates it; repeat calls
 * are logged and ignored, so the first context and view are kept. destroy clears the field so init
 * can create it again. The setters log and do nothing before init.
 */
package com.miui.penengine.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.miui.penengine.feature.BrushStyle;

public class MiuiHoverPreview {
    private static final String TAG = MiuiHoverPreview.class.getSimpleName();

    private static BrushStyle sBrushPreview = null;

    public synchronized static void destroy() {
        if (null != sBrushPreview) {
            sBrushPreview.destroy();
            sBrushPreview = null;
        } else {
            Log.e(TAG, "Destroy failed, sBrushPreview is null!");
        }
    }

    public synchronized static BrushStyle getPreviewBrush() {
        // Returns null before init and after destroy, so callers must check for it.
        return sBrushPreview;
    }

    public synchronized static void init(Context context, View view) {
        if (null == sBrushPreview) {
            // The view is only passed to BrushStyle, which is the sole holder of it.
            sBrushPreview = new BrushStyle(context, view);
        } else {
            Log.e(TAG, "Repeated initialization");
        }
    }

    public synchronized static void setBrush(Bitmap brush) {
        if (null != sBrushPreview) {
            sBrushPreview.setHoverBrush(brush);
        } else {
            Log.e(TAG, "Set brush failed, sBrushPreview is null!");
        }
    }

    public synchronized static void sizeBrush(float r) {
        if (null != sBrushPreview) {
            sBrushPreview.setBrushSize(r);
        } else {
            Log.e(TAG, "Size brush failed, sBrushPreview is null!");
        }
    }
}
