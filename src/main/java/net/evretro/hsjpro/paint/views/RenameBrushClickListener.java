package net.evretro.hsjpro.paint.views;

import android.view.View;
import android.widget.EditText;

class RenameBrushClickListener implements View.OnClickListener {
    final BrushOptionMenuListener menuListener;
    final EditText editText;

    RenameBrushClickListener(BrushOptionMenuListener menuListener, EditText editText) {
        this.menuListener = menuListener;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        String newName = editText.getText().toString();
        menuListener.selectPenView.brush_name.setText(newName);
        menuListener.builder.setName(newName);

        int pos = menuListener.selectPenView.brushGroupAdapter.findPosition(menuListener.builder);

        if (pos >= 0 && pos < menuListener.selectPenView.brushGroupAdapter.getItemCount()) {
            menuListener.selectPenView.brushGroupAdapter.notifyItemChanged(pos);
        }
    }
}
