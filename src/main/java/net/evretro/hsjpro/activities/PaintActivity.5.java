package net.evretro.hsjpro.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.annotation.RequiresApi;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.fragments.SelectPaintViewBgColorFragment;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.LayerAction;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorPickerView;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FilterSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener,
        ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    private ImageView menuIcon;
    private int currentMode;
    private View topBar;
    private View contentContainer;
    private PaintParentView paintParentView;
    private ImageView redoIcon;
    private RLinearLayout topBarLayout;
    private View leftSettingAnchor;
    private RFrameLayout rootFrameLayout;
    private View selectPenContainer;
    private PaintLeftSettingView leftSettingView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private ViewStub quseViewStub;
    private ShapeSettingView shapeSettingView;
    private View paletteArrowView;
    private FilterSettingView filterSettingView;
    private ViewStub filterSettingStub;
    private View bottomBar;
    PaintView paintView;
    private LinkedHashMap<String, Integer> defaultColorMap;
    private LinkedHashMap<String, Integer> cachedColorValues;
    private int currentLayerIndex;
    private int newBgColor;
    private int paletteHeight;
    private int pickerHeight;
    private int pickerWidth;
    private int paletteWidth;
    private SelectPaintViewBgColorFragment bgColorFragment;
    private int originalBgColor;
    private BrushParamsSettingWrapperView brushParamsSettingWrapperView;
    private ArrayList<View> tempViews = new ArrayList<>();
    private Handler handler = new Handler();
    private ViewAnimator viewAnimator = ViewAnimator.getInstance();
    private int topInset;
    private int heightType;
    private boolean needRefreshAdapters;
    private int paletteColumnCount;
    private ColorSettingView colorSettingView;
    private ColorPickerView colorPickerView;
    private ShadowLayout shadowLayout;
    private BubbleRelativeLayout bubbleLayout;
    // 1 = brush color, otherwise background color
    private int colorTarget;
    private String bgColorFragmentTag;
    private boolean bgColorChanged;

    private void showBgColorPicker() {
        // Reset on every open so a change made in an earlier dialog cannot trigger a commit from
        // this one.
        bgColorChanged = false;
        // Any dialog still showing under the same tag is closed first so only one background
        // picker exists at a time.
        BaseDialogFragment.dismissByTag(getSupportFragmentManager(), bgColorFragmentTag);
        bgColorFragment = new SelectPaintViewBgColorFragment();
        // Captured before any preview is applied, so it still holds the color to fall back to when
        // the change is committed or undone.
        originalBgColor = paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgColor();
        bgColorFragment.setOnColorChangeListener(new ColorSettingView.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color, boolean autoDismiss) {
                bgColorChanged = true;
                // OR-ing in 0xff000000 forces the alpha byte to fully opaque, so a picked color
                // such as 0x00336699 becomes 0xff336699 and the background never turns
                // see-through.
                newBgColor = color | 0xff000000;
                // Previews run on the paint view's own queue with both trailing flags false;
                // nothing is recorded until the dialog closes.
                paintView.queueEvent(() -> paintView.changeBgColor(paintView.MINE_KEY,
                        currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(),
                        newBgColor, false, false));
            }
        });
        bgColorFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a dismissal after at least one color change commits, so opening and closing
                // the dialog without picking adds nothing.
                if (bgColorChanged) {
                    // commit the change with the original color so it can be undone
                    paintView.queueEvent(() -> paintView.changeBgColor(paintView.MINE_KEY,
                            currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(),
                            originalBgColor, newBgColor, true, true));
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decryptBase64("Bx8OLxEADR8C"), originalBgColor);
        bgColorFragment.setArguments(bundle);
        bgColorFragment.show(getSupportFragmentManager(), bgColorFragmentTag);
    }

    private void o00OOOO0(View subPenItem, int sub) {
        // Only sub values 1, 2 and 3 are handled; anything else returns without touching prefs or
        // brushes.
        if (sub != 1 && sub != 2 && sub != 3) return;

        int currentSub = SettingsPrefs.getPenSize();
        // Tapping the already selected item toggles its settings panel instead of reloading the
        // brush; the panel opens only while the bottom bar is gone.
        if (currentSub == sub) {
            toggleBrushSettings(sub, subPenItem, bottomBar.getVisibility() == View.GONE);
        } else {
            // 记住选中的笔刷
            SettingsPrefs.setPenSize(sub);
            BrushModel.Brush.Builder builder = null;
            if (sub == 2) {
                String defaultSavePath = SettingsPrefs.getDefaultSavePath();
                builder = BrushPackageManager.getInstance().findUserBrush(defaultSavePath);
            } else if (sub == 1) {
                String token = SettingsPrefs.getUserToken();
                builder = BrushPackageManager.getInstance().findUserBrush(token);
            } else {
                String mineKey = SettingsPrefs.getProfileImage();
                builder = BrushPackageManager.getInstance().findUserBrush(mineKey);
            }
            // The looked-up builder replaces the current brush and is used unguarded on the next
            // line, so findUserBrush must return a builder for every key here.
            AppState.brushBuilders.put(paintView.MINE_KEY, builder);
            // The new brush takes the current brush color so switching items does not change the
            // color being painted with.
            builder.setColor(AppState.brushColor);
            resetBrushSeekbars();
        }
    }

    private void showColorPalette(View anchor) {
        if (anchor == null) {
            return;
        }
        dismissBubblePopup();
        int contentWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        int contentHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_max_height);
        pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        paletteHeight = contentHeight;
        paletteWidth = contentWidth;
        // Height types above 3 mean floating; reopening always starts docked at type 1.
        if (heightType > 3) {
            heightType = 1;
        }
        // A second tap while the palette is showing closes it, or, once the user has started
        // dragging it, only bounces it and leaves it open.
        if (colorSettingView != null && colorSettingView.getVisibility() == View.VISIBLE) {
            if (colorSettingView.isStartMoving()) {
                viewAnimator.bounce(colorSettingView, 1.02F);
            } else {
                viewAnimator.fadeOut(colorSettingView);
                viewAnimator.fadeOut(paletteArrowView);
            }
            return;
        }
        // The palette is inflated from its stub only once and reused; later opens just refresh its
        // custom colors.
        if (colorSettingView == null) {
            quseViewStub.setLayoutResource(R.layout.view_palette_quse);
            colorSettingView = (ColorSettingView) quseViewStub.inflate();
            colorSettingView.setActivity(mActivity);
        } else {
            colorSettingView.refreshCustomColors();
        }
        // Forces one adapter rebuild on the next size pass; the floating mode sets this again with
        // 8 columns instead of 10.
        needRefreshAdapters = true;
        paletteColumnCount = 10;
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) paletteArrowView.getLayoutParams();
        Rect anchorRect = DeviceUtils.getRectInParent(anchor, leftSettingView);
        Rect leftSettingRect = DeviceUtils.getRectInParent(leftSettingView, contentContainer);
        // Centres the 16dp arrow on the anchor row: anchor top plus left panel top plus half the
        // item height, minus 8dp.
        arrowParams.setMargins(DensityUtils.dp2px(2.0F),
                anchorRect.top + leftSettingRect.top + ResourceUtils.getDimensionPixelSize(R.dimen.left_setting_item_height) / 2 - DensityUtils.dp2px(16.0F) / 2,
                0, 0);
        paletteArrowView.setLayoutParams(arrowParams);
        viewAnimator.fadeIn(paletteArrowView);
        viewAnimator.fadeIn(colorSettingView);
        shadowLayout = (ShadowLayout) colorSettingView.findViewById(R.id.contentView);
        bubbleLayout = (BubbleRelativeLayout) colorSettingView.findViewById(R.id.bubbleView);
        colorPickerView = (ColorPickerView) colorSettingView.findViewById(R.id.color_pick_view);
        colorSettingView.setStartMoving(false).setCanMove(true)
                .setMargins(leftSettingView.getRight(), topBarLayout.getBottom(), 0,
                        AppState.screenHeight - leftSettingView.getBottom() - topInset);
        bubbleLayout.setArrowTo(anchor);
        colorSettingView.setHeightType(heightType);
        // colorTarget 1 edits the brush color with one recent-color map; any other value edits the
        // background color with the other map.
        if (colorTarget == 1) {
            colorSettingView.setOriginColor(AppState.brushColor);
            colorSettingView.setMemoryColors(defaultColorMap);
        } else {
            colorSettingView.setOriginColor(AppState.backgroundColor);
            colorSettingView.setMemoryColors(cachedColorValues);
        }
        // lays out the palette for the current height type (1-3 docked, otherwise floating)
        Runnable applyPaletteSize = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (heightType == 1) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_max_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.paint_pickcolor_width);
                        } else if (heightType == 2) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_middle_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_300);
                        } else if (heightType == 3) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_min_height);
                            // The smallest docked height hides the picker completely by giving it
                            // zero height.
                            pickerHeight = 0;
                        } else {
                            // Only the floating case changes widths; docked types keep the widths
                            // set when the palette opened.
                            paletteWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width);
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_height);
                            pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_width);
                        }
                        RelativeLayout.LayoutParams pickerParams = (RelativeLayout.LayoutParams) colorPickerView.getLayoutParams();
                        pickerParams.height = pickerHeight;
                        pickerParams.width = pickerWidth;
                        colorPickerView.setLayoutParams(pickerParams);
                        int floating;
                        // Heights 1 to 3 are docked, anything else counts as floating.
                        if (heightType != 1 && heightType != 2 && heightType != 3) {
                            floating = 1;
                        } else {
                            floating = 0;
                        }
                        int leftMargin;
                        if (floating == 0) {
                            leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width) + DensityUtils.dp2px(2.0F);
                        } else {
                            leftMargin = 0;
                        }
                        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) shadowLayout.getLayoutParams();
                        contentParams.width = paletteWidth;
                        contentParams.height = paletteHeight;
                        if (floating != 0) {
                            // A floating palette has no anchor, so the arrow is hidden and the
                            // content sits at the top-left of its own bounds.
                            paletteArrowView.setVisibility(View.GONE);
                            contentParams.setMargins(leftMargin, leftMargin, 0, 0);
                        } else {
                            contentParams.setMargins(leftSettingView.getRight() + DensityUtils.dp2px(1.8F),
                                    leftSettingView.getTop() - topInset, 0, 0);
                        }
                        shadowLayout.setLayoutParams(contentParams);
                        ViewGroup.LayoutParams paletteParams = colorSettingView.getLayoutParams();
                        if (heightType != 1 && heightType != 2 && heightType != 3) {
                            paletteParams.width = paletteWidth;
                            paletteParams.height = paletteHeight;
                        } else {
                            // When docked the palette covers the whole screen with no margins, so
                            // the content is placed by its own margins next to the left panel.
                            paletteParams.width = AppState.screenWidth;
                            paletteParams.height = AppState.screenHeight;
                            if (paletteParams instanceof RelativeLayout.LayoutParams) {
                                ((RelativeLayout.LayoutParams) paletteParams).setMargins(0, 0, 0, 0);
                            } else if (paletteParams instanceof FrameLayout.LayoutParams) {
                                ((FrameLayout.LayoutParams) paletteParams).setMargins(0, 0, 0, 0);
                            }
                        }
                        colorSettingView.setLayoutParams(paletteParams);
                        // The adapter rebuild is costly, so it runs only once after a request and
                        // the flag is cleared here.
                        if (needRefreshAdapters) {
                            colorPickerView.setPadding(0, 0, 0, 0);
                            needRefreshAdapters = false;
                            colorSettingView.refreshAdapters(paletteWidth,
                                    paletteColumnCount, !colorSettingView.isStartMoving());
                        }
                    }
                });
            }
        };
        colorSettingView.setOnColorChangeListener(new ColorSettingView.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color, boolean autoDismiss) {
                if (colorTarget == 1) {
                    AppState.brushColor = color;
                    // Assumes a brush builder is already stored under MINE_KEY; with none, this
                    // throws.
                    AppState.brushBuilders.get(paintView.MINE_KEY).setColor(color);
                    leftSettingView.setCurrentColor();
                } else {
                    AppState.backgroundColor = color;
                    leftSettingView.setCurrentColor();
                }
                // The last color is saved per target so brush and background each keep their own.
                SettingsPrefs.saveLastColor(color, colorTarget);
                if (autoDismiss) {
                    // The short delay lets the tap on the swatch finish before the popup is
                    // closed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissBubblePopup();
                                }
                            });
                        }
                    }, 100L);
                }
            }
        });
        colorSettingView.setOnHeightChangedListener(new ColorSettingView.OnHeightChangedListener() {
            @Override
            public void onHeightTypeChanged(int type) {
                heightType = type;
                applyPaletteSize.run();
            }

            @Override
            @RequiresApi(api = 29)
            public void onFloating(int x, int y) {
                // Type 4 marks floating; the palette is rebuilt with 8 columns to fit the narrower
                // floating view.
                heightType = 4;
                needRefreshAdapters = true;
                paletteColumnCount = 8;
                applyPaletteSize.run();
            }
        });
        colorSettingView.setOnFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorSettingView.saveCustomColors();
                dismissBubblePopup();
                // Leaving floating mode on close means the next open is docked.
                if (heightType > 3) {
                    heightType = 1;
                }
                if (colorSettingView != null) {
                    colorSettingView.setVisibility(View.GONE);
                    paletteArrowView.setVisibility(View.GONE);
                    int newColor = colorSettingView.getNewColor();
                    // The chosen color is added to recent colors only when the user closes with
                    // the finish action.
                    rememberRecentColor(newColor, colorTarget);
                }
            }
        });
        colorSettingView.initPickColor();
        applyPaletteSize.run();
    }

    private void showFilterSetting(int position) {
        // The filter panel is inflated from its stub once, kept hidden until the fade-in below,
        // and reused afterwards.
        if (filterSettingView == null) {
            filterSettingStub = findViewById(R.id.filter_setting_viewStub);
            filterSettingStub.setLayoutResource(R.layout.layout_filter_setting);
            filterSettingView = (FilterSettingView) filterSettingStub.inflate();
            filterSettingView.setVisibility(View.GONE);
        }
        // On phones the filter panel is fullscreen and the left panel is hidden while it shows; on
        // tablets it sits beside the left panel.
        filterSettingView.setFullscreen(!DeviceUtils.isTablet());
        filterSettingView.setPaintView(paintView);
        filterSettingView.setEventListener(new FilterSettingView.FilterEventListener() {
            @Override
            public void onSureClick(final LayerAction.FilterAction.FilterType type) {
                // Phones bring back the left panel hidden when the filter opened; tablets hide the
                // setting view instead.
                if (!DeviceUtils.isTablet()) {
                    leftSettingView.setVisibility(View.VISIBLE);
                    leftSettingAnchor.setVisibility(View.VISIBLE);
                } else {
                    setSettingViewVisible(false);
                }
                clearTempViews();
                viewAnimator.fadeOut(filterSettingView);
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Confirm applies the filter with both flags true; close ends it with both
                        // false so the result is thrown away.
                        paintView.endSettingFilter(true, type, true);
                    }
                });
            }

            @Override
            public void onCloseClick(final LayerAction.FilterAction.FilterType type) {
                if (!DeviceUtils.isTablet()) {
                    leftSettingView.setVisibility(View.VISIBLE);
                    leftSettingAnchor.setVisibility(View.VISIBLE);
                } else {
                    setSettingViewVisible(false);
                }
                clearTempViews();
                viewAnimator.fadeOut(filterSettingView);
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        paintView.endSettingFilter(false, type, false);
                    }
                });
            }

            @Override
            public void onNameClick(View v) {
                showFilterNamePopup(v);
            }
        });
        filterSettingView.setPosition(position);
        filterSettingView.setRootViewLocation();
        viewAnimator.fadeIn(filterSettingView);
        if (!DeviceUtils.isTablet()) {
            leftSettingView.setVisibility(View.GONE);
            leftSettingAnchor.setVisibility(View.GONE);
            hideSettingsForItem(PaintLeftItemType.FILTER, 0);
        }
    }

}
