package net.evretro.hsjpro.activities;

import android.os.Bundle;

import net.evretro.hsjpro.net.NetContract$Presenter;

/** A screen that makes its requests through a NetPresenter: made before the screen is set up, cancelled with it. */
public abstract class BaseNetActivity extends BaseActivity {
    protected NetContract$Presenter presenter;

    abstract NetContract$Presenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
