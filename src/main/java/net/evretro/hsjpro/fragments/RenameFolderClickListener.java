package net.evretro.hsjpro.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zenvano.painttools.utils.ToastHelper;

import codec.StringDecoder;

public class RenameFolderClickListener implements View.OnClickListener{
    public final FolderMenuClickListener parent;
    public final EditText etGroupName;

    public RenameFolderClickListener(FolderMenuClickListener parent, EditText etGroupName) {
        this.parent = parent;
        this.etGroupName = etGroupName;
    }
    @Override
    public void onClick(View v) {
        String groupName = etGroupName.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        parent.fragment.renameItem(2, 1, parent.model.getId(), groupName, parent.position);
    }
}
