package net.evretro.paintlib.views;

import android.view.View;

public class FinishActivityClickListener implements View.OnClickListener {
    public final DraftLoadTask draftLoadTask;

    public FinishActivityClickListener(DraftLoadTask draftLoadTask) {
        this.draftLoadTask = draftLoadTask;
    }

    @Override
    public void onClick(View view) {
        this.draftLoadTask.draftLoadRunnable.paintView.finishActivity();
    }
}
