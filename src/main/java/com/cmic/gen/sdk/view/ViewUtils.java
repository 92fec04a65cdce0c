/*
 * Builds the views and text for an agreement and login screen from the theme config held by
 * `AuthConfigManager`: clause text whose linked phrases open dialogs, screen size lookups,
 * dp-to-pixel conversion and a title bar. `getClauseSpannableString` makes one `ClickableSpan` for
 * the main phrase and up to four for clause names. Every span reads the clause color from the
 * current theme each time it is drawn. `createTitleLayout` reads the title color, size and back
 * button size from the same theme config, so that config must be set before it is called.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewUtils {
    /**
     * 生成带可点击协议条款的文本
     *
     * @param clickClause  被点击变色的字符串
     * @param dialog       用户需要弹窗dialog
     * @param mClauseName  各协议条款对应的弹窗
     * @param mClauseBaseUrl 各协议条款在文本中的名称
     */
    public static SpannableString getClauseSpannableString(Context context, String text, String clickClause, final AgreementDialog dialog,
                                                           final ArrayList<AgreementDialog> mClauseName,
                                                           final ArrayList<String> mClauseBaseUrl) {
        logging.LogUtils.log("getClauseSpannableString", text);
        SpannableString spannableString = new SpannableString(text);
        try {
            // The span reads the clause color from the theme on every redraw rather than once, so
            // a theme change shows on the next draw. A missing theme or any error falls back to a
            // fixed color. The underline that `ClickableSpan` draws by default is removed.
            ClickableSpan clickableSpanBlue = new ClickableSpan() {//点击的静默变色和需要弹窗的处理
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    try {
                        int textColor;
                        AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
                        if (authThemeConfig != null) {
                            textColor = authThemeConfig.getClauseColor();
                            ds.setColor(textColor);
                        } else {
                            ds.setColor(0xFF0BBE06);
                        }
                    } catch (Exception e) {
                        ds.setColor(0xFF0BBE06);
                    }
                }

                @Override
                public void onClick(View widget) {
                    if (dialog != null) {
                        // The isShowing check keeps a second tap from calling show on a dialog
                        // that is already open.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            };

            // The spans for the clause names are built only for the dialogs that exist. Each one
            // opens the dialog at its own index and skips it when that entry is null.
            ClickableSpan clickableSpanBlue11 = null;//点击协议名称的处理
            if (mClauseName.size() >= 1) {
                clickableSpanBlue11 = new ClickableSpan() {
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            int textColor;
                            AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
                            if (authThemeConfig != null) {
                                textColor = authThemeConfig.getClauseColor();
                                ds.setColor(textColor);
                            } else {
                                ds.setColor(0xFF0BBE06);
                            }
                        } catch (Exception e) {
                            ds.setColor(0xFF0BBE06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mClauseName.get(0) != null) {
                            if (!mClauseName.get(0).isShowing()) {
                                mClauseName.get(0).show();
                            }
                        }
                    }
                };
            }
            ClickableSpan clickableSpanBlue22 = null;
            if (mClauseName.size() >= 2) {
                clickableSpanBlue22 = new ClickableSpan() {
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            int textColor;
                            AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
                            if (authThemeConfig != null) {
                                textColor = authThemeConfig.getClauseColor();
                                ds.setColor(textColor);
                            } else {
                                ds.setColor(0xFF0BBE06);
                            }
                        } catch (Exception e) {
                            ds.setColor(0xFF0BBE06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mClauseName.get(1) != null) {
                            if (!mClauseName.get(1).isShowing()) {
                                mClauseName.get(1).show();
                            }
                        }
                    }
                };
            }
            ClickableSpan clickableSpanBlue33 = null;
            if (mClauseName.size() >= 3) {
                clickableSpanBlue33 = new ClickableSpan() {
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            int textColor;
                            AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
                            if (authThemeConfig != null) {
                                textColor = authThemeConfig.getClauseColor();
                                ds.setColor(textColor);
                            } else {
                                ds.setColor(0xFF0BBE06);
                            }
                        } catch (Exception e) {
                            ds.setColor(0xFF0BBE06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mClauseName.get(2) != null) {
                            if (!mClauseName.get(2).isShowing()) {
                                mClauseName.get(2).show();
                            }
                        }
                    }
                };
            }
            ClickableSpan clickableSpanBlue44 = null;
            // The fourth span is created only when the list has exactly four entries, unlike the
            // earlier ones, which use at-least checks.
            if (mClauseName.size() == 4) {
                clickableSpanBlue44 = new ClickableSpan() {
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            int textColor;
                            AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
                            if (authThemeConfig != null) {
                                textColor = authThemeConfig.getClauseColor();
                                ds.setColor(textColor);
                            } else {
                                ds.setColor(0xFF0BBE06);
                            }
                        } catch (Exception e) {
                            ds.setColor(0xFF0BBE06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mClauseName.get(3) != null) {
                            if (!mClauseName.get(3).isShowing()) {
                                mClauseName.get(3).show();
                            }
                        }
                    }
                };
            }
            authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
            int index0 = text.indexOf(clickClause);
            // `SPAN_EXCLUSIVE_INCLUSIVE` makes a span grow when text is inserted at its end but
            // not at its start.
            spannableString.setSpan(clickableSpanBlue, index0, index0 + clickClause.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int index1 = 0;
            if (mClauseName.size() >= 1) {
                String clause11 = mClauseBaseUrl.get(0);
                index1 = text.indexOf(clause11);
                spannableString.setSpan(clickableSpanBlue11, index1, index1 + clause11.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int index2 = 0;
            if (mClauseName.size() >= 2) {
                String clause22 = mClauseBaseUrl.get(1);
                // The search for the second phrase starts just past the end of the first match, so
                // a phrase that appears more than once binds to a later occurrence. With "Terms"
                // at 11, the search starts at 16.
                index2 = index1 + mClauseBaseUrl.get(0).length();
                index2 = text.indexOf(clause22, index2);
                spannableString.setSpan(clickableSpanBlue22, index2, index2 + clause22.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int index3 = 0;
            if (mClauseName.size() >= 3) {
                String clause33 = mClauseBaseUrl.get(2);
                index3 = index2 + mClauseBaseUrl.get(1).length();
                index3 = text.indexOf(clause33, index3);
                spannableString.setSpan(clickableSpanBlue33, index3, index3 + clause33.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The fourth span is attached only when there are exactly four dialogs. Its search
            // starts at the second phrase's position plus the third phrase's length.
            if (mClauseName.size() == 4) {
                String clause44 = mClauseBaseUrl.get(3);
                index3 = index2 + mClauseBaseUrl.get(2).length();
                int index4 = text.indexOf(clause44, index3);
                spannableString.setSpan(clickableSpanBlue44, index4, index4 + clause44.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    //动态获取屏幕宽度信息
    public static int getScreenWidth(Context context) {
        // If no window service is returned, the metrics keep their zero defaults, so the result is
        // 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    //动态获取屏幕高度信息
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dpVal) {
        // Negative values skip scaling and are only truncated, so -1.5 becomes -1. Values at zero
        // or above are scaled by density and rounded half up. Example: 16dp at density 2.75 gives
        // 44.0 + 0.5, which truncates to 44. If the resources can't be read, the dp value itself
        // is returned.
        if (dpVal < 0) {
            return (int) dpVal;
        }
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dpVal * density + 0.5f);
        } catch (Exception e) {
            return (int) dpVal;
        }

    }

    /**
     * Returns a bar pinned to the top of a `RelativeLayout` parent, with `id` set on the bar and
     * the title centered in it. With a custom `titlebar`, the bar wraps its content and that view
     * is placed under the title. The listener, `viewId` and background are then not used. Without
     * one, the bar is 49dp high and gets a back button carrying `viewId` and `listener`. The theme
     * config is used without a null check, so a missing config throws here.
     */
    public static RelativeLayout createTitleLayout(Context context, View titlebar, int id, int viewId, String title, View.OnClickListener listener) {
        AuthThemeConfig authThemeConfig = authconfig.AuthConfigManager.getInstance(context).getThemeConfig();
        RelativeLayout titleBarLayout = new RelativeLayout(context);

        int titleHeight = titlebar != null ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dpToPx(context, 49f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBarLayout.setLayoutParams(layoutParams);
        titleBarLayout.setId(id);
        TextView tvTitle = new TextView(context);
        RelativeLayout.LayoutParams tvTitleParames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleParames.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tvTitle.setLayoutParams(tvTitleParames);
        tvTitle.setTextColor(authThemeConfig.getTitleTextColor());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, authThemeConfig.getTitleTextSize());
        tvTitle.setText(title);
        // The custom view is added before the title so the title is drawn on top of it.
        if (titlebar != null) {
            titleBarLayout.addView(titlebar);
            titleBarLayout.addView(tvTitle);
        } else {
            titleBarLayout.addView(tvTitle);
            ImageButton titleBarButton = new ImageButton(context);

            // The back button size comes from the theme in dp. It sits 12dp from the left edge and
            // is centered vertically, with a transparent background so only its image shows.
            RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(context, authThemeConfig.getBackButtonWidth()), ViewUtils.dpToPx(context, authThemeConfig.getBackButtonHeight()));
            layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParamsButton.setMargins(ViewUtils.dpToPx(context, 12f), 0, 0, 0);
            titleBarButton.setLayoutParams(layoutParamsButton);
            titleBarButton.setId(viewId);
            titleBarButton.setOnClickListener(listener);
            titleBarButton.setBackgroundColor(Color.TRANSPARENT);
            titleBarLayout.addView(titleBarButton);
            try {
                // This reads the theme config a second time, and any error leaves a fixed fallback
                // color.
                titleBarLayout.setBackgroundColor(authconfig.AuthConfigManager.getInstance(context).getThemeConfig().getTitleBarColor());
            } catch (Exception e) {
                titleBarLayout.setBackgroundColor(0xFF0086D0);
            }
            // The image is found by resource name at run time, not through a compiled R id.
            titleBarButton.setImageResource(ResourceUtils.getDrawableId(context, "umcsdk_return_bg"));
        }
        return titleBarLayout;
    }
}
