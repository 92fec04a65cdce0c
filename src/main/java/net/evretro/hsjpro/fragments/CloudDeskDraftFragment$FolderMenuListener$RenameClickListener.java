/*
 * Confirm handler for renaming a folder: it reads the typed name and, if the name is not empty,
 * asks the fragment to rename the folder held by the menu listener.
 */
package net.evretro.hsjpro.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zenvano.painttools.utils.ToastHelper;

import codec.StringDecoder;

public class CloudDeskDraftFragment$FolderMenuListener$RenameClickListener implements View.OnClickListener {
      public final net.evretro.hsjpro.fragments.CloudDeskDraftFragment$FolderMenuListener menuListener;
      public final EditText nameInput;

      public CloudDeskDraftFragment$FolderMenuListener$RenameClickListener(net.evretro.hsjpro.fragments.CloudDeskDraftFragment$FolderMenuListener menuListener, EditText nameInput) {
            this.menuListener = menuListener;
            this.nameInput = nameInput;
      }

      @Override
      public void onClick(View view) {
            String name = nameInput.getText().toString();
            // An empty name shows a toast and returns, so no rename request is sent and the
            // dialog's input is not used.
            if (TextUtils.isEmpty(name)) {
                  ToastHelper.showNormal(StringDecoder.decode("gNzdmMz8hPXVgP7jl9rQhsv0jePnld/4"));

                  return;
            }
            // Passes the folder id, the new name and the adapter position saved when the popup
            // menu was opened.
            menuListener.fragment.renameItem(3, 1, menuListener.model.getId(), name, menuListener.position);
      }
}
