package net.evretro.hsjpro.fragments;

import android.view.View;

import net.evretro.hsjpro.activities.MyCloudDeskActivity;

public class DeleteFolderClickListener implements View.OnClickListener{
    public final FolderMenuClickListener parent;
    public DeleteFolderClickListener(FolderMenuClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        MyCloudDeskActivity deskActivity = parent.fragment.getDeskActivity();
        if(deskActivity!=null){
            deskActivity.deleteFolder(parent.model, 2);
        }
    }
}
