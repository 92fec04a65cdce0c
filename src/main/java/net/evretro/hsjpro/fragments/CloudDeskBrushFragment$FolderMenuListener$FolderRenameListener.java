package net.evretro.hsjpro.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zenvano.painttools.utils.ToastHelper;

import codec.StringDecoder;

public class CloudDeskBrushFragment$FolderMenuListener$FolderRenameListener implements View.OnClickListener {
    public final CloudDeskBrushFragment$FolderMenuListener menuListener;
    public final EditText text;

    public CloudDeskBrushFragment$FolderMenuListener$FolderRenameListener(CloudDeskBrushFragment$FolderMenuListener listener, EditText editText) {
        this.menuListener = listener;
        this.text = editText;
    }

    @Override
    public void onClick(View v) {
        String name = text.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        CloudDeskBrushFragment fragment = menuListener.fragment;
        fragment.renameItem(fragment.sourceType, 1, menuListener.model.getId(), name, menuListener.position);
    }
}
