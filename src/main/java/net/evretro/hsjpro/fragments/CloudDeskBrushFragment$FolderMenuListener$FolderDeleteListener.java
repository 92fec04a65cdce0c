package net.evretro.hsjpro.fragments;

import android.view.View;

public class CloudDeskBrushFragment$FolderMenuListener$FolderDeleteListener implements View.OnClickListener {
    public final CloudDeskBrushFragment$FolderMenuListener menuListener;

    public CloudDeskBrushFragment$FolderMenuListener$FolderDeleteListener(CloudDeskBrushFragment$FolderMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        menuListener.fragment.getDeskActivity().deleteFolder(menuListener.model, menuListener.fragment.sourceType);
    }
}
