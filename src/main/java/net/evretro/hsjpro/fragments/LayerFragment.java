/*
 * Runs the layer panel of the paint screen. The panel has three pages, chosen by settingType: 0
 * shows a swipe-and-drag list of layer entries, 1 shows a settings page for the selected layer,
 * group or mask, and 2 shows a blend-mode picker. bindPaint supplies the PaintView and
 * LayerManager, and nearly every other method reads the selected entry from them, so most methods
 * expect bindPaint to have run. User actions go to the LayerManagerView.LayerListener along with
 * layerOperationListener, which refreshes thumbnails and the list when an operation reports it is
 * finished. Page changes go through queuePaintEvent, which queues a SettingTypeTask on the
 * PaintView. Panel sizing goes to LayerManagerView through sizeChange and calLayerSettingViewSize.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.LayerItemAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.LayerImageView;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubbleFrameLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.hsjpro.views.swipeRecyclerview.MenuType;
import net.evretro.hsjpro.views.swipeRecyclerview.SwipeMenuRecyclerView;
import net.evretro.hsjpro.views.swipeRecyclerview.npa.NpaLinearLayoutManager;
import net.evretro.paintlib.enums.LayerTagColor;
import net.evretro.paintlib.model.BackgroundPaper;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.WebSocketDataEntity;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.PaintView;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import keyboard.NumberInputListener;

import codec.StringDecoder;

import storage.ExternalStorageChecker;

import display.DpConverter;

import screen.NavigationBarUtil;

import nightmode.NightModeManager;

import itemmove.OnItemMoveListener;

import config.AppConfig;
import prefs.CloudLayoutPrefs;
import common.NavigationBarHelper;
import device.OrientationChecker;
import common.VipDialogHelper;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

import swipemenu.AudioFileUtil;
import swipemenu.AudioFormatChecker;
import swipemenu.CurveMoveAction;
import swipemenu.OnMenuSwipeListener;
import swipemenu.SwipeItemClickListener;
import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuBridge;

import layermodel.LayerChangeListener;
import layermodel.LayerEntry;
import layermodel.LayerGroup;

import layertag.LayerTagUtil;

import eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.ClearMultiSelectEvent;
import events.LayerPinEvent;
import events.ShowLayerSettingEvent;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every button wired in initListeners, the swipe item click
 * listener of the list, and the LayerItemAdapter callback. Adapter events such as drags, moves and
 * multi-select changes therefore come back here and are forwarded to layerListener or to the
 * header views.
 */
public class LayerFragment extends BaseFragment implements UiModeListener, View.OnClickListener,
        SwipeItemClickListener, LayerItemAdapter.LayerCallback {

    /**
     * Receives the confirmed text from showRenameDialog. onRenameLayer is used for a plain layer
     * and onRenameGroup for a group. Neither is called when the typed text equals the current
     * name.
     */
    public interface RenameCallback {
        void onRenameLayer(LayerChangeListener layer, String name);

        void onRenameGroup(LayerEntry entry, String name);
    }

    /**
     * Set only between showPaperFragment and hidePaperFragment. isPaperFragmentShown and hasPaper
     * read it, and the layer container stays hidden while it is set.
     */
    public SelectPaintViewBgPaperFragment2 paperFragment;
    public View layerContainer;
    public SwipeMenuRecyclerView layerRecycler;
    public RecyclerView blendModeRecycler;
    public ImageView addLayerButton;
    public RecyclerView.Adapter blendAdapter;
    public RecyclerView tagColorRecycler;
    public RecyclerView.Adapter tagAdapter;
    public View headNormalView;
    public ImageView lockButton;
    public ImageView folderButton;
    public ImageView clipMaskButton;
    public ImageView transparentButton;
    public ImageView lockOpacityButton;
    public View bottomLayerItem;
    public ImageView visibleEyeButton;
    public NestedScrollView settingScrollView;
    public ImageView createGroupMutilButton;
    public LayerImageView layerPreview;
    public View bottomLine;
    public View mutilSelectHead;
    public ImageView mergeLayersMutilButton;
    public ImageView deleteLayersMutilButton;
    public View headSettingView;
    public View headLayersView;
    public ImageView backButton;
    public TextView settingTitle;
    public TextView blendText;
    public View blendBgView;
    public View layerSettingLayout;
    public View tagColorBgView;
    public TextView blendModeText;
    public View layerOrGroupLayout;
    public View layerMaskLayout;
    public TextView copyText;
    public TextView clearText;
    public TextView renameText;
    public TextView deleteText;
    public TextView flipHorizontalText;
    public TextView flipVerticalText;
    public TextView referText;
    public TextView downMergeText;
    public TextView layersToSelectionText;
    public TextView layersVisibleText;
    public TextView layersLockAlphaText;
    public TextView layersClipMaskText;
    /**
     * Filled from the blend_mode array in initData. getBlendModeName indexes it by blend-mode
     * ordinal and also reads slot 29 directly, so the array needs at least 30 entries.
     */
    public String[] blendModeNames;
    public View folderVipView;
    public BrushSeekbarView opacitySeekbar;
    public View bgBlendView;
    public View bgTagColorView;
    public ImageView layerManagerPin;
    public View folderVip2View;
    public BubblePopup tipBubble;
    /**
     * Created on the first bindPaint through initLayerAdapter. Setters and refresh methods may run
     * before that, which is why most of them check it for null first.
     */
    public LayerItemAdapter layerAdapter;
    public PaintView paintView;
    /**
     * Assigned only in bindPaint. onClick, isClipMaskActive, refreshBlendModeText and the opacity
     * callbacks dereference it without a check, so they depend on bindPaint having run with a
     * non-null document.
     */
    public LayerManager paintDocument;
    /**
     * Copied from paintView.MINE_KEY in bindPaint. It is the key for the document's selected entry
     * and for its per-key entry map.
     */
    public int currentLayerKey;
    /**
     * Read by canControlLayer. The first entry whose layer id matches the member's layer id
     * decides whether the logged-in user may edit that layer.
     */
    public ArrayList<WebSocketDataEntity.ControlLayerInfo> controlLayers;
    public LayerManagerView.LayerListener layerListener;
    public RecyclerView.ItemAnimator itemAnimator;
    /**
     * Ordinal of the selected entry's blend mode, as computed by updateBlendMode. It is remapped
     * to GROUP_NORMAL for clipped groups in NORMAL or PASS_THROUGH mode.
     */
    public int blendModeIndex;
    public LayerManagerView.OperationCallback layerOperationListener;
    /**
     * Ordinal of the selected entry's LayerTagColor, refreshed by updateTagColorIndex. The tag
     * list marks the row with this ordinal, and a click changes it before telling layerListener.
     */
    public int tagColorIndex;
    public ColorfulTheme.Builder themeHelper;
    public RecyclerView.AdapterDataObserver adapterObserver;
    public LayerManagerView layerManagerView;
    /**
     * Set when bindPaint runs before initView has found the views. initData then calls
     * refreshListener and clears the flag, but only when a listener has been registered; otherwise
     * the flag stays set.
     */
    public boolean pendingRefresh;
    public boolean mergeEnabled;
    public boolean multiSelectMode;
    public View.OnClickListener refreshListener;
    public int displayMode;
    /**
     * Pin state toggled by toggleLayerManagerPin. setParentClickByHold only enables hold-to-click
     * while this is true.
     */
    public boolean layerManagerPinned;
    public BubblePopup tagColorPopup;
    /**
     * Opacity captured when a seekbar drag starts or the number keypad opens. The commit calls
     * receive it as the starting value, while the live value goes to setLayerOpacity or
     * setGroupOpacity.
     */
    public float brushOpacity;
    public WebSocketDataEntity.Member member;
    public ImageView arrowDownButton;
    public ImageView tagColorButton;
    public TextView mergeLayersText;
    public TextView addLayerMaskText;
    public TextView stopLayerMaskText;
    public TextView deleteLayerMaskText;
    public TextView layerMaskFilterText;
    public TextView combineLayerMaskText;
    public TextView clearLayerMaskText;
    public TextView opacityText;
    public TextView layerNameText;
    public View tagColorRootView;
    public TextView groupNameText;
    public TextView layersFilterText;
    public View topLine;
    public View layerLine;
    public View blendRootView;
    public TextView reverseLayerMaskText;
    public TextView mixtureModelText;
    public TextView dissolveLayerGroupText;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. mainHandler
     * carries deferred view updates. layerHandler carries retries of list refreshes that arrived
     * during a layout pass.
     */
    public Handler mainHandler = new Handler();
    public Handler layerHandler = new Handler();
    /**
     * Page last applied by updateLayerSettingView: 0 is the list, 1 the settings page, 2 the blend
     * picker. isGroup and isMask are recorded at the same moment and are passed with it to the
     * size calculations.
     */
    public int settingType = 0;
    public boolean isGroup = false;
    public boolean isMask = false;
    /**
     * True until the move-layer tip has been shown. initView loads it from prefs, and showLayerTip
     * clears both the field and the pref once the tip appears, so the tip shows at most once.
     */
    public boolean ignoredFlagState = true;
    public int cornerRadiusValue = ResourceStrings.getDimension(R.dimen.corner);
    /**
     * Row position of the entry picked up for a drag, recorded in onSelectedChanged. It is reset
     * to 0 when the item is dropped.
     */
    public int layerPosition = 0;
    /**
     * True for documents whose creation version is at or below 42. Only the group blend list in
     * bindPaint reads it.
     */
    public boolean isOldVersion = false;
    /**
     * Shared by every tag color popup. showTagColorPopup overwrites both axes before each show, so
     * no earlier value carries over.
     */
    public RelativePosition popupPosition = new RelativePosition(0, 0);
    /**
     * When true, applyFeatureDisabled hides most header buttons. Their clicks, plus copy in the
     * swipe menu, show a toast instead of acting.
     */
    public boolean featureDisabled = false;
    public boolean hideTransparentButton = false;

    /**
     * Calls notifyDataSetChanged only when the RecyclerView is not computing a layout, because
     * RecyclerView throws if notified in the middle of a layout pass. Otherwise it reposts itself
     * on layerHandler and keeps retrying until the pass ends. It does nothing while the list or
     * the adapter is missing.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (layerRecycler != null && layerAdapter != null) {
                if (!layerRecycler.isComputingLayout()) {
                    layerAdapter.notifyDataSetChanged();
                } else {
                    layerHandler.post(this);
                }
            }
        }
    };

    /**
     * Builds the swipe menus for each row. Rows get no items at all when canControlLayer(member)
     * is false. The right menu holds copy and then delete, each as wide as dp_70 with a 1dp
     * stroke, so their positions 0 and 1 match the click handler below. The left menu holds one
     * 200dp item in transparent colors, and its swipe is reported through menuSwipeListener.
     */
    public CurveMoveAction swipeMenuCreator = new CurveMoveAction() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            if (canControlLayer(member)) {
                rightMenu.addMenuItem(new AudioFormatChecker(getContext())
                        .setText(ResourceStrings.getString(R.string.copy))
                        .setBackgroundColor(ResourceStrings.getColor(R.color._fefefe))
                        .setTextColor(ResourceStrings.getColor(R.color.liuyebi_dialog_text_color))
                        .setStrokeWidth(DensityUtil.dp2px(1.0F))
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                rightMenu.addMenuItem(new AudioFormatChecker(getContext())
                        .setText(ResourceStrings.getString(R.string.delete))
                        .setBackgroundColor(ResourceStrings.getColor(R.color._fefefe))
                        .setTextColor(ResourceStrings.getColor(R.color._B25E44))
                        .setStrokeWidth(DensityUtil.dp2px(1.0F))
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                leftMenu.addMenuItem(new AudioFormatChecker(getContext())
                        .setText(ResourceStrings.getString(R.string.copy))
                        .setBackgroundColor(ResourceStrings.getColor(R.color.transparent))
                        .setTextColor(ResourceStrings.getColor(R.color.transparent))
                        .setWidth(DensityUtil.dp2px(200.0F))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    };

    /**
     * Closes the menu first, then acts only on direction -1 and only on rows whose item is a layer
     * or an entry. Copy is refused with a toast when featureDisabled is set. Groups go through
     * copyLayerGroup and deleteLayerGroup, plain layers through copyLayer and deleteLayer. Every
     * call passes layerOperationListener so the list refreshes afterwards.
     */
    public AudioFileUtil swipeMenuItemClickListener = new AudioFileUtil() {
        @Override
        public void onMenuItemClick(SwipeMenuBridge bridge) {
            bridge.closeMenu();
            int direction = bridge.getDirection();
            int position = bridge.getAdapterPosition();
            int menuPosition = bridge.getPosition();
            if (direction == -1) {
                Object item = layerAdapter.getItem(position);
                if (item instanceof LayerChangeListener || item instanceof LayerEntry) {
                    // menu 0 copies, menu 1 deletes (or clears when only one layer is left)
                    if (menuPosition == 0) {
                        if (featureDisabled) {
                            ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                        } else if (layerListener != null) {
                            if (item instanceof LayerEntry) {
                                LayerEntry entry = (LayerEntry) item;
                                if (entry.isGroup()) {
                                    layerListener.copyLayerGroup(entry, layerOperationListener);
                                } else {
                                    layerListener.copyLayer(entry.getLayer(), layerOperationListener);
                                }
                            } else {
                                layerListener.copyLayer((LayerChangeListener) item, layerOperationListener);
                            }
                        }
                    } else if (menuPosition == 1 && layerListener != null) {
                        if (item instanceof LayerEntry) {
                            LayerEntry entry = (LayerEntry) item;
                            if (entry.isGroup()) {
                                layerListener.deleteLayerGroup(entry, layerOperationListener);
                            } else {
                                // Clears instead of deletes when the adapter lists a single entry
                                // or only one layer remains, so this menu never removes the last
                                // layer. For example, three entries with getLayerCount 1 leads to
                                // clearLayer; three entries with a count of 3 leads to
                                // deleteLayer.
                                boolean canDeleteOnlyLayer = layerAdapter.getLayerCount() == 1;
                                if (layerAdapter.getEntries().size() != 1 && !canDeleteOnlyLayer) {
                                    layerListener.deleteLayer(entry.getLayer(), layerOperationListener);
                                } else {
                                    layerListener.clearLayer(entry.getLayer(), layerOperationListener);
                                }
                            }
                        } else {
                            // Applies the same clear-or-delete rule to rows holding a bare layer
                            // instead of an entry.
                            boolean canDeleteOnlyLayer = layerAdapter.getLayerCount() == 1;
                            if (layerAdapter.getEntries().size() != 1 && !canDeleteOnlyLayer) {
                                layerListener.deleteLayer((LayerChangeListener) item, layerOperationListener);
                            } else {
                                layerListener.clearLayer((LayerChangeListener) item, layerOperationListener);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Passes only left-menu swipes to the adapter, with the row position; right-menu swipes are
     * ignored here.
     */
    public OnMenuSwipeListener menuSwipeListener = new OnMenuSwipeListener() {
        @Override
        public void onMenuSwiped(MenuType menuType, int position) {
            if (MenuType.LEFT_MENU == menuType && layerAdapter != null) {
                layerAdapter.onLeftMenuSwiped(position);
            }
        }
    };

    /**
     * Selects the eye button when the argument is false and deselects it when true. Does nothing
     * before initView has found the view.
     */
    private void setVisibleEyeSelected(boolean visible) {
        ImageView view = visibleEyeButton;
        if (view != null) {
            view.setSelected(!visible);
        }
    }

    /**
     * Opens a numeric keypad seeded with the seekbar's current value, range, default, decimal
     * count, scale and setting type, anchored at anchor. onShow saves the starting opacity in
     * brushOpacity and highlights the value text. onValueChanged applies each typed value live to
     * the selected group or layer. onConfirm restores the text color, moves the bar, and commits
     * from brushOpacity to the new value once.
     */
    private void showOpacityKeyboard(final BrushSeekbarView seekbarView, View anchor) {
        NumberKeyBoardNew keyboard = new NumberKeyBoardNew();
        keyboard.setValueChangeListener(new NumberInputListener() {
            @Override
            public void onInputText(String text) {
                seekbarView.setValueStr(text);
            }

            @Override
            public void onConfirm(double value) {
                TextView valueText = seekbarView.getValueTv();
                if (valueText != null) {
                    valueText.setTextColor(ThemeAttrResolver.resolveAttribute(mContext,
                            R.attr.paint_setting_item_sub_text_color).data);
                }
                // The keypad reports a double. Going through String.valueOf and then parseFloat
                // turns, for example, 0.35 into 0.35f for the seekbar.
                seekbarView.setProgressFromBrushValue(Float.parseFloat(String.valueOf(value)));
                if (layerListener != null) {
                    LayerEntry entry = paintDocument.getSelectedEntry(paintView.MINE_KEY);
                    if (entry.isGroup()) {
                        layerListener.commitGroupOpacity(entry, brushOpacity, null);
                    } else {
                        LayerChangeListener layer = entry.getLayer();
                        if (layer != null) {
                            layerListener.commitLayerOpacity(layer, brushOpacity, null);
                        }
                    }
                }
            }

            @Override
            public void onValueText(float value) {
                seekbarView.setValueStr(value);
            }

            @Override
            public void onValueChanged(float value, boolean trigger) {
                // trigger decides whether the seekbar's own listener also fires. With false only
                // the bar moves, and the opacity is still applied to the document by the code
                // below.
                if (trigger) {
                    seekbarView.setProgressFromBrushValue(value);
                } else {
                    seekbarView.setProgressFromBrushValueWithoutListener(value);
                }
                if (layerListener != null) {
                    LayerEntry entry = paintDocument.getSelectedEntry(paintView.MINE_KEY);
                    if (entry.isGroup()) {
                        layerListener.setGroupOpacity(entry, value);
                    } else {
                        LayerChangeListener layer = entry.getLayer();
                        if (layer != null) {
                            layerListener.setLayerOpacity(layer, value);
                        }
                    }
                }
            }

            @Override
            public void onShow() {
                brushOpacity = opacitySeekbar.getProgressValue();
                TextView valueText = seekbarView.getValueTv();
                if (valueText != null) {
                    valueText.setTextColor(ThemeAttrResolver.resolveAttribute(mContext,
                            R.attr.brush_seekbar_value_text_select_color).data);
                }
            }
        });
        keyboard.showInFragment(
                getChildFragmentManager(),
                seekbarView.getProgressValue(),
                seekbarView.getMinValue(),
                seekbarView.getMaxValue(),
                seekbarView.getDefaultValue(),
                seekbarView.getDecimalCount(),
                seekbarView.getToBrushValueTimes(),
                seekbarView.getSettingType(),
                anchor
        );
    }

    /**
     * Colors the background of the preview image only. It is skipped until initView has found the
     * view.
     */
    private void setPreviewColor(int color) {
        ImageView view = layerPreview;
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Brings the settings page in line with the selected entry: the opacity bar, the blend label
     * and the tag color swatch. Each is updated only when its view exists. refreshLayerView
     * reaches this method when settingType is 1.
     */
    private void refreshBlendModeText() {
        LayerEntry entry = paintDocument.getSelectedEntry(currentLayerKey);
        BrushSeekbarView seekbar = opacitySeekbar;
        if (seekbar != null) {
            seekbar.setProgressFromBrushValue(entry.getOpacity());
        }
        if (blendText != null) {
            updateBlendMode(entry);
            blendText.setText(getBlendModeName(entry, blendModeIndex));
        }
        if (tagColorButton != null) {
            updateTagColorIndex(entry);
            updateTagColorPreview(LayerTagColor.Companion.fromIndex(tagColorIndex),
                    NightModeManager.getInstance().isNightMode());
        }
    }

    /**
     * Recomputes blendModeIndex before rebinding the blend list, so anything that reads it while
     * rebinding sees the selected entry's current mode.
     */
    private void refreshBlendModeAdapter() {
        updateBlendMode(paintDocument.getSelectedEntry(currentLayerKey));
        RecyclerView.Adapter adapter = blendAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the fragment an empty arguments bundle, so getArguments never returns null for it.
     */
    public static LayerFragment newInstance() {
        LayerFragment fragment = new LayerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Converts the entry's index in the adapter's entry list into a row position counted from the
     * other end. With 5 entries, index 1 maps to row 3. The cached thumbnail for the entry's key
     * is dropped before the row is rebound, so the row gets a new thumbnail.
     */
    private void refreshLayerItem(LayerEntry entry) {
        int itemPosition = layerAdapter.getEntries().size() - 1 - layerAdapter.getEntries().indexOf(entry);
        if (itemPosition > -1) {
            layerAdapter.invalidateThumbnail(entry.getKey());
            layerAdapter.notifyItemChanged(itemPosition);
        }
    }

    /**
     * Static, so it needs no fragment instance. Builds a single-line field limited to 5
     * characters, with the hint formatted from the same 5, prefilled with the current group or
     * layer name. The title follows the isGroup parameter, while the name read and the callback
     * chosen follow entry.isGroup().
     */
    public static void showRenameDialog(boolean isGroup, LayerEntry entry, Context context, RenameCallback callback) {
        String title = ResourceStrings.getString(isGroup ? R.string.layer_group_renames : R.string.layer_renames);
        String nickHint = String.format(ResourceStrings.getString(R.string.layer_rename_hint), Integer.valueOf(5));
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_edit_nick, null);
        final CompatibalTextInputLayut inputLayout = dialogView.findViewById(R.id.layout_text);
        inputLayout.setHint(nickHint);
        String currentName = "";
        if (entry.isGroup()) {
            if (entry.getGroup() != null) {
                currentName = entry.getGroup().getName();
            }
        } else if (entry.getLayer() != null) {
            currentName = entry.getLayer().getName();
        }
        if (!TextUtils.isEmpty(currentName)) {
            inputLayout.setText(currentName);
        }
        final EditText editText = inputLayout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        // Changes the height on the existing params object without calling setLayoutParams. The
        // new height applies when the dialog lays the view out.
        params.height = DpConverter.dpToPx(60.0F);

        new CommonDialog.Builder(context)
                .setTitleText(title)
                .setContentView(dialogView)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the text when the button is tapped and compares it with the name
                        // at that moment. An unchanged name triggers no callback.
                        String name = editText.getText().toString();
                        if (entry.isGroup()) {
                            LayerGroup group = entry.getGroup();
                            if (group != null && !name.equals(group.getName())) {
                                callback.onRenameGroup(entry, name);
                            }
                        } else {
                            LayerChangeListener layer = entry.getLayer();
                            if (layer != null && !name.equals(layer.getName())) {
                                callback.onRenameLayer(layer, name);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Passes row taps to the adapter's own click handling with true as the flag.
     */
    @Override
    public void onItemClick(View view, int position) {
        layerAdapter.onItemClick(view, true);
    }

    /**
     * Called by the adapter when a drag ends. The move, and merging when merge is set, are left to
     * layerListener. task is passed on untouched.
     */
    @Override
    public void onMoveLayers(ArrayList<LayerEntry> layerList, LayerEntry entry, int position, boolean above,
            boolean merge, Runnable task) {
        LayerManagerView.LayerListener listener = this.layerListener;
        if (listener != null) {
            listener.moveLayers(layerList, entry, position, above, merge, layerOperationListener, task);
        }
    }

    /**
     * Swaps the normal header for the multi-select header. In multi-select mode the merge button
     * is enabled only when paintDocument.canCreateGroup accepts the selected entries, and it is
     * tinted with the disabled color otherwise. Leaving multi-select mode always re-enables it.
     * The button is only recolored while a context is available.
     */
    @Override
    public void onMultiSelectChanged(boolean multiSelect) {
        headNormalView.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        mutilSelectHead.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        if (getContext() != null) {
            boolean enabled = true;
            if (multiSelect) {
                enabled = paintDocument.canCreateGroup(currentLayerKey, layerAdapter.getSelectedEntries(), true, false);
            }
            int iconColor = ThemeAttrResolver.resolveAttribute(getContext(),
                    enabled ? R.attr.paint_setting_item_iv_tint_color : R.attr.export_cant_share_text_color).data;
            mergeLayersMutilButton.setEnabled(enabled);
            ThemeAttrResolver.tintImageView(mergeLayersMutilButton, iconColor);
        }
    }

    /**
     * Returns to the list page through the same queued path as every other page change.
     */
    @Override
    public void showLayerList() {
        switchSettingType(0);
    }

    /**
     * Posted on LayerManagerView, so the resize happens after the current layout pass. It uses the
     * page type and the group and mask flags last recorded by updateLayerSettingView.
     */
    @Override
    public void requestSizeChange() {
        LayerManagerView managerView = this.layerManagerView;
        if (managerView != null) {
            managerView.post(new Runnable() {
                @Override
                public void run() {
                    layerManagerView.sizeChange(settingType, isGroup, isMask);
                }
            });
        }
    }

    /**
     * Forwards the start of a row drag to layerListener, if one is set.
     */
    @Override
    public void onDragStarted() {
        LayerManagerView.LayerListener listener = this.layerListener;
        if (listener != null) {
            listener.onDragStarted();
        }
    }

    /**
     * Forwards the end of a row drag to layerListener, if one is set.
     */
    @Override
    public void onDragFinished() {
        LayerManagerView.LayerListener listener = this.layerListener;
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    /**
     * Needs every view found by initView, because each setOnClickListener call dereferences its
     * field. It also builds layerOperationListener, which every listener call made from this
     * fragment receives, and then registers the views for theming in setupSettingViews.
     */
    @Override
    public void initListeners() {
        addLayerButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        clipMaskButton.setOnClickListener(this);
        lockOpacityButton.setOnClickListener(this);
        transparentButton.setOnClickListener(this);
        bottomLayerItem.setOnClickListener(this);
        visibleEyeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        blendBgView.setOnClickListener(this);
        tagColorBgView.setOnClickListener(this);
        copyText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        renameText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        flipHorizontalText.setOnClickListener(this);
        flipVerticalText.setOnClickListener(this);
        referText.setOnClickListener(this);
        downMergeText.setOnClickListener(this);
        layersVisibleText.setOnClickListener(this);
        layersToSelectionText.setOnClickListener(this);
        addLayerMaskText.setOnClickListener(this);
        layersLockAlphaText.setOnClickListener(this);
        layersClipMaskText.setOnClickListener(this);
        layersFilterText.setOnClickListener(this);
        dissolveLayerGroupText.setOnClickListener(this);
        mergeLayersText.setOnClickListener(this);
        layerManagerPin.setOnClickListener(this);
        stopLayerMaskText.setOnClickListener(this);
        deleteLayerMaskText.setOnClickListener(this);
        clearLayerMaskText.setOnClickListener(this);
        reverseLayerMaskText.setOnClickListener(this);
        combineLayerMaskText.setOnClickListener(this);
        layerMaskFilterText.setOnClickListener(this);
        bgBlendView.setOnClickListener(this);
        bgTagColorView.setOnClickListener(this);
        createGroupMutilButton.setOnClickListener(this);
        mergeLayersMutilButton.setOnClickListener(this);
        deleteLayersMutilButton.setOnClickListener(this);
        layerOperationListener = new LayerManagerView.OperationCallback() {
            // After a multi-layer operation, clears the selection only when at most one entry is
            // still selected. Two or more selected entries stay selected.
            private void clearSelectionIfSingle() {
                if (layerAdapter.getSelectedEntries().size() <= 1) {
                    clearMutilItems(null);
                }
            }

            private void refreshAfterOperation(boolean refreshThumbnails) {
                if (layerAdapter != null) {
                    if (refreshThumbnails) {
                        refreshThumbnails();
                    }
                    refreshLayerSettingView();
                }
            }

            // Runs the refresh inline when already on the main thread and otherwise posts it to
            // mainHandler. The listener may report from another thread, and the refresh touches
            // views.
            @Override
            public void onOperationFinished(boolean refreshThumbnails) {
                Runnable task = () -> refreshAfterOperation(refreshThumbnails);
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    task.run();
                } else {
                    mainHandler.post(task);
                }
            }

            // Uses the same thread check as onOperationFinished before possibly clearing the
            // selection.
            @Override
            public void onMultiOperationFinished() {
                Runnable task = () -> clearSelectionIfSingle();
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    task.run();
                } else {
                    mainHandler.post(task);
                }
            }
        };
        setupSettingViews();
    }

    /**
     * Finds every view and sets up the layer list: its own RecycledViewPool, a vertical
     * NpaLinearLayoutManager that recycles children on detach, long-press drag on and
     * swipe-to-dismiss off, and the swipe menu handlers above. It ends by re-applying
     * featureDisabled, the VIP badges and the transparent-button flag. Those setters may have run
     * before the views existed and skipped their null views.
     */
    @Override
    public void initView(View rootView) {
        ignoredFlagState = CloudLayoutPrefs.shouldShowMoveLayerTip();
        headNormalView = rootView.findViewById(R.id.head_view_normal);
        headNormalView.setVisibility(View.VISIBLE);
        blendModeRecycler = (RecyclerView) rootView.findViewById(R.id.blend_mode_rv);
        tagColorRecycler = (RecyclerView) rootView.findViewById(R.id.tag_color_rv);
        layerContainer = rootView.findViewById(R.id.rl_layer);
        layerRecycler = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerview);
        layerRecycler.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager layoutManager = new NpaLinearLayoutManager(getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layerRecycler.setLayoutManager(layoutManager);
        layerRecycler.setSwipeItemClickListener(this);
        layerRecycler.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        layerRecycler.setSwipeMenuCreator(swipeMenuCreator);
        layerRecycler.setMenuSwipeListener(menuSwipeListener);
        layerRecycler.setOnItemMoveListener(createItemMoveListener());
        layerRecycler.setLongPressDragEnabled(true);
        layerRecycler.setItemViewSwipeEnabled(false);
        // Keeps the default animator, because initLayerAdapter and bindPaint later set the list's
        // animator to null.
        itemAnimator = layerRecycler.getItemAnimator();

        addLayerButton = (ImageView) rootView.findViewById(R.id.iv_add_layer);
        folderButton = (ImageView) rootView.findViewById(R.id.iv_folder);
        lockButton = (ImageView) rootView.findViewById(R.id.iv_lock);
        clipMaskButton = (ImageView) rootView.findViewById(R.id.iv_clip_mask);
        lockOpacityButton = (ImageView) rootView.findViewById(R.id.iv_lock_opacity);
        transparentButton = (ImageView) rootView.findViewById(R.id.iv_yangcongpi);
        topLine = rootView.findViewById(R.id.top_line);
        arrowDownButton = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
        opacitySeekbar = (BrushSeekbarView) rootView.findViewById(R.id.opacity_setting_bar);
        blendRootView = rootView.findViewById(R.id.blend_root_view);
        tagColorRootView = rootView.findViewById(R.id.tag_color_root_view);

        bottomLayerItem = rootView.findViewById(R.id.bottom_item_layer);
        opacityText = (TextView) bottomLayerItem.findViewById(R.id.tv_opacity);
        mixtureModelText = (TextView) bottomLayerItem.findViewById(R.id.tv_mixture_model);
        layerNameText = (TextView) bottomLayerItem.findViewById(R.id.tv_layer_name);
        groupNameText = (TextView) bottomLayerItem.findViewById(R.id.tv_group_name);
        layerLine = bottomLayerItem.findViewById(R.id.iv_layer_line);
        bottomLine = bottomLayerItem.findViewById(R.id.line);
        bottomLine.setVisibility(View.GONE);

        // The first four of the eight radii are 0 and the other four are cornerRadiusValue.
        // onUiModeChange rebuilds the same drawable with the color of the new theme.
        bottomLayerItem.setBackground(DrawableFactory.createCornersDrawable(new float[]{0.0F, 0F, 0F, 0F,
                cornerRadiusValue, cornerRadiusValue, cornerRadiusValue, cornerRadiusValue},
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_item_bg_color).data));

        visibleEyeButton = (ImageView) rootView.findViewById(R.id.iv_visible_eye);
        layerPreview = (LayerImageView) rootView.findViewById(R.id.layer_imageView);
        layerPreview.setJustDrawColor(true);

        headLayersView = rootView.findViewById(R.id.headview_layers);
        headSettingView = rootView.findViewById(R.id.headview_setting);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        settingTitle = (TextView) rootView.findViewById(R.id.tv_title_setting);
        settingScrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);

        layerSettingLayout = rootView.findViewById(R.id.layout_layer_setting);
        blendBgView = rootView.findViewById(R.id.blend_bg_view);
        blendBgView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner_blend),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_mixture_model_bg_color).data));
        tagColorBgView = rootView.findViewById(R.id.tag_color_bg_view);
        tagColorBgView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner_blend),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_mixture_model_bg_color).data));
        blendText = (TextView) rootView.findViewById(R.id.tv_blend);
        tagColorButton = (ImageView) rootView.findViewById(R.id.iv_tag_color);
        blendModeText = (TextView) rootView.findViewById(R.id.tv_blend_mode);
        layerOrGroupLayout = rootView.findViewById(R.id.layer_or_group_layout);
        layerMaskLayout = rootView.findViewById(R.id.layer_mask_layout);
        copyText = (TextView) rootView.findViewById(R.id.tv_copy);
        clearText = (TextView) rootView.findViewById(R.id.tv_clear);
        renameText = (TextView) rootView.findViewById(R.id.tv_rename);
        deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
        flipHorizontalText = (TextView) rootView.findViewById(R.id.tv_flip_hori);
        flipVerticalText = (TextView) rootView.findViewById(R.id.tv_flip_vertical);
        referText = (TextView) rootView.findViewById(R.id.tv_refer);
        downMergeText = (TextView) rootView.findViewById(R.id.tv_down_merge);
        layersVisibleText = (TextView) rootView.findViewById(R.id.tv_layers_visible);
        addLayerMaskText = (TextView) rootView.findViewById(R.id.tv_add_layer_mask);
        layersToSelectionText = (TextView) rootView.findViewById(R.id.tv_layers_to_selection);
        layersLockAlphaText = (TextView) rootView.findViewById(R.id.tv_layers_lockalpha);
        layersClipMaskText = (TextView) rootView.findViewById(R.id.tv_layers_clipmask);
        layersFilterText = (TextView) rootView.findViewById(R.id.tv_layers_filter);
        bgBlendView = rootView.findViewById(R.id.bg_blend_view);
        bgTagColorView = rootView.findViewById(R.id.bg_tag_color_view);
        dissolveLayerGroupText = (TextView) rootView.findViewById(R.id.tv_dissolve_layergroup);
        mergeLayersText = (TextView) rootView.findViewById(R.id.tv_group_merge_layers);

        stopLayerMaskText = (TextView) rootView.findViewById(R.id.stop_layer_mask);
        deleteLayerMaskText = (TextView) rootView.findViewById(R.id.delete_layer_mask);
        clearLayerMaskText = (TextView) rootView.findViewById(R.id.clear_layer_mask);
        reverseLayerMaskText = (TextView) rootView.findViewById(R.id.reverse_layer_mask);
        combineLayerMaskText = (TextView) rootView.findViewById(R.id.combine_layer_mask);
        layerMaskFilterText = (TextView) rootView.findViewById(R.id.layer_mask_filter);

        mutilSelectHead = rootView.findViewById(R.id.head_view_mutil_select);
        mutilSelectHead.setVisibility(View.GONE);
        createGroupMutilButton = (ImageView) rootView.findViewById(R.id.iv_create_layergroup_mutil);
        mergeLayersMutilButton = (ImageView) rootView.findViewById(R.id.iv_merge_layers_mutil);
        deleteLayersMutilButton = (ImageView) rootView.findViewById(R.id.iv_delete_layers_mutil);

        folderVipView = rootView.findViewById(R.id.iv_folder_vip);
        folderVip2View = rootView.findViewById(R.id.iv_folder_vip2);
        layerManagerPin = (ImageView) rootView.findViewById(R.id.layer_manager_pin);

        // Resolves each icon from a theme attribute, so the drawable matches the current theme.
        // onUiModeChange repeats these lookups after a theme switch.
        folderButton.setImageDrawable(getContext().getResources().getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.add_layer_group).resourceId));
        lockButton.setImageDrawable(getContext().getResources().getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_bg_lock).resourceId));
        clipMaskButton.setImageDrawable(getContext().getResources().getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_bg_down_merge).resourceId));
        lockOpacityButton.setImageDrawable(getContext().getResources().getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_bg_opacity).resourceId));
        transparentButton.setImageDrawable(getContext().getResources().getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.layer_bg_yangcongpi).resourceId));

        NightModeManager.getInstance().isNightMode();
        visibleEyeButton.setColorFilter(ThemeAttrResolver.resolveAttribute(getContext(),
                R.attr.paint_setting_item_iv_tint_color).data);

        blendRootView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_not_transparent_color).data));
        tagColorRootView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_not_transparent_color).data));
        applyFeatureDisabled();
        updateVipViews();
        hideTransparentIfNeeded();
    }

    /**
     * Sets up the opacity bar with the percent setting type and the values 0, 1, 1, 0 and 0.01.
     * Its listener applies opacity live while the thumb moves. On release it sets the final value
     * and commits it against brushOpacity, which was captured when the drag started.
     */
    @Override
    public void initData() {
        blendModeNames = getResources().getStringArray(R.array.blend_mode);
        opacitySeekbar.setupInfo(
                null,
                StringDecoder.decode("jMvnmfLgh+j+jcnM"),
                0.0f,
                1.0f,
                1.0f,
                0,
                BrushSeekbarView.SettingType.SettingType_Persent,
                0.01f,
                new BrushSeekbarView.SeekbarListener() {
                    @Override
                    public void onStartTrackListener(BrushSeekbarView seekbarView) {
                        brushOpacity = seekbarView.getProgressValue();
                    }

                    @Override
                    public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {
                        if (layerListener != null) {
                            LayerEntry layerEntry = paintDocument.getSelectedEntry(paintView.MINE_KEY);
                            if (layerEntry.isGroup()) {
                                layerListener.setGroupOpacity(layerEntry, value);
                                layerListener.commitGroupOpacity(layerEntry, brushOpacity, null);
                            } else {
                                LayerChangeListener layer = layerEntry.getLayer();
                                if (layer != null) {
                                    layerListener.setLayerOpacity(layer, value);
                                    layerListener.commitLayerOpacity(layer, brushOpacity, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
                        if (layerListener != null) {
                            LayerEntry layerEntry = paintDocument.getSelectedEntry(paintView.MINE_KEY);
                            if (layerEntry != null) {
                                if (layerEntry.isGroup()) {
                                    layerListener.setGroupOpacity(layerEntry, value);
                                } else {
                                    LayerChangeListener layer = layerEntry.getLayer();
                                    if (layer != null) {
                                        layerListener.setLayerOpacity(layer, value);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestGetPreview(boolean notice) {
                    }
                }
        );
        // A tap on the bar's value opens the keypad at the anchor the bar passes in.
        opacitySeekbar.setClickListner((seekbarView, anchor) -> showOpacityKeyboard(seekbarView, anchor));
        // Replays a refresh that bindPaint had to skip because the views did not exist yet.
        if (pendingRefresh) {
            View.OnClickListener listener = this.refreshListener;
            if (listener != null) {
                listener.onClick(null);
                pendingRefresh = false;
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layer, container, false);
    }

    /**
     * Only passes the theme to the list adapter. The fragment's own views are recolored in
     * onUiModeChange.
     */
    @Override
    public void onThemeChanged(Resources.Theme theme, int uiMode) {
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.onUiModeChange(theme, uiMode);
        }
    }

    /**
     * EventBus subscriber, delivered on the main thread. clearSelectionIfSingle also calls it
     * directly with null, so the body must not read event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearMutilItems(ClearMultiSelectEvent event) {
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Always stores the flag. The show-layers action is recolored now only if its view and a
     * context exist; otherwise updateLayerSettingView applies the stored flag the next time the
     * settings page opens.
     */
    public void setMergeEnabled(boolean mergeEnabled) {
        this.mergeEnabled = mergeEnabled;
        if (layersVisibleText != null && getContext() != null) {
            layersVisibleText.setEnabled(mergeEnabled);
            int textColor = ThemeAttrResolver.resolveAttribute(getContext(),
                    mergeEnabled ? R.attr.name_text_color : R.attr.export_cant_share_text_color).data;
            layersVisibleText.setTextColor(textColor);
            int iconColor = ThemeAttrResolver.resolveAttribute(getContext(),
                    mergeEnabled ? R.attr.paint_setting_item_iv_tint_color : R.attr.export_cant_share_text_color).data;
            ThemeAttrResolver.tintCompoundDrawables(layersVisibleText, iconColor);
        }
    }

    /**
     * False while no paper fragment is shown. Otherwise the answer comes from that fragment.
     */
    public boolean hasPaper() {
        SelectPaintViewBgPaperFragment2 fragment = paperFragment;
        return fragment != null && fragment.hasPaper();
    }

    /**
     * Forwards every drag and hover callback from the list to layerAdapter, checking first that
     * the adapter exists. Without an adapter, onItemMove reports true and canDropOver reports
     * false, so a drag in that state is accepted but cannot drop onto anything.
     */
    public final OnItemMoveListener createItemMoveListener() {
        return new OnItemMoveListener() {
            @Override
            public void onItemHover(RecyclerView.ViewHolder holder, boolean active, boolean over) {
                if (layerAdapter != null) {
                    layerAdapter.onItemHover(holder, active, over);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                if (layerAdapter != null) {
                    layerAdapter.onSelectedChanged(holder, actionState);
                    // Records the dragged entry's position only when the row's tag is a LayerEntry
                    // and a LayerManagerView is attached. A null holder here marks the end of a
                    // selection.
                    if (layerManagerView != null && holder != null && holder.itemView.getTag() instanceof LayerEntry) {
                        LayerEntry entry = (LayerEntry) holder.itemView.getTag();
                        layerPosition = layerAdapter.getEntryPosition(entry, entry.isGroup());
                    }
                }
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder holder, int direction) {
                if (layerAdapter != null) {
                    layerAdapter.onItemSwiped(holder, direction);
                }
            }

            @Override
            public boolean onItemMove(int from, int to) {
                if (layerAdapter != null) {
                    return layerAdapter.onItemMove(from, to);
                }
                return true;
            }

            @Override
            public void onMoveFinished() {
                if (layerAdapter != null) {
                    layerAdapter.onMoveFinished();
                }
            }

            @Override
            public void onClearView(RecyclerView.ViewHolder holder) {
                if (layerAdapter != null) {
                    layerAdapter.onClearView(holder);
                }
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder holder) {
                if (layerAdapter != null) {
                    layerAdapter.onItemDragStart(holder);
                }
            }

            @Override
            public void onItemDrop(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                // Clears the recorded drag position before the adapter handles the drop.
                layerPosition = 0;
                if (layerAdapter != null) {
                    layerAdapter.onItemDrop(holder, target);
                }
            }

            @Override
            public boolean canDropOver(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target, int from, int to) {
                if (layerAdapter != null) {
                    return layerAdapter.canDropOver(holder, target, from, to);
                }
                return false;
            }

            @Override
            public void onLongPressChanged(boolean pressed) {
                if (layerAdapter != null) {
                    layerAdapter.onLongPressChanged(pressed);
                }
            }
        };
    }

    /**
     * Optionally redraws the thumbnails, then rebinds the list and moves the opacity bar to the
     * selected entry's opacity. The bar update is skipped while paintView or the selected entry is
     * missing.
     */
    public void refreshLayers(boolean refreshPreview) {
        if (refreshPreview && layerAdapter != null) {
            refreshThumbnails();
        }
        refreshLayerSettingView();
        if (opacitySeekbar != null) {
            PaintView view = this.paintView;
            if (view != null) {
                LayerEntry current = paintDocument.getSelectedEntry(view.MINE_KEY);
                if (current != null) {
                    // Moves the bar without firing its listener, so a refresh does not write the
                    // opacity back to the layer.
                    opacitySeekbar.setProgressFromBrushValueWithoutListener(current.getOpacity(), null);
                }
            }
        }
    }

    /**
     * Plain layers use the label at their ordinal. For groups, two slots swap: NORMAL shows the
     * label at slot 29 and GROUP_NORMAL shows the label at slot 0, while other ordinals are read
     * directly. For example, a clipped group that updateBlendMode mapped to GROUP_NORMAL gets
     * blendModeNames[0].
     */
    public final String getBlendModeName(LayerEntry entry, int index) {
        if (entry != null && entry.isGroup()) {
            if (index == DrawModel.LayerInfo.BlendMode.NORMAL.ordinal()) {
                return blendModeNames[29];
            }
            if (index == DrawModel.LayerInfo.BlendMode.GROUP_NORMAL.ordinal()) {
                return blendModeNames[0];
            }
            return blendModeNames[index];
        }
        return blendModeNames[index];
    }

    public int getLayerPosition() {
        return layerPosition;
    }

    public LayerItemAdapter getLayerAdapterInstance() {
        return layerAdapter;
    }

    public int getSettingType() {
        return settingType;
    }

    /**
     * Only hides the button. Showing it again is left to toggleLayerManagerPin, which checks
     * hideTransparentButton.
     */
    public final void hideTransparentIfNeeded() {
        if (hideTransparentButton) {
            ImageView view = transparentButton;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the header buttons and VIP badges while featureDisabled is set, skipping views that
     * are not found yet. It never makes them visible, so clearing the flag leaves them as they
     * are.
     */
    public final void applyFeatureDisabled() {
        if (featureDisabled) {
            if (folderButton != null) {
                folderButton.setVisibility(View.GONE);
            }
            if (lockButton != null) {
                lockButton.setVisibility(View.GONE);
            }
            if (clipMaskButton != null) {
                clipMaskButton.setVisibility(View.GONE);
            }
            if (lockOpacityButton != null) {
                lockOpacityButton.setVisibility(View.GONE);
            }
            if (layerManagerPin != null) {
                layerManagerPin.setVisibility(View.GONE);
            }
            if (transparentButton != null) {
                transparentButton.setVisibility(View.GONE);
            }
            if (folderVipView != null) {
                folderVipView.setVisibility(View.GONE);
            }
            if (folderVip2View != null) {
                folderVip2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers each view with the ColorfulTheme builder under the theme attribute that colors it,
     * so onUiModeChange can recolor them all through themeHelper.create().setTheme. The builder is
     * created once and then reused. Pin visibility and the pin icon are refreshed afterwards.
     */
    public void setupSettingViews() {
        if (themeHelper == null) {
            themeHelper = new ColorfulTheme.Builder(this);
        }
        themeHelper.textColor(R.attr.paint_setting_item_text_color, copyText, clearText, renameText, deleteText,
                        flipHorizontalText, flipVerticalText, referText, downMergeText, layersVisibleText,
                        layersToSelectionText, layersLockAlphaText, layersFilterText, dissolveLayerGroupText,
                        mergeLayersText, addLayerMaskText, stopLayerMaskText, deleteLayerMaskText, clearLayerMaskText,
                        reverseLayerMaskText, combineLayerMaskText, layerMaskFilterText)
                .textColor(R.attr.name_text_color, settingTitle, groupNameText, layerNameText, mixtureModelText,
                        opacityText, layersClipMaskText)
                .textColor(R.attr.liuyebi_dialog_text_color, blendText, blendModeText)
                .compoundDrawableTint(R.attr.paint_setting_item_iv_tint_color, copyText, clearText, renameText,
                        deleteText, flipHorizontalText, flipVerticalText, referText, downMergeText, layersVisibleText,
                        layersToSelectionText, layersLockAlphaText, layersClipMaskText, layersFilterText,
                        dissolveLayerGroupText, mergeLayersText, addLayerMaskText, stopLayerMaskText,
                        deleteLayerMaskText, clearLayerMaskText, reverseLayerMaskText, combineLayerMaskText,
                        layerMaskFilterText)
                .backgroundColor(R.attr.all_line_gray, topLine, layerLine)
                .imageTint(R.attr.paint_setting_item_iv_tint_color, addLayerButton, backButton)
                .imageTint(R.attr.liuyebi_dialog_text_color, arrowDownButton)
                .seekbar(opacitySeekbar);
        updatePinVisibility();
        updateHoldOnIcon();
    }

    /**
     * Rebuilds the tag color list for entry, with one row per LayerTagColor value. Ordinal 0 gets
     * an outlined swatch and the others get a filled swatch in the day or night color. The current
     * tagColorIndex is marked. The spacing decoration is added only when the list has none, so
     * repeated calls do not stack padding.
     */
    public final void showTagColorPicker(LayerEntry entry) {
        boolean isNightMode = NightModeManager.getInstance().isNightMode();
        final LayerTagColor[] colors = LayerTagColor.values();
        updateTagColorIndex(entry);
        updateTagColorPreview(LayerTagColor.Companion.fromIndex(tagColorIndex), isNightMode);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (tagColorRecycler.getItemDecorationCount() <= 0) {
            tagColorRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                        @NonNull RecyclerView.State state) {
                    // Adds 3dp above the first row and 3dp below the last row, and nothing between
                    // rows.
                    if (tagColorRecycler.getAdapter() != null) {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = DensityUtil.dp2px(3.0F);
                        } else if (parent.getChildAdapterPosition(view)
                                == tagColorRecycler.getAdapter().getItemCount() - 1) {
                            outRect.bottom = DensityUtil.dp2px(3.0F);
                        }
                    }
                }
            });
        }
        tagColorRecycler.setLayoutManager(layoutManager);
        tagColorRecycler.setItemAnimator(null);
        // Captured when the adapter is built. Clicks apply the tag color to this layer.
        final LayerChangeListener currentLayer = entry.getLayer();
        tagAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return colors.length;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TagViewHolder tagHolder = (TagViewHolder) holder;
                boolean isNight = NightModeManager.getInstance().isNightMode();
                LayerTagColor color = colors[position];
                tagHolder.nameText.setText(color.getNameResId());
                if (color.ordinal() == 0) {
                    tagHolder.iconImage.setImageDrawable(DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(4.0F), 0,
                            DensityUtil.dp2px(1.0F), -5000269));
                } else {
                    tagHolder.iconImage.setImageDrawable(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(4.0F),
                            (int) (isNight ? color.getColorNight() : color.getColor())));
                }
                if (color.ordinal() == tagColorIndex) {
                    tagHolder.selectFlag.setVisibility(View.VISIBLE);
                } else {
                    tagHolder.selectFlag.setVisibility(View.INVISIBLE);
                }
                tagHolder.rootView.setTag(Integer.valueOf(color.ordinal()));
                tagHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Dismisses the popup first. A click on the color already set returns with
                        // no change; any other click stores the index, rebinds both lists, updates
                        // the swatch and tells layerListener.
                        dismissTagColorPopup();
                        int clickedIndex = (Integer) clickedView.getTag();
                        if (tagColorIndex == clickedIndex) {
                            return;
                        }
                        tagColorIndex = clickedIndex;
                        notifyDataSetChanged();
                        updateTagColorPreview(LayerTagColor.Companion.fromIndex(clickedIndex), isNight);
                        if (layerAdapter != null) {
                            layerAdapter.notifyDataSetChanged();
                        }
                        if (layerListener != null) {
                            layerListener.setLayerTagColor(currentLayer, clickedIndex);
                        }
                    }
                });
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(LayerFragment.this.getContext())
                        .inflate(R.layout.spinner_drop_down_item, parent, false);
                return new TagViewHolder(itemView);
            }
        };
        tagColorRecycler.setAdapter(tagAdapter);
    }

    public boolean isLayerManagerPinned() {
        return layerManagerPinned;
    }

    /**
     * Badges show only when VIP gating is on and the user is either logged out or has a VIP id of
     * 0. For example, a logged-in user with VIP id 3 hides them, and any user hides them when
     * gating is off.
     */
    public void updateVipViews() {
        int vipVisibility;
        if (AppConfig.vipEnabled && (!AppState.loginUser.hasLogin() || AppState.loginUser.getVipId() == 0)) {
            vipVisibility = View.VISIBLE;
        } else {
            vipVisibility = View.GONE;
        }
        if (folderVipView != null) {
            folderVipView.setVisibility(vipVisibility);
        }
        if (folderVip2View != null) {
            folderVip2View.setVisibility(vipVisibility);
        }
    }

    /**
     * Needs both the list and the adapter. The adapter decides how each thumbnail is redrawn.
     */
    public void refreshThumbnails() {
        if (layerRecycler != null) {
            LayerItemAdapter adapter = this.layerAdapter;
            if (adapter != null) {
                adapter.refreshThumbnails();
            }
        }
    }

    /**
     * Deferred through mainHandler rather than applied inline.
     */
    public void setBackgroundPreviewColor(final int color) {
        mainHandler.post(() -> setPreviewColor(color));
    }

    /**
     * Reads the selected layer's clip type. MASK_MIDDLE and MASK_TOP count as clipped, and any
     * other type, including Mask_NONE, does not. onClick asks for the opposite of this result when
     * toggling.
     */
    public final boolean isClipMaskActive() {
        DrawModel.LayerInfo.ClipMaskType type = paintDocument.getSelectedLayer(paintView.MINE_KEY).getClipMaskType();
        return type == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || type == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
    }

    /**
     * Type 2 rebinds the blend list and type 1 refreshes the settings text. Both are posted to
     * mainHandler. The list page, type 0, needs nothing here.
     */
    public void refreshLayerView() {
        int type = this.settingType;
        if (type == 2) {
            mainHandler.post(() -> refreshBlendModeAdapter());
        } else if (type == 1) {
            mainHandler.post(() -> refreshBlendModeText());
        }
    }

    /**
     * Runs refreshRunnable on the calling thread. It rebinds the whole layer list, or retries
     * through layerHandler while a layout pass is running.
     */
    public void refreshLayerSettingView() {
        refreshRunnable.run();
    }

    /**
     * Ignores null. Refreshes a single row at once when the list is not laying out, and otherwise
     * retries later through layerHandler. Nothing happens before the list and the adapter exist.
     */
    public void refreshLayerEntry(final LayerEntry entry) {
        if (entry == null) {
            return;
        }
        Runnable task = () -> refreshLayerItem(entry);
        RecyclerView recycler = layerRecycler;
        if (recycler != null && layerAdapter != null) {
            if (!recycler.isComputingLayout()) {
                task.run();
            } else {
                layerHandler.post(task);
            }
        }
    }

    /**
     * Deferred through mainHandler. The argument reaches setVisibleEyeSelected unchanged.
     */
    public void setBackgroundVisible(final boolean visible) {
        mainHandler.post(() -> setVisibleEyeSelected(visible));
    }

    public boolean isPaperFragmentShown() {
        return paperFragment != null;
    }

    /**
     * Skipped until the adapter exists.
     */
    public void resetLayerThumbnails() {
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.resetThumbnails();
        }
    }

    public void scrollSettingToTop() {
        NestedScrollView view = settingScrollView;
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    /**
     * Replaces the adapter's data with a bare layer list and rebinds it. Calls made before the
     * adapter exists are dropped.
     */
    public void setLayerList(ArrayList<LayerChangeListener> layers) {
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.setData(layers);
            this.layerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null member lets every layer be controlled. Otherwise the first control entry whose layer
     * id matches the member's layer id decides, by comparing its user id with the logged-in user.
     * With no matching entry, the member's own id is compared instead. For example, if layer 7 is
     * controlled by user 12 and the login id is 13, the result is false even when the member id is
     * 13.
     */
    public boolean canControlLayer(WebSocketDataEntity.Member member) {
        if (member == null) {
            return true;
        }
        ArrayList<WebSocketDataEntity.ControlLayerInfo> layers = this.controlLayers;
        if (layers != null) {
            for (WebSocketDataEntity.ControlLayerInfo controlLayer : layers) {
                if (controlLayer.getLayerId() == member.getLayerId()) {
                    return controlLayer.getUserId() == AppState.loginUser.getId();
                }
            }
        }
        return member.getMemberId() == AppState.loginUser.getId();
    }

    /**
     * Switches the label between add and delete for a layer or a group, and the icon between the
     * add and delete flags. setCompoundDrawables draws with the drawable's bounds, so bounds are
     * set to its minimum size first.
     */
    public final void updateAddMaskText(TextView textView, Context context, boolean hasMask, boolean isGroup) {
        if (isGroup) {
            textView.setText(ResourceStrings.getString(hasMask ? R.string.delete_group_mask : R.string.add_group_mask));
        } else {
            textView.setText(ResourceStrings.getString(hasMask ? R.string.delete_layer_mask : R.string.add_layer_mask));
        }
        int color = ThemeAttrResolver.resolveAttribute(context, R.attr.paint_setting_item_iv_tint_color).data;
        Drawable drawable = context.getDrawable(hasMask ? R.mipmap.layer_mask_delete_flag : R.mipmap.layer_mask_flag);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        ThemeAttrResolver.tintCompoundDrawables(textView, color);
    }

    /**
     * Binds the fragment to a canvas and its layer document and refreshes everything from them. A
     * null document returns before any field is set. The fields are stored before the view check,
     * so a call made before initView still leaves paintView and paintDocument usable and only sets
     * pendingRefresh. After that it syncs the background eye and preview color, the opacity bar,
     * the lock and onion-skin buttons, the adapter, and the blend list.
     */
    public void bindPaint(PaintView paintView, LayerManager document, boolean onionSkinEnabled, boolean canMerge,
            boolean multiSelect, boolean refreshPreview, boolean readOnly) {
        if (document == null) {
            return;
        }
        this.paintDocument = document;
        this.paintView = paintView;
        this.mergeEnabled = canMerge;
        currentLayerKey = paintView.MINE_KEY;
        try {
            // For example, createVer 42 marks the document as old and 43 does not. Any exception
            // while reading the version leaves the flag false.
            isOldVersion = paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getCreateVer() <= 42;
        } catch (Exception e) {
            isOldVersion = false;
        }
        if (visibleEyeButton == null) {
            pendingRefresh = true;
            return;
        }
        pendingRefresh = false;
        DrawModel.DrawData.Builder state = paintView.getDrawInfo().getAutoSaveDrawDataBuilder();
        if (state != null) {
            visibleEyeButton.setSelected(!state.getBgIsHide());
            layerPreview.setBackgroundColor(state.getBgColor());
        }

        LayerEntry selected = document.getSelectedEntry(currentLayerKey);
        LayerChangeListener selectedLayer = document.getSelectedLayer(currentLayerKey);
        if (selected != null) {
            if (selected.isGroup()) {
                LayerGroup group = selected.getGroup();
                lockButton.setSelected(selected.isLocked());
                opacitySeekbar.setProgressFromBrushValue(group.getGroupInfo().getOpacity());
            } else {
                selectedLayer = selected.getLayer();
                if (selectedLayer != null) {
                    opacitySeekbar.setProgressFromBrushValue(selectedLayer.getLayerInfo().getOpacity());
                    transparentButton.setSelected(onionSkinEnabled);
                    lockButton.setSelected(selected.isLocked());
                }
            }
        }

        LayerItemAdapter adapter = this.layerAdapter;
        // The first bind builds the adapter and loads the entries stored under MINE_KEY. Later
        // binds reuse the adapter and swap the multi-select flag, document, entries, read-only
        // flag and canvas. On the first bind the multiSelect argument is not used;
        // initLayerAdapter applies the multiSelectMode field instead.
        if (adapter == null) {
            initLayerAdapter(paintView);
            this.layerAdapter.setData((List) document.getLayerEntryMap().get(paintView.MINE_KEY));
            this.layerAdapter.setReadOnly(readOnly);
            this.layerAdapter.notifyDataSetChanged();
        } else {
            adapter.setMultiSelectMode(multiSelect);
            this.layerAdapter.setLayerManager(document);
            this.layerAdapter.setData((List) document.getLayerEntryMap().get(paintView.MINE_KEY));
            this.layerAdapter.setReadOnly(readOnly);
            this.layerAdapter.setPaintView(paintView);
            if (refreshPreview) {
                refreshThumbnails();
            }
            refreshLayerSettingView();
            layerRecycler.setItemAnimator(null);
        }
        this.layerAdapter.setAttached(true);
        // Every bind returns the panel to the list page through the queued path.
        switchSettingType(0);

        getResources().getStringArray(R.array.blend_mode);
        // blend mode ordinals shown in the list (-1 marks a divider) and their icons
        int[] tagModes;
        int[] tagIcons;
        // Groups get the list that begins with ordinal 28, and documents at or below version 42
        // also keep a leading 0. Each slot of tagIcons pairs with the slot of tagModes at the same
        // index, and both hold -1 at the same places. The three cases hold 36, 35 and 33 entries,
        // and any edit must keep each pair the same length.
        if (selected != null && selected.isGroup()) {
            if (isOldVersion) {
                tagModes = new int[]{0, 28, -1, 29, 13, -1, 4, 1, 5, 14, 15, -1, 27, 16, 2, 6, 3, 17, -1, 7, 8, 18,
                        19, 20, 21, 22, -1, 23, 24, 25, 9, -1, 26, 12, 10, 11};
                tagIcons = new int[]{
                        R.mipmap.chuantou,
                        R.mipmap.chuantou,
                        -1,
                        R.mipmap.zhengchang,
                        R.mipmap.rongjie,
                        -1,
                        R.mipmap.bianan,
                        R.mipmap.zhengpiandiedi,
                        R.mipmap.yansejiasheng,
                        R.mipmap.xianxingjiasheng,
                        R.mipmap.shengse,
                        -1,
                        R.mipmap.faguang,
                        R.mipmap.bianliang,
                        R.mipmap.lvse,
                        R.mipmap.yansejiandan,
                        R.mipmap.xianxingjiandan,
                        R.mipmap.qianse,
                        -1,
                        R.mipmap.diejia,
                        R.mipmap.rouguang,
                        R.mipmap.qiangguang,
                        R.mipmap.liangguang,
                        R.mipmap.xianxingguang,
                        R.mipmap.dianguang,
                        R.mipmap.shisehunhe,
                        -1,
                        R.mipmap.chazhi,
                        R.mipmap.paichu,
                        R.mipmap.jianqu,
                        R.mipmap.huafen,
                        -1,
                        R.mipmap.sexiang,
                        R.mipmap.baohedu,
                        R.mipmap.yanse,
                        R.mipmap.mingdu
                };
            } else {
                tagModes = new int[]{28, -1, 29, 13, -1, 4, 1, 5, 14, 15, -1, 27, 16, 2, 6, 3, 17, -1, 7, 8, 18, 19,
                        20, 21, 22, -1, 23, 24, 25, 9, -1, 26, 12, 10, 11};
                tagIcons = new int[]{
                        R.mipmap.chuantou,
                        -1,
                        R.mipmap.zhengchang,
                        R.mipmap.rongjie,
                        -1,
                        R.mipmap.bianan,
                        R.mipmap.zhengpiandiedi,
                        R.mipmap.yansejiasheng,
                        R.mipmap.xianxingjiasheng,
                        R.mipmap.shengse,
                        -1,
                        R.mipmap.faguang,
                        R.mipmap.bianliang,
                        R.mipmap.lvse,
                        R.mipmap.yansejiandan,
                        R.mipmap.xianxingjiandan,
                        R.mipmap.qianse,
                        -1,
                        R.mipmap.diejia,
                        R.mipmap.rouguang,
                        R.mipmap.qiangguang,
                        R.mipmap.liangguang,
                        R.mipmap.xianxingguang,
                        R.mipmap.dianguang,
                        R.mipmap.shisehunhe,
                        -1,
                        R.mipmap.chazhi,
                        R.mipmap.paichu,
                        R.mipmap.jianqu,
                        R.mipmap.huafen,
                        -1,
                        R.mipmap.sexiang,
                        R.mipmap.baohedu,
                        R.mipmap.yanse,
                        R.mipmap.mingdu
                };
            }
        } else {
            tagModes = new int[]{0, 13, -1, 4, 1, 5, 14, 15, -1, 27, 16, 2, 6, 3, 17, -1, 7, 8, 18, 19, 20, 21, 22,
                    -1, 23, 24, 25, 9, -1, 26, 12, 10, 11};
            tagIcons = new int[]{
                    R.mipmap.zhengchang,
                    R.mipmap.rongjie,
                    -1,
                    R.mipmap.bianan,
                    R.mipmap.zhengpiandiedi,
                    R.mipmap.yansejiasheng,
                    R.mipmap.xianxingjiasheng,
                    R.mipmap.shengse,
                    -1,
                    R.mipmap.faguang,
                    R.mipmap.bianliang,
                    R.mipmap.lvse,
                    R.mipmap.yansejiandan,
                    R.mipmap.xianxingjiandan,
                    R.mipmap.qianse,
                    -1,
                    R.mipmap.diejia,
                    R.mipmap.rouguang,
                    R.mipmap.qiangguang,
                    R.mipmap.liangguang,
                    R.mipmap.xianxingguang,
                    R.mipmap.dianguang,
                    R.mipmap.shisehunhe,
                    -1,
                    R.mipmap.chazhi,
                    R.mipmap.paichu,
                    R.mipmap.jianqu,
                    R.mipmap.huafen,
                    -1,
                    R.mipmap.sexiang,
                    R.mipmap.baohedu,
                    R.mipmap.yanse,
                    R.mipmap.mingdu
            };
        }

        // The label is set before the list is rebuilt, so it shows the mode even while the picker
        // is closed.
        updateBlendMode(selected);
        blendText.setText(getBlendModeName(selected, blendModeIndex));
        LinearLayoutManager blendLayoutManager = new LinearLayoutManager(getContext());
        // Adds the 3dp edge padding only once, because bindPaint runs repeatedly against the same
        // RecyclerView.
        if (blendModeRecycler.getItemDecorationCount() <= 0) {
            blendModeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                        @NonNull RecyclerView.State state) {
                    if (blendModeRecycler.getAdapter() != null) {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = DensityUtil.dp2px(3.0F);
                        } else if (parent.getChildAdapterPosition(view)
                                == blendModeRecycler.getAdapter().getItemCount() - 1) {
                            outRect.bottom = DensityUtil.dp2px(3.0F);
                        }
                    }
                }
            });
        }
        blendModeRecycler.setLayoutManager(blendLayoutManager);
        blendModeRecycler.setItemAnimator(null);
        // A new adapter is built on each bind from the arrays chosen above and the selected entry
        // and layer.
        blendAdapter = new BlendModeAdapter(this, tagModes, selected, tagIcons, selectedLayer);
        blendModeRecycler.setAdapter(blendAdapter);
    }

    /**
     * Skipped when the activity is gone or finishing, since a popup cannot be shown on a dead
     * window. Any open popup is dismissed first, a bubble layout is inflated, and the tag list is
     * filled for the selected entry. The popup is 180 by 400dp, closes on outside touches but not
     * inside ones, and is colored from the theme with 8dp corners.
     */
    public final void showTagColorPopup(View anchor) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dismissTagColorPopup();
            FrameLayout popupView = (ShadowLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.layout_layer_tag_color, null);
            BubbleRelativeLayout bubbleLayout = (BubbleRelativeLayout) popupView.findViewById(R.id.bubbleView);
            // Repoints tagColorRecycler at the list inside the popup, so showTagColorPicker fills
            // the popup instead of the list found in initView.
            tagColorRecycler = (RecyclerView) popupView.findViewById(R.id.tag_color_rv);
            showTagColorPicker(paintDocument.getSelectedEntry(currentLayerKey));
            tagColorPopup = new BubblePopup(popupView, bubbleLayout);
            int layoutWidth = DensityUtil.dp2px(180.0F);
            int layoutHeight = DensityUtil.dp2px(400.0F);
            popupPosition.setHorizontalPos(3);
            popupPosition.setVerticalPos(2);
            tagColorPopup.setCancelOnTouch(false);
            tagColorPopup.setCancelOnTouchOutside(true);
            tagColorPopup.setPopupSize(layoutWidth, layoutHeight);
            tagColorPopup.setPadding(0, 0, 0, 0);
            tagColorPopup.setArrowOffset(DensityUtil.dp2px(48.0F));
            tagColorPopup.showArrowTo(anchor, popupPosition, -DensityUtil.dp2px(24.0F), -DensityUtil.dp2px(8.0F));
            int cornerRadius = DensityUtil.dp2px(8.0F);
            int bgColor = ThemeAttrResolver.resolveAttribute(activity,
                    R.attr.paint_setting_view_bg_not_transparent_color).data;
            bubbleLayout.setArrowColor(bgColor);
            bubbleLayout.setFillColor(bgColor);
            bubbleLayout.setCornerRadius(cornerRadius);
            bubbleLayout.requestUpdateBubble();
        }
    }

    /**
     * Takes the blend mode of the entry's layer, or NORMAL when the entry has no layer. A group
     * with any clip type other than Mask_NONE, whose mode is NORMAL or PASS_THROUGH, is shown as
     * GROUP_NORMAL instead. Does nothing for null.
     */
    public final void updateBlendMode(LayerEntry entry) {
        if (entry == null) {
            return;
        }
        LayerChangeListener layer = entry.getLayer();
        blendModeIndex = (layer != null ? layer.getLayerInfo().getBlendModel()
                : DrawModel.LayerInfo.BlendMode.NORMAL).ordinal();
        if (entry.isGroup() && entry.getLayer().getClipMaskType() != DrawModel.LayerInfo.ClipMaskType.Mask_NONE
                && (blendModeIndex == DrawModel.LayerInfo.BlendMode.NORMAL.ordinal()
                || blendModeIndex == DrawModel.LayerInfo.BlendMode.PASS_THROUGH.ordinal())) {
            blendModeIndex = DrawModel.LayerInfo.BlendMode.GROUP_NORMAL.ordinal();
        }
    }

    /**
     * Hold-to-click is enabled only when the panel is pinned and enable is true. It needs
     * layerManagerView to be set.
     */
    public void setParentClickByHold(boolean enable) {
        layerManagerView.setParentClickListenerByHoldOnState(layerManagerPinned && enable);
    }

    public void setLayerPosition(int position) {
        this.layerPosition = position;
    }

    /**
     * Posted on the pin view, so the check runs after it is attached. The pin is hidden on a
     * non-tablet in portrait, or whenever featureDisabled is set; for example, a phone with a
     * screen width above its height shows it. A pinned panel whose pin becomes hidden is unpinned,
     * so the other header buttons return.
     */
    public final void updatePinVisibility() {
        ImageView pin = this.layerManagerPin;
        if (pin != null) {
            pin.post(new Runnable() {
                @Override
                public void run() {
                    boolean isLandscape = UserSession.screenWidth > UserSession.screenHeight;
                    layerManagerPin.setVisibility(!OrientationChecker.isTablet() && !isLandscape || featureDisabled
                            ? View.GONE : View.VISIBLE);
                    if (layerManagerPinned && layerManagerPin.getVisibility() == View.GONE) {
                        toggleLayerManagerPin();
                    }
                }
            });
        }
    }

    /**
     * Stores the flag so a later unpin respects it, then hides the button at once if needed.
     */
    public void setTransparentHidden(boolean hidden) {
        this.hideTransparentButton = hidden;
        hideTransparentIfNeeded();
    }

    /**
     * Uses the same swatch drawings as the rows of the tag list, so the preview matches the marked
     * row.
     */
    public final void updateTagColorPreview(LayerTagColor color, boolean isNightMode) {
        if (color.ordinal() == 0) {
            tagColorButton.setImageDrawable(DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(4.0F), 0,
                    DensityUtil.dp2px(1.0F), -5000269));
        } else {
            tagColorButton.setImageDrawable(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(4.0F),
                    (int) (isNightMode ? color.getColorNight() : color.getColor())));
        }
    }

    /**
     * Reads the index from the entry's layer through LayerTagUtil. Null entries are ignored.
     */
    public final void updateTagColorIndex(LayerEntry entry) {
        if (entry == null) {
            return;
        }
        tagColorIndex = LayerTagUtil.getTagColorIndex(entry.getLayer());
    }

    /**
     * Every action in this fragment checks this listener for null, so actions taken before it is
     * set do nothing.
     */
    public void setLayerListener(LayerManagerView.LayerListener listener) {
        this.layerListener = listener;
    }

    /**
     * Stored for initLayerAdapter, and passed on at once when the adapter already exists.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.setDisplayMode(mode);
        }
    }

    /**
     * Takes effect on views that already exist. initView applies the flag again for views created
     * later.
     */
    public void setFeatureDisabled(boolean disabled) {
        this.featureDisabled = disabled;
        applyFeatureDisabled();
    }

    /**
     * Shows the paper chooser inside this fragment's container rather than as a dialog. A fragment
     * with the same tag is removed first, then the new one replaces the container contents. The
     * layer list is hidden, hold-to-click is turned off, and LayerManagerView is asked to size for
     * the current page.
     */
    public void showPaperFragment(SelectPaintViewBgPaperFragment2 fragment, String tag) {
        if (fragment == null) {
            return;
        }
        paperFragment = fragment;
        fragment.setShowsDialog(false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        BaseDialogFragment.removeFragmentByTag(getChildFragmentManager(), tag);
        transaction.replace(R.id.fl_fragment_container, paperFragment, tag);
        transaction.commit();
        View view = layerContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        setParentClickByHold(false);
        calLayerSettingSize(settingType, isGroup, isMask);
    }

    /**
     * Shows the move-layer tip once, pointing at the first visible row. It returns early when the
     * row is not laid out yet. The arrow points at the row's thumbnail when the row has one. The
     * bubble colors follow the stored UI mode, and the tip is raised by the navigation bar height
     * when needed.
     */
    public final void showLayerTip() {
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null && ignoredFlagState && adapter.getEntries().size() > 0) {
            View anchor = layerRecycler.getChildAt(0);
            if (anchor == null) {
                return;
            }
            CloudLayoutPrefs.setShowMoveLayerTip(false);
            ignoredFlagState = false;
            View thumbnailView = anchor.findViewById(R.id.layer_imageView);
            if (thumbnailView != null) {
                anchor = thumbnailView;
            }
            BubbleFrameLayout bubbleFrame = (BubbleFrameLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_move_layerui_tip, null);
            TextView tipText = (TextView) bubbleFrame.findViewById(R.id.tv_tips);
            if (CloudLayoutPrefs.getUiMode() == UiMode.NIGHT.ordinal()) {
                bubbleFrame.setFillColor(ResourceStrings.getColor(R.color.paint_setting_view_bg_color));
                bubbleFrame.setArrowColor(ResourceStrings.getColor(R.color.paint_setting_view_bg_color));
                tipText.setTextColor(ResourceStrings.getColor(R.color._333333));
            } else {
                bubbleFrame.setFillColor(ResourceStrings.getColor(R.color.black_07));
                bubbleFrame.setArrowColor(ResourceStrings.getColor(R.color.black_07));
                tipText.setTextColor(ResourceStrings.getColor(R.color._fefefe));
            }
            bubbleFrame.requestUpdateBubble();
            tipBubble = new BubblePopup(bubbleFrame, bubbleFrame);
            tipBubble.setAnimationStyle(0);
            int tipWidth = DensityUtil.dp2px(200.0F);
            DensityUtil.dp2px(250.0F);
            tipBubble.setPopupSize(tipWidth, 0);
            boolean hasNavBar = NavigationBarHelper.hasNavigationBar(getContext());
            int[] navBarSize = NavigationBarHelper.getNavigationBarSize(getContext());
            if (navBarSize[1] == 0) {
                navBarSize[1] = NavigationBarUtil.getNavigationBarHeight(getContext());
            }
            // Only a navigation bar taller than 60 pixels lifts the tip. For example, a 126-pixel
            // bar gives an offset of 126, while a 48-pixel bar, or no bar, gives 0.
            int bottomOffset = hasNavBar && navBarSize[1] > 60 ? navBarSize[1] : 0;
            RelativePosition position = new RelativePosition(0, 1);
            tipBubble.setPadding(DensityUtil.dp2px(40.0F), 0, 0, 0);
            tipBubble.showArrowTo(anchor, position, 0, bottomOffset);
        }
    }

    /**
     * A stopped mask shows the resume text with the add-mask icon; an active mask shows the stop
     * text with the delete icon. Bounds are set before setCompoundDrawables for the same reason as
     * in updateAddMaskText.
     */
    public final void updateStopMaskText(TextView textView, Context context, boolean stopped) {
        textView.setText(ResourceStrings.getString(stopped ? R.string.resume_layer_mask : R.string.stop_layer_mask));
        int color = ThemeAttrResolver.resolveAttribute(context, R.attr.paint_setting_item_iv_tint_color).data;
        Drawable drawable = context.getDrawable(stopped ? R.mipmap.layer_mask_flag : R.mipmap.layer_mask_delete_flag);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        ThemeAttrResolver.tintCompoundDrawables(textView, color);
    }

    /**
     * Queues the change instead of applying it directly. Because queuePaintEvent returns while
     * paintView is null, calls made before bindPaint are dropped.
     */
    public void switchSettingType(int type) {
        queuePaintEvent(type, false);
    }

    /**
     * Applies page type to the panel for entry. belowEntry decides whether merge-down and clip
     * mask are possible, and maskMode together with the entry's mask selection decides whether the
     * mask page is shown. It records settingType, isGroup and isMask, and recalculates the panel
     * size only when the type changed. Returns early before initView.
     */
    public final void updateLayerSettingView(int type, LayerEntry entry, LayerEntry belowEntry, boolean maskMode) {
        if (headLayersView == null) {
            return;
        }
        boolean isGroupLayer = entry.isGroup();
        LayerChangeListener layer = entry.getLayer();
        boolean hasMask = entry.hasLayerMask();
        boolean isMask = entry.isLayerMaskSelected() && maskMode;
        boolean settingChanged = type != this.settingType;
        this.settingType = type;
        this.isGroup = isGroupLayer;
        this.isMask = isMask;
        // Falls back to mContext while the fragment is detached, because getContext returns null
        // then.
        Context context = getContext() == null ? mContext : getContext();
        if (type != 0) {
            if (type == 1 || type == 2) {
                setParentClickByHold(false);
                headLayersView.setVisibility(View.GONE);
                headSettingView.setVisibility(View.VISIBLE);
                layerRecycler.setVisibility(View.GONE);
                bottomLayerItem.setVisibility(View.GONE);
                layerSettingLayout.setVisibility(View.VISIBLE);
                if (type == 2) {
                    settingTitle.setText(StringDecoder.decode("jsTdleLnh9jRjc/l"));
                    bgBlendView.setVisibility(View.VISIBLE);
                    bgTagColorView.setVisibility(View.GONE);
                } else {
                    bgBlendView.setVisibility(View.GONE);
                    bgTagColorView.setVisibility(View.GONE);
                    settingTitle.setText(isMask ? R.string.layer_mask_setting
                            : isGroupLayer ? R.string.layer_group_setting : R.string.layer_setting);
                    // On phones the blend label loses its LEFT_OF rule and the mode caption is
                    // cleared.
                    if (!OrientationChecker.isTablet()) {
                        ((RelativeLayout.LayoutParams) blendText.getLayoutParams()).removeRule(RelativeLayout.LEFT_OF);
                        blendModeText.setText(null);
                    }
                }
                // On the mask page, the tag, blend and opacity controls and the layer or group
                // actions are hidden, and the mask actions are shown in their place.
                tagColorBgView.setVisibility(isMask ? View.GONE : View.VISIBLE);
                blendBgView.setVisibility(isMask ? View.GONE : View.VISIBLE);
                opacitySeekbar.setVisibility(isMask ? View.GONE : View.VISIBLE);
                opacitySeekbar.setProgressFromBrushValueWithoutListener(entry.getOpacity(), null);
                layerOrGroupLayout.setVisibility(isMask ? View.GONE : View.VISIBLE);
                layerMaskLayout.setVisibility(isMask ? View.VISIBLE : View.GONE);
                if (isMask) {
                    updateStopMaskText(stopLayerMaskText, mContext, entry.isLayerMaskStopped());
                    // Combining a mask is allowed only for plain layers, so it is greyed out on a
                    // group's mask page.
                    combineLayerMaskText.setEnabled(!isGroupLayer);
                    int buttonTextColor = ThemeAttrResolver.resolveAttribute(context,
                            isGroupLayer ? R.attr.export_cant_share_text_color : R.attr.paint_setting_item_text_color).data;
                    combineLayerMaskText.setTextColor(buttonTextColor);
                    int buttonIconColor = ThemeAttrResolver.resolveAttribute(context,
                            isGroupLayer ? R.attr.export_cant_share_text_color : R.attr.paint_setting_item_iv_tint_color).data;
                    ThemeAttrResolver.tintCompoundDrawables(combineLayerMaskText, buttonIconColor);
                }
                copyText.setText(StringDecoder.decode(isGroupLayer ? "jdfnlfrZhOvOjcLol8nr" : "jdfnlfrZhOvOjcLo"));
                clearText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                deleteText.setText(StringDecoder.decode(isGroupLayer ? "jfvKmevLhOvOjcLol8nr" : "jfvKmevLhOvOjcLo"));
                flipHorizontalText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                flipVerticalText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                referText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                downMergeText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                layersVisibleText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                layersToSelectionText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                dissolveLayerGroupText.setVisibility(isGroupLayer ? View.VISIBLE : View.GONE);
                mergeLayersText.setVisibility(isGroupLayer ? View.VISIBLE : View.GONE);
                layersLockAlphaText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                layersClipMaskText.setVisibility(View.VISIBLE);
                layersFilterText.setVisibility(isGroupLayer ? View.GONE : View.VISIBLE);
                // Only plain layers have lock-alpha and reference labels. The code expects a
                // non-group entry to have a layer here.
                if (!isGroupLayer) {
                    layersLockAlphaText.setText(layer.isLockAlpha() ? R.string.layer_release_lockalpha
                            : R.string.layer_lock_alpha);
                    referText.setText(layer.getLayerId().equals(paintView.getReferLayerId())
                            ? R.string.cancel_layer_refer : R.string.layer_refer);
                }
                layersClipMaskText.setText(isClipMaskActive() ? R.string.layer_release_clipmask
                        : R.string.layer_create_clipmask);
                // Tags the action views with the group flag. onClick reads the tag to choose
                // between the group and layer variants of copy, rename, delete and the mask
                // action.
                copyText.setTag(Boolean.valueOf(isGroupLayer));
                renameText.setTag(Boolean.valueOf(isGroupLayer));
                deleteText.setTag(Boolean.valueOf(isGroupLayer));
                addLayerMaskText.setTag(Boolean.valueOf(isGroupLayer));
                updateAddMaskText(addLayerMaskText, mContext, hasMask, isGroupLayer);
                layersVisibleText.setEnabled(this.mergeEnabled);
                int nameTextColorAttr = R.attr.name_text_color;
                int visibleTextColor = ThemeAttrResolver.resolveAttribute(context,
                        this.mergeEnabled ? R.attr.name_text_color : R.attr.export_cant_share_text_color).data;
                layersVisibleText.setTextColor(visibleTextColor);
                int visibleIconColor = ThemeAttrResolver.resolveAttribute(context,
                        this.mergeEnabled ? R.attr.paint_setting_item_iv_tint_color : R.attr.export_cant_share_text_color).data;
                ThemeAttrResolver.tintCompoundDrawables(layersVisibleText, visibleIconColor);
                if (paintDocument != null && downMergeText.getVisibility() == View.VISIBLE) {
                    // For example, with two layers below and belowEntry a plain layer, merge-down
                    // is enabled. If belowEntry is a group, or nothing lies below, the action is
                    // greyed out and disabled.
                    boolean canMergeDown = paintDocument.getLayersBelowCount(currentLayerKey, entry) > 0
                            && belowEntry != null && !belowEntry.isGroup();
                    int mergeTextColor = ThemeAttrResolver.resolveAttribute(context,
                            canMergeDown ? R.attr.name_text_color : R.attr.export_cant_share_text_color).data;
                    int mergeIconColor = ThemeAttrResolver.resolveAttribute(context,
                            canMergeDown ? R.attr.paint_setting_item_iv_tint_color : R.attr.export_cant_share_text_color).data;
                    downMergeText.setTextColor(mergeTextColor);
                    ThemeAttrResolver.tintCompoundDrawables(downMergeText, mergeIconColor);
                    downMergeText.setEnabled(canMergeDown);
                }
                // A clip mask needs something below, so the action is disabled when belowEntry is
                // null.
                if (belowEntry == null) {
                    layersClipMaskText.setEnabled(false);
                } else {
                    layersClipMaskText.setEnabled(true);
                }
                int clipMaskTextColor = ThemeAttrResolver.resolveAttribute(context,
                        !layersClipMaskText.isEnabled() ? R.attr.export_cant_share_text_color : nameTextColorAttr).data;
                layersClipMaskText.setTextColor(clipMaskTextColor);
                int clipMaskIconColor = ThemeAttrResolver.resolveAttribute(context,
                        layersClipMaskText.isEnabled() ? R.attr.paint_setting_item_iv_tint_color
                        : R.attr.export_cant_share_text_color).data;
                ThemeAttrResolver.tintCompoundDrawables(layersClipMaskText, clipMaskIconColor);
                // TextView compound-drawable tint lists exist only from API 23. On older versions
                // each setting icon is tinted directly with the normal icon color.
                if (Build.VERSION.SDK_INT < 23) {
                    int iconColor = ThemeAttrResolver.resolveAttribute(context, R.attr.paint_setting_item_iv_tint_color).data;
                    ThemeAttrResolver.tintCompoundDrawables(copyText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(clearText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(renameText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(deleteText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(flipHorizontalText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(flipVerticalText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(referText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(downMergeText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(layersVisibleText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(layersToSelectionText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(layersLockAlphaText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(layersClipMaskText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(layersFilterText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(dissolveLayerGroupText, iconColor);
                    ThemeAttrResolver.tintCompoundDrawables(mergeLayersText, iconColor);
                }
                updateBlendMode(entry);
                blendText.setText(getBlendModeName(entry, blendModeIndex));
                blendAdapter.notifyDataSetChanged();
                updateTagColorIndex(entry);
                updateTagColorPreview(LayerTagColor.Companion.fromIndex(tagColorIndex),
                        NightModeManager.getInstance().isNightMode());
            }
        } else {
            // List page: hold-to-click is re-enabled, and the bottom background row is hidden
            // while paintView is animating. When it is hidden, the list gets an 8dp bottom margin.
            setParentClickByHold(true);
            headLayersView.setVisibility(View.VISIBLE);
            headSettingView.setVisibility(View.GONE);
            layerRecycler.setVisibility(View.VISIBLE);
            bottomLayerItem.setVisibility(paintView.isInAnim() ? View.GONE : View.VISIBLE);
            layerSettingLayout.setVisibility(View.GONE);
            bgBlendView.setVisibility(View.GONE);
            bgTagColorView.setVisibility(View.GONE);
            if (bottomLayerItem.getVisibility() != View.VISIBLE) {
                ((ViewGroup.MarginLayoutParams) layerRecycler.getLayoutParams()).bottomMargin = DensityUtil.dp2px(8.0F);
            }
            lockButton.setSelected(entry.isLocked());
            int disabledColor = ThemeAttrResolver.resolveAttribute(context, R.attr.layergroup_lock_alpha_tint_color).data;
            // Without a layer below, the clip button is disabled, deselected and tinted grey.
            // Otherwise its selection follows the layer's clip type and its icon is reloaded from
            // the theme.
            if (belowEntry == null) {
                clipMaskButton.setEnabled(false);
                clipMaskButton.setSelected(false);
                ThemeAttrResolver.tintImageView(clipMaskButton, disabledColor);
            } else {
                clipMaskButton.setEnabled(true);
                clipMaskButton.clearColorFilter();
                if (layer != null) {
                    DrawModel.LayerInfo.ClipMaskType clipType = layer.getClipMaskType();
                    clipMaskButton.setSelected(clipType == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE
                            || clipType == DrawModel.LayerInfo.ClipMaskType.MASK_TOP);
                } else {
                    clipMaskButton.setSelected(false);
                }
                clipMaskButton.setImageDrawable(context.getResources().getDrawable(
                        ThemeAttrResolver.resolveAttribute(context, R.attr.layer_bg_down_merge).resourceId));
            }
            // Groups cannot lock alpha, so the button is disabled and greyed. Plain layers get the
            // normal icon and a selection state matching isLockAlpha.
            if (entry.isGroup()) {
                lockOpacityButton.setEnabled(false);
                ThemeAttrResolver.tintImageView(lockOpacityButton, disabledColor);
            } else {
                lockOpacityButton.setImageDrawable(context.getResources().getDrawable(
                        ThemeAttrResolver.resolveAttribute(context, R.attr.layer_bg_opacity).resourceId));
                lockOpacityButton.setEnabled(true);
                lockOpacityButton.clearColorFilter();
                lockOpacityButton.setSelected(layer != null && layer.isLockAlpha());
            }
        }
        // The header follows the adapter's multi-select state on every page.
        if (layerAdapter.isMultiSelecting()) {
            mutilSelectHead.setVisibility(View.VISIBLE);
            headNormalView.setVisibility(View.GONE);
        } else {
            mutilSelectHead.setVisibility(View.GONE);
            headNormalView.setVisibility(View.VISIBLE);
        }
        if (settingChanged) {
            calLayerSettingSize(type, isGroupLayer, isMask);
        }
    }

    /**
     * Clears the field only when the popup is showing. A popup that was closed by an outside touch
     * keeps its reference until the next showTagColorPopup.
     */
    public final void dismissTagColorPopup() {
        PopupWindow popup = this.tagColorPopup;
        if (popup != null && popup.isShowing()) {
            this.tagColorPopup.dismiss();
            this.tagColorPopup = null;
        }
    }

    /**
     * Wraps the page change in a SettingTypeTask and queues it on paintView. fromEvent is true
     * only for page changes that come from ShowLayerSettingEvent type 4.
     */
    public void queuePaintEvent(int type, boolean fromEvent) {
        PaintView view = this.paintView;
        if (view == null) {
            return;
        }
        view.queueEvent(new SettingTypeTask(this, type, fromEvent));
    }

    /**
     * Passes the opposite of the button's current state to layerListener, then flips the button to
     * match.
     */
    public final void toggleYangcongpi() {
        layerListener.setOnionSkinEnabled(!transparentButton.isSelected());
        ImageView view = transparentButton;
        view.setSelected(!view.isSelected());
    }

    /**
     * Stored for initLayerAdapter, and passed to the adapter at once when it exists.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelectMode = multiSelect;
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.setMultiSelectMode(multiSelect);
        }
    }

    /**
     * Pinning hides the lock, clip, lock-opacity and transparent buttons. Unpinning shows them
     * again, except for the transparent button while hideTransparentButton is set. The list is
     * rebound, and LayerPinEvent carries the new state to other subscribers. Needs
     * layerManagerView to be set.
     */
    public void toggleLayerManagerPin() {
        layerManagerPinned = !layerManagerPinned;
        layerManagerPin.setSelected(layerManagerPinned);
        if (layerManagerPinned) {
            lockButton.setVisibility(View.GONE);
            clipMaskButton.setVisibility(View.GONE);
            lockOpacityButton.setVisibility(View.GONE);
            transparentButton.setVisibility(View.GONE);
        } else {
            lockButton.setVisibility(View.VISIBLE);
            clipMaskButton.setVisibility(View.VISIBLE);
            lockOpacityButton.setVisibility(View.VISIBLE);
            transparentButton.setVisibility(hideTransparentButton ? View.GONE : View.VISIBLE);
        }
        layerManagerView.handleToggle(layerManagerPinned);
        if (layerAdapter != null) {
            layerAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new LayerPinEvent(1, layerManagerPinned));
    }

    /**
     * In night mode the pin gets a color state list and the night icon. In day mode the tint is
     * cleared and the day icon is used.
     */
    public final void updateHoldOnIcon() {
        if (layerManagerPin != null) {
            boolean isNightMode = NightModeManager.getInstance().isNightMode();
            ImageViewCompat.setImageTintList(layerManagerPin,
                    isNightMode ? ContextCompat.getColorStateList(getContext(), R.color.hold_on_color_selector) : null);
            layerManagerPin.setImageResource(isNightMode ? R.drawable.hold_on_night : R.drawable.hold_on);
        }
    }

    public void setLayerManagerView(LayerManagerView view) {
        this.layerManagerView = view;
    }

    /**
     * Creates the list adapter with stable ids and no item animator. It registers an observer so
     * that every full data change resizes the panel, detaches the list through
     * unAttachToRecyclerView when the user may not control the layer, and posts showLayerTip so
     * the first row exists when the tip is placed.
     */
    public final void initLayerAdapter(PaintView view) {
        layerAdapter = new LayerItemAdapter(getContext(), layerRecycler, currentLayerKey, displayMode, this);
        layerAdapter.setMultiSelectMode(multiSelectMode);
        layerAdapter.setLayerManager(paintDocument);
        layerAdapter.setLayerManagerView(this.layerManagerView);
        layerAdapter.setPaintView(view);
        layerAdapter.setHasStableIds(true);
        layerRecycler.setAdapter(layerAdapter);
        layerRecycler.setItemAnimator(null);
        // On each notifyDataSetChanged, the observer queues work on paintView that reads the
        // selected entry, then posts the resize to LayerManagerView. This happens only while that
        // view is visible and an entry is selected.
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            private void applySizeChange(LayerEntry entry) {
                layerManagerView.sizeChange(settingType, entry.isGroup(), isMask);
            }

            private void postSizeChange() {
                if (layerManagerView != null && layerManagerView.getVisibility() == View.VISIBLE) {
                    final LayerEntry entry = paintDocument.getSelectedEntry(paintView.MINE_KEY);
                    if (entry == null) {
                        return;
                    }
                    layerManagerView.post(() -> applySizeChange(entry));
                }
            }

            @Override
            public void onChanged() {
                super.onChanged();
                paintView.queueEvent(() -> postSizeChange());
            }
        };
        layerAdapter.registerAdapterDataObserver(adapterObserver);
        LayerManagerView managerView = this.layerManagerView;
        if (managerView != null) {
            managerView.sizeChange(0, false);
        }
        if (!canControlLayer(member)) {
            layerRecycler.unAttachToRecyclerView();
        }
        layerRecycler.post(() -> showLayerTip());
    }

    /**
     * Asks LayerManagerView to size for the given page, doing nothing until it is set.
     */
    public void calLayerSettingSize(int type, boolean isGroup, boolean isMask) {
        LayerManagerView managerView = this.layerManagerView;
        if (managerView != null) {
            managerView.calLayerSettingViewSize(type, isGroup, isMask);
        }
    }

    /**
     * Ignored until bindPaint has run and an entry is selected. child holds the selected plain
     * layer and is null for groups, so layer-only actions skip groups. Most settings-page actions
     * then return to the list with switchSettingType(0).
     */
    @Override
    public void onClick(View view) {
        PaintView currentPaintView = this.paintView;
        if (currentPaintView == null) {
            return;
        }
        LayerEntry current = paintDocument.getSelectedEntry(currentPaintView.MINE_KEY);
        if (current == null) {
            return;
        }
        boolean hasMask = current.hasLayerMask();
        LayerChangeListener child = null;
        if (!current.isGroup()) {
            child = current.getLayer();
        }
        int id = view.getId();
        switch (id) {
            case R.id.bg_blend_view:
                switchSettingType(1);
                break;
            case R.id.blend_bg_view:
                switchSettingType(2);
                break;
            case R.id.bottom_item_layer:
                if (layerListener != null) {
                    layerListener.showBackgroundSetting(view, false);
                }
                break;
            case R.id.clear_layer_mask:
                if (layerListener != null) {
                    layerListener.clearLayerMask(current, layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.combine_layer_mask:
                if (layerListener != null && !current.isGroup()) {
                    layerListener.applyLayerMask(current, layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.delete_layer_mask:
                if (layerListener != null) {
                    layerListener.deleteLayerMask(current, layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.iv_add_layer:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                if (layerListener != null) {
                    layerListener.addLayer();
                }
                break;
            case R.id.iv_back:
                // Back from the blend or tag sub-view returns to the settings page. Back from the
                // settings page returns to the list and rebinds it.
                boolean inSetting = bgTagColorView.getVisibility() == View.VISIBLE
                        || bgBlendView.getVisibility() == View.VISIBLE;
                switchSettingType(inSetting ? 1 : 0);
                if (!inSetting && layerAdapter != null) {
                    layerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_clip_mask:
            case R.id.tv_layers_clipmask:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                // For groups the clip action applies to the group's layer. The button shows its
                // new state first, and the requested state is the opposite of isClipMaskActive.
                if (current.isGroup()) {
                    child = current.getLayer();
                }
                if (child != null && layerListener != null) {
                    clipMaskButton.setSelected(!clipMaskButton.isSelected());
                    layerListener.setClipMask(child, !isClipMaskActive(), layerOperationListener);
                }
                if (id == R.id.tv_layers_clipmask) {
                    switchSettingType(0);
                }
                break;
            case R.id.iv_create_layergroup_mutil:
                if (layerListener != null) {
                    if (AppConfig.vipEnabled) {
                        // Gated like group creation: the action proceeds only when checkAndRequest
                        // returns false and the user's VIP id is at least 1; otherwise the VIP
                        // dialog is shown. With gating off, the group is created directly.
                        if (!ExternalStorageChecker.checkAndRequest(getActivity(), 1213)) {
                            if (AppState.loginUser.getVipId() >= 1) {
                                layerListener.createLayerGroup(layerAdapter.getSelectedEntries());
                            } else {
                                VipDialogHelper.showVipDialog(getActivity(), 139);
                            }
                        }
                    } else {
                        layerListener.createLayerGroup(layerAdapter.getSelectedEntries());
                    }
                }
                break;
            case R.id.iv_delete_layers_mutil:
                if (layerListener != null) {
                    layerListener.deleteLayers(layerAdapter.getSelectedEntries());
                }
                break;
            case R.id.iv_folder:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                if (layerListener != null) {
                    if (AppConfig.vipEnabled) {
                        if (!ExternalStorageChecker.checkAndRequest(getActivity(), 1213)) {
                            if (AppState.loginUser.getVipId() >= 1) {
                                layerListener.addLayerGroup();
                            } else {
                                VipDialogHelper.showVipDialog(getActivity(), 139);
                            }
                        }
                    } else {
                        layerListener.addLayerGroup();
                    }
                }
                break;
            case R.id.iv_lock:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                if (layerListener != null) {
                    // The button shows the new lock state before the listener runs.
                    lockButton.setSelected(!current.isLocked());
                    layerListener.setLayerLocked(current, !current.isLocked(), layerOperationListener);
                }
                break;
            case R.id.iv_lock_opacity:
            case R.id.tv_layers_lockalpha:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                if (child != null && layerListener != null) {
                    // Groups are skipped because child is null. The list is rebound so rows show
                    // the new lock-alpha state.
                    lockOpacityButton.setSelected(!lockOpacityButton.isSelected());
                    layerListener.setLockAlpha(child, !child.isLockAlpha());
                    layerAdapter.notifyDataSetChanged();
                }
                if (id == R.id.tv_layers_lockalpha) {
                    switchSettingType(0);
                }
                break;
            case R.id.iv_merge_layers_mutil:
                if (layerListener != null) {
                    layerListener.mergeLayers(layerAdapter.getSelectedEntries());
                }
                break;
            case R.id.iv_visible_eye:
                // A selected eye means the background is shown, as bindPaint sets it from the
                // negation of getBgIsHide. Tapping a selected eye therefore passes true as the
                // hidden flag.
                boolean visible = visibleEyeButton.isSelected();
                visibleEyeButton.setSelected(!visible);
                if (layerListener != null) {
                    layerListener.setBackgroundHidden(visible, false, -1);
                }
                break;
            case R.id.iv_yangcongpi:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                // Turning on asks first, until the stored preference is true. The dialog's
                // no-more-hint option writes that preference, and the got-it button toggles.
                // Turning off always toggles at once.
                if (!transparentButton.isSelected()) {
                    boolean tipShown = CloudLayoutPrefs.getBoolean(StringDecoder.decode("HBQeLxoGDwQ="), false);
                    if (tipShown) {
                        toggleYangcongpi();
                    } else {
                        new CommonDialog.Builder(getContext())
                                .setTitleRes(R.string.touguangtai_name)
                                .setMessage(R.string.touguangtai_intro)
                                .setCancelable(false)
                                .setShowNoMoreHint(true)
                                .setNoMoreHintButton(R.string.no_more_hint, new Runnable() {
                                    @Override
                                    public void run() {
                                        CloudLayoutPrefs.putBoolean(StringDecoder.decode("HBQeLxoGDwQ="), true);
                                    }
                                })
                                .setPositiveButton(R.string.got_it, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toggleYangcongpi();
                                    }
                                })
                                .create()
                                .show();
                    }
                } else {
                    toggleYangcongpi();
                }
                break;
            case R.id.layer_manager_pin:
                if (featureDisabled) {
                    ToastHelper.showNormalResource(R.string.opt_can_not_support_now);
                    return;
                }
                toggleLayerManagerPin();
                break;
            case R.id.layer_mask_filter:
            case R.id.tv_layers_filter:
                if (layerListener != null) {
                    layerListener.showFilter();
                }
                switchSettingType(0);
                break;
            case R.id.reverse_layer_mask:
                if (layerListener != null) {
                    layerListener.invertLayerMask(current, layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.rootView:
                if (layerListener != null) {
                    layerListener.onRootClick();
                }
                break;
            case R.id.stop_layer_mask:
                if (layerListener != null) {
                    layerListener.setLayerMaskStopped(current, !current.isLayerMaskStopped(), layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.tag_color_bg_view:
                showTagColorPopup(tagColorBgView);
                break;
            case R.id.tv_add_layer_mask:
                if (hasMask) {
                    if (layerListener != null) {
                        layerListener.deleteLayerMask(current, layerOperationListener);
                    }
                } else if (layerListener != null) {
                    layerListener.addLayerMask(current, layerOperationListener);
                }
                switchSettingType(0);
                break;
            case R.id.tv_clear:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.clearLayer(child, layerOperationListener);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_copy:
                // The Boolean tag comes from updateLayerSettingView. If the tag and the current
                // entry disagree on being a group, nothing is copied, but the page still returns
                // to the list.
                Object copyTag = view.getTag();
                if (copyTag instanceof Boolean) {
                    boolean groupCopy = (Boolean) copyTag;
                    if (groupCopy) {
                        if (current.isGroup()) {
                            if (layerListener != null) {
                                layerListener.copyLayerGroup(current, layerOperationListener);
                            }
                        }
                    } else {
                        if (child != null) {
                            if (layerListener != null) {
                                layerListener.copyLayer(child, layerOperationListener);
                            }
                        }
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_delete:
                Object deleteTag = view.getTag();
                if (deleteTag instanceof Boolean) {
                    boolean groupDelete = (Boolean) deleteTag;
                    if (groupDelete) {
                        if (current.isGroup()) {
                            if (layerListener != null) {
                                layerListener.deleteLayerGroup(current, layerOperationListener);
                            }
                        }
                    } else {
                        if (child != null) {
                            if (layerListener != null) {
                                layerListener.deleteLayer(child, layerOperationListener);
                            }
                        }
                    }
                    // Unlike copy, the page returns to the list only when the tag was a Boolean.
                    switchSettingType(0);
                }
                break;
            case R.id.tv_dissolve_layergroup:
                if (layerListener != null) {
                    // Switches to the list before dissolving, so the page change is queued ahead
                    // of the operation's refresh.
                    switchSettingType(0);
                    layerListener.dissolveLayerGroup(current, layerOperationListener);
                }
                break;
            case R.id.tv_down_merge:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.mergeDown(child, layerOperationListener);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_flip_hori:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.flipHorizontal(child, layerOperationListener);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_flip_vertical:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.flipVertical(child, layerOperationListener);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_group_merge_layers:
                if (layerListener != null) {
                    switchSettingType(0);
                    // Wraps the selected group in a one-element list, so merging it uses the same
                    // mergeLayers call as multi-select merge.
                    ArrayList<LayerEntry> selectedLayers = new ArrayList<>();
                    selectedLayers.add(current);
                    layerListener.mergeLayers(selectedLayers);
                }
                break;
            case R.id.tv_layers_to_selection:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.layerToSelection(child);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_layers_visible:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.setLayersVisible(child);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_refer:
                if (child != null) {
                    if (layerListener != null) {
                        layerListener.toggleReferLayer(child, layerOperationListener);
                    }
                }
                switchSettingType(0);
                break;
            case R.id.tv_rename:
                Object renameTag = view.getTag();
                if (renameTag instanceof Boolean) {
                    boolean isGroupRename = (Boolean) renameTag;
                    // Reads the selected entry when the button is clicked. The page returns to the
                    // list at once, and the rename happens later, when the dialog is confirmed.
                    showRenameDialog(isGroupRename, paintDocument.getSelectedEntry(this.paintView.MINE_KEY), getContext(),
                            new RenameCallback() {
                        @Override
                        public void onRenameLayer(LayerChangeListener layer, String name) {
                            if (layerListener != null) {
                                layerListener.renameLayer(layer, name, layerOperationListener);
                            }
                        }

                        @Override
                        public void onRenameGroup(LayerEntry entry, String name) {
                            if (layerListener != null) {
                                layerListener.renameLayerGroup(entry, name, layerOperationListener);
                            }
                        }
                    });
                    switchSettingType(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Screen size may change with the configuration, so pin visibility and the panel size are
     * recomputed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updatePinVisibility();
        requestSizeChange();
    }

    /**
     * Dismisses the move-layer tip so it does not outlive the view it points at.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BubblePopup popup = this.tipBubble;
        if (popup != null) {
            popup.dismiss();
            this.tipBubble = null;
        }
    }

    /**
     * Unregisters the size observer before detaching. RecyclerView throws when asked to unregister
     * an observer it does not hold, so any exception is ignored.
     */
    @Override
    public void onDetach() {
        RecyclerView.Adapter adapter = this.layerAdapter;
        if (adapter != null) {
            RecyclerView.AdapterDataObserver observer = this.adapterObserver;
            if (observer != null) {
                try {
                    adapter.unregisterAdapterDataObserver(observer);
                } catch (Exception e) {
                }
            }
        }
        super.onDetach();
    }

    /**
     * EventBus subscriber on the main thread. Types 1 and 3 select event.entry; type 1 on the
     * entry that is already selected opens its settings instead. Type 2 toggles the entry's
     * visibility, passing extra on. Type 4 queues the settings page marked as coming from an
     * event. Every type then reports a mask selection that differs from the canvas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLayerSetting(ShowLayerSettingEvent event) {
        int eventType = event.type;
        if (eventType == 1 || eventType == 3) {
            if (eventType == 1 && event.entry == paintDocument.getSelectedEntry(paintView.MINE_KEY)) {
                switchSettingType(1);
            } else {
                paintDocument.setSelectedEntry(paintView.MINE_KEY, event.entry, false);
                refreshLayerSettingView();
                LayerManagerView.LayerListener listener = this.layerListener;
                if (listener != null) {
                    listener.onLayerSelected(event.entry);
                }
            }
        } else if (eventType == 2) {
            LayerManagerView.LayerListener listener = this.layerListener;
            if (listener != null) {
                LayerEntry entry = event.entry;
                listener.toggleLayerVisible(entry, entry.isVisible(), event.extra, layerOperationListener);
            }
        } else if (eventType == 4) {
            queuePaintEvent(1, true);
        }

        // Sends a notice when the event's mask flag and the canvas disagree. The listener decides
        // how to reconcile them.
        if (event.maskSelected != paintView.isLayerMaskSelected()) {
            LayerManagerView.LayerListener listener = this.layerListener;
            if (listener != null) {
                listener.onLayerMaskSelectionChanged();
            }
        }
    }

    /**
     * Rebuilds every theme-dependent background and icon for the new mode: blend and tag
     * backgrounds, themed text through themeHelper, the adapter rows, the header icons, the bottom
     * row, the eye and multi-select tints, and the pin.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        int bgColor = ThemeAttrResolver.resolveAttribute(mContext, R.attr.paint_setting_view_bg_not_transparent_color).data;
        Drawable defaultBg = DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner), bgColor);
        blendRootView.setBackground(defaultBg);
        tagColorRootView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner), bgColor));
        blendBgView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner_blend),
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_mixture_model_bg_color).data));
        tagColorBgView.setBackground(DrawableFactory.createRoundDrawable(ResourceStrings.getDimension(R.dimen.corner_blend),
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_mixture_model_bg_color).data));
        ColorfulTheme.Builder helper = this.themeHelper;
        if (helper != null) {
            helper.create().setTheme(uiMode);
        }
        LayerItemAdapter adapter = this.layerAdapter;
        if (adapter != null) {
            adapter.onUiModeChange(theme, uiMode);
        }

        Resources resources = mContext.getResources();
        folderButton.setImageDrawable(resources.getDrawable(
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.add_layer_group).resourceId));
        lockButton.setImageDrawable(ResourcesCompat.getDrawable(resources,
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_bg_lock).resourceId, theme));
        clipMaskButton.setImageDrawable(ResourcesCompat.getDrawable(resources,
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_bg_down_merge).resourceId, theme));
        lockOpacityButton.setImageDrawable(ResourcesCompat.getDrawable(resources,
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_bg_opacity).resourceId, theme));
        transparentButton.setImageDrawable(ResourcesCompat.getDrawable(resources,
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_bg_yangcongpi).resourceId, theme));
        float radius = cornerRadiusValue;
        bottomLayerItem.setBackground(DrawableFactory.createCornersDrawable(
                new float[]{0.0F, 0.0F, 0.0F, 0.0F, radius, radius, radius, radius},
                ThemeAttrResolver.resolveAttribute(mContext, R.attr.layer_item_bg_color).data));

        NightModeManager.getInstance().isNightMode();
        visibleEyeButton.setColorFilter(ThemeAttrResolver.resolveAttribute(getContext(),
                R.attr.paint_setting_item_iv_tint_color).data);

        int iconColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
        ThemeAttrResolver.tintImageView(createGroupMutilButton, iconColor);
        ThemeAttrResolver.tintImageView(mergeLayersMutilButton, iconColor);
        ThemeAttrResolver.tintImageView(deleteLayersMutilButton, iconColor);

        updateHoldOnIcon();
    }

    /**
     * Removes the paper fragment by its own tag, shows the layer list again and asks
     * LayerManagerView to size for the current page. Calling it with no paper shown only does the
     * last two steps.
     */
    public void hidePaperFragment() {
        if (paperFragment != null) {
            BaseDialogFragment.removeFragmentByTag(getChildFragmentManager(), paperFragment.getTag());
            paperFragment = null;
        }
        View view = layerContainer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        calLayerSettingSize(settingType, isGroup, isMask);
    }

    public void setRefreshDataListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }

    public void onBackgroundPaper(BackgroundPaper paper) {
    }

    /**
     * Plain holder with no view lookups. It is not used by the adapters built here.
     */
    public static class LayerHolder extends RecyclerView.ViewHolder {
        public LayerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row of the tag color list. The icon is forced to 24dp square and its tint is cleared, so the
     * swatch drawables keep their own colors. The cast expects the icon's parent to be a
     * RelativeLayout.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public View selectFlag;
        public View rootView;

        public TagViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView) view.findViewById(R.id.text1);
            iconImage = (ImageView) view.findViewById(R.id.icon1);
            selectFlag = view.findViewById(R.id.select_flag);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            layoutParams.height = layoutParams.width = DensityUtil.dp2px(24.0F);
            iconImage.setLayoutParams(layoutParams);
            ImageViewCompat.setImageTintList(iconImage, null);
        }
    }

    /**
     * Same lookups as TagViewHolder, but the icon keeps its layout size and tint.
     */
    public static class LayerItemHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public View selectFlag;
        public View rootView;

        public LayerItemHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView) view.findViewById(R.id.text1);
            iconImage = (ImageView) view.findViewById(R.id.icon1);
            selectFlag = view.findViewById(R.id.select_flag);
        }
    }
}
