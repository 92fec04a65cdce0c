package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.fragments.BaseDialogFragment;

public class CanvasRateView extends BaseDialogFragment implements View.OnClickListener {

    private Activity activity;

    public CanvasRateView() {
        NumberFormat.getNumberInstance();
    }

    /**
     * 获取本机应用可用于图层的内存上限（总内存的四分之一）
     */

    public static long getMemoryLimit(Context context) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return (long) (mi.totalMem * 0.25);
    }

    // 根据画布大小计算最大图层数
    public static int getMaxLayerCount(Context context, int width, int height) {
        return (int) (getMemoryLimit(context)
                / (width * height * 4) - PaintView.INIT_LAYER_NUM);
    }

    public interface CancelCallback {
        void onCanceled();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelCallback != null) {
            cancelCallback.onCanceled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onClick(View v) {

    }

    private CancelCallback cancelCallback;


    public static class PresetItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public PresetItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

    }
}
