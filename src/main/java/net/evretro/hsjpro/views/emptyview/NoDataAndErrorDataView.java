/*
 * Scrollable empty-state container that shows a loading view, a no-data page or an error page,
 * chosen by showType. The no-data and error pages are ViewStubs that are inflated on first use,
 * and their inner views are cached in fields. The setters store tips, a drawable, listeners and a
 * retry handler, and these are read the next time a page is shown. showType first hides everything
 * and then builds the page for the new state. Theme changes go to a ColorfulTheme builder that has
 * the no-data image registered for tinting.
 */
package net.evretro.hsjpro.views.emptyview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class NoDataAndErrorDataView extends NestedScrollView implements EmptyView, emptystate.EmptyView, ThemeChangeListener {

    private View loadingView;

    private View errorDataView;

    private View noDataView;

    private TextView tvAction;

    private TextView errorTv;

    private TextView retryTv;

    private TextView textView_no_data;

    private ImageView iv_error;

    /**
     * Last state recorded by showType; after NO_DATA is requested while in ERROR, it keeps ERROR.
     */
    private NO_DATA_TYPE mCurDataType = NO_DATA_TYPE.NONE;

    /**
     * Text for the no-data page, and also the one-off replacement text for the error page when
     * showErrorTips is set.
     */
    private CharSequence noDataTips;

    private ColorfulTheme.ColorfulBuilder mColorfulBuilder;

    /**
     * One-shot flag: showError(false) uses it once and resets it to false.
     */
    private boolean showErrorTips = false;
    private boolean forceShowEmptyDrawable;

    private RetryHandler retryHandler;

    private String noDataAction;

    private OnClickListener noDataActionListener;

    private OnClickListener noDataListener;

    public NoDataAndErrorDataView(Context context) {
        this(context, null);
    }

    public NoDataAndErrorDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Hides the container and all three pages, and drops the page click listeners so that a
     * listener from the previous state cannot fire; each show method attaches its own again.
     */
    private void hideAll() {
        this.setVisibility(View.GONE);
        if (errorDataView != null) {
            if (errorDataView.getVisibility() != View.GONE) {
                errorDataView.setVisibility(View.GONE);
            }
        }
        if (noDataView != null) {
            if (noDataView.getVisibility() != View.GONE) {
                noDataView.setVisibility(View.GONE);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (noDataView != null) {
            noDataView.setOnClickListener(null);
        }
        if (errorDataView != null) {
            errorDataView.setOnClickListener(null);
        }

    }

    /**
     * The theme builder needs an Activity; with any other context it stays null, and tinting and
     * theme changes are skipped.
     */
    private void initView() {
        if (mColorfulBuilder == null && getContext() instanceof Activity) {
            mColorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity) getContext());
        }
    }

    /**
     * Shows the error page. sd true gives the permission variant, with no image and the text
     * raised by a negative 35dp margin. false gives the network variant, with the image and a 10dp
     * top margin.
     */
    private void showError(boolean sd) {
        this.setVisibility(View.VISIBLE);

        if (errorDataView == null) {
            ViewStub stub = findViewById(R.id.view_error_Data);
            errorDataView = stub.inflate();
            errorTv = errorDataView.findViewById(R.id.textView_net_error);
            retryTv = errorDataView.findViewById(R.id.textView_click_retry);
            iv_error = errorDataView.findViewById(R.id.iv_error);
        }
        errorDataView.setVisibility(View.VISIBLE);
        // Shown again on every call because the tip mode below can hide it.
        retryTv.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorTv.getLayoutParams();
        // Falls back to new wrap-content params when the text has none yet.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (sd) {
            iv_error.setVisibility(GONE);
            errorTv.setText(ResourceUtils.getString(R.string.permission_error_view_tips));
            retryTv.setText(ResourceUtils.getString(R.string.go_to_open_sd_permissions));
            params.setMargins(0, -DensityUtils.dpToPx(35.0F), 0, 0);
        } else {
            iv_error.setVisibility(VISIBLE);
            if (forceShowEmptyDrawable && emptyDrawable != null) {
                iv_error.setImageDrawable(emptyDrawable);
            }
            errorTv.setText(ResourceUtils.getString(R.string.net_error));
            retryTv.setText(ResourceUtils.getString(R.string.click_retry));
            params.setMargins(0, DensityUtils.dpToPx(10.0F), 0, 0);
            // When showType(state, true) has set the flag, the error text becomes noDataTips and
            // the retry link is hidden, for this showing only.
            if (showErrorTips) {
                showErrorTips = false;
                errorTv.setText(noDataTips);
                retryTv.setVisibility(GONE);
            }
        }
        errorTv.setLayoutParams(params);

        // The handler is read at click time, so setRetryHandler can be called after the page is
        // already shown.
        errorDataView.setOnClickListener(view -> {
            if (retryHandler != null) {
                retryHandler.onRetry();
            }
        });
    }

    private void showLoading() {
        this.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the no-data page. Tint and emptyDrawable are applied only on the first call, when the
     * stub is inflated; the action text, tips and click listener are applied on every call.
     */
    private void showNoData() {
        this.setVisibility(View.VISIBLE);

        if (noDataView == null) {
            ViewStub stub = findViewById(R.id.view_not_Data);
            noDataView = stub.inflate();
            imageView_no_data = noDataView.findViewById(R.id.imageView_no_data);
            textView_no_data = noDataView.findViewById(R.id.textView_tips);
            tvAction = noDataView.findViewById(R.id.tv_action);
            if (mColorfulBuilder != null) {
                mColorfulBuilder.addImageTint(R.attr.no_data_img_tink, imageView_no_data);
            }
            if (emptyDrawable != null) {
                ((ImageView) imageView_no_data).setImageDrawable(emptyDrawable);
            }
        }

        // The action link appears only once setNoDataActionListener has supplied a listener.
        if (tvAction != null && noDataActionListener != null) {
            tvAction.setText(noDataAction);
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setOnClickListener(noDataActionListener);
        }

        // A null or empty tip keeps whatever text the layout has or an earlier call set.
        if (!TextUtils.isEmpty(noDataTips)) {
            if (textView_no_data != null) {
                textView_no_data.setText(noDataTips);
            }
        }
        noDataView.setVisibility(View.VISIBLE);
        // Attached again on each showing because hideAll clears it.
        if (noDataListener != null) {
            noDataView.setOnClickListener(noDataListener);
        }
    }

    private View imageView_no_data;

    private android.graphics.drawable.Drawable emptyDrawable;

    public NO_DATA_TYPE getCurDataType() {
        return mCurDataType;
    }

    public TextView getErrorTv() {
        return errorTv;
    }

    public TextView getRetryTv() {
        return retryTv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.view_loading);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int newMode) {
        // Does nothing when the view was not created with an Activity context.
        if (mColorfulBuilder != null) {
            mColorfulBuilder.build().setTheme(newMode);
        }
    }

    /**
     * Only stored; the text and listener reach the page the next time showNoData runs.
     */
    public void setNoDataActionListener(String action, OnClickListener listener) {
        this.noDataAction = action;
        this.noDataActionListener = listener;
    }

    public void setNoDataListener(OnClickListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    /** The error view shows the empty-page picture instead of its own (a page the user must sign in for). */
    public void setForceShowEmptyDrawable(boolean force) {
        this.forceShowEmptyDrawable = force;
    }

    public void setNoDataTips(CharSequence noDataTips) {
        this.noDataTips = noDataTips;
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void setEmptyDrawable(android.graphics.drawable.Drawable drawable) {
        emptyDrawable = drawable;
    }

    /**
     * Sets the one-shot tip flag before switching; if the state is unchanged, showType returns
     * early and the flag waits for a later error showing.
     */
    @Override
    public void showType(NO_DATA_TYPE state, boolean showTip) {
        showErrorTips(showTip);
        showType(state);
    }

    public void showErrorTips(boolean show) {
        showErrorTips = show;
    }

    @Override
    public void showType(NO_DATA_TYPE state) {
        // A repeated state is ignored, so the page is not rebuilt; to refresh the tips or the
        // drawable, the state must change first.
        if (state == mCurDataType) {
            return;
        }
        // Everything is hidden first, so at most one page is visible after the switch; NONE and
        // any unlisted state end with the whole view gone.
        hideAll();
        switch (state) {
            case LOADING:
                showLoading();
                break;
            case NO_DATA:
                // Example: ERROR then NO_DATA hides everything, rebuilds the error page and
                // returns before the state is saved, so mCurDataType stays ERROR and a further
                // NO_DATA request does the same.
                if (mCurDataType == NO_DATA_TYPE.ERROR) {
                    // stays in the error state
                    showError(false);
                    return;
                } else {
                    showNoData();
                }
                break;
            case ERROR:
                showError(false);
                break;
            // The permission state reuses the error page in its sd variant.
            case NO_WRITE_READ_PERMISSION:
                showError(true);
                break;
            default:
                break;
        }
        mCurDataType = state;
    }

    /**
     * Callback that runs when the user taps the error page.
     */
    public interface RetryHandler {
        void onRetry();
    }

}
