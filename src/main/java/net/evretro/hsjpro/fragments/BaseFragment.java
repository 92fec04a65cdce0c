package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.theme.ColorfulTheme;

/**
 * Base of the app's page fragments. The view comes from createContentView; once it exists initView,
 * initListeners and initData run in that order. onLazyLoad runs the first time the page is shown,
 * onConfigChanged on each configuration change, and onThemeChanged (after colorful is applied) when
 * the user switches the theme.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /** The page's theme bindings, re-applied on a theme switch. */
    protected ColorfulTheme colorful;
    private boolean lazyLoaded;

    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected void initView(View contentView) {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void onLazyLoad() {
    }

    protected void onConfigChanged() {
    }

    protected void onThemeChanged(Resources.Theme theme, int uiMode) {
    }

    /** The theme of the activity showing the page. */
    public Resources.Theme getActivityTheme() {
        return requireActivity().getTheme();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiModeHolder(UiModeHolder holder) {
        if (getActivity() == null) {
            return;
        }
        int uiMode = holder.mode.ordinal();
        if (colorful != null) {
            colorful.setTheme(uiMode);
        }
        onThemeChanged(getActivityTheme(), uiMode);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
