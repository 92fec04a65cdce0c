package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.ToolKeySettingFragment;

public class ToolKeySettingActivity extends BaseActivity implements ToolKeySettingFragment.CloseListener {

  public static void start(Context context) {
    Intent intent = new Intent(context, ToolKeySettingActivity.class);
    context.startActivity(intent);
  }


  @Override
  public void onClose() {
    finish();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    BaseDialogFragment.removeFragment(getSupportFragmentManager(), StringDecryptor.decrypt(""));

    ToolKeySettingFragment dialogFragment = new ToolKeySettingFragment();
    Bundle args = new Bundle();
    args.putBoolean(BaseDialogFragment.argKey, true);
    dialogFragment.setArguments(args);
    dialogFragment.setCloseListener(this);
    transaction.add(R.id.contentView, dialogFragment);
    transaction.commit();
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void bindListener() {

  }

  @Override
  protected void setActiContentView() {
    setContentView(R.layout.activity_tool_key_setting);
  }
}
