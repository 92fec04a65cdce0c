/*
 * A rounded alert dialog with a fluent Builder that fills in one inflated layout: a title, a plain
 * message or a custom view, an optional checkbox and up to three text buttons (cancel, sure,
 * middle). The Builder constructor inflates the layout and hides every optional view. Setters
 * change those views at once, but button visibility, dividers, click handling, background, margins
 * and text colours are applied only in create(). The dialog's onStart fixes the window width while
 * the height follows the content, and show() does nothing when its Activity is already finishing
 * or destroyed.
 */
package net.evretro.hsjpro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ResourceUtils;

/**
 * The constructor is private, so instances come only from Builder, which builds each dialog with
 * the round-corner dialog theme.
 */
public class CommonDialog extends AlertDialog {

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // The width is the smaller of the configured dimension and eleven twelfths of
            // AppState.brushSize. For example, with brushSize 1080 the cap is 990, so a 900 px
            // dimension gives 900 while a 1000 px dimension is cut to 990.
            int width = Math.min(ResourceUtils.getDimensionPixelSize(R.dimen.common_dialog_width), AppState.brushSize * 11 / 12);
            // The height follows the content while the width is fixed.
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        // Showing a dialog on an Activity that is finishing or destroyed is skipped silently
        // rather than attempted, so callers get no error and no dialog in that case.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    /**
     * The constructor must run first, because every setter that touches a view uses the references
     * it finds. Settings held in fields are read only when create() runs, so any change to them
     * after create() is ignored.
     */
    public static class Builder {
        private Context context;
        private int mode = 0;

        private View.OnClickListener sureListener;
        private View.OnClickListener cancelListener;
        private View.OnClickListener middleListener;

        /**
         * Runs only from the sure or middle button, and only when the checkbox is ticked at click
         * time; the cancel button never runs it.
         */
        private Runnable checkBoxAction;

        /**
         * Each button may hold both a listener and a callback; on click the listener is used if it
         * is non-null, otherwise the callback, so setting one kind does not clear the other.
         */
        private DialogCallback sureCallback;
        private DialogCallback cancelCallback;
        private DialogCallback middleCallback;
        private CommonDialog dialog;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean applyMargins = true; // 默认应用原有的边距
        /**
         * Read inside the click handlers at click time, so with false each button only calls its
         * handler and the handler must dismiss the dialog itself.
         */
        private boolean autoDismiss = true;
        /**
         * The default of -1 keeps the theme's window background; any value of 0 or more, including
         * 0 for square corners, replaces it in create().
         */
        private int cornerRadius = -1;

        private TextView messageView;
        private TextView cancelView;
        private TextView sureView;
        private TextView middleView;
        private TextView titleView;
        private RelativeLayout messageLayout;
        private View divider;
        private View divider1;
        private View viewDivider1;
        private View btnLayout;
        private View msgParent;
        private View contentView;
        private View dialogContent;
        private CheckBox checkBox;

        /**
         * Set only through setUseThemeTextColor. The constructor argument of the same name picks
         * the layout and does not change this field.
         */
        boolean useThemeTextColor = true;
        private boolean useAccentText = true;

        /**
         * These flags decide in create() which buttons become visible and how many dividers show;
         * the setters only record text and handlers.
         */
        private boolean hasCancelButton = false;
        private boolean hasSureButton = false;
        private boolean hasMiddleButton = false;

        /**
         * 设置是否可以被用户取消（默认可以）
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否可以点击外部区域取消（默认可以）
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置CheckBox文本，勾选后点击确定或中间按钮时执行action
         */
        public Builder setCheckBox(String checkBoxStr, Runnable action) {
            // Setting a checkbox text also makes the checkbox visible. That visibility matters in
            // create(), where a visible checkbox triggers the larger content margins.
            checkBox.setText(checkBoxStr);
            checkBox.setVisibility(View.VISIBLE);
            checkBoxAction = action;
            return this;
        }

        public Builder setCheckBox(int checkBoxStr, Runnable action) {
            return setCheckBox(ResourceUtils.getString(checkBoxStr), action);
        }

        public Builder setShowCheckBox(boolean show) {
            checkBox.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * 设置显示信息
         */
        public Builder setMessage(int messageId) {
            setMessage(ResourceUtils.getString(messageId));
            return this;
        }

        /**
         * 设置显示信息
         */
        public Builder setMessage(@NonNull CharSequence message) {
            // The plain message and the custom message view share one slot, and whichever of
            // setMessage or setMessageView is called last decides which one shows.
            messageView.setText(message);
            msgParent.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageView.setGravity(gravity);
            return this;
        }

        /**
         * 设置显示信息
         */
        public Builder setMessage(@NonNull String message) {
            messageView.setText(message);
            msgParent.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            return this;
        }

        public Builder setMiddleButton(int textId, View.OnClickListener listener) {
            setMiddleButton(ResourceUtils.getString(textId), listener);
            return this;
        }

        /**
         * 设置取消按钮文本、点击事件
         */
        public Builder setCancelButton(@NonNull String cancelStr, View.OnClickListener cancelListener) {
            cancelView.setText(cancelStr);
            // Storing a listener here does not reset a callback stored by the other overload, and
            // the listener wins if both are set.
            this.cancelListener = cancelListener;
            hasCancelButton = true;
            return this;
        }

        /**
         * 设置中间按钮文本、点击事件
         */
        public Builder setMiddleButton(@NonNull String cancelStr, DialogCallback middleCallback) {
            middleView.setText(cancelStr);
            this.middleCallback = middleCallback;
            hasMiddleButton = true;
            return this;
        }

        /**
         * 设置中间按钮文本、点击事件
         */
        public Builder setMiddleButton(@NonNull String cancelStr, View.OnClickListener listener) {
            middleView.setText(cancelStr);
            middleListener = listener;
            hasMiddleButton = true;
            return this;
        }

        /**
         * 设置显示信息View（会替换Message）
         */
        public Builder setMessageView(View contentView) {
            messageLayout.setVisibility(View.VISIBLE);
            msgParent.setVisibility(View.GONE);
            // Any view added by an earlier call is removed first, so the slot holds at most one
            // custom view, stretched to the full width.
            messageLayout.removeAllViews();
            messageLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            return this;
        }

        /**
         * 设置取消按钮文本、点击事件
         */
        public Builder setCancelButton(int cancelStr, View.OnClickListener cancelListener) {
            setCancelButton(ResourceUtils.getString(cancelStr), cancelListener);
            return this;
        }

        public Builder setSureButton(int sureStr, View.OnClickListener sureListener) {
            setSureButton(ResourceUtils.getString(sureStr), sureListener);
            return this;
        }

        /**
         * 设置取消按钮文本、点击事件
         */
        public Builder setCancelButton(@NonNull String cancelStr, DialogCallback cancelCallback) {
            cancelView.setText(cancelStr);
            this.cancelCallback = cancelCallback;
            hasCancelButton = true;
            return this;
        }

        /**
         * 设置确定按钮文本、点击事件
         */
        public Builder setSureButton(@NonNull String sureStr, View.OnClickListener sureListener) {
            sureView.setText(sureStr);
            this.sureListener = sureListener;
            hasSureButton = true;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 设置确定按钮文本、点击事件
         */
        public Builder setSureButton(@NonNull String sureStr, DialogCallback sureCallback) {
            sureView.setText(sureStr);
            this.sureCallback = sureCallback;
            hasSureButton = true;
            return this;
        }

        public Builder setTitle(int title) {
            setTitle(ResourceUtils.getString(title));
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * 设置是否使用主题文本颜色（默认true）
         */
        // The other names the app's code calls these builder steps by.
        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return setSureButton(textId, listener);
        }

        public Builder setPositiveButtonText(@NonNull String text, View.OnClickListener listener) {
            return setSureButton(text, listener);
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return setCancelButton(textId, listener);
        }

        /** One button only. */
        public Builder setSingleButton(int textId, View.OnClickListener listener) {
            return setSureButton(textId, listener);
        }

        public Builder setSingleButtonText(@NonNull String text, View.OnClickListener listener) {
            return setSureButton(text, listener);
        }

        public Builder setMessageRes(int messageId) {
            return setMessage(messageId);
        }

        public Builder setRichMessage(@NonNull CharSequence message) {
            return setMessage(message);
        }

        public Builder setContentView(View contentView) {
            return setMessageView(contentView);
        }

        /** With false the buttons leave the dialog open; their handlers dismiss it. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setHideTitle(boolean hide) {
            return setShowTitle(!hide);
        }

        /** Round corners of this radius (px) instead of the theme's. */
        public Builder setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder setContentPadding(int padding) {
            return setContentPadding(padding, padding, padding, padding);
        }

        public Builder setContentPadding(int left, int top, int right, int bottom) {
            // Padding is applied to the content container at once and is independent of the
            // margins that create() may set.
            dialogContent.setPadding(left, top, right, bottom);
            return this;
        }

        public Builder setExtraButton(int textId, View.OnClickListener listener) {
            return setMiddleButton(textId, listener);
        }

        public CommonDialog build() {
            // Same as create(); every call wires the same dialog instance again and returns it.
            return create();
        }

        public Builder setDimBehind(boolean dimBehind) {
            // Acts on the window at once rather than in create(). Passing true does not put back a
            // dim that was already cleared.
            if (!dimBehind && dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return this;
        }

        public Builder setUseThemeTextColor(boolean use) {
            useThemeTextColor = use;
            return this;
        }

        /**
         * 设置是否应用原有的边距（默认true）
         */
        public Builder setApplyMargins(boolean apply) {
            applyMargins = apply;
            return this;
        }

        public Builder(Context context) {
            this(context, true);
        }

        public Builder(Context context, boolean useThemeTextColor) {
            this.context = context;
            // Both branches use the same dialog style and differ only in the layout they inflate.
            if (useThemeTextColor) {
                dialog = new CommonDialog(context, R.style.DialogThemeRoundCorner);
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_coin_lack, null, false);
            } else {
                // 使用无主题属性的布局
                dialog = new CommonDialog(context, R.style.DialogThemeRoundCorner);
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_coin_lack_no_attr, null, false);
            }

            // All optional parts start hidden, and create() reveals the buttons that were set; the
            // title and checkbox appear only through their own setters.
            messageView = contentView.findViewById(R.id.msg_tv);
            cancelView = contentView.findViewById(R.id.tv_cancel);
            cancelView.setVisibility(View.GONE);
            sureView = contentView.findViewById(R.id.tv_sure);
            sureView.setVisibility(View.GONE);
            middleView = contentView.findViewById(R.id.tv_middle);
            middleView.setVisibility(View.GONE);
            messageLayout = contentView.findViewById(R.id.msg_layout);
            divider = contentView.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            divider1 = contentView.findViewById(R.id.divider1);
            divider1.setVisibility(View.GONE);
            viewDivider1 = contentView.findViewById(R.id.view_divider_1);
            btnLayout = contentView.findViewById(R.id.btn_layout);
            msgParent = contentView.findViewById(R.id.msg_parent);
            titleView = contentView.findViewById(R.id.dialog_title_view);
            titleView.setVisibility(View.GONE);
            checkBox = contentView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.GONE);
            dialogContent = contentView.findViewById(R.id.dialog_content);
        }

        public CommonDialog create() {
            // Counts the buttons set so that the divider layout below can depend on how many are
            // shown.
            int number = 0;

            // 如果有取消按钮则显示
            if (hasCancelButton) {
                cancelView.setVisibility(View.VISIBLE);
                number++;
            }

            // 如果有确定按钮也显示
            if (hasSureButton) {
                sureView.setVisibility(View.VISIBLE);
                number++;
            }

            // 如果有中间按钮也显示
            if (hasMiddleButton) {
                middleView.setVisibility(View.VISIBLE);
                number++;
            }

            // 根据按钮数量进行布局调整
            if (number == 3) {
                // 三个按钮的布局
                divider.setVisibility(View.VISIBLE);
                // With three buttons both dividers show. With two, cancel plus either other button
                // shows divider, while sure plus middle shows divider1. With one button no divider
                // shows, and with none the whole button row and the divider above it are hidden.
                divider1.setVisibility(View.VISIBLE);
            } else if (number == 2) {
                // 两个按钮的布局 - 只显示一条分隔线
                if (hasCancelButton) {
                    divider.setVisibility(View.VISIBLE);
                } else if (hasSureButton) {
                    divider1.setVisibility(View.VISIBLE);
                }
            } else if (number == 0) {
                btnLayout.setVisibility(View.GONE);
                viewDivider1.setVisibility(View.GONE);
            }

            // 设置取消按钮点击事件
            cancelView.setOnClickListener(v -> {
                // The dialog is dismissed before the handler runs, so a handler that shows another
                // dialog or reads the state does so after this one has gone.
                if (autoDismiss) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else if (cancelCallback != null) {
                    cancelCallback.onAction(dialog);
                }
            });

            // 设置确定按钮点击事件
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                    // The checkbox is read when the click happens, so ticking or unticking after
                    // the dialog opens changes whether the action runs; the action runs before the
                    // button's own handler.
                    if (checkBoxAction != null && checkBox.isChecked()) {
                        checkBoxAction.run();
                    }

                    if (sureListener != null) {
                        sureListener.onClick(v);
                    } else if (sureCallback != null) {
                        sureCallback.onAction(dialog);
                    }
                }
            });

            // 设置中间按钮点击事件
            middleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                    if (checkBoxAction != null && checkBox.isChecked()) {
                        checkBoxAction.run();
                    }

                    if (middleListener != null) {
                        middleListener.onClick(v);
                    } else if (middleCallback != null) {
                        middleCallback.onAction(dialog);
                    }
                }
            });

            // The inflated view becomes the dialog body here, so views changed by setters before
            // this point show up once the dialog opens.
            dialog.setView(contentView);
            // The new background is filled with the theme's dialog background colour and rounded
            // to cornerRadius pixels; it is skipped if the dialog has no window.
            if (cornerRadius >= 0 && dialog.getWindow() != null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(ThemeResolver.resolveAttr(context, R.attr.dialog_bg_color).data);
                background.setCornerRadius(cornerRadius);
                dialog.getWindow().setBackgroundDrawable(background);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setMode(mode);

            // 调整 dialog_content 的margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogContent.getLayoutParams();
            // With applyMargins on, margins change only when the checkbox is visible: 25, 27, 25
            // and 12 dp for left, top, right and bottom. Without a checkbox the layout's own
            // margins stay. The cast assumes the content container sits in a LinearLayout.
            if(applyMargins){
                if (checkBox.getVisibility() == View.VISIBLE) {
                    params.setMargins(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(25.0F),
                            com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(27.0F),
                            com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(25.0F),
                            com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F));
                }
            }else{
                // With applyMargins off, all margins are removed whatever the checkbox state.
                params.setMargins(0, 0, 0, 0);
            }


            // With the theme colour on, the text colour comes from the current theme's
            // item_text_color attribute; with it off, a fixed colour resource is used. The chosen
            // colour goes to all three buttons.
            int color = useThemeTextColor ?
                (useAccentText ?
                    ThemeResolver.resolveAttr(context, R.attr.item_text_color).data :
                    ThemeResolver.resolveAttr(context, R.attr.colorAccent).data)
                : ResourceUtils.getColor(R.color.item_text_color);

            sureView.setTextColor(color);
            cancelView.setTextColor(color);
            middleView.setTextColor(color);

            return dialog;
        }

        /**
         * Gives callers the checkbox itself, for example to preset its ticked state before the
         * dialog is shown.
         */
        public CheckBox getCheckBox(){
            return checkBox;
        }
    }

    public void setMode(int mode) {
    }

    /**
     * Used in place of a View.OnClickListener when the handler needs the dialog rather than the
     * clicked view; it receives the dialog that was built.
     */
    public interface DialogCallback {
        void onAction(Dialog dialog);
    }

    private CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Looks up the sure button by id in the dialog, rather than returning the Builder's reference
     * to it.
     */
    public View getSureView() {
        return findViewById(R.id.tv_sure);
    }
}
