/*
 * Shows the 3D module's layers from a PaintView as a vertical RecyclerView list, with a fixed
 * bottom row, and passes layer actions on to a host RefreshDataListener. The host calls
 * setPaintView, which may run before the views exist. In that case it only sets pendingRefresh,
 * and initData later notifies the listener once the adapter is attached. The rename, delete and
 * reset-all dialogs change the 3D module or a layer and then refresh the adapter. Theme and
 * UI-mode callbacks re-tint the views through one shared ColorfulTheme.Builder and the adapter.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.Paint3DLayerItemAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.LayerImageView;
import net.evretro.paintlib.module.D3.Paint3DLayer;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.PaintView;

import display.DpConverter;

import codec.StringDecoder;

import settings.ThemeSettings;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class Paint3dFragment extends BaseFragment implements View.OnClickListener, UiModeListener {
    /**
     * Registered in initData and removed in onDetach. It reacts to full data-set changes while in
     * paint-layer mode.
     */
    public RecyclerView.AdapterDataObserver dataObserver;
    public View lineView;
    public ImageView addLayerButton;
    public ImageView deleteButton;
    public TextView layerNameText;
    public Paint3DLayerItemAdapter layerAdapter;
    public LayerImageView layerImageView;
    public RecyclerView layerRecyclerView;
    public View bottomItemView;
    public TextView mixtureModelText;
    public TextView opacityText;
    public TextView groupNameText;
    public View layerLineView;
    public ColorfulTheme.Builder themeHelper;
    public ImageView renameButton;
    public ImageView reseeButton;
    public ImageView visibleEyeButton;
    public ImageView resetAllButton;
    public RefreshDataListener refreshDataListener;
    public ArrayList<Paint3DLayer> layerList;
    /**
     * Stays -1 until the eye button is pressed while selected. It then holds the 3D module's
     * background color, which is passed to onLayerVisibilityChanged.
     */
    public int lastOpacity = -1;
    public PaintView paintView;
    public LayerManagerView layerManagerView;
    /**
     * Set from the arguments in initData or by setPaintView. Most list work, and the observer's
     * sizeChange call, only happen when it is true.
     */
    public boolean isPaintLayerMode;
    /**
     * Set when setPaintView arrives before the views exist. initData clears it after notifying the
     * listener, so the notice fires only once.
     */
    public boolean pendingRefresh;

    /**
     * Read once, when the instance is built. It rounds only the bottom corners of the bottom row's
     * background.
     */
    public int cornerRadius = ResourceStrings.getDimen(R.dimen.corner);

    public static Paint3dFragment newInstance(boolean isPaintLayer) {
        Paint3dFragment fragment = new Paint3dFragment();
        Bundle bundle = new Bundle();
        // The same argument key is read back in initData; both sides must use the identical key.
        bundle.putBoolean(StringDecoder.decode("AQAlABcBUjQ="), isPaintLayer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListeners() {
        renameButton.setOnClickListener(this);
        reseeButton.setOnClickListener(this);
        resetAllButton.setOnClickListener(this);
        bottomItemView.setOnClickListener(this);
        visibleEyeButton.setOnClickListener(this);
    }

    /**
     * Must run before initData, because initData attaches the adapter to the layerRecyclerView
     * found here.
     */
    @Override
    public void initView(View rootView) {
        addLayerButton = rootView.findViewById(R.id.iv_add_layer);
        addLayerButton.setVisibility(View.GONE);
        deleteButton = rootView.findViewById(R.id.iv_delete);
        deleteButton.setVisibility(View.GONE);
        renameButton = rootView.findViewById(R.id.iv_rename);
        reseeButton = rootView.findViewById(R.id.iv_resee);
        resetAllButton = rootView.findViewById(R.id.iv_reset_all);

        layerRecyclerView = rootView.findViewById(R.id.recyclerView);
        bottomItemView = rootView.findViewById(R.id.bottom_item_layer);
        opacityText = bottomItemView.findViewById(R.id.tv_opacity);
        mixtureModelText = bottomItemView.findViewById(R.id.tv_mixture_model);
        layerNameText = bottomItemView.findViewById(R.id.tv_layer_name);
        layerNameText.setText(StringDecoder.decode("j9rQmeXbifP8jurF"));
        //设置背景图隐藏
        bottomItemView.findViewById(R.id.cv_mask_image).setVisibility(View.GONE);

        groupNameText = bottomItemView.findViewById(R.id.tv_group_name);
        layerLineView = bottomItemView.findViewById(R.id.iv_layer_line);
        visibleEyeButton = bottomItemView.findViewById(R.id.iv_visible_eye);

        lineView = bottomItemView.findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        layerImageView = bottomItemView.findViewById(R.id.layer_imageView);
        layerImageView.setJustDrawColor(true);
        boolean isNight = ThemeSettings.getInstance().isNight();

        visibleEyeButton.setColorFilter(ResourceStrings.getColor(isNight ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
        visibleEyeButton.setVisibility(View.INVISIBLE);





        // The eight radii follow Android's top-left, top-right, bottom-right, bottom-left pairs.
        // The first four are zero and the last four are cornerRadius, so only the bottom edge is
        // rounded.
        bottomItemView.setBackground(DrawableFactory.createRoundRect(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, ThemeAttrResolver.resolveAttr(mContext, R.attr.layer_item_bg_color).data));

        // With no item animator, notifyDataSetChanged redraws rows at once instead of animating
        // each change.
        layerRecyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        //是否反转RecycylerView渲染
        linearLayoutManager1.setReverseLayout(false);
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        layerRecyclerView.setLayoutManager(linearLayoutManager1);
        // Tinting happens last, so every view it touches has already been looked up.
        refreshLayersTheme();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            isPaintLayerMode =
                    getArguments().getBoolean(StringDecoder.decode("AQAlABcBUjQ="));
        }

        // The adapter's listener passes only onLayerSelected and onLayerSwitched on to the host
        // listener; it drops the other callbacks.
        layerAdapter = new Paint3DLayerItemAdapter(this, layerRecyclerView, new RefreshDataListener() {
            @Override
            public void onLayerItemClick() {

            }

            @Override
            public void onRefreshRequested() {
            }

            @Override
            public void onLayerSelected(String layerId) {
                if (refreshDataListener != null) {
                    refreshDataListener.onLayerSelected(layerId);
                }

            }

            @Override
            public void onLayerVisibilityChanged(boolean state, int layerID) {

            }

            @Override
            public void onLayerSwitched(String layerID) {
                if (refreshDataListener != null) {
                    refreshDataListener.onLayerSwitched(layerID);
                }

            }

            @Override
            public void onLayerSeeClicked(String layerID) {

            }
        });
        // This must come before registerAdapterDataObserver, because RecyclerView.Adapter rejects
        // a stable-id change once observers are registered.
        layerAdapter.setHasStableIds(true);
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only full-change notices reach this override; item-range notifications do not
                // call sizeChange.
                super.onChanged();
                if (layerManagerView != null && isPaintLayerMode) {
                    layerManagerView.sizeChange(0, false);
                }
            }
        };
        layerAdapter.registerAdapterDataObserver(dataObserver);
        // Syncs the size and selection now in case setPaintView already stored the paint view and
        // layer manager view.
        if (isPaintLayerMode) {
            if (layerManagerView != null) {
                layerManagerView.sizeChange(0, false);
            }
            if (paintView != null) {
                layerAdapter.setSelectedLayerId(paintView.get3DModule().getSelectedLayerId());
            }
        }
        layerRecyclerView.setAdapter(layerAdapter);

        // setPaintView skipped setData when the views were missing. Now that the adapter is
        // attached, the listener is told so it can supply the data.
        if (pendingRefresh && refreshDataListener != null) {
            refreshDataListener.onRefreshRequested();
            pendingRefresh = false;
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {

        return inflater.inflate(R.layout.fragment_paint3d, container, false);
    }




    @Override
    public void onThemeChanged(Resources.Theme theme, int mode) {
        if (layerAdapter != null) {
            layerAdapter.onUiModeChange(theme, mode);
        }
        if (themeHelper != null) {
            themeHelper.getTheme().applyMode(mode);
        }

    }

    public Paint3DLayerItemAdapter getLayerAdapter() {
        return layerAdapter;
    }

    /**
     * Passing true clears the adapter's loaded ids first, so every row reloads its render instead
     * of reusing a cached one.
     */
    public void refreshLayers(boolean cleanRenderCache) {
        if (cleanRenderCache && layerAdapter != null) {
            layerAdapter.clearLoadedIds();
        }
        layerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the theme helper once and reuses it, so onThemeChanged can later apply modes to the
     * same set of tinted views.
     */
    public final void refreshLayersTheme() {

        if (themeHelper == null) {
            themeHelper = new ColorfulTheme.Builder(this);
        }
        themeHelper.tint(R.attr.paint_setting_item_iv_tint_color, addLayerButton, deleteButton, renameButton, reseeButton, resetAllButton)
                .textColor(R.attr.name_text_color, groupNameText, layerNameText, mixtureModelText, opacityText).lineColor(R.attr.all_line_gray, layerLineView);

    }

    /**
     * Matches layers by id. A match is replaced at its own position, and a new layer goes to the
     * front. For example, upserting B' into [A,B,C] finds index 1. Inserting there gives
     * [A,B',B,C], and removing index 2 gives [A,B',C].
     */
    public void upsertLayer(Paint3DLayer layer) {
        if (layer == null || layerAdapter == null || layerAdapter.getLayers() == null) {
            return;
        }
        int targetIndex = -1;
        for (int i = 0; i < layerAdapter.getItemCount(); i++) {
            if (layerAdapter.getLayers().get(i).getId().equals(layer.getId())) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex == -1) {
            // For an empty list, add and add(0, ...) give the same result; either way the new
            // layer ends up first.
            if (layerAdapter.getItemCount() == 0) {
                layerAdapter.getLayers().add(layer);
            } else {
                layerAdapter.getLayers().add(0, layer);
            }

        } else {
            layerAdapter.getLayers().add(targetIndex, layer);
            layerAdapter.getLayers().remove(targetIndex + 1);
        }
        layerAdapter.notifyDataSetChanged();
    }

    /**
     * Re-announces the module's current selection to the host; it does nothing until both the
     * listener and paintView are set.
     */
    public void notifyCurrentLayer() {
        if (refreshDataListener != null && paintView != null) {
            refreshDataListener.onLayerSelected(paintView.get3DModule().getSelectedLayerId());
        }
    }

    /**
     * Outside paint-layer mode, only the two fields are stored. In paint-layer mode, the selection
     * is set before setData, and the loaded ids are cleared so every row re-renders for the new
     * paint view.
     */
    public void setPaintView(PaintView paintView, LayerManager layerManager, boolean isPaintLayerMode) {
        this.paintView = paintView;
        this.isPaintLayerMode = isPaintLayerMode;
        if (isPaintLayerMode) {
            layerList = this.paintView.get3DModule().getLayers();
            // Views are not created yet; the listener is notified once the adapter is set up
            if (addLayerButton == null) {
                pendingRefresh = true;
                return;
            }
            pendingRefresh = false;
            layerImageView.setBackgroundColor(paintView.get3DModule().getBackgroundColor());

            layerAdapter.setSelectedLayerId(paintView.get3DModule().getSelectedLayerId());
            layerAdapter.setData(layerManager,
                    paintView, layerList);
            layerAdapter.clearLoadedIds();
            layerAdapter.notifyDataSetChanged();

            if (refreshDataListener != null) {
                refreshDataListener.onLayerSelected(paintView.get3DModule().getSelectedLayerId());
            }
        }
    }

    public void setLayerManagerView(LayerManagerView layerManagerView) {
        this.layerManagerView = layerManagerView;
    }

    /**
     * An empty layer name gets a fixed message. Any other name is formatted into the
     * paint_3d_del_tips resource.
     */
    public final void confirmDeleteLayer(final Paint3DLayer layer) {
        String displayText;
        if (TextUtils.isEmpty(layer.getName())) {
            displayText = StringDecoder.decode("j9LEldz1hPjQgerOlt/LhMnDge7IleL4jszv");
        } else {
            displayText = String.format(ResourceStrings.getString(R.string.paint_3d_del_tips), layer.getName());
        }
        new CommonDialog.Builder(mContext)
                .setMessage(displayText)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The delete happens in the module first, so getSelectedLayerId then
                        // returns whatever selection the module chose after the removal. The
                        // adapter's selection is updated only when a listener is set, and the row
                        // is then removed by id.
                        paintView.get3DModule().deleteLayer(layer.getId());
                        if (refreshDataListener != null) {
                            String id = paintView.get3DModule().getSelectedLayerId();
                            refreshDataListener.onLayerSelected(id);
                            getLayerAdapter().setSelectedLayerId(id);
                        }
                        getLayerAdapter().removeLayer(layer.getId());

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * maxLength 5 feeds both the hint text and the LengthFilter. Longer input is cut off at five
     * characters as the user types.
     */
    public final void showRenameDialog(final Paint3DLayer layer) {
        String title = ResourceStrings.getString(R.string.paint_3d_rename);
        int maxLength = 5;
        String hint = String.format(ResourceStrings.getString(R.string.layer_rename_hint), maxLength);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.view_edit_nick, null);

        CompatibalTextInputLayut textInputLayout = dialogView.findViewById(R.id.layout_text);
        textInputLayout.setHint(hint);
        if (!TextUtils.isEmpty(layer.getName())) {
            textInputLayout.setText(layer.getName());
        }
        final EditText editText = textInputLayout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        editText.getLayoutParams().height =  DpConverter.dpToPx(60);

        new CommonDialog.Builder(mContext)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String layerName = editText.getText().toString();
                        // Empty input shows a toast and leaves the layer's name unchanged.
                        if (TextUtils.isEmpty(layerName)) {
                            ToastHelper.showNormal(StringDecoder.decode("gNzdmMz8hPXVjePnl9Xfjszx"));
                        } else {
                            layer.setName(layerName);
                            getLayerAdapter().notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();


    }

    /**
     * The confirmed reset goes through paintView.queueEvent instead of running on the click
     * thread, and no adapter refresh follows here.
     */
    public final void confirmResetAll() {
        new CommonDialog.Builder(mContext)
                .setTitleRes(R.string.paint_3d_reset_allplanes)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paintView.queueEvent(()->  paintView.get3DModule().resetAll());

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setGravity(Gravity.CENTER)
                .create()
                .show();
    }

    public void setLayerBackgroundColor(int color) {
        if (layerImageView != null) {
            layerImageView.setBackgroundColor(color);
        }
    }

    /**
     * The bottom row is checked before the switch and returns early. All other ids go through the
     * switch below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_item_layer) {
            if (refreshDataListener != null) {
                refreshDataListener.onLayerItemClick();
            }
            return;
        }
        switch (v.getId()) {
            case R.id.iv_add_layer:
                ToastHelper.showNormalResource(R.string.developing);
                break;
            case R.id.iv_rename:
                if (layerAdapter != null && layerAdapter.getSelectedLayer() != null) {
                    showRenameDialog(layerAdapter.getSelectedLayer());
                }
                break;
            case R.id.iv_delete:
                if (layerAdapter != null && layerAdapter.getSelectedLayer() != null) {
                    confirmDeleteLayer(layerAdapter.getSelectedLayer());
                }
                break;
            case R.id.iv_resee:
                // Passes the selected layer's id to the host; nothing happens when no layer is
                // selected.
                if (refreshDataListener != null && layerAdapter.getSelectedLayer() != null) {
                    refreshDataListener.onLayerSeeClicked(layerAdapter.getSelectedLayer().getId());
                }
                break;
            case R.id.iv_reset_all:
                // Even though the reset covers all planes, the dialog only opens when some layer
                // is selected.
                if (layerAdapter != null && layerAdapter.getSelectedLayer() != null) {
                    confirmResetAll();
                }
                break;
            case R.id.iv_visible_eye:
                // isEyeSelected is the state before the toggle. If selected, the background color
                // is stored, the button is deselected, and true is reported with that color. If
                // not selected, the button is selected, and false is reported with the last stored
                // color, or -1 if none was ever stored.
                boolean isEyeSelected = visibleEyeButton.isSelected();
                if (isEyeSelected) {
                    lastOpacity = paintView.get3DModule().getBackgroundColor();
                }
                visibleEyeButton.setSelected(!isEyeSelected);
                if (refreshDataListener != null) {
                    refreshDataListener.onLayerVisibilityChanged(isEyeSelected, lastOpacity);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        if (layerAdapter != null && dataObserver != null) {
            try {
                layerAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {
            }
        }
        super.onDetach();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        bottomItemView.setBackground(DrawableFactory.createRoundRect(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, ThemeAttrResolver.resolveAttr(mContext, R.attr.layer_item_bg_color).data));
        boolean isNight = ThemeSettings.getInstance().isNight();
        visibleEyeButton.setColorFilter(ResourceStrings.getColor(isNight ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
    }

    public void setRefreshDataListener(RefreshDataListener refreshDataListener) {
        this.refreshDataListener = refreshDataListener;
    }

    /**
     * Host callbacks. The int passed to onLayerVisibilityChanged is lastOpacity, which holds a
     * background color or -1.
     */
    public interface RefreshDataListener {
        void onLayerItemClick();

        void onLayerSwitched(String layerId);

        void onLayerSelected(String layerId);

        void onLayerSeeClicked(String layerId);

        void onRefreshRequested();

        void onLayerVisibilityChanged(boolean state, int backgroundColor);
    }

}
