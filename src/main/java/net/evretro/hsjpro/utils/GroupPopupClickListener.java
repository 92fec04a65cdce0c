package net.evretro.hsjpro.utils;

import UiUtils.DensityUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;

import display.DpConverter;

import popup.PopupWindowBuilder;

public class GroupPopupClickListener implements View.OnClickListener {
    public final Context context;
    public final View anchorView;
    public final String selectedGroupTag;
    public final int[] selectedIndex;
    public final ArrayList packages;
    public final int mode;
    public final boolean hasGroups;
    public final ArrayList groups;
    public final boolean hasDefault;
    public final TextView titleView;

    public GroupPopupClickListener(Context context, View anchorView, TextView titleView, String selectedGroupTag, int[] selectedIndex, ArrayList packages, int mode, boolean hasGroups, ArrayList groups, boolean hasDefault) {
        this.context = context;
        this.anchorView = anchorView;
        this.titleView = titleView;
        this.selectedGroupTag = selectedGroupTag;
        this.selectedIndex = selectedIndex;
        this.packages = packages;
        this.mode = mode;
        this.hasGroups = hasGroups;
        this.groups = groups;
        this.hasDefault = hasDefault;
    }

    @Override
    public void onClick(View v) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.mp_players_dialog_layout, null);
        PopupWindowBuilder popup = new PopupWindowBuilder.Builder(context).setView(inflate).size(-2, -2).create();
        popup.getPopupWindow().setClippingEnabled(false);
        popup.showAsDropDown(anchorView);
        RecyclerView rvList = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams layoutParams = rvList.getLayoutParams();
        layoutParams.height = DpConverter.dpToPx(270.0f);
        layoutParams.width = anchorView.getMeasuredWidth() > 0 ? anchorView.getMeasuredWidth() - DensityUtil.dp2px(8.0f) : DpConverter.dpToPx(300.0f);
        rvList.setLayoutParams(layoutParams);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(new BrushGroupAdapter(this, popup));
    }
}
