package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import java.util.Calendar;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.utils.TimeFormatter;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.DateTimePickerDialog;
import net.evretro.hsjpro.views.TopBar;

public class PublishSettingActivity extends BaseActivity {
    @BindView(R.id.radioButton_public)
    AppCompatRadioButton radioButton_public;
    @BindView(R.id.radioButton_private)
    AppCompatRadioButton radioButton_private;
    @BindView(R.id.radioButton_fans)
    AppCompatRadioButton radioButton_fans;
    @BindView(R.id.radioButton_double)
    AppCompatRadioButton radioButton_double;
    @BindView(R.id.rb_publish_now)
    AppCompatRadioButton rb_publish_now;
    @BindView(R.id.rb_publish_schedule)
    AppCompatRadioButton rb_publish_schedule;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_schdule_tips)
    TextView tv_schdule_tips;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.ll_publish_schedule)
    LinearLayout ll_publish_schedule;
    @BindView(R.id.topbar)
    TopBar topbar;

    private CommonDialog dialog;

    int leadTimeSeconds = 10 * 60;

    boolean flagValue=true;
    // 1: radioButton_public  3: radioButton_fans  4: radioButton_private  6: radioButton_double  7: scheduled
    int publishMode = 1;

    int scheduleMode = 1;
    long scheduleTime;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_publish_setting);
    }

    @Override
    protected void initView() {
        tv_time.setText(TimeFormatter.formatTimestampSecondary(System.currentTimeMillis() + (leadTimeSeconds + 60) * 1000));
        if (AppState.loginUser.getVipId() >= 1) {
            rb_publish_schedule.setAlpha(1);
            tv_schdule_tips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListener() {
        topbar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(StringDecryptor.decrypt(""), publishMode);
                intent.putExtra(StringDecryptor.decrypt(""), flagValue);
                intent.putExtra(StringDecryptor.decrypt(""), scheduleTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        topbar.setRightTextBgRoundCorner();

        radioButton_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (scheduleTime <= 0)
                        publishMode = 1;
                }
            }
        });

        radioButton_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    publishMode = 4;
            }
        });

        radioButton_fans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    publishMode = 3;
            }
        });

        radioButton_double.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    publishMode = 6;
            }
        });

        rb_publish_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScheduleEnabled(false);
            }
        });

        ll_publish_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScheduleClicked();
            }
        });

        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScheduleClicked();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            int mode = intent.getIntExtra(StringDecryptor.decrypt(""), -1);
            String title = intent.getStringExtra(StringDecryptor.decrypt(""));
            flagValue = intent.getBooleanExtra(StringDecryptor.decrypt(""), true);
            publishMode = intent.getIntExtra(StringDecryptor.decrypt(""), 1);
            scheduleMode = intent.getIntExtra(StringDecryptor.decrypt(""), 1);
            scheduleTime = intent.getLongExtra(StringDecryptor.decrypt(""), 0);
        }
        if (publishMode == 1) {
            radioButton_public.setChecked(true);
        } else if (publishMode == 3) {
            radioButton_fans.setChecked(true);
        } else if (publishMode == 6) {
            radioButton_double.setChecked(true);
        } else {
            radioButton_private.setChecked(true);
        }
        if (scheduleTime > 0) {
            setScheduleEnabled(true);
            tv_time.setText(TimeFormatter.formatTimestampSecondary(scheduleTime));
        }
        if (scheduleMode == 2) {
            ll_publish_schedule.setVisibility(View.GONE);
            ll_time.setVisibility(View.GONE);
        }
    }

    private void onScheduleClicked() {
        if (AppState.loginUser.getVipId() < 1) {
            showVipTipDialog();
        } else {
            if (publishMode == 7 || publishMode == 1) {
                setScheduleEnabled(true);
                showTimePicker();
            } else {
                showScheduleConfirmDialog();
            }
        }
    }

    private void setScheduleEnabled(boolean enabled) {
        radioButton_private.setEnabled(!enabled);
        radioButton_fans.setEnabled(!enabled);
        radioButton_double.setEnabled(!enabled);
        if (enabled) {
            publishMode = 7;
            if (scheduleTime <= 0) {
                scheduleTime = System.currentTimeMillis() + (leadTimeSeconds + 60) * 1000;
                tv_time.setText(TimeFormatter.formatTimestampSecondary(scheduleTime));
            }
            radioButton_public.setChecked(true);
            rb_publish_now.setChecked(false);
            rb_publish_schedule.setChecked(true);
            ll_time.setVisibility(View.VISIBLE);
        } else {
            publishMode = 1;
            scheduleTime = 0;
            rb_publish_now.setChecked(true);
            rb_publish_schedule.setChecked(false);
            radioButton_public.setChecked(true);
            ll_time.setVisibility(View.GONE);
        }
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (scheduleTime == 0)
            scheduleTime = System.currentTimeMillis() + (leadTimeSeconds + 60) * 1000;
        calendar.setTimeInMillis(scheduleTime);
        final DateTimePickerDialog picker = new DateTimePickerDialog(this, calendar);
        picker.setListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(Calendar calendar) {
                long time = calendar.getTimeInMillis();
                if (time > System.currentTimeMillis() + 30 * 24 * 3600 * 1000L) {
                    ToastHelper.show(StringDecryptor.decrypt(""));
                } else if (time < System.currentTimeMillis() + leadTimeSeconds * 1000) {
                    ToastHelper.show(StringDecryptor.decrypt("") + leadTimeSeconds / 60 + StringDecryptor.decrypt(""));
                } else {
                    scheduleTime = time;
                    tv_time.setText(TimeFormatter.formatTimestampSecondary(time));
                    picker.dismiss();
                }
            }
        });
    }

    private void showScheduleConfirmDialog() {
        if (dialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(StringDecryptor.decrypt(""));
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScheduleEnabled(true);
                    showTimePicker();
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    private void showVipTipDialog() {
        if (null == dialog) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(StringDecryptor.decrypt(""));
            builder.setMessageGravity(Gravity.CENTER);
            builder.setSingleButton(R.string.got_it, null);
            dialog = builder.create();
        }
        dialog.show();
    }
}
