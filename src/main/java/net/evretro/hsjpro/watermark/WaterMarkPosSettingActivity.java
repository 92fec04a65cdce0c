package net.evretro.hsjpro.watermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.views.TopBar;

public class WaterMarkPosSettingActivity extends BaseActivity {

    private WaterMarkPosSettingView waterMarkView;
    private TouchWrapper touchWrapper;
    private String bottomImagePath, waterMarkImagePath;
    private int bottomImageMode;
    private int baseWidth, baseHeight;
    private int waterMarkWidth, waterMarkHeight;
    private WaterMarkParams waterMarkParams;

    private void readIntentExtras() {
        Intent intent = getIntent();
        bottomImagePath = intent.getStringExtra(StringDecryptor.decrypt(""));
        waterMarkImagePath = intent.getStringExtra(StringDecryptor.decrypt(""));
        bottomImageMode = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        baseWidth = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        baseHeight = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        waterMarkWidth = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        waterMarkHeight = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        waterMarkParams = (WaterMarkParams) intent.getSerializableExtra(StringDecryptor.decrypt(""));
    }

    public static void launch(Activity activity, String bottomImagePath, int bottomImageMode,
                              int baseWidth, int baseHeight,
                              String waterMarkImagePath, int waterMarkWidth, int waterMarkHeight,
                              WaterMarkParams waterMarkParams) {
        Intent intent = new Intent(activity, WaterMarkPosSettingActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), bottomImagePath);
        intent.putExtra(StringDecryptor.decrypt(""), bottomImageMode);
        intent.putExtra(StringDecryptor.decrypt(""), baseWidth);
        intent.putExtra(StringDecryptor.decrypt(""), baseHeight);
        intent.putExtra(StringDecryptor.decrypt(""), waterMarkImagePath);
        intent.putExtra(StringDecryptor.decrypt(""), waterMarkWidth);
        intent.putExtra(StringDecryptor.decrypt(""), waterMarkHeight);
        intent.putExtra(StringDecryptor.decrypt(""), waterMarkParams);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void bindListener() {
        ((TopBar) findViewById(R.id.topBar)).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                WaterMarkParams waterMarkParams = waterMarkView.getWaterMarkParams();
                TouchWrapper.TouchState touchState = touchWrapper.getTouchState();
                waterMarkParams.angle = touchState.angle;
                waterMarkParams.scale = touchState.scale;
                waterMarkParams.offsetX = touchState.offsetX;
                waterMarkParams.offsetY = touchState.offsetY;
                intent.putExtra(StringDecryptor.decrypt(""), waterMarkParams);
                setResult(RESULT_OK, intent);
                WaterMarkPosSettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        readIntentExtras();

        waterMarkView = (WaterMarkPosSettingView) findViewById(R.id.waterMark_pos_setting);

        setupWaterMarkView();

    }

    private void setupWaterMarkView() {
        final View parentView = findViewById(R.id.waterMark_parent);

        touchWrapper = new TouchWrapper();
        //最小缩放比例关联scale
        touchWrapper.setMinScale(0.049999997f);
        //最大缩放比例关联scale
        touchWrapper.setMaxScale(2.5f);
        /**
         * 给控件以触摸控制矩阵变化
         */
        parentView.setClickable(true);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return touchWrapper.onTouchEvent(motionEvent);
            }
        });

        touchWrapper.setOnMatrixChangeListener(new TouchWrapper.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged() {
                waterMarkView.getWaterMarkIv().setImageMatrix(touchWrapper.getMatrix());
                waterMarkView.invalidate();
            }

            @Override
            public void onMatrixSettled() {
                waterMarkView.getWaterMarkIv().setImageMatrix(touchWrapper.getMatrix());
                waterMarkView.invalidate();
            }
        });
        parentView.post(new Runnable() {
            @Override
            public void run() {
                //scale bottom image
                int parentWidth = parentView.getMeasuredWidth();
                int parentHeight = parentView.getMeasuredHeight();
                int width, height;
                if (baseWidth * 1.0f / baseHeight > parentWidth * 1.0f / parentHeight) {
                    width = parentWidth;
                    height = (int) (width * 1.0f / baseWidth * baseHeight);
                } else {
                    height = parentHeight;
                    width = (int) (height * 1.0f / baseHeight * baseWidth);
                }
                waterMarkView.getLayoutParams().width = width;
                waterMarkView.getLayoutParams().height = height;
                final int finalWidth = width;
                final int finalHeight = height;
                waterMarkView.post(new Runnable() {
                    @Override
                    public void run() {
                        waterMarkView.setBottomImg(bottomImagePath, bottomImageMode);
                        waterMarkView.setWaterMarkImg(waterMarkImagePath, waterMarkWidth, waterMarkHeight,
                                finalWidth, finalHeight);
                        waterMarkView.setWaterMarkParams(waterMarkParams, finalWidth, finalHeight);
                        touchWrapper.initFromParams(waterMarkView.getWaterMarkParams());
                    }
                });
            }
        });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_water_mark_pos_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
