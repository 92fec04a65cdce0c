package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.FilterFragment;

public class FilterActivity extends BaseActivity implements FilterFragment.FilterListener {

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FilterFragment filterFragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseDialogFragment.argKey, true);
        filterFragment.setArguments(bundle);
        filterFragment.setFilterListener(this);
        transaction.add(R.id.contentView, filterFragment);
        transaction.commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onItemSelected(int position) {
        Intent intent = new Intent();
        intent.putExtra(StringDecryptor.decrypt(""), position);
        setResult(RESULT_OK, intent);
        onClose();
    }
}
