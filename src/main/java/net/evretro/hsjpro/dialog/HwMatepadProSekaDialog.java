package net.evretro.hsjpro.dialog;

import UiUtils.DensityUtil;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;

import codec.StringDecoder;

import common.ScreenMetrics;

import prefs.CloudLayoutPrefs;

public class HwMatepadProSekaDialog extends BaseDialogFragment implements View.OnClickListener {
    public View bgView;
    public View skipView;
    public TextView contentView;
    public TextView skipTextView;
    public TextView detailView;

    public OnDetailClickListener listener;

    @Override
    public int getDialogWidth() {
        return ScreenMetrics.width;
    }

    @Override
    public int getDialogHeight() {
        return ScreenMetrics.height;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_hw_matepad_seka, container, false);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // 将Dialog窗口背景设置为透明色
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 初始化所有View控件的引用
        initViews(rootView);

        // 设置按钮的点击监听
        bindClickListeners();

        // 填充UI数据
        setupContent();

        return rootView;
    }

    public final void initViews(View rootView) {
        bgView = rootView.findViewById(R.id.bg_view);
        skipView = rootView.findViewById(R.id.bg_skip);
        contentView = rootView.findViewById(R.id.tv_content);
        skipTextView = rootView.findViewById(R.id.tv_skip);
        detailView = rootView.findViewById(R.id.tv_detail);

        int maxWidth = DensityUtil.dp2px(320.0F);
        int actualWidth = Math.min(maxWidth, ScreenMetrics.width * 3 / 4);

        ViewGroup.LayoutParams bgParams = bgView.getLayoutParams();
        bgParams.width = actualWidth;
    }

    public final void bindClickListeners() {
        skipTextView.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    public final void setupContent() {
        String part1 = StringDecoder.decode("");
        String part2 = StringDecoder.decode("");
        String part3 = StringDecoder.decode("");
        String part4 = StringDecoder.decode("");
        String part5 = StringDecoder.decode("");
        String part6 = StringDecoder.decode("");
        String part7 = StringDecoder.decode("");
        String part8 = StringDecoder.decode("");
        String part9 = StringDecoder.decode("");

        String result = part1 + part2 + part3 + 
                part4 + part5 +
                part6 + part7 + part8 + part9;

        contentView.setText(Html.fromHtml(result));
    }

    // 设置点击监听器的方法
    public void setOnDetailClickListener(OnDetailClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_detail) {
            // 处理点击事件
            CloudLayoutPrefs.setHwMatepadTipShown(false);
            CloudLayoutPrefs.setHwMatepadTipDismissed(true);
            if (listener != null) {
                dismiss();
                listener.onDetailClick();
            }
        } else if (id == R.id.tv_skip) {
            CloudLayoutPrefs.setHwMatepadTipShown(false);
            CloudLayoutPrefs.setHwMatepadTipDismissed(true);
            dismiss();
        }
    }

    // 定义接口用于回调
    public interface OnDetailClickListener {
        void onDetailClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置Dialog的窗口大小
                window.setLayout(getDialogWidth(),
                        getDialogHeight());
            }
        }
    }
}
