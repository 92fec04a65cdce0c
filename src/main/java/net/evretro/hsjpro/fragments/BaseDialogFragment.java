package net.evretro.hsjpro.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs. The window is sized to getDialogWidth x getDialogHeight when it shows
 * (unless the subclass sizes it itself, useCustomWindow) and updateLayout runs then and after each
 * configuration change. Subclasses call applyDefaultWindowStyle / initDialogStyle from onCreateView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Argument key: true when the dialog's content is hosted in an activity's page rather than shown as a dialog. */
    public static final String argKey = "argKey";

    protected Context mContext;
    private Boolean cancelOnOutsideTouch;

    /** Told when the dialog goes away. */
    public interface DismissCallback {
        void onDismiss();
    }

    private DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /** Removes the fragment added under this tag, if any. */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Dismisses the dialog shown under this tag, if any. */
    public static void dismissByTag(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The window width: the whole screen for a full-screen dialog, else its content's. */
    protected int getDialogWidth() {
        return isFullScreenDialog() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return isFullScreenDialog() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isFullScreenDialog() {
        return false;
    }

    /** The window has no background of its own; the content draws it. */
    protected boolean isTransparentBackground() {
        return false;
    }

    protected boolean isCancelOnTouchOutside() {
        return true;
    }

    /** The subclass sizes the window itself. */
    protected boolean useCustomWindow() {
        return false;
    }

    /** Reads the dialog's arguments; subclasses add theirs. */
    protected void readArguments() {
    }

    /** The window's size should follow the screen again. */
    protected void updateLayout() {
    }

    protected void onScreenSizeChanged() {
    }

    /** The content view exists and is attached to the dialog. */
    protected void onFragmentReady() {
    }

    protected void onDialogViewDestroyed() {
    }

    public void setCancelOnOutsideTouch(boolean cancel) {
        cancelOnOutsideTouch = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /** The app's dialog window: no title, transparent background when asked for. */
    protected void applyDefaultWindowStyle(Window window, View contentView) {
        if (window == null) {
            return;
        }
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (isTransparentBackground()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Applies the cancel-on-touch-outside choice to the dialog. */
    protected void initDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnOutsideTouch != null ? cancelOnOutsideTouch : isCancelOnTouchOutside());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFragmentReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && !useCustomWindow()) {
            dialog.getWindow().setLayout(getDialogWidth(), getDialogHeight());
        }
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenSizeChanged();
        updateLayout();
    }

    @Override
    public void onDestroyView() {
        onDialogViewDestroyed();
        super.onDestroyView();
    }
}
