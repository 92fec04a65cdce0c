/*
 * A dialog for binding each function from GestureManager to a gesture. The left list shows the
 * functions and highlights selectedFunc; the right list shows every gesture with a switch, checked
 * when that gesture is the one bound to selectedFunc. Clicking a function row changes selectedFunc
 * and redraws both lists; toggling a switch rebinds through GestureManager and redraws the
 * switches. onCreateView must run initViews before bindClickListeners and bindAdapters, because
 * both use the views and manager assigned there. onStart then sizes the window: full screen on
 * small screens, a capped size otherwise.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;
import UiUtils.DensityUtil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.paintlib.manager.GestureManager;

import codec.StringDecoder;

import session.UserSession;

import listener.CloseListener;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * 手势设置弹窗
 */
public class GestureFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    public GestureManager gestureManager;
    public boolean hasScrolled = false;
    public boolean selectionChanged = false;

    public int accentColor = Color.BLACK;
    public int tintColor = Color.BLACK;

    public RecyclerView functionList, gestureList;
    public FuncAdapter funcAdapter;
    public GestureAdapter gestureAdapter;
    /**
     * Shared by both adapters, compared by reference: FuncAdapter highlights the row holding this
     * function, and GestureAdapter checks the switch of the gesture bound to it.
     */
    public GestureManager.GestureFunc selectedFunc = null;

    public CloseListener closeListener;

    public RRelativeLayout titleBar;
    public TextView productName;
    public TextView resetButton;
    public ImageView closeIconFirst, closeIconSecond;

    @Override
    public boolean isCancelOnTouchOutside() {
        return true;
    }

    /**
     * The height fits every row of the longer list plus a fixed dp_64 allowance, capped at 90% of
     * the screen height. For example, 100px rows, 6 items and a 160px allowance give 760, which
     * stays under the 900 cap of a 1000px screen.
     */
    @Override
    public int getDialogHeight() {
        return Math.min(ResourceStrings.getDimensionPixel(R.dimen.item_left_setting_dialog_height) * getMaxItemCount() +
                ResourceStrings.getDimensionPixel(R.dimen.dp_64), UserSession.height * 9 / 10);
    }

    /**
     * The width is dp_400 in pixels or 75% of the screen width, whichever is smaller; on a
     * 1000px-wide screen it is at most 750.
     */
    @Override
    public int getDialogWidth() {
        return (int) Math.min(ResourceStrings.getDimensionPixel(R.dimen.dp_400), UserSession.width * 0.75f);
    }

    /**
     * True when the screen is not large; this choice picks the close icon, the root background and
     * the full-screen window in onStart.
     */
    public boolean isLightMode() {
        return !OrientationChecker.isLargeScreen();
    }

    /**
     * Reads gestureManager, so it is valid only after initViews has assigned it; onStart relies on
     * this through getDialogHeight.
     */
    public final int getMaxItemCount() {
        return Math.max(gestureManager.getFuncs().length,
                gestureManager.getGestures().length);
    }

    public final void bindClickListeners() {
        closeIconFirst.setOnClickListener(this);
        closeIconSecond.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Rebuilds both adapters from freshly fetched arrays each time, which is how a reset shows the
     * new bindings. If either array is empty, a toast is shown and the previous adapters, possibly
     * null, stay in place.
     */
    public final void bindAdapters() {
        GestureManager.GestureFunc[] gestureFuncs = gestureManager.getFuncs();
        GestureManager.Gesture[] gestures = gestureManager.getGestures();
        if (gestureFuncs.length > 0 && gestures.length > 0) {
            functionList.setLayoutManager(new LinearLayoutManager(getContext()));
            funcAdapter = new FuncAdapter(getContext(), gestureFuncs);
            functionList.setAdapter(funcAdapter);

            gestureList.setLayoutManager(new LinearLayoutManager(getContext()));
            gestureAdapter = new GestureAdapter(getContext(), gestures);
            gestureList.setAdapter(gestureAdapter);

            // Scroll the function list to the selected function once both adapters are attached.
            scrollToSelected();
        } else {
            ToastHelper.showNormalResource(R.string.load_data_error);
        }
    }

    public final void initViews(View v) {
        gestureManager = GestureManager.getInstance();

        accentColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data;
        tintColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data;

        functionList = v.findViewById(R.id.recyclerView);
        gestureList = v.findViewById(R.id.recyclerView2);
        Drawable backgroundDrawable = DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(4f),
                0, DensityUtil.dp2px(1f),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.quxian_bg_color).data);
        gestureList.setBackground(backgroundDrawable);

        titleBar = v.findViewById(R.id.title_bg_view);
        productName = v.findViewById(R.id.product_name);
        resetButton = v.findViewById(R.id.tv_reset);
        closeIconFirst = v.findViewById(R.id.close_iv1);
        closeIconSecond = v.findViewById(R.id.close_iv2);

        // Small screens show the first close icon; large screens show the second one and clear the
        // root view's background.
        if (isLightMode()) {
            closeIconFirst.setVisibility(View.VISIBLE);
            closeIconSecond.setVisibility(View.GONE);
        } else {
            closeIconFirst.setVisibility(View.GONE);
            closeIconSecond.setVisibility(View.VISIBLE);
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        applyTitleBackground();
        // Posted to run after the current message, so the focus request happens once the dialog
        // window exists; a missing dialog or window makes it do nothing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                Window window = dialog.getWindow();
                if (window == null) {
                    return;
                }
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.requestFocus();
                }
            }
        });
    }

    /**
     * An unset selection, or an index below zero from indexOfFunc, both fall back to the first
     * row.
     */
    public final void scrollToSelected() {
        hasScrolled = false;
        selectedFunc = gestureManager.getSelectedFunc();
        int scrollPosition = 0;
        if (selectedFunc != null) {
            scrollPosition = gestureManager.indexOfFunc(selectedFunc);
            if (scrollPosition < 0) {
                scrollPosition = 0;
            }
        }
        functionList.smoothScrollToPosition(scrollPosition);
    }

    /**
     * Large screens give the title bar the content background color, other screens the top bar
     * color, both resolved from the current theme.
     */
    public final void applyTitleBackground() {
        if (OrientationChecker.isLargeScreen()) {
            titleBar.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(mContext, R.attr.main_content_bg_color).data);
        } else {
            titleBar.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(mContext, R.attr.main_top_bar_bg_color).data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gesture, container, false);
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), v);
            if (getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
                // Sets the enter and exit animation on the dialog window before it is shown.
                getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationArrow;
            }
        }
        // initViews must come before the next two calls, because they use the views and
        // gestureManager it assigns.
        initDialogStyle();
        initViews(v);
        bindClickListeners();
        bindAdapters();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Small screens make the dialog window fill the screen; larger ones remove the dim
            // behind it and use the capped size from getDialogWidth and getDialogHeight.
            if (isLightMode()) {
                getDialog().getWindow().setLayout(UserSession.width, UserSession.height);
            } else {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0;
                window.setAttributes(layoutParams);
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is null while onBindViewHolder sets the checked state, so those programmatic
        // changes are ignored here and only user toggles rebind.
        GestureManager.Gesture gesture = (GestureManager.Gesture) buttonView.getTag();
        if (gesture != null) {
            if (!isChecked) {
                // Unchecking clears the gesture bound to the selected function.
                gestureManager.bindGesture(selectedFunc, null);
            } else {
                // A gesture already bound to some function triggers a toast, and is then rebound
                // to the selected function anyway.
                if (gestureManager.getBoundFunc(gesture) != null) {
                    ToastHelper.showNormal(StringDecoder.decode("jc75lfvih/n7jfnVlcXdidLbjM7Vl+bHjsz8gNzPluHihc3sjM/wlsrqiOnUjMrhlfviid7Oj87El+jrhPrvgPDX"));
                }
                // 修改绑定
                gestureManager.bindGesture(selectedFunc, gesture);
            }
            // Redraw every switch, since binding this gesture can uncheck the one previously bound
            // to the selected function.
            gestureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close_iv1:
            case R.id.close_iv2:
                // A registered close listener takes over closing; without one, the dialog
                // dismisses itself.
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    dismiss();
                }
                break;
            case R.id.gesture_setting_item_view:
                // The row's tag was set to its function in FuncAdapter.onBindViewHolder.
                GestureManager.GestureFunc func = (GestureManager.GestureFunc)v.getTag();
                selectedFunc = func;
                gestureManager.setSelectedFunc(selectedFunc);
                // Both lists depend on selectedFunc: the highlight in one and the checked switch
                // in the other.
                funcAdapter.notifyDataSetChanged();
                gestureAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_reset:
                new CommonDialog.Builder(getActivity())
                        .setMessage(R.string.reset_all_gesture)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After resetting, bindAdapters rebuilds both lists from the
                                // manager and scrolls back to the selected function.
                                gestureManager.resetAll();
                                bindAdapters();
                                ToastHelper.showNormalResource(R.string.reset_successful);
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    public class SwitchItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public SwitchCompat switchView;

        public SwitchItemHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.gesture_name);
            switchView = v.findViewById(R.id.switch_compat);
            // Every switch shares the fragment's onCheckedChanged, which tells rows apart by the
            // gesture stored in the tag.
            switchView.setOnCheckedChangeListener(GestureFragment.this);
        }
    }

    public class GestureAdapter extends RecyclerView.Adapter<SwitchItemHolder> {

        public Context context;
        public GestureManager.Gesture[] gestures;

        public GestureAdapter(Context context, GestureManager.Gesture[] gestures) {
            this.context = context;
            this.gestures = gestures;
        }

        @Override
        public void onBindViewHolder(@NonNull SwitchItemHolder holder, int position) {
            GestureManager.Gesture gesture = gestures[position];
            if (gesture != null) {
                holder.nameView.setText(getString(gesture.getNameResId()));
            } else {
                holder.nameView.setText("");
            }
            // Clear the tag before setChecked so onCheckedChanged ignores this change, then
            // restore it so user toggles are handled.
            holder.switchView.setTag(null);
            holder.switchView.setChecked(gestureManager.getBoundGesture(selectedFunc) == gesture);
            holder.switchView.setTag(gesture);
        }

        @NonNull
        @Override
        public SwitchItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.gesture_item, parent, false);
            return new SwitchItemHolder(v);
        }

        @Override
        public int getItemCount() {
            return gestures.length;
        }
    }

    public class FuncHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public FuncHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.func_name);
            // Row clicks go to the fragment's onClick, which reads the function from the row's
            // tag.
            v.setOnClickListener(GestureFragment.this);
        }
    }

    public class FuncAdapter extends RecyclerView.Adapter<FuncHolder> {

        public Context context;
        public GestureManager.GestureFunc[] funcs;

        public Drawable selectedBackground = null, normalBackground = null;

        public FuncAdapter(Context context, GestureManager.GestureFunc[] funcs) {
            this.context = context;
            this.funcs = funcs;

            // Both backgrounds are made once and shared by every row: a rounded fill for the
            // selected function and a transparent one for the others.
            selectedBackground = DrawableFactory.createRoundDrawable(DensityUtil.dp2px(4f),
                    ThemeAttrResolver.resolveAttribute(context, R.attr.quxian_bg_color).data);
            normalBackground = DrawableFactory.createRoundDrawable(DensityUtil.dp2px(0f),
                    Color.TRANSPARENT);
        }

        @Override
        public void onBindViewHolder(@NonNull FuncHolder holder, int position) {
            GestureManager.GestureFunc func = funcs[position];
            if (func != null) {
                holder.nameView.setText(getString(func.getNameResId()));

                Drawable icon = ContextCompat.getDrawable(context, func.getDrawableResId());
                // Compound drawables need explicit bounds; the icon is drawn at its minimum size
                // to the left of the name.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                holder.nameView.setCompoundDrawables(icon, null, null, null);
            } else {
                holder.nameView.setText("");
                holder.nameView.setCompoundDrawables(null, null, null, null);
            }

            if (selectedFunc == func) {
                holder.nameView.setBackground(selectedBackground);
            } else {
                holder.nameView.setBackground(normalBackground);
            }
            // The tag tells onClick which function this row holds when it is clicked.
            holder.itemView.setTag(func);
        }

        @NonNull
        @Override
        public FuncHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.gesture_func_item, parent, false);
            return new FuncHolder(v);
        }

        @Override
        public int getItemCount() {
            return funcs.length;
        }
    }
}
