/*
 * Lets the user pick a new canvas or picture size with width and height sliders, an optional
 * locked aspect ratio and an anchor, and returns the choice as a CanvasSizeChangeRet. Callers go
 * through start, which parks the parameters, bitmap included, in the static pendingParams rather
 * than the intent; initData consumes them and clears the field. Slider callbacks keep targetSize
 * clamped, push each size to CanvasSizeChangeEffectView and color the values by isSizeValid. The
 * confirm button rechecks validity with toasts and copies the effect view's source and destination
 * geometry into the result.
 */
package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.CanvasRateView;
import net.evretro.hsjpro.paint.views.CanvasSizeChangeEffectView;
import net.evretro.hsjpro.paint.views.MaoDianView;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;

/**
 * Acts as the listener for both size sliders and for the buttons and anchor views wired in
 * bindListener.
 */
public class CavansSizeChangeActivity extends BaseActivity implements BrushSeekbarView.SeekbarListener , View.OnClickListener{
    /**
     * Input handed over through start: the current size, the bitmap to preview, the allowed side
     * range and the layer count that any new size must still accommodate.
     */
    public static class CanvasSizeParams{
        public int offsetX ;
        public int offsetY ;
        public int width;
        public int height;
        public Bitmap bitmap ;
        public int maxSide;
        public int minSide;
        public int maxLayers;
    }

    private TextView titleText ;
    private View optLayout ;
    private ShadowLayout shadowLayout ;
    private ImageView closeButton;
    private ImageView sureButton ;
    private CanvasSizeChangeEffectView effectView ;
    private TextView anchorNameText ;
    private MaoDianView anchorView ,  anchorSelectView ;
    private View anchorBgView,selectAnchorBgView ;

    private BrushSeekbarView widthSeekbar ,heightSeekbar ;
    private float aspectRatio ;
    private CheckBox fixRatioCheckBox ;
    private boolean ratioLocked ;
    private View shadowTopView;

    private int normalTextColor ;
    private int errorTextColor ;

    /**
     * Last clamped slider values as width then height; refreshed by updateTargetSize before every
     * read.
     */
    private float[] targetSize = new float[2] ;
    /**
     * Static handoff from start to initData, set to null once read.
     */
    public static CanvasSizeParams pendingParams ;
    private Bitmap sourceBitmap ;
    private int originalWidth, originalHeight ;
    private int maxSide, minSide ;
    private int maxLayers ;
    /**
     * Anchor index given to the effect view and the small anchor view at startup.
     */
    private int defaultAnchor = 4;
    /**
     * 0 resizes the canvas with an anchor; any other value adjusts the picture. Read from the
     * intent in initView.
     */
    private int adjustMode;

    Handler handler = new Handler() ;

    /**
     * Checks a candidate size in three steps: each side within minSide..maxSide, the layer count
     * CanvasRateView allows for that size at least maxLayers, and the estimated memory under the
     * cache limit. Only the last two steps can show a toast, and only when showToast is true.
     */
    private boolean isSizeValid(int w, int h, boolean showToast) {
        if (w > maxSide || w < minSide || h > maxSide || h < minSide) return false;
        int allowedLayers = CanvasRateView.getMaxLayerCount(this, w, h);
        if (allowedLayers <= 0 || allowedLayers < maxLayers) {
            if (showToast) ToastHelper.show(R.string.current_layer_count_exceed, ToastHelper.ToastType.ERROR);
            return false;
        }
        // 原图与新图的像素总字节数（每像素 4 字节）乘以图层数
        long requiredBytes = (long) (originalWidth * originalHeight + w * h) * 4 * maxLayers;
        // The allowance is the cache size plus 52,428,800 bytes. Example: 1000x1000 grown to
        // 2000x2000 with 10 layers needs (1,000,000 + 4,000,000) x 4 x 10 = 200,000,000 bytes.
        if (requiredBytes > CacheManager.maxCacheSize + 52428800L) {
            if (showToast) ToastHelper.show(R.string.current_layer_cache_exceed, ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * Reads both sliders and clamps each value into minSide..maxSide; with a range of 16..4096, a
     * slider value of 5000 becomes 4096. Callers read targetSize right after this.
     */
    private void updateTargetSize(){
        float w = widthSeekbar.getValue ();
        float h = heightSeekbar.getValue ();

        w = w < minSide ? minSide : (w > maxSide ? maxSide : w) ;
        h = h < minSide ? minSide : (h > maxSide ? maxSide : h) ;

        targetSize[0] = w ;
        targetSize[1] = h ;
    }

    @Override
    protected boolean getFullScreen() {
        return true ;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_cavans_size_change);
    }

    /**
     * Only adjustMode goes in the intent; the bitmap travels in pendingParams. The result comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity , CanvasSizeParams params,int requestCode,int adjustMode){
        pendingParams = params ;
        Intent i = new Intent(activity , CavansSizeChangeActivity.class);
        i.putExtra(StringDecryptor.decrypt("HAoaFQ=="),adjustMode);
        activity.startActivityForResult(i ,  requestCode);
    }

    @Override
    protected void bindListener() {
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        anchorView.setOnClickListener(this);

        shadowLayout.setOnClickListener(this);
        selectAnchorBgView.setOnClickListener(this);

        // Picking an anchor in the picker moves the preview and sets the small anchor view to the
        // same index.
        anchorSelectView.setOnItemClickListener(new MaoDianView.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                effectView.setMaodian(pos);
                anchorView.setPosition(pos);
            }
        });
    }

    /**
     * Needs initView to have run first, because it uses effectView, the sliders and adjustMode set
     * there.
     */
    @Override
    protected void initData(Bundle bundle) {
        CanvasSizeParams params = pendingParams;
        // Without parameters from start there is nothing to edit, so the screen closes at once.
        if (params == null) { finish(); return; }
        int x = params.offsetX;
        int y = params.offsetY;
        int originalWidth2 = params. width;
        int originalHeight2 = params. height;
        originalWidth = params.width;
        originalHeight = params.height;
        sourceBitmap = params.bitmap;
        maxSide = params.maxSide;
        minSide = params.minSide;
        maxLayers = params.maxLayers;

        // The preview starts at the original size with the default anchor.
        effectView.init(params.bitmap, params. width, params.height, defaultAnchor, adjustMode);
        // Applies the default anchor once more, 250 ms after init.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectView.setMaodian(defaultAnchor);
                    }
                });
            }
        },250);

        widthSeekbar.setupInfo(null , ResourceUtils.getString(R.string.width_str1),minSide,maxSide,0, BrushSeekbarView.SettingType.SIZE,1.0F ,this , true);
        heightSeekbar.setupInfo(null , ResourceUtils.getString(R.string.height_str1),minSide,maxSide,0,BrushSeekbarView.SettingType.SIZE,1.0F ,this , true);

        // Progress counts from minSide, so the original size is turned into an offset: with
        // minSide 16 and a width of 1024 the progress is 1008.
        widthSeekbar.setProgressValue(originalWidth2 - minSide);
        heightSeekbar.setProgressValue(originalHeight2 - minSide);
        // Cleared after use so that the static field no longer holds the bitmap.
        pendingParams = null ;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();

        // The key must match the one written in start; a missing extra means mode 0.
        adjustMode = intent.getIntExtra(StringDecryptor.decrypt("HAoaFQ=="),0);

        titleText = (TextView) findViewById(R.id.title_tv);

        shadowLayout = (ShadowLayout) findViewById(R.id.shadowLayout);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        sureButton = (ImageView) findViewById(R.id.iv_sure);

        optLayout = findViewById(R.id.opt_layout);
        shadowTopView = findViewById(R.id.shadow_top);

        effectView = (CanvasSizeChangeEffectView) findViewById(R.id.effect_view);
        anchorNameText = (TextView) findViewById(R.id.maodian_name);
        anchorBgView = findViewById(R.id.miaodian_bg_view);
        anchorView = (MaoDianView) findViewById(R.id.maodian_view);
        anchorView.setPosition(defaultAnchor);
        selectAnchorBgView = findViewById(R.id.select_maodian_bg_view);
        anchorSelectView = (MaoDianView) findViewById(R.id.select_maodian_view);
        anchorSelectView.setItemCanClick(true);

        widthSeekbar = (BrushSeekbarView) findViewById(R.id.xtailor_seekb);

        heightSeekbar = (BrushSeekbarView) findViewById(R.id.ytailor_seekb);

        fixRatioCheckBox = (CheckBox) findViewById(R.id.checkBox_fixWH);
        fixRatioCheckBox.setChecked(false);

        // Colors for the slider values: the theme's item text color while the size is valid,
        // orangered when isSizeValid fails.
        normalTextColor = ThemeResolver.resolveAttribute(this, R.attr.item_text_color).data;
        errorTextColor = getResources().getColor(R.color.orangered);

        // Mode 0 shows the canvas title and the anchor controls; any other mode shows the picture
        // title and hides them.
        if(adjustMode == 0){
            titleText.setText(ResourceUtils.getString(R.string.canvas_adjust));
            anchorNameText.setVisibility(View.VISIBLE);
            anchorBgView.setVisibility(View.VISIBLE);
        }else{
            titleText.setText(ResourceUtils.getString(R.string.pic_adjust));
            anchorNameText.setVisibility(View.GONE);
            anchorBgView.setVisibility(View.GONE);
        }
        // On tablets the controls become a 390dp panel inset 20dp from the right and bottom, and
        // the preview fills the whole layout.
        if (DeviceUtils.isTablet()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(390);
            layoutParams.setMargins(0,0, DensityUtils.dpToPx(20),DensityUtils.dpToPx(20));
            optLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            effectView.setLayoutParams(lp);
            shadowLayout.setRightShow(true);
            shadowTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestGetPreview() {

    }

    /**
     * Decides once per drag whether the ratio is locked and, if so, records width/height from the
     * current clamped values; for example, 1200x800 gives 1.5. Toggling the checkbox mid-drag has
     * no effect until the next drag starts.
     */
    @Override
    public void onStartTrackListener(BrushSeekbarView seekbar) {
        if (fixRatioCheckBox.isChecked ()) {
            ratioLocked = true ;
            updateTargetSize () ;
            aspectRatio = targetSize [0] * 1f / targetSize [1] ;
        } else {
            ratioLocked = false ;
        }

    }

    /**
     * Turns one slider's new value into a width, a height or both, with -1 marking a side that did
     * not change. With the ratio locked the other side follows; if it would leave minSide..maxSide
     * it is clamped and the dragged side is recomputed from it.
     */
    @Override
    public void onValueChangeListener(BrushSeekbarView seekbar, float v) {
        int xVal = -1 ;
        int yVal = -1 ;

        if (widthSeekbar.equals(seekbar)){
            if (ratioLocked) {
                // Example: a ratio of 0.5, a maxSide of 2000 and a width of 1200 give a height of
                // 2400, which is clamped to 2000 and pulls the width back to 1000.
                float h = v / aspectRatio ;
                if (h > maxSide) { h = maxSide ; v = h * aspectRatio ; }
                else if (h < minSide) { h = minSide ; v = h * aspectRatio ; }
                xVal = Math.round(v);
                yVal = Math.round(h);
            } else {
                xVal = Math.round(v);
            }
        }else {
        // Mirrors the width branch with the ratio inverted: the width is the height times the
        // ratio.
        if (ratioLocked) {
            float w = v * aspectRatio ;
            if (w > maxSide) { w = maxSide ; v = w / aspectRatio ; }
            else if (w < minSide) { w = minSide ; v = w / aspectRatio ; }
            xVal = Math.round(w);
            yVal = Math.round(v);
        } else {
            yVal = Math.round(v);
        }
    }
        if (xVal != -1) {
            // The listener is detached while the slider is set from code, so that the update is
            // not reported back into this method.
            widthSeekbar .setEventListner(null);
            widthSeekbar.setProgressFromBrushValue(xVal);
            widthSeekbar .setEventListner(this);
            // The effect view gets the difference from the original width together with the new
            // width.
            effectView.setTailorX(originalWidth - xVal, xVal);
        }

        if (yVal != -1) {
            heightSeekbar .setEventListner(null);
            heightSeekbar.setProgressFromBrushValue(yVal);
            heightSeekbar .setEventListner(this);
            effectView.setTailorY(originalHeight - yVal, yVal);
        }
        // Recolors both values from the full current size, so a valid change on one slider can
        // turn both back to the normal color.
        updateTargetSize();
        int nw = Math.round(targetSize[0]);
        int nh = Math.round(targetSize[1]);
        if (isSizeValid(nw, nh, false)) {
            widthSeekbar.setValueTextColor(normalTextColor);
            heightSeekbar.setValueTextColor(normalTextColor);
        } else {
            widthSeekbar.setValueTextColor(errorTextColor);
            heightSeekbar.setValueTextColor(errorTextColor);
        }
    }

    @Override
    public void onStopTrackListener(BrushSeekbarView seekbar, float v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_sure:
                // Confirm recomputes the size from the sliders. It rejects an unchanged size with
                // an info toast and an invalid one with the toast from isSizeValid; otherwise it
                // returns the result.
                updateTargetSize();
                int newW = Math.round(targetSize[0]);
                int newH = Math.round(targetSize[1]);
                if (newW == originalWidth && newH == originalHeight) {
                    ToastHelper.show(R.string.canvas_size_not_change, ToastHelper.ToastType.INFO);
                    return;
                }
                if (!isSizeValid(newW, newH, true)) return;
                Intent data = new Intent();
                CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                ret.oldWidth = originalWidth;
                ret.oldHeight = originalHeight;
                ret.width = newW;
                ret.height = newH;
                // Source and destination geometry come from the effect view, which tracks the
                // anchor and slider changes.
                ret.srcX = effectView.getmSrcX();
                ret.srcY = effectView.getmSrcY();
                ret.srcWidth = effectView.getmSrcWidth();
                ret.srcHeight = effectView.getmSrcHeight();
                ret.dstX = effectView.getmDstX();
                ret.dstY = effectView.getmDstY();
                // Marks picture adjustment only when adjustMode is exactly 1.
                ret.image = adjustMode == 1;
                // Result extra holding the CanvasSizeChangeRet.
                data.putExtra(StringDecryptor.decrypt("CxIEBhMcPgMZEhY1ExoODxcVNwEPBA=="), ret);
                setResult(RESULT_OK, data);
                finish();
                break;
            // The small anchor view opens the anchor picker, and tapping the picker's background
            // closes it.
            case R.id.maodian_view:
                selectAnchorBgView.setVisibility(View.VISIBLE);
                break;
            case R.id.select_maodian_bg_view:
                selectAnchorBgView.setVisibility(View.GONE);
                break;
        }
    }
}
