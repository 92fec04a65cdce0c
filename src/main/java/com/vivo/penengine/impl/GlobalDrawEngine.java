/*
 * Wraps a drawing engine that is created and called entirely through reflection; the only engine
 * type referenced directly is its refresh-listener interface. The constructor builds the engine
 * only when PenEngineManager.isEngineAvailable succeeds, otherwise, or if construction throws,
 * mDrawEngine stays null. Each public method checks mDrawEngine first and logs and returns early
 * when it is null. Otherwise it looks up the same-named public method on the engine and invokes
 * it, logging any exception instead of throwing it.
 */
package com.vivo.penengine.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 描     述: 全局绘制引擎，封装引擎的接口
 */
public class GlobalDrawEngine {

  /**
   * Callback type for callers; setOnRefreshListener adapts it to the engine's own listener
   * interface.
   */
  public interface OnRefreshListener {
    void onRefresh();
  }

  public GlobalDrawEngine(Context context) {
    EngineLog.d("GlobalDrawEngine", "invoke construct");
    // Returning here leaves mDrawEngine null, which turns every later call into a logged no-op.
    if (!PenEngineManager.isEngineAvailable(context)) {
      EngineLog.e("GlobalDrawEngine", "init error: engine is not available");
      return;
    }
    try {
      Class<?> drawEngineClz = Class.forName(
          "com.vivo.doodle.engine.GlobalDoodleEngine");
      Constructor<?> drawEngineConstructor = drawEngineClz.getConstructor(
          Context.class);
      // The engine class must have a public constructor taking a Context; the instance is kept
      // only as an Object.
      mDrawEngine = drawEngineConstructor.newInstance(context);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "init draw engine error", e);
    }
  }

  public void clearCanvas() {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke clearCanvas: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke clearCanvas");
    try {
      // Methods are looked up again on every call rather than cached.
      Method clearCanvas = mDrawEngine.getClass().getMethod("clearCanvas");
      clearCanvas.invoke(mDrawEngine);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "clearCanvas error", e);
    }
  }

  public void enablePredict(boolean enable) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke enablePredict: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke enablePredict: enable=" + enable);
    try {
      Method enablePredict = mDrawEngine.getClass().getMethod("enablePredict", boolean.class);
      enablePredict.invoke(mDrawEngine, enable);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "enablePredict error", e);
    }
  }

  public void release() {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke release: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke release");
    try {
      Method release = mDrawEngine.getClass().getMethod("release");
      release.invoke(mDrawEngine);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "release error", e);
    }
  }

  public void rendToCanvas(Canvas canvas) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke rendToCanvas: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke rendToCanvas");
    try {
      // Parameter types must match the engine's signature exactly, since getMethod finds only
      // public methods with those exact types.
      Method rendToCanvas = mDrawEngine.getClass().getMethod("rendToCanvas",
          Canvas.class);
      rendToCanvas.invoke(mDrawEngine, canvas);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "rendToCanvas error", e);
    }
  }

  public void setCanvasSize(int width, int height) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke setCanvasSize: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke setCanvasSize: width=" + width + ", height=" + height);
    try {
      Method setCanvasSize = mDrawEngine.getClass().getMethod("setCanvasSize", int.class, int.class);
      setCanvasSize.invoke(mDrawEngine, width, height);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "setCanvasSize error", e);
    }
  }

  public void setOnRefreshListener(OnRefreshListener refreshListener) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke setOnRefreshListener: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke setOnRefreshListener: refreshListener=" + refreshListener);
    // Checks by name that the engine's listener interface can be loaded, and returns without
    // registering anything if it cannot.
    boolean listenerExists = true;
    try {
      Class.forName("com.vivo.doodle.engine.draw.OnRefreshListener");
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "setOnRefreshListener error: listener not exists", e);
      listenerExists = false;
    }
    if (!listenerExists) {
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke setOnRefreshListener");
    // Forwards engine refreshes to the caller's listener; a null refreshListener is still
    // registered and simply ignores refreshes.
    com.vivo.doodle.engine.draw.OnRefreshListener engineListener = new com.vivo.doodle.engine.draw.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (refreshListener != null) {
          refreshListener.onRefresh();
        }
      }
    };
    try {
      Method setOnRefreshListener = mDrawEngine.getClass().getMethod("setOnRefreshListener",
          com.vivo.doodle.engine.draw.OnRefreshListener.class);
      setOnRefreshListener.invoke(mDrawEngine, engineListener);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "setOnRefreshListener error", e);
    }
  }

  public void setPen(int penType, int penColor, int penAlpha, float penSize) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke setPen: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke setPen: penType=" + penType + ", penColor=" + penColor +
        ", penAlpha=" + penAlpha + ", penSize=" + penSize);
    // All four values are passed through unchanged, and nothing here checks their ranges.
    try {
      Method setPen = mDrawEngine.getClass().getMethod("setPen",
          int.class, int.class, int.class, float.class);
      setPen.invoke(mDrawEngine, penType, penColor, penAlpha, penSize);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "setPen error", e);
    }
  }

  public void start() {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke start: engine is null");
      return;
    }
    EngineLog.d("GlobalDrawEngine", "invoke start");
    try {
      Method start = mDrawEngine.getClass().getMethod("start");
      start.invoke(mDrawEngine);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "start error", e);
    }
  }

  /**
   * Returns false when the engine returns false, when mDrawEngine is null or when the reflective
   * call throws, so callers cannot tell these cases apart.
   */
  public boolean touchEvent(MotionEvent event) {
    if (mDrawEngine == null) {
      EngineLog.e("GlobalDrawEngine", "failed to invoke touchEvent: engine is null");
      return false;
    }
    EngineLog.d("GlobalDrawEngine", "invoke touchEvent");
    try {
      Method touchEvent = mDrawEngine.getClass().getMethod("touchEvent",
          MotionEvent.class);
      // The unboxing cast throws if the engine returns null, and the catch below turns that into
      // false.
      return (boolean) touchEvent.invoke(mDrawEngine, event);
    } catch (Exception e) {
      EngineLog.e("GlobalDrawEngine", "touchEvent error", e);
    }
    return false;
  }

  /**
   * Null until construction succeeds; it is the one field every public method checks first.
   */
  private Object mDrawEngine;

  private static final String TAG = "GlobalDrawEngine";

}
