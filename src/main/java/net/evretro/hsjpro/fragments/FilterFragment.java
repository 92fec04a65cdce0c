package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.ResourceUtils;

public class FilterFragment extends BaseDialogFragment implements View.OnClickListener {

    private ShadowLayout shadowLayout;
    private View rootView;
    private View titleBgView;
    private View contentBgView;
    private ImageView closeButton1;
    private ImageView closeButton2;
    private RecyclerView recyclerView;

    private String[] titles = null;
    private int[] values = null;
    private String[] defaultTitles = PaintLeftItemManager.getInstance().getFilterTypes();
    private FilterItemAdapter adapter;
    private FilterListener listener;

    private int contentWidth = 0;
    private int contentHeight = 0;

    static {
        StringDecryptor.decrypt("");
    }

    public interface FilterListener {
        void onClose();
        void onItemSelected(int position);
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        public View container;
        private ImageView icon;
        public TextView nameText;
        public View arrowView;
        public View dividerView;

        public FilterViewHolder(View view) {
            super(view);
            container = view;
            icon = view.findViewById(R.id.icon_iv);
            nameText = view.findViewById(R.id.name);
            arrowView = view.findViewById(R.id.right_iv);
            dividerView = view.findViewById(R.id.line);
            icon.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        titles = PaintLeftItemManager.getInstance().getFilterTypes();
        values = PaintLeftItemManager.getInstance().getFilterOrder();
        adapter = new FilterItemAdapter(getContext());
        contentWidth = AppState.canvasWidth - PaintLayoutMetrics.getInstance().getTopPadding() - ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height) - DensityUtils.dpToPx(20.0F);
        contentHeight = ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_height) * (defaultTitles.length+1) + DensityUtils.dpToPx(20.0F) + DensityUtils.dpToPx(4.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public class FilterItemAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        private Context context;

        public FilterItemAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_paint_left_dialog_setting, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            String title = titles[position];
            holder.nameText.setText(title);
            int value = (position == 0 || position == 1) ? 0 : values[position-1];
            holder.container.setTag(value);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
            holder.dividerView.setVisibility(position == titles.length - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.length;
        }
    }

    private void bindListeners() {
        closeButton1.setOnClickListener(this);
        closeButton2.setOnClickListener(this);
    }

    private void bindViews(View rootView) {
        shadowLayout = rootView.findViewById(R.id.shadowLayout);
        this.rootView = rootView.findViewById(R.id.rootView);
        closeButton1 = rootView.findViewById(R.id.close_iv1);
        closeButton2 = rootView.findViewById(R.id.close_iv2);
        titleBgView = rootView.findViewById(R.id.title_bg_view);
        contentBgView = rootView.findViewById(R.id.content_bg_view);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        if (isPad()) {
            closeButton1.setVisibility(View.VISIBLE);
            closeButton2.setVisibility(View.GONE);
            TypedValue titleBgValue = ThemeResolver.resolveAttribute(mContext, R.attr.main_top_bar_bg_color);
            titleBgView.setBackground(new ColorDrawable(titleBgValue.data));
            shadowLayout.setmShadowLimit(0);
            shadowLayout.setLeftShow(false);
            shadowLayout.setTopShow(false);
            shadowLayout.setRightShow(false);
            shadowLayout.setBottomShow(false);
        } else {
            closeButton1.setVisibility(View.GONE);
            closeButton2.setVisibility(View.VISIBLE);
            titleBgView.setBackgroundColor(Color.TRANSPARENT);
        }
        TypedValue contentBgValue = ThemeResolver.resolveAttribute(mContext, R.attr.main_content_bg_color);
        this.rootView.setBackground(ThemeDrawables.createRoundedDrawable(ResourceUtils.getDimensionPixelSize(R.dimen.app_setting_view_corner), contentBgValue.data));
    }

    private void updateWindowLayout(){
        if (getDialog() != null) {
            if (isPad()) {
                getDialog().getWindow().setLayout(AppState.brushSize, AppState.canvasWidth);
            } else {
                Window w = getDialog().getWindow();
                WindowManager.LayoutParams windowParams = w.getAttributes();
                windowParams.dimAmount = 0f;
                windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                windowParams.x = DensityUtils.dpToPx(20.0F);
                windowParams.y = DensityUtils.dpToPx(20.0F);
                w.setAttributes(windowParams);
                if (defaultTitles != null) {
                    w.setLayout(getDialogWidth(), calculateHeight());
                }
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        return super.getDialogWidth();
    }

    @Override
    protected void onScreenSizeChanged() {
        contentWidth = AppState.canvasWidth - PaintLayoutMetrics.getInstance().getTopPadding() - ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height) - DensityUtils.dpToPx(20.0F);
        updateWindowLayout();
    }

    protected int calculateHeight(){
        int width = Math.min(contentHeight, contentWidth);
        return width;
    }

    protected boolean isPad() {
        return !DeviceUtils.isTablet();
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv1:
            case R.id.close_iv2:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_filter, container, false);
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), contentView);
            if (getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationArrow;
            }
        }
        readArguments();
        bindViews(contentView);
        bindListeners();
        initAdapter();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        updateWindowLayout();
    }
}
