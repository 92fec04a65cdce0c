package com.hihonor.android.magicx.app.penengine.view;

/**
 * App-facing callbacks forwarded from the engine's paint view.
 */
public interface IPaintViewListener {
    /**
     * 页面加载结束后的回调
     */
    void onLoaded();

    /**
     * 手写引擎加载结束后的回调
     */
    void onEngineInit();

    /**
     * 操作步骤改变后的回调
     *
     * @param iStep 操作步骤
     */
    void onStepChanged(int iStep);
}
