package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import java.io.IOException;
import java.util.LinkedHashMap;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.holder.IntArrayHolder;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintColorIndicatorView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ScaleIndicator;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.WalletGuard;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.FeatureChecker;
import net.evretro.hsjpro.views.BrushFastSettingPreviewView;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintCallback, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

    private ImageView bubbleArrowIcon;
    private int currentMode;
    private View topBar;
    private View bgView;
    private PaintParentView paintParentView;
    private ImageView ivUndo;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView shareButton;
    private ImageView layersIv;
    private ImageView colorImage;
    private ImageView backButton;
    private RLinearLayout bottomBarLayout;
    private View leftSettingAnchor;
    private RFrameLayout rootFrameLayout;
    private View bottomBar;
    private CustomSeekbar brushSizeSeekbar;
    private PaintLeftSettingView leftSettingView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private ViewStub quseStub;
    /**
     * 笔刷快速设置视图
     */
    private BrushFastSettingPreviewView brushFastPreviewView;
    private View brushFastSettingBgView;
    private LiuyebiSettingView liuyebiSettingView;
    private ShapeSettingView shapeSettingView;
    private ViewStub facsimileStub;
    private View colorSettingContainer;
    private View facsimileBgView;
    private ViewStub layerManagerStub;
    private PaintTextView paintTextView;
    private ViewStub fontStub;
    private ViewStub xuanquStub;
    private ViewStub symmetryStub;
    private View settingPenParent;
    private ViewStub selectPenStub;
    private View selectPenParent;
    private ViewStub settingPenStub;
    PaintView paintView;
    private PaintColorIndicatorView colorIndicatorView;
    private ColorfulTheme.ColorfulBuilder themeColorBinder;
    private LinkedHashMap<String, Integer> defaultColorMap;
    private PaintVariables paintVariables;
    private DrawIdea drawIdea;
    private WalletGuard activityHelper;
    private ScaleIndicator scaleIndicator;
    private boolean skipTopSetting = false;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
    private PaintLayoutMetrics layoutHelper;
    private ShadowLayout shadowLayout;

    @Override
    protected void initView() {
        activityHelper = new WalletGuard(mActivity);
        Intent bundle = getIntent();
        paintVariables = (PaintVariables) bundle.getSerializableExtra(StringDecryptor.decrypt("GBIYER8c"));
        drawIdea = bundle.getParcelableExtra(StringDecryptor.decrypt("DAELBzsLBBE="));
        if (themeColorBinder == null) {
            themeColorBinder = new ColorfulTheme.ColorfulBuilder(this);
        }
        EventBus.getDefault().register(this);

        topBar = findViewById(R.id.loading_view);
        bgView = findViewById(R.id.bg_view);
        paintParentView =  (PaintParentView) findViewById(R.id.paint_parent_view);
        paintView = (PaintView) findViewById(R.id.paintView);
        /**
         * 上方设置
         */
        final ViewStub topSettingStub = (ViewStub) findViewById(R.id.top_setting_view);
        // The top setting stub is inflated at most once here; initTopSettingView depends on
        // leftSettingAnchor, which is only set by this inflate.
        if (!skipTopSetting) {
            topSettingStub.setLayoutResource(R.layout.layout_paint_top_setting);
            leftSettingAnchor = topSettingStub.inflate();
            initTopSettingView();
        }

        /**
         * Initialize the seekbar mode
         */
        brushWidthSeekbar = findViewById(R.id.brush_seekbar);
        // Type 0 and type 1 select the mode of each seekbar; the width and opacity bars must keep
        // these distinct values.
        brushWidthSeekbar.setSeekbarType(0);
        brushSizeSeekbar = findViewById(R.id.opacity_seekbar);
        brushSizeSeekbar.setSeekbarType(1);

        leftSettingView = (PaintLeftSettingView) findViewById(R.id.paint_left_setting);
        // The left setting layout is updated before init so the panel is initialised with its
        // final layout.
        updateLeftSettingLayout();
        leftSettingView.init(mActivity);
        brushFastSettingBgView = findViewById(R.id.brush_fast_setting_bg_view);
        brushFastPreviewView = (BrushFastSettingPreviewView) findViewById(R.id.previewView);
        TextView previewNameTv = (TextView) findViewById(R.id.tv_brush_fast_preview_name);
        brushFastPreviewView.bindTextView(previewNameTv);
        liuyebiSettingView = (LiuyebiSettingView) findViewById(R.id.liuyebi_setting);
        shapeSettingView = (ShapeSettingView) findViewById(R.id.shape_setting);
        quseStub = (ViewStub) findViewById(R.id.quse_viewStub);
        colorSettingContainer = findViewById(R.id.iv_color_arrow_view);
        facsimileBgView = findViewById(R.id.bg_facsimile_view);
        facsimileStub = (ViewStub) findViewById(R.id.facsimile_viewStub);
        layerManagerStub = (ViewStub) findViewById(R.id.layer_manager_stub);
        fontStub = (ViewStub) findViewById(R.id.font_stub);
        paintTextView = (PaintTextView) findViewById(R.id.words_tv);
        xuanquStub = (ViewStub) findViewById(R.id.xuanqu_viewStub);
        symmetryStub = (ViewStub) findViewById(R.id.symmetry_viewStub);
        selectPenParent = findViewById(R.id.select_pen_parent);
        selectPenStub = (ViewStub) findViewById(R.id.select_pen_viewStub);
        initSelectPenView();
        settingPenParent = findViewById(R.id.setting_pen_parent);
        settingPenStub = (ViewStub) findViewById(R.id.setting_pen_viewStub);
        colorIndicatorView = (PaintColorIndicatorView) findViewById(R.id.colorIndicatorView);

        /**
         * 缩放指示器
         */
        scaleIndicator = (ScaleIndicator) findViewById(R.id.scale_indicator_view);
        scaleIndicator.setVisibility(View.GONE);

        /**
         * 设置颜色
         */
        themeColorBinder.bindBackground(R.attr.paint_left_setting_bg_color, R.id.paint_left_setting);
        // Theme binding must run after every bound view has been looked up above, because the
        // views are passed or resolved here.
        themeColorBinder.bindTint(R.attr.paint_setting_item_iv_tint_color, R.id.close_iv, R.id.fast_view_iv, R.id.layers_iv, R.id.setting_iv, R.id.publish_iv, R.id.close_iv_right);
        themeColorBinder.bindBackgroundView(R.attr.paint_setting_view_bg_color, colorSettingContainer);
        themeColorBinder.bindTintViews(brushWidthSeekbar,brushSizeSeekbar,liuyebiSettingView,shapeSettingView);

        TextView tvTransformTip = scaleIndicator.findViewById(R.id.indicator_tv);
        themeColorBinder.bindTextColor(tvTransformTip,R.attr.item_text_color);
        // The hint dialog is shown only on devices the feature check accepts, and only until the
        // user picks "no more hint", which stores the preference flag.
        if(FeatureChecker.hasFeature(this)){
            if(!SettingsPrefs.getBoolean2(StringDecryptor.decrypt("BwMaHy0BDgQTACwCGRwb"),false)){
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                // Not cancelable, so the user must choose one of the two buttons.
                builder.setCancelable(false);
                builder.setTitle(R.string.hint);
                builder.setMessage(R.string.oppo_notch_hint);
                builder.setPositiveButton(R.string.got_it,null);
                builder.setNegativeButton(R.string.no_more_hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsPrefs.setBoolean(StringDecryptor.decrypt("BwMaHy0BDgQTACwCGRwb"),true);
                    }
                });
                builder.build().show();
            }
        }
    }

    /**
     * 按倒序把颜色存入map并保存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memoryColorDelete(IntArrayHolder holder) {
        // Replaces the stored recent colors entirely; an empty or null array leaves the map empty
        // and that empty map is still saved.
        defaultColorMap.clear();
        if (holder.values != null && holder.values.length > 0) {
            int length = holder.values.length;
            // Walking from the last element inserts the newest entry first, and LinkedHashMap
            // keeps that order. Duplicate colors keep the position of their first insertion, which
            // is their last position in the array.
            for (int i = length - 1; i >= 0; i--) {
                int color = holder.values[i];
                defaultColorMap.put(String.valueOf(color), color);
            }
        }
        SettingsPrefs.setRecentItems(defaultColorMap, 1);
    }

    @Override
    protected boolean notSupportActivity() {
        if (!AppState.enableTouch) {
            CommonDialog.Builder dialog = new CommonDialog.Builder(this);
            dialog.setMessage(StringDecryptor.decrypt("jvnblt/mjsz8jvHCl+jrid7OjdftlMrih+Tfjv/rPwIKDxccW11an87jh+fQjsD/lM/QhuTYj8jyl+bUhPrvgPDX"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaintActivity.this.finish();
                }
            });
            dialog.build().show();
            return true;
        }
        return false;
    }
    private boolean settingShown;

    /**
     * Does nothing when the requested state matches the current one, so repeated calls do not
     * restart the fade animations.
     */
    public void setSettingViewVisible(boolean isShow) {
        if (settingShown == isShow) {
            return;
        }
        settingShown = isShow;
        // Showing the setting view hides the left setting panel and the top anchor, and hiding it
        // brings both back.
        if (isShow) {
            layerManagerHelper.fadeOut(leftSettingView);
            layerManagerHelper.fadeOut(leftSettingAnchor);
        } else {
            layerManagerHelper.fadeIn(leftSettingView);
            layerManagerHelper.fadeIn(leftSettingAnchor);
        }
    }

    /**
     * 初始化顶部设置
     */
    public void initTopSettingView() {

        rootFrameLayout = (RFrameLayout) leftSettingAnchor.findViewById(R.id.top_setting_rootView);
        // Clearing the click listener stops taps on the panel background from running an earlier
        // handler.
        rootFrameLayout.setOnClickListener(null);
        bottomBarLayout = (RLinearLayout) leftSettingAnchor.findViewById(R.id.top_tools_right_view);

        // On tablets that are not large screens, only one corner of the panel is rounded, matching
        // the single rounded corner of the anchor background below.
        if (DeviceUtils.isTablet() && !DeviceUtils.isLargeScreen()) {
            int corner = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_corner);
            rootFrameLayout.getHelper().setCornerRadius(0, 0, 0, corner);
            rootFrameLayout.invalidate();
        }

        undoIcon = (ImageView) leftSettingAnchor.findViewById(R.id.fast_view_iv);
        undoIcon.setVisibility(View.GONE);
        shareButton = (ImageView) leftSettingAnchor.findViewById(R.id.close_iv);

        bubbleArrowIcon = (ImageView) leftSettingAnchor.findViewById(R.id.close_iv_right);
        ivUndo = (ImageView) leftSettingAnchor.findViewById(R.id.undo_iv);
        redoIcon = (ImageView) leftSettingAnchor.findViewById(R.id.redo_iv);
        // Undo and redo start tinted with the cannot-redo color, because at startup there is
        // nothing to undo or redo.
        ThemeResolver.tintImage(redoIcon,ThemeResolver.resolveAttr(mActivity,R.attr.cantRedo_iv_color).data);
        ThemeResolver.tintImage(ivUndo,ThemeResolver.resolveAttr(mActivity,R.attr.cantRedo_iv_color).data);
        layersIv = (ImageView) leftSettingAnchor.findViewById(R.id.layers_iv);
        colorImage = (ImageView) leftSettingAnchor.findViewById(R.id.setting_iv);
        backButton = (ImageView) leftSettingAnchor.findViewById(R.id.publish_iv);
        bottomBar = leftSettingAnchor.findViewById(R.id.line3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // On tablets the bar is right-aligned with margins from the layout metrics. On phones it
        // takes the fixed width from AppState instead, and the share button replaces the arrow
        // icon.
        if (DeviceUtils.isTablet()) {
            shareButton.setVisibility(View.GONE);
            bubbleArrowIcon.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            lp.rightMargin = layoutHelper.getTopPadding();
            lp.topMargin = layoutHelper.getTopPadding();
        } else {
            shareButton.setVisibility(View.VISIBLE);
            bubbleArrowIcon.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            lp.width = AppState.brushSize;
        }
        leftSettingAnchor.setLayoutParams(lp);

        // Phones get square corners (0 dp), while tablets get 6 dp converted to pixels.
        int topAnchorCorner = DensityUtils.dpToPx(DeviceUtils.isTablet() ? 6.0F : 0.0F);
        if (DeviceUtils.isTablet() && !DeviceUtils.isLargeScreen()) {
            // The eight radii are x/y pairs in corner order, so only the last pair, one corner, is
            // rounded.
            leftSettingAnchor.setBackground(ThemeDrawables.createCornerDrawable(new float[]{0, 0, 0, 0, 0, 0, topAnchorCorner, topAnchorCorner}, ThemeResolver.resolveAttr(mActivity, R.attr.paint_left_setting_bg_color).data));
        } else {
            leftSettingAnchor.setBackground(ThemeDrawables.createRoundedDrawable(topAnchorCorner ,ThemeResolver.resolveAttr(mActivity, R.attr.paint_left_setting_bg_color).data));
        }
    }

    /**
     * Loads a picture file into the paint view, sized to fit both the view and an area cap, and
     * hands the result to a BitmapTarget along with the size and the addface flag.
     */
    public void loadPaintImage(String pictureUrl, final boolean addface) {
        try {
            ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(pictureUrl);
            try {
                ExifInterface exifInterface = new ExifInterface(pictureUrl);
                int rotate = exifInterface.getAttributeInt(StringDecryptor.decrypt("JwEDFRwbAAQZBx0="), ExifInterface.ORIENTATION_NORMAL);
                // A 90 or 270 degree EXIF rotation means the stored width and height are swapped
                // relative to what is shown, so they are exchanged before scaling is computed.
                if (rotate == ExifInterface.ORIENTATION_ROTATE_90 || rotate == ExifInterface.ORIENTATION_ROTATE_270) {
                    int tw = imageSize.height;
                    imageSize.height = imageSize.width;
                    imageSize.width = tw;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 1080 x 1080 is the request size only when the reported width or height is zero or
            // negative, since the scale cannot be computed then.
            int reqHeight = 1080;
            int reqWidth = 1080;
            if ((imageSize.width > 0) && (imageSize.height > 0)) {
                // Caps the decoded area at about 2500 x 2500 pixels: the square root turns the
                // area ratio into a per-side factor. A 5000 x 5000 image gives sqrt(6,250,000 /
                // 25,000,000) = 0.5, so each side is halved.
                float maxScale = (float) Math.sqrt((2500 * 2500) / ((float) (imageSize.width * imageSize.height)));
                float widthScale = paintView.getmWidth() * 1.0f / imageSize.width;

                float heightScale = paintView.getmHeight() * 1.0f / imageSize.height;
                // Takes the tightest of the area cap and the width and height fit to the paint
                // view. A 4000 x 3000 photo on a 1080 x 1920 view gets widthScale 0.27, which wins
                // over maxScale 0.72.
                float scale = Math.min(Math.min(maxScale, widthScale), heightScale);
                // Never upscales: an image smaller than the view and under the area cap loads at
                // its own size.
                float realScale = scale > 1 ? 1 : scale;
                reqWidth = (int) (imageSize.width * realScale);
                reqHeight = (int) (imageSize.height * realScale);

            }
            // The loading view is shown before the request starts; the catch below hides it again
            // if the request cannot be built.
            paintView.showPaintLoadingView(true);
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.format(DecodeFormat.PREFER_ARGB_8888)
                    .override(reqWidth, reqHeight).OooOO0O().OooooO0(true)
                    .diskCacheStrategy(DiskCacheStrategy.OooO00o);
            GlideUtil.getFragmentActivityManager(this).OooO0oO().load(pictureUrl).apply(requestOptions1).into(new BitmapTarget(this,  imageSize, addface,  false));
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
            paintView.showPaintLoadingView(false);
        }
    }
}
