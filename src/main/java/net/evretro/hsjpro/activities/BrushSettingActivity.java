/*
 * Screen hosting a brush width and opacity panel. launch puts the caller's two values in the
 * intent and starts the screen for a result under requestCode; initView reads them back and passes
 * them to BrushParamsSettingWrapperView.
 */
package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;

public class BrushSettingActivity extends BaseActivity {

    public static int requestCode = 10099 ;
    private BrushParamsSettingWrapperView paramsView ;

    public static void launch(Activity activity,int width,int opacity ) {
        final Intent intent = new Intent(activity, BrushSettingActivity.class);

        intent.putExtra(StringDecryptor.decrypt("GBIDHgY5CBUHPxoOBBo="),width);
        intent.putExtra(StringDecryptor.decrypt("GBIDHgY5CBUHIBYDFxob"),opacity);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_brush_setting);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // Keys must match those written in launch; missing extras fall back to a width of 240 and
        // an opacity of 65.
        int width = intent.getIntExtra(StringDecryptor.decrypt("GBIDHgY5CBUHPxoOBBo="),240);
        int opacity = intent.getIntExtra(StringDecryptor.decrypt("GBIDHgY5CBUHIBYDFxob"),65);

        // The panel gets this activity as context along with the two values read above.
        paramsView = (BrushParamsSettingWrapperView) findViewById(R.id.brush_params_setting_wrapper_view);

        paramsView.initData(mActivity,width,opacity,true,0,null);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }
}
