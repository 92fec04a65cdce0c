/*
 * Hosts the engine's handwriting canvas and tool box inside a FrameLayout and exposes the engine's
 * drawing, undo/redo, load/save and settings calls through one app-facing view. All three
 * constructors end in the three-argument one, which builds the engine object, adds its paint view
 * to fill the frame and its tool box at the bottom centre, and only then calls init. Public
 * methods forward to that engine object, some with a null guard. Several catch NoSuchMethodError
 * so an engine lacking that method logs an error instead of crashing. Listener setters wrap this
 * package's callback interfaces in engine-side adapters.
 */
package com.hihonor.android.magicx.app.penengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.penkit.impl.kitpaint.HnHandWritingImpl;
import com.hihonor.stylus.penengine.view.IHnHandWritingView;

import java.io.File;
import java.io.IOException;

public class HnHandWritingView extends FrameLayout {
    private static final String TAG = HnHandWritingView.class.getSimpleName();

    /**
     * 画笔类型，橡皮
     */
    public static final int STROKE_TYPE_ERASER = 0;
    /**
     * 画笔类型，笔
     */
    public static final int STROKE_TYPE_PEN = 1;
    /**
     * 画笔类型，圆珠笔
     */
    public static final int STROKE_TYPE_BALLPOINT = 2;
    /**
     * 画笔类型，铅笔
     */
    public static final int STROKE_TYPE_PENCIL = 3;
    /**
     * 画笔类型，荧光笔
     */
    public static final int STROKE_TYPE_MARKER = 4;

    /**
     * 画笔类型，套索
     */
    public static final int STROKE_TYPE_LASSO = 5;

    /**
     * Engine object that owns the drawing state; the methods below that touch drawing go through
     * it.
     */
    private IHnHandWritingView mHandWritingView;
    private View mPaintView;
    private View mToolBox;
    /**
     * Fully qualified name of the engine's double-click interface, probed with Class.forName
     * before any adapter implementing it is built.
     */
    private static final String CLASS_LISTENER = "com.hihonor.stylus.penengine.view.IDoubleClickListener";

    /**
     * 构造函数
     *
     * @param context context
     */
    public HnHandWritingView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     */
    public HnHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is still null while the constructor runs, so this block builds the engine view
        // on every construction.
        if (mHandWritingView == null) {
            mHandWritingView = new HnHandWritingImpl(context);

            // Both views come from the engine and must be added before init is called below; the
            // paint view is added first, so the tool box is drawn above it.
            mPaintView = mHandWritingView.initView(attrs, defStyleAttr);
            mToolBox = mHandWritingView.initToolBox(attrs, defStyleAttr);
            FrameLayout.LayoutParams lay1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams lay2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchors the wrap-content tool box to the bottom edge, centred horizontally.
            lay2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView(mPaintView, lay1);
            addView(mToolBox, lay2);
            mHandWritingView.init();
        }
    }

    /**
     * @return boolean
     */
    public boolean canRedo() {
        if (mHandWritingView != null) {
            return mHandWritingView.canRedo();
        }
        return false;
    }

    /**
     * @return boolean
     */
    public boolean canUndo() {
        if (mHandWritingView != null) {
            return mHandWritingView.canUndo();
        }
        return false;
    }

    /**
     * @Brief Clear page
     */
    public void clear() {
        mHandWritingView.clear();
    }

    /**
     * @return rect
     */
    public Rect getContentRange() {
        // Falls back to an all-zero Rect when the engine or its range is missing, so callers never
        // get null from here; when the engine is present it is queried twice.
        if (mHandWritingView != null && mHandWritingView.getContentRange() != null) {
            return mHandWritingView.getContentRange();
        }
        return new Rect();
    }

    /**
     * @param bitmap bitmap
     * @param rect rect
     */
    public void getThumbnail(Bitmap bitmap, RectF rect) {
        mHandWritingView.getThumbnail(bitmap, rect);
    }

    /**
     * @return rect
     */
    public Rect getVisibleRange() {
        // Unlike getContentRange, a null returned by the engine itself is passed straight through
        // here.
        if (mHandWritingView != null) {
            return mHandWritingView.getVisibleRange();
        }
        return new Rect();
    }

    /**
     * @return boolean
     */
    public boolean isChanged() {
        return mHandWritingView.isChanged();
    }

    /**
     * @return boolean
     */
    public boolean isEmpty() {
        return mHandWritingView.isEmpty();
    }

    /**
     * @Brief Load page
     */
    public void load() {
        mHandWritingView.load();
    }

    /**
     * @param path path
     * @return boolean
     */
    public boolean load(String path) {
        // A null or empty path, a path with no file, and a path that cannot be made canonical each
        // return false without reaching the engine.
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG,"filepath is empty");
            return false;
        }
        File file = new File(path);
        if (file.exists()){
            try {
                // The engine receives the resolved absolute path, with relative parts and symbolic
                // links resolved, instead of the caller's string.
                String canonicalPath = file.getCanonicalPath();
                return mHandWritingView.load(canonicalPath);
            } catch (IOException e) {
                Log.e(TAG,"load file, getCanonicalPath IOException.");
                return false;
            }
        }else{
            Log.e(TAG,"file not exist.");
            return false;
        }
    }

    /**
     * redo last
     */
    public void redo() {
        if (mHandWritingView != null) {
            mHandWritingView.redo();
        }
    }

    /**
     * @param filePath filePath
     * @return boolean
     */
    public boolean save(String filePath) {
        // Only emptiness is checked here; unlike load, whether the target exists is left to the
        // engine.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG,"filepath is empty");
            return false;
        }
        return mHandWritingView.save(filePath);
    }

    /**
     * @param actionMode actionMode
     */
    public void setActionMode(int actionMode) {
        // NoSuchMethodError is caught so that running against an engine without this method logs
        // and returns instead of throwing.
        try {
            if (mHandWritingView != null) {
                mHandWritingView.setActionMode(actionMode);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "setActionMode not support");
        }
    }

    /**
     * @param listener listener
     */
    public void setDoubleClickListener(final IDoubleClickListener listener) {
        try {
            // If the engine interface cannot be loaded, the method returns before creating the
            // anonymous adapter below, which implements that interface.
            Class.forName(CLASS_LISTENER);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "ClickListener cannot be found");
            return;
        }

        if (mHandWritingView != null) {
            try {
                mHandWritingView.setDoubleClickListener(new com.hihonor.stylus.penengine.view.IDoubleClickListener() {
                    @Override
                    public void onChangeBrush(int strokeType){
                        // The listener is checked when the callback fires, so passing null still
                        // registers an adapter that ignores brush changes.
                        if (listener != null) {
                            listener.onChangeBrush(strokeType);
                        }
                    }
                });
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "setDoubleClickListener not support");
            }
        }
    }

    /**
     * @param maxPages maxPages
     */
    public void setMaxPages(int maxPages) {
        mHandWritingView.setMaxPages(maxPages);
    }

    /**
     * @param scrollable scrollable
     */
    public void setPaintScrollable(boolean scrollable) {

        try {
            if (mHandWritingView != null) {
                mHandWritingView.setPaintScrollable(scrollable);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "setPaintScrollable not support");
        }

    }

    /**
     * @param listener listener
     */
    public void setPaintViewListener(final IPaintViewListener listener) {
        if (mHandWritingView != null) {
            // Each of the three engine callbacks is forwarded one-to-one, and a null listener
            // gives an adapter whose callbacks do nothing.
            mHandWritingView.setPaintViewListener(new com.hihonor.stylus.penengine.view.IPaintViewListener() {

                @Override
                public void onEngineInit() {
                    if (listener != null) {
                        listener.onEngineInit();
                    }
                }

                @Override
                public void onLoaded() {
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onStepChanged(int i) {
                    if (listener != null) {
                        listener.onStepChanged(i);
                    }
                }
            });
        }
    }

    /**
     * @param penWidthScale penWidthScale
     */
    public void setPenWidthScale(float penWidthScale) {
        try {
            if (mHandWritingView != null) {
                mHandWritingView.setPenWidthScale(penWidthScale);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "setPenWidthScale not support");
        }
    }

    /**
     * @param supportFinger supportFinger
     */
    public void setSupportFinger(boolean supportFinger) {
        mHandWritingView.setSupportFinger(supportFinger);
    }

    /**
     * @param visibility visibility
     */
    public void setToolBoxVisibility(boolean visibility) {
        if (mToolBox == null) {
            Log.e(TAG,"ToolBox is null ,set visibility failed!");
            return;
        }
        // GONE rather than INVISIBLE, so a hidden tool box also takes no space in the layout.
        if (visibility) {
            mToolBox.setVisibility(View.VISIBLE);
        } else {
            mToolBox.setVisibility(View.GONE);
        }
    }
    /**
     * @param actionmode actionmode
     * @param thickness thickness
     * @param color color
     */
    public void setToolType(int actionmode, int thickness, int color) {

        mHandWritingView.setToolType(actionmode, thickness, color);
    }

    /**
     * undo last
     */
    public void undo() {
        if (mHandWritingView != null) {
            mHandWritingView.undo();
        }
    }
}
