package net.evretro.hsjpro.activities;

import android.view.View;

public class CancelDownloadClickListener implements View.OnClickListener {
    public final DownloadCompleteRunnable completeRunnable;

    public CancelDownloadClickListener(DownloadCompleteRunnable completeRunnable) {
        this.completeRunnable = completeRunnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
