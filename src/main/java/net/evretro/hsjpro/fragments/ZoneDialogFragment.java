package net.evretro.hsjpro.fragments;

import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.ZoneActivity;
import net.evretro.hsjpro.adapter.ZoneAdapter;
import net.evretro.hsjpro.model.ZoneBean;
import net.evretro.hsjpro.views.ClearEditText;

import display.DpConverter;
import theme.DrawableFactory;
import theme.ThemeAttrResolver;

public class ZoneDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public View rootView;

    public RecyclerView recyclerView;

    public ClearEditText searchEdit;

    public View padView;

    public ImageView backView;

    public View closeView;

    public View topView;

    public Activity activity;

    public FragmentHandler handler;

    public ZoneAdapter adapter;

    public List<ZoneBean> filteredList = new ArrayList<>();

    public List<ZoneBean> allZones = new ArrayList<>();

    public OnZoneClickListener clickListener;

    //定义接口
    public interface OnZoneClickListener {
        void onZoneClick(ZoneBean zoneBean);
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ZoneDialogFragment.this.handler.removeMessages(0);
            if (s.length() > 0) {
                ZoneDialogFragment.this.handler.sendEmptyMessageDelayed(0, 300L);
            } else {
                ZoneDialogFragment.this.handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_zone, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Drawable background = DrawableFactory.createRoundRect(DpConverter.dpToPx(8.0F), ThemeAttrResolver.resolve(activity, R.attr.dialog_bg_color).data, 0, 0);
        rootView.setBackground(background);
        initViews(rootView);
        bindListeners();
        initData();
        return rootView;
    }

    public final void bindListeners() {
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        adapter.setItemClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    public final void initViews(View rootView) {
        padView = rootView.findViewById(R.id.pad_view);
        backView = rootView.findViewById(R.id.iv_back);
        searchEdit = rootView.findViewById(R.id.et_search);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        closeView = rootView.findViewById(R.id.iv_close);
        topView = rootView.findViewById(R.id.topview);

        backView.setVisibility(View.GONE);
        padView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        topView.setPadding(DensityUtils.dp2px(20.0F), 0, 0, 0);
        topView.setBackgroundColor(Color.TRANSPARENT);

        GradientDrawable editTextBackground = (GradientDrawable) searchEdit.getBackground();
        TypedValue typedValue = ThemeAttrResolver.resolve(getContext(), R.attr.edittext_bg_color);
        editTextBackground.setColor(typedValue.data);
        searchEdit.setBackgroundDrawable(editTextBackground);

        adapter = new ZoneAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public final void initData() {
        handler = new FragmentHandler(this);
        allZones = JsonUtils.parseList(ZoneActivity.zoneData, ZoneBean.class);
        if (allZones != null) {
            filteredList.addAll(allZones);
        }
        adapter.setItems(filteredList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root) {
            if (clickListener != null) {
                ZoneBean zone = (ZoneBean) v.getTag();
                if (zone != null) {
                    clickListener.onZoneClick(zone);
                }
            }
        }
        dismiss();
    }

    public final void filterZones() {
        filteredList.clear();
        String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            filteredList.addAll(allZones);
        } else {
            for (ZoneBean zone : allZones) {
                if (zone.getName().contains(keyword) || zone.getGroup().equals(keyword.toLowerCase())) {
                    filteredList.add(zone);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setClickListener(OnZoneClickListener listener) {
        this.clickListener = listener;
    }

    public static class FragmentHandler extends Handler {
        public WeakReference<ZoneDialogFragment> fragmentRef;

        public FragmentHandler(ZoneDialogFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                fragmentRef.get().filterZones();
            }
        }
    }

}
