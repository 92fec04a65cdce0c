/*
 * Confirm handler for deleting a folder: it asks the desk activity to delete the menu listener's
 * folder model, passing the same 3 this fragment uses in its requests.
 */
package net.evretro.hsjpro.fragments;

import android.view.View;

public class CloudDeskDraftFragment$FolderMenuListener$DeleteClickListener implements View.OnClickListener {
      public final net.evretro.hsjpro.fragments.CloudDeskDraftFragment$FolderMenuListener menuListener;

      public CloudDeskDraftFragment$FolderMenuListener$DeleteClickListener(net.evretro.hsjpro.fragments.CloudDeskDraftFragment$FolderMenuListener menuListener) {
            this.menuListener = menuListener;
      }

      @Override
      public void onClick(View view) {
            menuListener.fragment.getDeskActivity().deleteFolder(menuListener.model, 3);
      }
}
