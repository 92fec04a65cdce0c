package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;

import display.DpConverter;

import codec.StringDecoder;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

public class FolderMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final CloudDeskPicFragment fragment;
    public final CloudFolderModel model;
    public final int position;

    public FolderMenuClickListener(CloudDeskPicFragment fragment, CloudFolderModel folder, int position) {
        this.fragment = fragment;
        this.model = folder;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tv_delete) {
            String tip = String.format(ResourceStrings.getString(R.string.ask_delete_folder), model.getName());
            CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getContext());
            builder.setMessage(tip)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DeleteFolderClickListener(this))
                    .create()
                    .show();


        } else if (id == R.id.tv_rename) {
            CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getContext());
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.create_brush_folder_layout, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(StringDecoder.decode(""));
            EditText etGroupName = view.findViewById(R.id.group_name);
            etGroupName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//限制长度

            if (!TextUtils.isEmpty(model.getName())) {
                etGroupName.setText(model.getName());
            }
            etGroupName.setSelection(etGroupName.getText().toString().length());
            etGroupName.setBackground(DrawableFactory.createStrokedBackground(DpConverter.dp(4.0f), ThemeAttrResolver.resolve(fragment.activity,R.attr.replied_comment_bg).data,
                    1, ThemeAttrResolver.resolve(fragment.activity,R.attr.dialog_line).data));

            builder.setContentView(view)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new RenameFolderClickListener(this, etGroupName))
                    .create()
                    .show();
        }
        return false;
    }
}
