package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.adapter.CustomTouchHelperCallback;
import net.evretro.hsjpro.adapter.LayerItemAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.holder.LayerHolder;
import net.evretro.hsjpro.holder.SizeHolder;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.LayerImageView;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LayerManagerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ThemeChangeListener {
    private RecyclerView.ItemAnimator mItemAnimator;
    private BubbleRelativeLayout contentView;
    private View rootView;
    private ImageView ivVisibleEye;
    private LayerImageView layer_imageView;
    private ImageView iv_back;
    private ShadowLayout shadowLayout;
    private ImageView iv_arrow_down;

    PaintView mPaintView;
    private View item_layer;
    private ImageView ivAddLayer, ivAddFolder, ivLock, ivClipMask, ivLockOpacity, ivYangcongpi;
    private ArrayList<WebSocketDataEntity.Member> mMembers;
    private RecyclerView recyclerview;

    LayerManager layerManager;
    private ItemTouchHelper mItemTouchHelper;
    private TextView tv_mixture_model, tv_opacity, tv_layer_name, tv_group_name;
    private TextView tv_copy, tv_clear, tv_rename, tv_delete, tv_flip_hori, tv_flip_vertical, tv_down_merge;
    private LayerItemAdapter layerIemAdapter;
    private WebSocketDataEntity.Member mCurMpMember;
    private ArrayList<WebSocketDataEntity.ControlLayerInfo> mControlLayerInfos;
    private TextView tv_title_setting;
    private NestedScrollView scroll_view;
    private TextView pressure_num;
    private TextView tv_blend, tv_layers_visible, tv_layers_lockalpha, tv_layers_clipmask;
    private View setting_line, top_line;
    private int mCurMpKey;
    private View headview_layers, headview_setting, blend_bg_view, layout_layer_setting, blend_root_view;
    private View bg_blend_view;
    private AppSettingSeekbar app_setting_seekbar;
    private View line, iv_layer_line;
    private String[] blendNames;
    private int curSelectBlend;
    private boolean mGifMake;
    private float mOldOpacity;
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    private LayerEventListener layerManagerEventListener;
    private OnRefreshListener onRefreshListener;

    public LayerManagerView(Context context) {
        super(context);
    }

    public LayerManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LayerManagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int newMode) {
        int bgColorId = ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data;
        Drawable bgDrawable = ThemeDrawables.createRoundDrawable(DensityUtils.dp2px(4f), bgColorId);
        contentView.setFillColor(bgColorId);
        contentView.setArrowColor(bgColorId);
        contentView.requestUpdateBubble();
        blend_root_view.setBackground(bgDrawable);
        blend_bg_view.setBackground(ThemeDrawables.createRoundDrawable(DensityUtils.dp2px(4f), ThemeResolver.resolveAttribute(getContext(), R.attr.layer_mixture_model_bg_color).data));

        if (colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(newMode);
        }
        if (layerIemAdapter != null) {
            layerIemAdapter.onUiModeChange(theme, newMode);
        }
        ivLock.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_lock).resourceId));
        ivClipMask.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_down_merge).resourceId));
        ivLockOpacity.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_opacity).resourceId));
        ivYangcongpi.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_yangcongpi).resourceId));
        boolean nightMode = NightModeChecker.getInstance().isNightMode();
        ivVisibleEye.setColorFilter(ResourceUtils.getColor(nightMode ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
    }

    public void forceRefreshData() {
        if (layerIemAdapter != null) {
            layerIemAdapter.clearLoadedKeys();
        }
        refreshData();
    }

    public boolean isInMyControl(WebSocketDataEntity.Member member) {
        if (member == null) {
            return true;
        }
        if (mControlLayerInfos != null) {
            for (WebSocketDataEntity.ControlLayerInfo info : mControlLayerInfos) {
                if (info.getLayerId() == member.getLayerId()) {
                    return info.getUserId() == AppState.loginUser.getId();
                }
            }
        }
        return member.getMemberId() == AppState.loginUser.getId();
    }

    private ArrayList<Layer> test() {
        return new ArrayList<>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        Layer layer = layerManager.getCurLayer(mPaintView.MINE_KEY);
        switch (v.getId()) {
            case R.id.iv_visible_eye: {
                boolean selected = ivVisibleEye.isSelected();
                ivVisibleEye.setSelected(!selected);
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onBgVisibleChanged(selected);
                }

                break;
            }
            case R.id.rootView: {
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onDismiss();
                }
                break;
            }
            case R.id.iv_add_layer:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onAddLayer();
                }
                break;
            case R.id.iv_clip_mask:
            case R.id.tv_layers_clipmask:
                if (layerManagerEventListener != null) {
                    ivClipMask.setSelected(!ivClipMask.isSelected());
                    layerManagerEventListener.onClipMaskChanged(layer, !ifCurLayerClipMask());
                    layerIemAdapter.notifyDataSetChanged();
                }
                if (v.getId() == R.id.tv_layers_clipmask) {
                    showViewStatus(0, false);
                }
                break;
            case R.id.iv_lock:
                if (layerManagerEventListener != null) {
                    ivLock.setSelected(!ivLock.isSelected());
                    layerManagerEventListener.onLockChanged(layer, !layer.isLocked());
                    layerIemAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_lock_opacity:
            case R.id.tv_layers_lockalpha:
                if (layerManagerEventListener != null) {
                    ivLockOpacity.setSelected(!ivLockOpacity.isSelected());
                    layerManagerEventListener.onLockAlphaChanged(layer, !layer.isLockAlpha());
                    layerIemAdapter.notifyDataSetChanged();
                }
                if (v.getId() == R.id.tv_layers_lockalpha) {
                    showViewStatus(0, false);
                }
                break;

            case R.id.iv_yangcongpi:
                if (ivYangcongpi.isSelected()) {
                    switchTouguangtai();
                    break;
                }
                if (SettingsPrefs.getBoolean(StringDecryptor.decrypt(""), false)) {
                    switchTouguangtai();
                } else {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    builder.setTitle(R.string.touguangtai_name);
                    builder.setMessage(R.string.touguangtai_intro);
                    builder.setCancelable(false);
                    builder.setShowCheckBox(true);
                    builder.setCheckBox(R.string.no_more_hint, new Runnable() {
                        @Override
                        public void run() {
                            SettingsPrefs.setBoolean(StringDecryptor.decrypt(""), true);
                        }
                    });
                    builder.setPositiveButton(R.string.got_it, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchTouguangtai();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.bottom_item_layer:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onLayerItemClick(v);
                }
                break;
            case R.id.iv_back:
                if (layerIemAdapter != null) {
                    layerIemAdapter.notifyDataSetChanged();
                }
                showViewStatus(0, false);
                break;
            case R.id.blend_bg_view:
                showViewStatus(2, false);
                break;
            case R.id.tv_copy:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onCopyLayer(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;
            case R.id.tv_clear:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onClearLayer(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;
            case R.id.tv_rename:
                showRenameDialog();
                showViewStatus(0, false);
                break;
            case R.id.tv_delete:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onDeleteLayer(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;
            case R.id.tv_flip_hori:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onFlipHorizontal(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;

            case R.id.tv_flip_vertical:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onFlipVertical(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;

            case R.id.tv_down_merge:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onMergeDown(layer, onRefreshListener);
                }
                showViewStatus(0, false);
                break;

            case R.id.tv_layers_visible:
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onLayersVisible(layer);
                }
                showViewStatus(0, false);
                break;

            case R.id.bg_blend_view:
                showViewStatus(1, false);
                break;

            default:
                break;
        }
    }

    private void showRenameDialog() {
        String title = ResourceUtils.getString(R.string.layer_renames);
        Layer curLayer = layerManager.getCurLayer(mPaintView.MINE_KEY);
        String hint = String.format(ResourceUtils.getString(R.string.layer_rename_hint), 5);
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_nick, null);
        CompatibalTextInputLayut textInputLayout = (CompatibalTextInputLayut) editView.findViewById(R.id.layout_text);
        textInputLayout.setHint(hint);
        if (!TextUtils.isEmpty(curLayer.getName())) {
            textInputLayout.setText(curLayer.getName());
        }
        EditText editText = textInputLayout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        editText.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f);
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setContentView(editView);
        builder.setPositiveButton(R.string.sure, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editText.getText().toString();
                if (curLayer != null && !value.equals(curLayer.getName())) {
                    if (layerManagerEventListener != null) {
                        layerManagerEventListener.onRenameLayer(curLayer, value, onRefreshListener);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    Handler handler = new Handler();
    private Handler uiHandler = new Handler();
    Runnable dataSetChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerview != null && layerIemAdapter != null) {
                if (recyclerview.isComputingLayout() || recyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    uiHandler.post(this);
                } else {
                    layerIemAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    private void showViewStatus(int status, boolean fromBottom) {
        // Layers are read on the paint thread, the views are updated on the main thread
        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Layer curLayer = layerManager.getCurLayer(mPaintView.MINE_KEY);
                Layer lowerLayer = layerManager.getLowerLayer(mPaintView.MINE_KEY);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showViewStatus(status, fromBottom, curLayer, lowerLayer);
                    }
                });
            }
        });
    }

    private void sizeChange(int i, boolean fromBottom) {
        if (getVisibility() == GONE) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
        if (i == 0) {
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height) + DensityUtils.dp2px(11) + 0 + (layerIemAdapter.getItemCount() + 1) * ResourceUtils.getDimensionPixelSize(R.dimen.item_layer_height);
        } else if (fromBottom) {
            layoutParams.height = DensityUtils.dp2px(238);
        } else {
            layoutParams.height = DensityUtils.dp2px(580);
        }
    }

    private void switchTouguangtai() {
        layerManagerEventListener.onTransparentChanged(!ivYangcongpi.isSelected());
        ivYangcongpi.setSelected(!ivYangcongpi.isSelected());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
        initData();
        bindListener();
    }

    public void init(Activity activity) {
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        colorfulBuilder.addTextColor(R.attr.paint_setting_item_text_color, R.id.tv_copy, R.id.tv_clear, R.id.tv_rename, R.id.tv_delete, R.id.tv_flip_hori,
                R.id.tv_flip_vertical, R.id.tv_down_merge, R.id.tv_layers_visible, R.id.tv_title_opacity, R.id.tv_layers_lockalpha, R.id.tv_layers_clipmask);
        colorfulBuilder.addTextColor(R.attr.name_text_color, tv_title_setting, tv_group_name, tv_layer_name, tv_mixture_model, tv_opacity);
        colorfulBuilder.addTextColor(R.attr.liuyebi_dialog_text_color, tv_blend);
        colorfulBuilder.addCompoundDrawableTint(R.attr.paint_setting_item_iv_tint_color, tv_copy, tv_clear, tv_rename, tv_delete, tv_flip_hori, tv_flip_vertical, tv_down_merge, tv_layers_visible, tv_layers_lockalpha, tv_layers_clipmask);
        colorfulBuilder.addBackgroundColor(R.attr.all_line_gray, setting_line, top_line, iv_layer_line);
        colorfulBuilder.addBackgroundColor(R.attr.layer_item_bg_color, item_layer);
        colorfulBuilder.addListener(app_setting_seekbar);
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, ivAddLayer, iv_back, iv_arrow_down);
    }

    private void initView(View view) {
        rootView = view;
        contentView = (BubbleRelativeLayout) view.findViewById(R.id.contenView);
        shadowLayout = (ShadowLayout) view.findViewById(R.id.shadowLayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        mItemAnimator = recyclerview.getItemAnimator();
        ivAddLayer = (ImageView) view.findViewById(R.id.iv_add_layer);
        ivAddFolder = (ImageView) view.findViewById(R.id.iv_folder);
        ivLock = (ImageView) view.findViewById(R.id.iv_lock);
        ivClipMask = (ImageView) view.findViewById(R.id.iv_clip_mask);
        ivLockOpacity = (ImageView) view.findViewById(R.id.iv_lock_opacity);
        ivYangcongpi = (ImageView) view.findViewById(R.id.iv_yangcongpi);
        setting_line = view.findViewById(R.id.setting_line);
        top_line = view.findViewById(R.id.top_line);
        iv_arrow_down = (ImageView) view.findViewById(R.id.iv_arrow_down);
        blend_root_view = view.findViewById(R.id.blend_root_view);
        item_layer = view.findViewById(R.id.bottom_item_layer);
        tv_opacity = item_layer.findViewById(R.id.tv_opacity);
        tv_mixture_model = item_layer.findViewById(R.id.tv_mixture_model);
        tv_layer_name = item_layer.findViewById(R.id.tv_layer_name);
        tv_group_name = item_layer.findViewById(R.id.tv_group_name);
        iv_layer_line = item_layer.findViewById(R.id.iv_layer_line);
        line = item_layer.findViewById(R.id.line);
        line.setVisibility(GONE);
        float radius = DensityUtils.dp2px(4);
        item_layer.setBackground(ThemeDrawables.createRadiiDrawable(new float[]{0, 0, 0, 0, radius, radius, radius, radius}, ThemeResolver.resolveAttribute(getContext(), R.attr.layer_item_bg_color).data));
        ivVisibleEye = (ImageView) view.findViewById(R.id.iv_visible_eye);
        layer_imageView = (LayerImageView) view.findViewById(R.id.layer_imageView);
        layer_imageView.setJustDrawColor(true);
        // start 设置
        headview_layers = view.findViewById(R.id.headview_layers);
        headview_setting = view.findViewById(R.id.headview_setting);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_title_setting = (TextView) view.findViewById(R.id.tv_title_setting);
        scroll_view = (NestedScrollView) view.findViewById(R.id.scroll_view);
        layout_layer_setting = view.findViewById(R.id.layout_layer_setting);
        blend_bg_view = view.findViewById(R.id.blend_bg_view);
        blend_bg_view.setBackground(ThemeDrawables.createRoundDrawable(DensityUtils.dp2px(4), ThemeResolver.resolveAttribute(getContext(), R.attr.layer_mixture_model_bg_color).data));
        tv_blend = (TextView) view.findViewById(R.id.tv_blend);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_rename = (TextView) view.findViewById(R.id.tv_rename);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_flip_hori = (TextView) view.findViewById(R.id.tv_flip_hori);
        tv_flip_vertical = (TextView) view.findViewById(R.id.tv_flip_vertical);
        tv_down_merge = (TextView) view.findViewById(R.id.tv_down_merge);
        tv_layers_visible = (TextView) view.findViewById(R.id.tv_layers_visible);
        tv_layers_lockalpha = (TextView) view.findViewById(R.id.tv_layers_lockalpha);
        tv_layers_clipmask = (TextView) view.findViewById(R.id.tv_layers_clipmask);
        pressure_num = (TextView) view.findViewById(R.id.pressure_num);
        app_setting_seekbar = (AppSettingSeekbar) view.findViewById(R.id.app_setting_seekbar);
        app_setting_seekbar.init(StringDecryptor.decrypt(""), 0, 100, 100, null);
        app_setting_seekbar.showTitleView(false);
        bg_blend_view = view.findViewById(R.id.bg_blend_view);
        ivLock.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_lock).resourceId));
        ivClipMask.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_down_merge).resourceId));
        ivLockOpacity.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_opacity).resourceId));
        ivYangcongpi.setImageDrawable(getContext().getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.layer_bg_yangcongpi).resourceId));
        boolean nightMode = NightModeChecker.getInstance().isNightMode();
        ivVisibleEye.setColorFilter(ResourceUtils.getColor(nightMode ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
        blend_root_view.setBackground(ThemeDrawables.createRoundDrawable(DensityUtils.dp2px(4), ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data));
    }

    private void initData() {
        blendNames = getResources().getStringArray(R.array.blend_mode);
    }

    private void bindListener() {
        rootView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        ivAddLayer.setOnClickListener(this);
        ivAddFolder.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        ivClipMask.setOnClickListener(this);
        ivLockOpacity.setOnClickListener(this);
        ivYangcongpi.setOnClickListener(this);
        item_layer.setOnClickListener(this);
        ivVisibleEye.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        blend_bg_view.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_rename.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_flip_hori.setOnClickListener(this);
        tv_flip_vertical.setOnClickListener(this);
        tv_down_merge.setOnClickListener(this);
        tv_layers_visible.setOnClickListener(this);
        tv_layers_lockalpha.setOnClickListener(this);
        tv_layers_clipmask.setOnClickListener(this);
        bg_blend_view.setOnClickListener(this);
        onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layerIemAdapter != null) {
                            layerIemAdapter.clearLoadedKeys();
                            layerIemAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }


    private void attachItemTouchHelper() {
        if (mItemTouchHelper == null) {
            CustomTouchHelperCallback callback = new CustomTouchHelperCallback(layerIemAdapter, false);
            mItemTouchHelper = new ItemTouchHelper(callback);
        }
        if (isInMyControl(mCurMpMember)) {
            mItemTouchHelper.attachToRecyclerView(recyclerview);
        } else {
            mItemTouchHelper.attachToRecyclerView(null);
        }
    }

    private boolean ifCurLayerClipMask() {
        DrawModel.LayerInfo.ClipMaskType type = layerManager.getCurLayer(mPaintView.MINE_KEY).getClipMaskType();
        return type == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || type == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
    }


    public interface LayerEventListener {
        void onTransparentChanged(boolean isTransparent);

        void onLayerSelected(Layer layer);

        void onLayerVisibleChanged(Layer layer, boolean visible, boolean fromUser);

        void onLayerItemClick(View view);

        void onLockChanged(Layer layer, boolean lock);

        void onLockAlphaChanged(Layer layer, boolean lock);

        void onBgVisibleChanged(boolean visible);

        void onAddLayer();

        void onDismiss();

        void onCopyLayer(Layer layer, OnRefreshListener onRefreshListener);

        void onClearLayer(Layer layer, OnRefreshListener onRefreshListener);

        void onRenameLayer(Layer layer, String value, OnRefreshListener onRefreshListener);

        void onDeleteLayer(Layer layer, OnRefreshListener onRefreshListener);

        void onFlipHorizontal(Layer layer, OnRefreshListener onRefreshListener);

        void onFlipVertical(Layer layer, OnRefreshListener onRefreshListener);

        void onMergeDown(Layer layer, OnRefreshListener onRefreshListener);

        void onLayersVisible(Layer layer);

        void onOpacityChangeEnd(Layer layer, float oldOpacity, OnRefreshListener onRefreshListener);

        void onBlendModeChanged(Layer layer, DrawModel.LayerInfo.BlendMode mode, OnRefreshListener onRefreshListener);

        void onOpacityChanged(Layer layer, float v);

        void onSwapLayer(int fromPos, int toPos);

        void onClipMaskChanged(Layer layer, boolean clipMask);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    private static class BlendItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View selectFlag;
        public View itemView;

        public BlendItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.text1);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }
    }

    public void setData(PaintView mPaintView_, LayerManager layerManager, boolean mTransparent, boolean mGifMake) {
        if (layerManager == null) {
            return;
        }
        this.layerManager = layerManager;
        this.mPaintView = mPaintView_;
        this.mGifMake = mGifMake;
        mCurMpKey = mPaintView_.MINE_KEY;
        DrawModel.DrawData.Builder drawDataBuilder = mPaintView_.getDrawInfo().getAutoSaveDrawDataBuilder();
        if (drawDataBuilder != null) {
            ivVisibleEye.setSelected(!drawDataBuilder.getBgIsHide());
            layer_imageView.setBackgroundColor(drawDataBuilder.getBgColor());
        }
        Layer curLayer = layerManager.getCurLayer(mCurMpKey);
        app_setting_seekbar.getSeekbar().setOnSeekBarChangeListener(null);
        int progress = (int) (curLayer.build().getOpacity() * 100f);
        app_setting_seekbar.getSeekbar().setProgress(progress);
        pressure_num.setText(progress + StringDecryptor.decrypt(""));
        app_setting_seekbar.getSeekbar().setOnSeekBarChangeListener(this);
        ivYangcongpi.setSelected(mTransparent);
        // 图层
        if (layerIemAdapter == null) {
            layerIemAdapter = new LayerItemAdapter(getContext(), recyclerview, mCurMpKey);
            layerIemAdapter.setLayerManager(layerManager);
            ArrayList<Layer> layers = (ArrayList) layerManager.getLayerGroups().get(mPaintView_.MINE_KEY);
            layerIemAdapter.setLayers(layers);
            layerIemAdapter.setPaintView(mPaintView_);
            layerIemAdapter.setHasStableIds(true);
            recyclerview.setAdapter(layerIemAdapter);
            recyclerview.setItemAnimator(null);
            layerIemAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    sizeChange(0, false);
                }
            });
            attachItemTouchHelper();
        } else {
            layerIemAdapter.setLayerManager(layerManager);
            ArrayList<Layer> layers = (ArrayList) layerManager.getLayerGroups().get(mPaintView_.MINE_KEY);
            layerIemAdapter.setLayers(layers);
            layerIemAdapter.setPaintView(mPaintView_);
            layerIemAdapter.clearLoadedKeys();
            refreshData();
            recyclerview.setItemAnimator(null);
        }
        layerIemAdapter.setEditable(true);
        showViewStatus(0, false);

        RecyclerView blend_mode_rv = (RecyclerView) findViewById(R.id.blend_mode_rv);
        String[] blendNames = getResources().getStringArray(R.array.blend_mode);
        curSelectBlend = curLayer.getBlendMode().ordinal();
        tv_blend.setText(blendNames[curSelectBlend]);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        blend_mode_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (blend_mode_rv.getAdapter() == null) {
                    return;
                }
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(3);
                } else if (parent.getChildAdapterPosition(view) == blend_mode_rv.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dp2px(3);
                }
            }
        });
        blend_mode_rv.setLayoutManager(layoutManager);
        blend_mode_rv.setItemAnimator(null);
        // -1 marks a divider row
        int[] blendModes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        blend_mode_rv.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return blendModes.length;
            }

            @Override
            public int getItemViewType(int position) {
                if (blendModes[position] == -1) {
                    return 0;
                }
                return 1;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (getItemViewType(position) == 0) {
                    DividerHolder dividerHolder = (DividerHolder) holder;
                } else {
                    BlendItemHolder blendItemHolder = (BlendItemHolder) holder;
                    blendItemHolder.textView.setText(blendNames[blendModes[position]]);
                    if (blendModes[position] == curSelectBlend) {
                        blendItemHolder.selectFlag.setVisibility(VISIBLE);
                    } else {
                        blendItemHolder.selectFlag.setVisibility(INVISIBLE);
                    }
                    blendItemHolder.itemView.setTag(blendModes[position]);
                    blendItemHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            DrawModel.LayerInfo.BlendMode mode = DrawModel.LayerInfo.BlendMode.NORMAL;
                            switch (index) {
                                case 0:
                                    break;
                                case 1:
                                    mode = DrawModel.LayerInfo.BlendMode.MULTIPLY;
                                    break;
                                case 2:
                                    mode = DrawModel.LayerInfo.BlendMode.SCREEN;
                                    break;
                                case 3:
                                    mode = DrawModel.LayerInfo.BlendMode.LINEAR_DODGE;
                                    break;
                                case 4:
                                    mode = DrawModel.LayerInfo.BlendMode.DARK;
                                    break;
                                case 5:
                                    mode = DrawModel.LayerInfo.BlendMode.COLOR_BURN;
                                    break;
                                case 6:
                                    mode = DrawModel.LayerInfo.BlendMode.COLOR_DODGE;
                                    break;
                                case 7:
                                    mode = DrawModel.LayerInfo.BlendMode.OVERLAY;
                                    break;
                                case 8:
                                    mode = DrawModel.LayerInfo.BlendMode.SOFT_LIGHT;
                                    break;
                                case 9:
                                    mode = DrawModel.LayerInfo.BlendMode.DIVIDE;
                                    break;
                                case 10:
                                    mode = DrawModel.LayerInfo.BlendMode.COLOR;
                                    break;
                                case 11:
                                    mode = DrawModel.LayerInfo.BlendMode.LUMINOSITY;
                                    break;
                                case 12:
                                    mode = DrawModel.LayerInfo.BlendMode.SATURATION;
                                    break;
                            }
                            if (layerManager.getCurLayer(mCurMpKey).getBlendMode() == mode) {
                                return;
                            }
                            curSelectBlend = index;
                            notifyDataSetChanged();
                            tv_blend.setText(blendNames[index]);
                            if (layerManagerEventListener != null) {
                                layerManagerEventListener.onBlendModeChanged(layerManager.getCurLayer(mCurMpKey), mode, null);
                            }
                            showViewStatus(1, false);
                        }
                    });
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new DividerHolder(LayoutInflater.from(getContext()).inflate(R.layout.blend_mode_divider, parent, false));
                } else {
                    return new BlendItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.spinner_drop_down_item, parent, false));
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (layerManagerEventListener != null) {
            Layer layer = layerManager.getCurLayer(mPaintView.MINE_KEY);
            layerManagerEventListener.onOpacityChanged(layer, progress * 1.0f / 100);
            pressure_num.setText(progress + StringDecryptor.decrypt(""));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mOldOpacity = seekBar.getProgress() * 1.0f / 100;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Layer layer = layerManager.getCurLayer(mPaintView.MINE_KEY);
        layerManagerEventListener.onOpacityChanged(layer, app_setting_seekbar.getSeekbar().getProgress() * 1.0f / 100);
        layerManagerEventListener.onOpacityChangeEnd(layer, mOldOpacity, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLayerSetting(LayerHolder layerHolder) {
        if (layerHolder.index == 1) {
            if (layerHolder.layer == layerManager.getCurLayer(mPaintView.MINE_KEY)) {
                showViewStatus(1, false);
            } else {
                layerManager.setCurLayer(mPaintView.MINE_KEY, layerHolder.layer);
                refreshData();
                if(layerManagerEventListener != null) {
                    layerManagerEventListener.onLayerSelected(layerHolder.layer);
                }
            }
        } else if (layerHolder.index == 2) {
            if (layerManagerEventListener != null) {
                layerManagerEventListener.onLayerVisibleChanged(layerHolder.layer, !layerHolder.layer.isVisible(), layerHolder.visible);
            }
        }
    }

    public void refreshBgColor(int color) {
        if (layer_imageView != null) {
            layer_imageView.setBackgroundColor(color);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwapLayer(SizeHolder sizeHolder) {
        if (layerManagerEventListener != null) {
            layerManagerEventListener.onSwapLayer(sizeHolder.width, sizeHolder.height);
        }
    }

    public void refreshData() {
        dataSetChangedRunnable.run();
    }

    public void scrollToTop() {
        if (scroll_view != null) {
            scroll_view.scrollTo(0, 0);
        }
    }

    public void setLayerManagerEventListener(LayerEventListener layerManagerEventListener) {
        this.layerManagerEventListener = layerManagerEventListener;
    }

    final void showViewStatus(int status, boolean fromBottom, Layer layer, Layer lowerLayer) {
        sizeChange(status, fromBottom);
        char blendBgVisibility = 8;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
        if (status == 0) {
            layoutParams.bottomMargin = DensityUtils.dp2px(120);
            headview_layers.setVisibility(VISIBLE);
            headview_setting.setVisibility(GONE);
            recyclerview.setVisibility(VISIBLE);
            item_layer.setVisibility(VISIBLE);
            layout_layer_setting.setVisibility(GONE);
            bg_blend_view.setVisibility(GONE);
            ivLockOpacity.setSelected(layer.isLockAlpha());
            ivLock.setSelected(layer.isLocked());
            if (lowerLayer == null) {
                ivClipMask.setSelected(false);
                ivClipMask.setEnabled(false);
            } else {
                DrawModel.LayerInfo.ClipMaskType old = layer.getClipMaskType();
                DrawModel.LayerInfo.ClipMaskType old2 = lowerLayer.getClipMaskType();
                ivClipMask.setEnabled(true);
                ivClipMask.setSelected(old == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || old == DrawModel.LayerInfo.ClipMaskType.MASK_TOP);
            }
        } else if (status == 1 || status == 2) {
            headview_layers.setVisibility(GONE);
            headview_setting.setVisibility(VISIBLE);
            recyclerview.setVisibility(GONE);
            item_layer.setVisibility(GONE);
            layout_layer_setting.setVisibility(VISIBLE);
            curSelectBlend = layer.getBlendMode().ordinal();
            tv_blend.setText(blendNames[curSelectBlend]);
            ((RecyclerView) findViewById(R.id.blend_mode_rv)).getAdapter().notifyDataSetChanged();
            if (DeviceUtils.isTabletDevice()) {
                layoutParams.bottomMargin = DensityUtils.dp2px(64);
            } else {
                layoutParams.bottomMargin = DensityUtils.dp2px(120);
            }
            if (status == 1) {
                ViewAnimator.getInstance().fadeOut(bg_blend_view);
            } else {
                ViewAnimator.getInstance().fadeIn(bg_blend_view);
            }
            if (!fromBottom) {
                blendBgVisibility = 0;
            }
            blend_bg_view.setVisibility(blendBgVisibility);
            tv_copy.setText(StringDecryptor.decrypt(fromBottom ? "" : ""));
            tv_clear.setVisibility(fromBottom ? GONE : VISIBLE);
            tv_delete.setText(StringDecryptor.decrypt(fromBottom ? "" : ""));
            tv_flip_hori.setVisibility(fromBottom ? GONE : VISIBLE);
            tv_flip_vertical.setVisibility(fromBottom ? GONE : VISIBLE);
            tv_down_merge.setVisibility(fromBottom ? GONE : VISIBLE);
            tv_layers_visible.setVisibility(fromBottom ? GONE : VISIBLE);
            tv_layers_lockalpha.setText(layer.isLockAlpha() ? R.string.layer_release_lockalpha : R.string.layer_lock_alpha);
            tv_layers_clipmask.setText(ifCurLayerClipMask() ? R.string.layer_release_clipmask : R.string.layer_create_clipmask);
            tv_layers_visible.setEnabled(mGifMake);
            int textColor = mGifMake ? ThemeResolver.resolveAttribute(getContext(), R.attr.name_text_color).data : ThemeResolver.resolveAttribute(getContext(), R.attr.export_cant_share_text_color).data;
            tv_layers_visible.setTextColor(textColor);
            int iv_resource_color = mGifMake ? ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data : ThemeResolver.resolveAttribute(getContext(), R.attr.export_cant_share_text_color).data;
            ThemeResolver.setDrawableTint(tv_layers_visible, iv_resource_color);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                iv_resource_color = ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
                ThemeResolver.setDrawableTint(tv_copy, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_clear, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_rename, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_delete, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_flip_hori, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_flip_vertical, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_down_merge, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_layers_visible, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_layers_lockalpha, iv_resource_color);
                ThemeResolver.setDrawableTint(tv_layers_clipmask, iv_resource_color);
            }

        }
    }
}
