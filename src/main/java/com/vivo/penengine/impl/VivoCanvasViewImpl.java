/*
 * Wraps a canvas view from the pen engine. The wrapper creates that view by class name and reaches
 * it only through reflection, so the outer FrameLayout still works where that view class is
 * absent. The constructor builds the inner view and stores it in mVivoCanvasView. Each public
 * operation then checks that field, looks up the public method of the same name on the inner
 * object and invokes it. When the canvas is missing or an exception is caught, the operation logs
 * and returns a neutral value such as null, 0 or false. Caller listeners are wrapped in
 * DrawStatusListener adapters that translate engine pen and step types, and a map keeps each
 * adapter so it can be unregistered later; release clears that map before releasing the inner
 * view.
 */
package com.vivo.penengine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.penengine.entity.PenInternal;
import com.vivo.penengine.entity.StepTypeInternal;
import com.vivo.penengine.view.DrawStatusListener;
import com.vivo.penengine.view.VivoCanvasView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 画布View
 */
public class VivoCanvasViewImpl extends FrameLayout {

    private static final String TAG = "VivoCanvasViewImpl";

    /**
     * Maps each caller listener to the adapter handed to the inner view. Unregistration needs the
     * very same adapter instance, so it is looked up here rather than rebuilt. Keys compare by the
     * listener's equals and hashCode.
     */
    private final HashMap<OnCanvasListener, DrawStatusListener> mDrawListenerHashMap = new HashMap<>();

    /**
     * Held as Object so this class touches the inner view only reflectively. It stays null when
     * the engine check fails or construction throws, and every public method tests it before doing
     * anything.
     */
    private Object mVivoCanvasView;

    public VivoCanvasViewImpl(Context context) {
        this(context, null);
    }

    public VivoCanvasViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoCanvasViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EngineLog.d(TAG, "invoke construction");
        // When the engine is reported unavailable the constructor stops here. mVivoCanvasView
        // stays null, no child is added, and every later call logs and returns its fallback value.
        if (!PenEngineManager.isEngineAvailable(context)) {
            EngineLog.e(TAG, "init error: engine is not available");
            return;
        }

        try {
            // The view class is loaded by name, and its three-argument constructor is looked up
            // with exact parameter types. The attrs and defStyleAttr given to this layout are
            // forwarded, so XML attributes reach the inner view.
            Class<?> viewClass = Class.forName("com.vivo.penengine.view.VivoCanvasView");
            Constructor<?> constructor = viewClass.getConstructor(Context.class, AttributeSet.class, int.class);
            mVivoCanvasView = constructor.newInstance(context, attrs, defStyleAttr);
            // The inner view is sized to fill the whole frame.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) mVivoCanvasView, layoutParams);
        } catch (Exception e) {
            // A missing class or constructor, or a constructor that throws, is logged here and
            // leaves the field null.
            EngineLog.e(TAG, "init canvas view error", e);
        }

        // This runs even after a failed construction, in which case setNightMode only logs.
        // Otherwise every new instance pushes mode 0 to the inner view.
        setNightMode(0);
    }

    /**
     * 清空画布
     */
    public void clearAll() {
        // Same guard as in every wrapper: with no inner view nothing is invoked.
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke clearAll: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke clearAll");

        try {
            // getMethod finds only public methods, inherited ones included, that match the name
            // and an empty parameter list. A missing method throws NoSuchMethodException, which
            // the catch below logs.
            Method method = mVivoCanvasView.getClass().getMethod("clearAll");
            method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "clearAll error", e);
        }
    }

    /**
     * 清空套索模式选中的内容
     */
    public void clearLassoMode() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke clearLassoMode: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke clearLassoMode");

        try {
            // Looked up by name on each call; nothing is cached between calls.
            Method method = mVivoCanvasView.getClass().getMethod("clearLassoMode");
            method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "clearLassoMode error", e);
        }
    }

    /**
     * 清除画布上的墨迹变化视场和返回位置
     */
    public void clearStep() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke clearStep: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke clearStep");

        try {
            // Same pattern as clearAll; errors thrown inside the inner method arrive wrapped in
            // InvocationTargetException and are only logged.
            Method method = mVivoCanvasView.getClass().getMethod("clearStep");
            method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "clearStep error", e);
        }
    }

    /**
     * 获取画布中的内容区域范围
     *
     * @return RectF
     */
    public RectF getContentRange() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke getContentRange: canvas is null");
            return null;
        }

        EngineLog.d(TAG, "invoke getContentRange");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("getContentRange");
            // The result is cast to RectF. A lookup failure and a wrong result type both end in
            // the catch and yield null, the same value returned for a missing canvas, so null does
            // not show which case occurred.
            return (RectF) method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "getContentRange error", e);
            return null;
        }
    }

    /**
     * 获取视场最大高度
     *
     * @return 视场最大高度
     */
    @Deprecated
    public int getVisibleMaxSize() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke getVisibleMaxSize: canvas is null");
            return 0;
        }

        EngineLog.d(TAG, "invoke getVisibleMaxSize");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("getVisibleMaxSize");
            // Casting the Object result to int unboxes an Integer. If the inner method returned
            // null, the unboxing throws NullPointerException, which the catch turns into 0, the
            // same value used when the canvas is missing.
            return (int) method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "getVisibleMaxSize error", e);
            return 0;
        }
    }

    /**
     * 获取可视区域最高点
     *
     * @return 可视区域最高点
     */
    public float getVisibleTop() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke getVisibleTop: canvas is null");
            return 0;
        }

        EngineLog.d(TAG, "invoke getVisibleTop");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("getVisibleTop");
            // As with getVisibleMaxSize, a failure returns 0, which callers cannot tell apart from
            // a real top position of 0.
            return (float) method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "getVisibleTop error", e);
            return 0;
        }
    }

    /**
     * 获得VivoCanvasView实例对象
     *
     * @return 获得VivoCanvasView实例对象
     */
    public VivoCanvasView getVivoCanvasView() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke getVivoCanvasView: canvas is null");
            return null;
        }

        EngineLog.d(TAG, "invoke getVivoCanvasView");
        // Unlike the other members this is a direct cast, not a reflective call, so it needs
        // VivoCanvasView to be loadable. It returns the same object this layout holds as its
        // child.
        return (VivoCanvasView) mVivoCanvasView;
    }

    /**
     * 加载数据到画布上
     *
     * @param path 文件路径
     */
    public void load(String path) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke load: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke load: path=" + path);

        try {
            // The path is passed on unchanged, and the log above records it even when it is null.
            Method method = mVivoCanvasView.getClass().getMethod("load", String.class);
            method.invoke(mVivoCanvasView, path);
        } catch (Exception e) {
            EngineLog.e(TAG, "load error", e);
        }
    }

    /**
     * 注册画布监听器
     * <p>
     * 绘制监听器，用于监控是否切笔、数据是否保存成功、加载是否完成、步骤是否发生变化。
     *
     * @param listener 画布监听器{@link OnCanvasListener}
     */
    public void registerOnCanvasListener(final OnCanvasListener listener) {
        // A null listener also returns here, with the same log text as a missing canvas.
        if (mVivoCanvasView == null || listener == null) {
            EngineLog.e(TAG, "failed to invoke registerOnCanvasListener: canvas is null");
            return;
        }

        boolean isExists = true;
        try {
            // Probes for the callback interface by name before the anonymous adapter below is
            // created. If the class cannot be found, the call ends here with a log and no adapter
            // is built.
            Class.forName("com.vivo.penengine.view.DrawStatusListener");
        } catch (Exception e) {
            isExists = false;
            EngineLog.e(TAG, "registerOnCanvasListener error: listener not exists", e);
        }

        if (!isExists) {
            return;
        }

        EngineLog.d(TAG, "invoke registerOnCanvasListener");

        // The adapter forwards each engine callback to the caller's listener. Pen and step values
        // go through the converters, so the caller sees an int code and a StepType rather than the
        // engine's own types.
        DrawStatusListener drawStatusListener = new DrawStatusListener() {
            @Override
            public void onPenChange(PenInternal.PenType currentPenType) {
                listener.onPenChange(convertToPenType(currentPenType));
            }

            @Override
            public void onSave(boolean isSaved, String savePath) {
                listener.onSave(isSaved, savePath);
            }

            @Override
            public void onPathLoaded(boolean loadSuccess) {
                listener.onPathLoaded(loadSuccess);
            }

            @Override
            public void onStepChanged(StepTypeInternal stepType) {
                listener.onStepChanged(convertToStepType(stepType));
            }
        };
        // The entry is stored before the reflective register call, so it remains even if that call
        // fails. Registering the same listener again replaces its entry with the new adapter.
        mDrawListenerHashMap.put(listener, drawStatusListener);

        try {
            // The lookup uses the interface type itself, so the inner method's parameter must be
            // declared exactly as DrawStatusListener.
            Method method = mVivoCanvasView.getClass().getMethod("registerDrawStatusListener", DrawStatusListener.class);
            method.invoke(mVivoCanvasView, drawStatusListener);
        } catch (Exception e) {
            EngineLog.e(TAG, "registerOnCanvasListener error", e);
        }
    }

    /**
     * 释放画布资源
     */
    public void release() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke release: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke release");

        // Clearing the map first means that any unregisterOnCanvasListener after release finds no
        // adapter and returns without calling the inner view.
        mDrawListenerHashMap.clear();

        try {
            Method method = mVivoCanvasView.getClass().getMethod("release");
            method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "release error", e);
        }
    }

    /**
     * 保存笔迹数据
     *
     * @param path 文件路径
     */
    public void save(String path) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke save: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke save: path=" + path);

        try {
            // Same reflective pattern as load. Whether saving succeeded is not returned here; it
            // reaches callers only through onSave on a registered listener.
            Method method = mVivoCanvasView.getClass().getMethod("save", String.class);
            method.invoke(mVivoCanvasView, path);
        } catch (Exception e) {
            EngineLog.e(TAG, "save error", e);
        }
    }

    /**
     * 根据事件调用方法中传入的矩形区域截图
     *
     * @param rectF 矩形
     * @return 屏幕截图
     */
    public Bitmap screenshot(RectF rectF) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke screenshot: canvas is null");
            return null;
        }

        EngineLog.d(TAG, "invoke screenshot");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("screenshot", RectF.class);
            // rectF is passed through as given. The result is null when the canvas is missing or
            // the call fails.
            return (Bitmap) method.invoke(mVivoCanvasView, rectF);
        } catch (Exception e) {
            EngineLog.e(TAG, "screenshot error", e);
            return null;
        }
    }

    /**
     * 设置画布数据
     *
     * @param baseLayer 需要展示的笔迹
     */
    public void setBaseLayer(Bitmap baseLayer) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke setBaseLayer: canvas is null");
            return;
        }

        // The bitmap is logged through its string form, not its contents.
        EngineLog.d(TAG, "invoke setBaseLayer: bitmap=" + baseLayer);

        try {
            // The parameter type in the lookup must be exactly Bitmap for getMethod to match.
            Method method = mVivoCanvasView.getClass().getMethod("setBaseLayer", Bitmap.class);
            method.invoke(mVivoCanvasView, baseLayer);
        } catch (Exception e) {
            EngineLog.e(TAG, "setBaseLayer error", e);
        }
    }

    /**
     * 设置视场最大宽度和高度
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setVisibleSize(float width, float height) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke setVisibleSize: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke setVisibleSize: width=" + width + ", height=" + height);

        try {
            // The lookup must use primitive float.class. invoke receives boxed Float arguments,
            // and reflection unboxes them to match the signature.
            Method method = mVivoCanvasView.getClass().getMethod("setVisibleSize", float.class, float.class);
            method.invoke(mVivoCanvasView, width, height);
        } catch (Exception e) {
            EngineLog.e(TAG, "setVisibleSize error", e);
        }
    }

    /**
     * 设置可视区域最高点
     *
     * @param visibleTop 可视区域最高点
     */
    public void setVisibleTop(float visibleTop) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke setVisibleTop: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke setVisibleTop: visibleTop=" + visibleTop);

        try {
            // Same primitive lookup as setVisibleSize, with a single float.
            Method method = mVivoCanvasView.getClass().getMethod("setVisibleTop", float.class);
            method.invoke(mVivoCanvasView, visibleTop);
        } catch (Exception e) {
            EngineLog.e(TAG, "setVisibleTop error", e);
        }
    }

    /**
     * 设置夜间模式
     *
     * @param nightMode 夜间模式
     */
    public void setNightMode(int nightMode) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke setNightMode: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke setNightMode: nightMode=" + nightMode);

        try {
            // Looked up with int.class, so the inner method must take a primitive int. The
            // constructor applies 0 through this method.
            Method method = mVivoCanvasView.getClass().getMethod("setNightMode", int.class);
            method.invoke(mVivoCanvasView, nightMode);
        } catch (Exception e) {
            EngineLog.e(TAG, "setNightMode error", e);
        }
    }

    /**
     * 拉伸底部的画布，使底部的虚拟高度发生变化
     *
     * @param bottom 拉伸的高度
     */
    public void stretchCanvasBottom(int bottom) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke stretchCanvasBottom: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke stretchCanvasBottom: bottomOffset=" + bottom);

        try {
            // bottom is forwarded as given, with no range check in this wrapper; the log names it
            // bottomOffset.
            Method method = mVivoCanvasView.getClass().getMethod("stretchCanvasBottom", int.class);
            method.invoke(mVivoCanvasView, bottom);
        } catch (Exception e) {
            EngineLog.e(TAG, "stretchCanvasBottom error", e);
        }
    }

    /**
     * 拉伸顶部的画布，使顶部的虚拟高度发生变化
     *
     * @param top 拉伸的高度
     */
    public void stretchCanvasTop(int top) {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke stretchCanvasTop: canvas is null");
            return;
        }

        EngineLog.d(TAG, "invoke stretchCanvasTop: topOffset=" + top);

        try {
            // Mirrors stretchCanvasBottom for the top edge and forwards top unchecked.
            Method method = mVivoCanvasView.getClass().getMethod("stretchCanvasTop", int.class);
            method.invoke(mVivoCanvasView, top);
        } catch (Exception e) {
            EngineLog.e(TAG, "stretchCanvasTop error", e);
        }
    }

    /**
     * 解注册画布监听器
     *
     * @param listener 画布监听器
     */
    public void unregisterOnCanvasListener(OnCanvasListener listener) {
        // Unlike registration, a null listener is not rejected here. HashMap.get with a null key
        // simply finds no adapter, and the call returns below.
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke unregisterOnCanvasListener: canvas is null");
            return;
        }

        boolean isExists = true;
        try {
            Class.forName("com.vivo.penengine.view.DrawStatusListener");
        } catch (Exception e) {
            isExists = false;
            EngineLog.e(TAG, "unregisterOnCanvasListener error: listener not exists", e);
        }

        if (!isExists) {
            return;
        }

        EngineLog.d(TAG, "invoke unregisterOnCanvasListener");

        // The adapter must be the very instance that was handed to registerDrawStatusListener. A
        // listener that was never registered, or whose entry release has cleared, yields null and
        // nothing is invoked.
        DrawStatusListener drawStatusListener = mDrawListenerHashMap.get(listener);
        if (drawStatusListener == null) {
            return;
        }

        try {
            // The stored adapter is passed, not the caller's listener, because only adapters were
            // registered with the inner view.
            Method method = mVivoCanvasView.getClass().getMethod("unregisterDrawStatusListener", DrawStatusListener.class);
            method.invoke(mVivoCanvasView, drawStatusListener);
        } catch (Exception e) {
            EngineLog.e(TAG, "unregisterOnCanvasListener error", e);
        }
    }

    /**
     * 转换PenType
     *
     * @param penType {@link PenInternal.PenType}
     * @return 画笔类型编号
     */
    private int convertToPenType(PenInternal.PenType penType) {
        // Maps engine pen types to the int codes passed to onPenChange, for example PENCIL to 1,
        // FOUNTAIN_PEN to 2 and STROKE_ERASE to 7. Comparison is by identity, so a null argument
        // does not throw.
        if (penType == PenInternal.PenType.FOUNTAIN_PEN) {
            return 2;
        } else if (penType == PenInternal.PenType.PENCIL) {
            return 1;
        } else if (penType == PenInternal.PenType.MARK_PEN) {
            return 3;
        } else if (penType == PenInternal.PenType.WATERCOLOR_PEN) {
            return 4;
        } else if (penType == PenInternal.PenType.LASSO) {
            return 5;
        } else if (penType == PenInternal.PenType.POINT_ERASE) {
            return 6;
        } else if (penType == PenInternal.PenType.STROKE_ERASE) {
            return 7;
        } else {
            // Any unmatched pen type, and null, is reported as 0.
            return 0;
        }
    }

    /**
     * 转换StepType
     *
     * @param stepType {@link StepTypeInternal}
     * @return StepType
     */
    private StepType convertToStepType(StepTypeInternal stepType) {
        // Each of the four engine step values maps to the StepType of the same name. The == checks
        // mean a null argument passes through without throwing.
        if (stepType == StepTypeInternal.NEW) {
            return StepType.NEW;
        } else if (stepType == StepTypeInternal.UNDO) {
            return StepType.UNDO;
        } else if (stepType == StepTypeInternal.REDO) {
            return StepType.REDO;
        } else if (stepType == StepTypeInternal.CLEAR) {
            return StepType.CLEAR;
        }

        // Any other step value, and null, reaches the listener's onStepChanged as null.
        return null;
    }

    /**
     * 是否支持撤销操作
     *
     * @return 当前是否支持撤销操作。
     */
    public boolean canUndo() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke canUndo: canvas is null");
            return false;
        }

        EngineLog.d(TAG, "invoke canUndo");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("canUndo");
            // Unboxes a Boolean result. A null result, a failed lookup or a missing canvas all end
            // as false.
            return (boolean) method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "canUndo error", e);
            return false;
        }
    }

    /**
     * 是否支持重做操作
     *
     * @return 当前是否支持重做操作。
     */
    public boolean canRedo() {
        if (mVivoCanvasView == null) {
            EngineLog.e(TAG, "failed to invoke canRedo: canvas is null");
            return false;
        }

        EngineLog.d(TAG, "invoke canRedo");

        try {
            Method method = mVivoCanvasView.getClass().getMethod("canRedo");
            // Same fallback rule as canUndo: any failure reads as false.
            return (boolean) method.invoke(mVivoCanvasView);
        } catch (Exception e) {
            EngineLog.e(TAG, "canRedo error", e);
            return false;
        }
    }

    /**
     * 绘制监听器，用于监控是否切笔、数据是否保存成功、加载是否完成、步骤是否发生变化。
     */
    public interface OnCanvasListener {

        /**
         * 切换画笔监听器
         *
         * @param penType 当前画笔类型
         */
        void onPenChange(int penType);

        /**
         * 保存画布监听器
         *
         * @param isSuccess 保存是否成功
         * @param path      路径
         */
        void onSave(boolean isSuccess, String path);

        /**
         * 加载画布监听器
         *
         * @param isSuccess 加载是否成功
         */
        void onPathLoaded(boolean isSuccess);

        /**
         * 画新线，撤回或重做监听器
         *
         * @param stepType 当前步骤 {@link StepType}
         */
        void onStepChanged(StepType stepType);
    }
}
