package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.bravinex.filepicker.filepicker.FilePickerActivity;
import com.bravinex.filepicker.filepicker.FilePickerManager;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;

/**
 * 笔刷“更多”菜单的点击处理
 */
class BrushOptionMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SelectPenView selectPenView;
    final BrushModel.Brush.Builder builder;
    final Context context;

    BrushOptionMenuListener(SelectPenView selectPenView, BrushModel.Brush.Builder builder, Context context) {
        this.selectPenView = selectPenView;
        this.builder = builder;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reset_brush || id == R.id.delete_brush || id == R.id.set_default) {
            selectPenView.showBrushOptDialog(id, builder);
        } else if (id == R.id.create_new_brush) {
            DialogHelper.showBrushDialog(context,
                    new BrushPackageLoadCallback(this),
                    1,
                    null, false, false, true, null, false, null);
        } else if (id == R.id.change_name) {
            if (!builder.getBuildIn()) {
                int count = 5;
                String txt = String.format(ResourceUtils.getString(R.string.layer_rename_hint), count);
                final View view = LayoutInflater.from(context).inflate(R.layout.view_edit_nick, null);
                CompatibalTextInputLayut layoutMain = (CompatibalTextInputLayut) view.findViewById(R.id.layout_text);
                layoutMain.setHint(txt);

                final EditText editText = layoutMain.getEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
                editText.setText(builder.getName());
                editText.setSelection(editText.getText().length());

                editText.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f);

                CommonDialog.Builder b = new CommonDialog.Builder(context);
                b.setTitle(R.string.brush_rename);
                b.setContentView(view);
                b.setPositiveButton(R.string.sure, new RenameBrushClickListener(this,editText));
                b.setNegativeButton(R.string.cancel, null);
                CommonDialog dialog = b.create();
                dialog.show();
            }
        } else if (id == R.id.share_brush) {
            if (selectPenView.operaType == 1) {
                ArrayList<BrushModel.Brush.Builder> list = new ArrayList<BrushModel.Brush.Builder>();
                list.add(builder);
                selectPenView.exportBrushFile(list, false);
            } else {
                if (selectPenView.brushGroupAdapter.getSelectedBrushes().size() > 0) {
                    selectPenView.exportBrushFile(selectPenView.brushGroupAdapter.getSelectedBrushes(), true);
                } else {
                    ToastHelper.showRes(R.string.no_select_unbuildin_brushs, ToastHelper.ToastType.NORMAL);
                }
            }
        } else if (id == R.id.import_brush) {
            FilePickerManager mSelector = FilePickerManager.getInstance();
            mSelector.useBrushTypes();
            mSelector.setMaxCount(1);
            Intent intent = new Intent(selectPenView.activity, FilePickerActivity.class);
            selectPenView.activity.startActivityForResult(intent, SelectPenView.FILE_SELECT_CODE);
        } else if (id == R.id.old_brush) {
            BrushPackageManager.getInstance().importAssetPackage();
            selectPenView.brushGroupAdapter.notifyDataSetChanged();
        } else if (id == R.id.select_brushs) {
            selectPenView.operaType = 2;
            selectPenView.brushGroupAdapter.setSelectMode(selectPenView.operaType);
            selectPenView.tv_cancle_select.setVisibility(View.VISIBLE);
            selectPenView.create_new_folder.setVisibility(View.GONE);
            selectPenView.delete_brush_iv.setVisibility(View.GONE);
        }

        return false;
    }
}
