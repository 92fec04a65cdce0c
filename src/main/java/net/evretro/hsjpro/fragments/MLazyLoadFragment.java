package net.evretro.hsjpro.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.activities.BaseActivity;

/**
 * A page fragment that loads its data only when first shown: onViewReady runs once the view and its
 * listeners are set up, loadData when the page becomes visible (lazyEnabled stays true until a page
 * has loaded its first data). The loading dialog is the hosting BaseActivity's.
 */
public abstract class MLazyLoadFragment extends BaseFragment {

    public Activity activity;
    public Context context;
    public View rootView;
    public boolean lazyEnabled = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    protected void onLazyLoad() {
        loadData();
    }

    public void onViewReady() {
    }

    public void loadData() {
    }

    public void runOnUi(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void showLoadingDialog(boolean cancelOnTouchOutside, boolean cancelable, String message) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showBaseLoadingDialog(cancelOnTouchOutside, cancelable, message);
        }
    }

    public void hideLoadingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissBaseLoadingDialog();
        }
    }
}
