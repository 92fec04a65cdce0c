package net.evretro.paintlib.views;

import UiUtils.ResourceStrings;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.paintlib.R;

public class LoadFailRunnable implements Runnable {
    public final LoadCallback callback;
    public LoadFailRunnable(LoadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.paintView.isLoadDrawInfoSuccess = false;
        ToastHelper.showWithType(ResourceStrings.getString(R.string.load_fail), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        callback.paintView.finishActivity();
    }
}
