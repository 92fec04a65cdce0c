package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class BrushSettingDetailView extends RelativeLayout {
    public BrushSettingDetailView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        bindListener();
    }

    private void initView() {
    }

    private void initData() {
    }

    private void bindListener() {
    }

    public BrushSettingDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushSettingDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushSettingDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
