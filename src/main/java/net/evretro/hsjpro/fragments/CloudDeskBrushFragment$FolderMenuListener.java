package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;

import display.DpConverter;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CloudDeskBrushFragment$FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final CloudDeskBrushFragment fragment;
    public final CloudFolderModel model;
    public final int position;

    public CloudDeskBrushFragment$FolderMenuListener(CloudDeskBrushFragment fragment, CloudFolderModel model, int position) {
        this.fragment = fragment;
        this.model = model;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.tv_group_install || i == R.id.tv_delete) {
            if (i == R.id.tv_delete) {
                String tips = String.format(ResourceStrings.getString(R.string.ask_delete_folder), model.getName());
                CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getContext());
                builder.setMessage(tips)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new CloudDeskBrushFragment$FolderMenuListener$FolderDeleteListener(this)).create().show();
            } else {
                fragment.expandFolder(model, position);
            }
        } else if (i == R.id.tv_rename) {
            CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getContext());
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.create_brush_folder_layout, null);
            EditText editText = view.findViewById(R.id.group_name);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            if (!TextUtils.isEmpty(model.getName())) {
                editText.setText(model.getName());
            }
            editText.setSelection(editText.getText().toString().length());
            editText.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4.0F), ThemeAttrResolver.resolve(fragment.activity, R.attr.replied_comment_bg).data, 1, ThemeAttrResolver.resolve(fragment.activity, R.attr.dialog_line).data));

            builder.setContentView(view)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new CloudDeskBrushFragment$FolderMenuListener$FolderRenameListener(this, editText)).create().show();
        }
        return false;
    }
}
