/*
 * Side panel of the paint tool that lists quick-access tool items in a RecyclerView and hosts a
 * separate settings button. After inflation it looks up its child views and applies theme
 * backgrounds. init(Activity) then creates the adapter, loads the fast-key items and selects the
 * stored item type; it must run before any method that touches the adapter or sizes the list. The
 * list height is recomputed whenever the adapter reports a full data change, so it grows with the
 * item count but never pushes into the seekbar area at the bottom. The selected item can replace
 * the settings icon with its own image.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.PaintLeftSettingAdapter;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;

/**
 * 画板工具的左侧设置View
 */
public class PaintLeftSettingView extends RRelativeLayout implements View.OnClickListener,
        PaintLeftSettingAdapter.RefreshListener {
    private PaintLeftSettingAdapter adapter;
    private RecyclerView recyclerView;
    private PaintLeftItemListener changeListener;
    private View setting_view;
    private View select_item_view;
    private ImageView icon_iv;
    private ImageView icon_iv_target;
    private ImageView item_iv;//有tag的item，显示的imageview
    private View recyclerview_parent;
    private Activity activity;
    private int lastHeight = 0;
    private int corner = ResourceUtils.getDimensionPixelSize(R.dimen.app_setting_view_corner);
    /**
     * Gap in px between list items. It is applied as each non-first item's top offset and added
     * into the list height in setSettingViewLocation; resetItemSpace may lower it to 6dp.
     */
    private int space = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F);


    public PaintLeftSettingView(Context context) {
        super(context);
    }

    public PaintLeftSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintLeftSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindListener() {
        // Passing null still marks the panel itself clickable, so touches on its background are
        // consumed instead of reaching views beneath; only the settings button gets a real
        // handler.
        setOnClickListener(null);
        setting_view.setOnClickListener(this);
    }

    private void initView() {
        // Runs before the child views are looked up, so onUiModeChanged sees null fields and skips
        // the icon updates. The background it sets is then replaced by the plain color set a few
        // steps below.
        resetItemSpace();
        setting_view = findViewById(R.id.setting_view);
        select_item_view = findViewById(R.id.select_item_view);
        icon_iv = findViewById(R.id.icon_iv);
        icon_iv_target = findViewById(R.id.icon_iv_target);
        item_iv = findViewById(R.id.item_iv);
        recyclerview_parent = findViewById(R.id.recyclerview_parent);
        TypedValue left_setting_bgTypedValue = ThemeResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color);
        int left_setting_bg_color = left_setting_bgTypedValue.data;
        setBackground(new ColorDrawable(left_setting_bg_color));
        recyclerView = findViewById(R.id.recyclerviews);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    public View getColorItemView() {
        if (recyclerView != null) {
            // Returns the fifth child currently attached to the list, or null if fewer children
            // exist; the index counts laid-out children, not adapter positions.
            return recyclerView.getChildAt(4);
        }
        return null;
    }

    public int getLastHeight() {
        return lastHeight;
    }

    public void init(Activity activity) {
        adapter = new PaintLeftSettingAdapter(activity);
        adapter.setHasStableIds(true);
        adapter.setRefreshListener(this);
        recyclerView.setAdapter(adapter);

        ArrayList<PaintLeftItemModel> items = PaintLeftItemManager.getInstance().getFastKeyItems();
        adapter.setItems(items);
        // Only onChanged is handled, so the list height is recomputed after notifyDataSetChanged
        // calls (for example from reSortToolKeys or setCurrentColor) but not after range-specific
        // notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setSettingViewLocation();
            }
        });
        // The stored preference is mapped to a type and the matching item is selected, which also
        // updates the settings-button tag.
        setCurrentItem(PaintLeftItemModel.getItemTypeByInt(SettingsPrefs.getPaintLeftItemType()));
        setSettingViewLocation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_view) {
            if (changeListener != null) {
                // The settings button is reported as a synthetic fast-key item of type SETTING
                // with no corner mark, with null as the third argument. Nothing happens unless a
                // listener is set.
                PaintLeftItemModel fastKeyModel = new PaintLeftItemModel();
                fastKeyModel.setType(PaintLeftItemType.SETTING);
                fastKeyModel.setShowCornerMarkWithSelect(false);
                fastKeyModel.setFastKey(true);
                changeListener.onItemMove(fastKeyModel, v, null);
                ViewAnimator.getInstance().shrink(v);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onRefresh(PaintLeftItemModel selectModel) {
        setSettingViewTag(selectModel);
    }

    public void onUiModeChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Tablets without a large screen get a background rounded only at the corners given by the
        // second and third radius pairs, with the first and last pairs left at zero. Other devices
        // get all corners rounded by the same radius.
        if (DeviceUtils.isTablet() && !DeviceUtils.isLargeScreen()) {
            float[] rounds = new float[]{0, 0, corner, corner,
                    corner, corner, 0, 0};
            TypedValue left_setting_bgTypedValue = ThemeResolver.resolveAttr(getContext(), R.attr.paint_left_setting_bg_color);
            Drawable customCornerDrawable = ThemeDrawables.createCustomCornerDrawable(rounds, left_setting_bgTypedValue.data);
            setBackground(customCornerDrawable);
        } else {
            TypedValue left_setting_bgTypedValue = ThemeResolver.resolveAttr(getContext(), R.attr.paint_left_setting_bg_color);
            Drawable solidCornerDrawable = ThemeDrawables.createSolidCornerDrawable(corner, left_setting_bgTypedValue.data);
            setBackground(solidCornerDrawable);
        }
        if (icon_iv != null) {
            TypedValue icon_ivColorTypedValue = ThemeResolver.resolveAttr(getContext(), R.attr.ic_left_setting);
            Drawable icon_iv_drawable = getResources().getDrawable(icon_ivColorTypedValue.resourceId);
            icon_iv.setImageDrawable(icon_iv_drawable);
        }
        if (icon_iv_target != null) {
            TypedValue icon_iv_targetTypedValue = ThemeResolver.resolveAttr(getContext(), R.attr.ic_left_setting_tag);
            Drawable icon_iv_target_drawable = getResources().getDrawable(icon_iv_targetTypedValue.resourceId);
            icon_iv_target.setImageDrawable(icon_iv_target_drawable);
        }
    }

    public void reSortToolKeys(ArrayList<PaintLeftItemModel> items) {
        // The manager returns the updated fast-key list, which replaces the adapter's items. The
        // full change notification also triggers the height recalculation through the observer
        // registered in init.
        ArrayList<PaintLeftItemModel> keys = PaintLeftItemManager.getInstance().updateFastKeyItems(items);
        adapter.setItems(keys);
        adapter.notifyDataSetChanged();
    }

    /**
     * 平板适配：调整item间距
     */
    public void resetItemSpace() {
        // Only tablets per DeviceUtils change the gap: it becomes 12dp when RxDeviceTool also
        // reports a tablet, otherwise 6dp. Other devices keep the 12dp initial value.
        if (DeviceUtils.isTablet()) {
            if (com.vondear.rxtools.RxDeviceTool.isTablet(getContext())) {
                space = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F);
            } else {
                space = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0F);
            }
        }
        onUiModeChanged();
    }

    public void rollBackLastItemModel() {
        if (adapter != null) {
            adapter.rollbackSelection();
        }
    }

    public void setCurrentColor() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCurrentItem(PaintLeftItemType type) {
        PaintLeftItemModel model = PaintLeftItemManager.getInstance().findItem(type);
        setCurrentItem(model);
    }

    public void setLastHeight(int lastHeight) {
        this.lastHeight = lastHeight;
    }

    public void setOnItemTypeChangeListener(PaintLeftItemListener listener) {
        changeListener = listener;
        // The listener reaches the adapter only if init has already created it; otherwise it is
        // kept just for the settings button.
        if (adapter != null) {
            adapter.setItemListener(listener);
        }
    }

    /**
     * 动态调整setting的位置，根据item的数量
     */
    public void setSettingViewLocation() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //位于seekbars上方
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.seekbars_view);
        recyclerview_parent.setLayoutParams(layoutParams);
        int itemHeight = ResourceUtils.getDimensionPixelSize(R.dimen.left_setting_item_height);//item的高度
        int itemSpace = space;
        int itemCount = 0;
        ArrayList<PaintLeftItemModel> paintLeftItemModels = adapter.getItems();
        if (paintLeftItemModels != null) {
            itemCount = adapter.getItems().size();
        }
        //上面距离=item的高度+margin
        int leftSettingMargin = DensityUtils.dpToPx(6.0F);
        int topHeight = itemHeight + leftSettingMargin;
        //下面高度=seekbars_view+margin
        int bottom = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_seekbar_margin_bottom);
        int seekbarHeight = ResourceUtils.getDimensionPixelSize(R.dimen.brush_fast_setting_seekbar_h) * 2;
        int bottomHeight = seekbarHeight + bottom - DensityUtils.dpToPx(6.0F);//底部预留的位置
        //item区域的总高度
        int recyclerViewHeight = itemHeight * (itemCount) + DensityUtils.dpToPx(12.0F);
        if (itemCount > 0) {
            recyclerViewHeight += (itemCount - 1) * itemSpace;
        }
        //需要的布局高度=上部预留+折叠区域
        int actualViewHeight = topHeight + recyclerViewHeight;
        //如果actualViewHeight大于可用高度，则将折叠区域的高度设置为可用区域的最大值
        if (actualViewHeight > getHeight() - bottomHeight) {
            recyclerViewHeight = getHeight() - bottomHeight - topHeight;
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = recyclerViewHeight;
    }

    /**
     * 处理有tag的情况
     *
     * @param selectModel 选中的对象
     */
    public void setSettingViewTag(PaintLeftItemModel selectModel) {
        // Null models and models without a selected state leave the button as it is.
        if (selectModel == null || !selectModel.isHasSelectedStatus()) {
            return;
        }
        // Fast-key items never show a tag. Other items show one when shouldShowTag says so, and
        // then their drawable replaces the settings icon in select_item_view.
        boolean showTag = !selectModel.isFastKey() ? selectModel.shouldShowTag() : false;
        if (showTag) {
            icon_iv.setVisibility(View.GONE);
            select_item_view.setVisibility(View.VISIBLE);
            Drawable itemIv = getResources().getDrawable(selectModel.getDrawableId());
            item_iv.setImageDrawable(itemIv);
            item_iv.setSelected(true);
        } else {
            icon_iv.setVisibility(View.VISIBLE);
            select_item_view.setVisibility(View.GONE);
        }
    }

    public void setShapeType(int shapeType) {
        if (adapter != null) {
            adapter.updateShapeType(shapeType);
        }
    }

    public void setCurrentItem(PaintLeftItemModel fastKeyItem) {
        if (adapter != null) {
            adapter.selectItem(fastKeyItem);
        }
        // setSettingViewTag runs even without an adapter and returns early for a null model, such
        // as a type the manager cannot find.
        setSettingViewTag(fastKeyItem);
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, itemView, parent, state);
            // The first adapter position gets a fixed 12dp top offset and all others the current
            // gap. This matches the 12dp and (count - 1) * space terms of the list height.
            int indexOfChild = parent.getChildAdapterPosition(itemView);
            if (indexOfChild == 0) {
                outRect.top = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F);
            } else {
                outRect.top = space;
            }
        }
    }

}
