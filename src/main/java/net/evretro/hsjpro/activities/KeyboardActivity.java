package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.KeyboardFragment;

public class KeyboardActivity extends BaseActivity implements DualActionListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, KeyboardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseDialogFragment.removeFragment(getSupportFragmentManager(), StringDecryptor.decrypt
                ("AxYTOxcWAx8CCRc5FQYbCB4X"));
        KeyboardFragment keyboardFragment = new KeyboardFragment();
        Bundle args = new Bundle();
        args.putBoolean(BaseDialogFragment.argKey, true);
        keyboardFragment.setArguments(args);
        keyboardFragment.setCallback(this);
        transaction.add(R.id.contentView, keyboardFragment);
        transaction.commit();
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_keyboard);
    }


    @Override
    public void onPrimaryAction() {
        finish();
    }

    @Override
    public void onSecondaryAction() {

    }
}
