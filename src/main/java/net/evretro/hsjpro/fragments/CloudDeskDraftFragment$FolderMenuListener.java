/*
 * Handles the delete and rename entries of a folder's popup menu, using the fragment, folder model
 * and adapter position that showPopupMenu passed in. Delete opens a confirmation dialog whose
 * positive button hands the work to the delete listener. Rename inflates an input dialog filled
 * with the current folder name and hands the typed text to the rename listener. Both nested
 * listeners read their data back through this object's public fields, so those fields must stay
 * set for as long as a dialog is open.
 */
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

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CloudDeskDraftFragment$FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
      public final CloudDeskDraftFragment fragment;
      public final CloudFolderModel model;
      public final int position;

      public CloudDeskDraftFragment$FolderMenuListener(CloudDeskDraftFragment fragment, CloudFolderModel model, int position) {
            this.fragment = fragment;
            this.model = model;
            this.position = position;
      }

      @Override
      public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.tv_delete) { //删除
                  // The resource pattern is formatted with the folder's name as its argument; the
                  // negative button has no listener, so cancelling only closes the dialog.
                  String message = String.format(ResourceStrings.getString(R.string.ask_delete_folder), model.getName());
                  new CommonDialog.Builder(fragment.getContext())
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new CloudDeskDraftFragment$FolderMenuListener$DeleteClickListener(this))
                        .create().show();
            } else if (id == R.id.tv_rename) {//重命名
                  CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getContext());
                  View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                  TextView textView = view.findViewById(R.id.tv_title);
                  textView.setText(StringDecoder.decode("gP7jl9rQhsv0jePnl9Xf"));
                  EditText nameInput = view.findViewById(R.id.group_name);
                  // Limits the new name to 16 characters as it is typed.
                  nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                  // The field is filled only when the folder has a non-empty name; otherwise it
                  // keeps what the layout gives it.
                  if (!TextUtils.isEmpty(model.getName())) {
                        nameInput.setText(model.getName());
                  }
                  // Puts the cursor after the last character, so typing continues at the end of
                  // the current name.
                  nameInput.setSelection(nameInput.getText().toString().length());
                  // The border is built from 4 dp converted to pixels and two colours resolved
                  // from the fragment's current theme attributes, so the field matches the active
                  // theme.
                  nameInput.setBackground(DrawableFactory.createBorderDrawable(DpConverter.dpToPx(4.0F),
                        ThemeAttrResolver.resolveAttr(fragment.context, R.attr.replied_comment_bg).data, 1,
                        ThemeAttrResolver.resolveAttr(fragment.context, R.attr.dialog_line).data));
                  builder.setContentView(view)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new CloudDeskDraftFragment$FolderMenuListener$RenameClickListener(this, nameInput)).create().show();
            }
            // Returning false tells PopupMenu the click was not consumed; by this point the dialog
            // has already been shown.
            return false;
      }
}
