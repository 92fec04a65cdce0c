/*
 * Shows the brushes of a group as RecyclerView rows, either from one brush package or, while
 * searchText is not empty, from a name-filtered list that reloadFilteredBrushes builds across all
 * packages of the group. Each bind writes the row's name, its width (hidden in two-row layout), a
 * preview requested from the listener, the selection frame, a mix-colour icon, a lock icon, and a
 * per-row snapshot of menu labels with a lock/unlock label. Clicks in mode 1 record the pick in
 * BrushLockManager and notify the listener. In read-only mode the recording, the rebind and the
 * frame drawing are skipped. The setters only store values, except setBrushPackage, which reloads
 * the filter, and setRowCount, which rebinds when the value changes.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.BrushFilter;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.DrawModel;

import UiUtils.DensityUtil;
import common.ResUtil;

import display.DpConverter;

import brush.BrushLockManager;
import brush.BrushPackageHelper;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

import app.AppInfo;

import painting.BrushUtil;
import painting.PaintSettings;

public class BrushGroupHistoryAdapter2 extends RecyclerView.Adapter<BrushGroupHistoryAdapter2.BrushViewHolder2> implements View.OnClickListener, UiModeListener {

    public Activity activity;
    public int brushIndex;
    public int mode = 1;
    public int groupType;
    public BrushPackage brushPackage;
    /**
     * Both frames are 6dp rounded rectangles with a 1.5dp stroke; the selected one passes
     * colorAccent as its last argument where the default passes 0.
     */
    public Drawable defaultBackground = DrawableFactory.createStrokedRoundRect(DensityUtil.dp(6.0F), 0, DensityUtil.dp(1.5F), 0);
    public Drawable selectedBackground = DrawableFactory.createStrokedRoundRect(DensityUtil.dp(6.0F), 0, DensityUtil.dp(1.5F),
            ResUtil.getColor(R.color.colorAccent));
    public boolean refreshAll = false;
    public boolean selectedPending = false;
    public BrushActionListener listener;
    public final Handler handler = new Handler();
    public boolean readOnly = false;

    public Drawable previewBackground = null;

    /**
     * Filled only by reloadFilteredBrushes and read only while searchText is not empty; it may
     * still hold old results while the search is empty.
     */
    public List<BrushModel.Brush.Builder> filteredBrushes;
    /**
     * Null or empty means no search. After changing it, call reloadFilteredBrushes and then
     * notify, or the count and the rows will still use the old results.
     */
    public String searchText;

    public boolean enabled = false;

    public int rowCount = 1; // 单行或者双行
    /**
     * Shared by all rows; each bind overwrites key 3, and rows keep a copy rather than this map.
     */
    public Map<Integer, String > menuTexts = new HashMap<>();


    /**
     * Sets everything a row needs except groupType and brushPackage, which must be set with their
     * setters before the list is shown. The preview background is built from the current theme's
     * brush_preview_bg attribute.
     */
    public BrushGroupHistoryAdapter2(Activity activity, int brushIndex, int mode, BrushActionListener listener, boolean readOnly) {
        this.activity = activity;
        this.brushIndex = brushIndex;
        this.mode = mode;
        this.listener = listener;
        this.readOnly = readOnly;

        previewBackground = DrawableFactory.createRoundRect(DpConverter.dpToPx(6.0F), ThemeAttrResolver.resolveAttr(activity, R.attr.brush_preview_bg).data);
    }


    @NonNull
    @Override
    public BrushViewHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row's layout_* attributes are
        // applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.brush_preview_img_view_2, viewGroup, false);
        return new BrushViewHolder2(view);
    }

    private Boolean matchesSearch(BrushModel.Brush.Builder b){
        // Plain case-sensitive substring test on the name; for example, search "Pen" matches
        // "Pencil" but not "pencil".
        return b.getName().contains(searchText);
    }

    public BrushModel.Brush.Builder getBrush(int position){
        // Chooses the list by the same searchText test as getItemCount, so positions stay
        // consistent with the count.
        return TextUtils.isEmpty(searchText) ?
                BrushPackageHelper.getBrushes(groupType, brushPackage).get(position) :
                filteredBrushes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BrushViewHolder2 holder, int position) {
        final BrushModel.Brush.Builder brush = getBrush(position);

        // The label follows this brush's lock state: R.string.unlock when isUnlocked returns true
        // for it, otherwise R.string.lock.
        menuTexts.put(3,
                activity.getString(BrushLockManager.getInstance().isUnlocked(groupType, brush) ? R.string.unlock: R.string.lock)
        );

        // A copy is stored because the next bind changes the shared map; without it every row
        // would show the label of the last bound brush.
        holder.itemView.setTag(R.id.menu_texts, new HashMap<>(menuTexts));

        Object oState = holder.iconView.getTag(R.id.add_btn);

        boolean isSame = brush.getId().equals(
                AppInfo.getInstance().getBrushList().get(brushIndex).getId());
        // The pending flag only has effect on the row of the brush in use, and is cleared there
        // after forcing a preview request.
        boolean update = selectedPending && isSame;

        boolean isSupport = BrushTypeChecker.getInstance().isValidFor(brush, groupType, true);

        PaintSettings.applyBrush(brush, brush.getWidth(), groupType, false);

        // A preview is requested when the icon last showed another brush, when the pending
        // selection matches, when refreshAll is set, or when isValidFor returns true.
        if (!brush.equals(oState) || update || refreshAll || isSupport) {
            if (update) {
                selectedPending = false;
            }
            if (listener != null) {
                holder.iconView.setTag(R.id.add_btn, brush);
                listener.onRequestGetBrushPreviewImg(holder.iconView, brush);
            }
        }
        holder.nameText.setText(brush.getName());
        holder.widthText.setText(String.valueOf(Math.round(brush.getWidth())));
        // In the two-row layout the width label is removed to save space; every other value shows
        // it.
        if (this.rowCount == 2) {
            holder.widthText.setVisibility(View.GONE);
        } else {
            holder.widthText.setVisibility(View.VISIBLE);
        }

        // In read-only mode the frame is not touched, so the row keeps whatever background it
        // already had.
        if (!readOnly) {
            if (mode == 1) {
                if (isSame) {
                    holder.fragView.setBackground(selectedBackground);
                } else {
                    holder.fragView.setBackground(defaultBackground);
                }
            } else {
                holder.fragView.setBackground(defaultBackground);
            }
        }

        holder.itemView.setTag(brush);
        holder.itemView.setTag(R.id.add_btn, brush);
        // itemRoot is the same view as itemView, so these two calls set the same tags again.
        holder.itemRoot.setTag(brush);
        holder.itemRoot.setTag(R.id.add_btn, brush);
        holder.dragCountText.setVisibility(View.GONE);
        holder.iconView.setTag(brush);

        boolean isShowMixCol = BrushUtil.canShowMixCol(
                this.groupType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL,
                this.groupType == 2,
                brush.getMixColOpen(), false, true, brush.getUseDualBrush());
        holder.mixColIconView.setVisibility(isShowMixCol ? View.VISIBLE : View.GONE);

        // The lock icon is shown exactly when isUnlocked returns true for this brush in this
        // group.
        boolean showLockIcon = BrushLockManager.getInstance().isUnlocked(groupType, brush);
        holder.lockIcon.setVisibility(showLockIcon ? View.VISIBLE:View.GONE);
    }

    public void setBrushPackage(BrushPackage brushPackage) {
        this.brushPackage = brushPackage;
        // The reload reads groupType and takes brushes from every package of that group, not only
        // from this one, so call setGroupType first.
        reloadFilteredBrushes();
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setBrushIndex(int brushIndex) {
        this.brushIndex = brushIndex;
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRowCount(int newValue) {
        // Rebinds only on a real change; for example, going from 1 to 2 rebinds all rows so their
        // width labels are hidden.
        if (this.rowCount != newValue) {
            this.rowCount = newValue;
            notifyDataSetChanged();
        }
    }

    public void setSelectedPending(boolean selectedPending) {
        this.selectedPending = selectedPending;
    }

    /**
     * Does nothing while the search is empty. Otherwise it refills the list in place, one package
     * at a time in the order getBrushPackages returns them. For example, with "Pen" matching 3
     * brushes in the first package and 2 in the second, the list holds those 5 with the first
     * package's brushes first.
     */
    public final void reloadFilteredBrushes(){
        if (!TextUtils.isEmpty(searchText)){
            if (filteredBrushes == null){
                filteredBrushes = new ArrayList<>();
            }else {
                filteredBrushes.clear();
            }
            for (BrushPackage brushPackage : BrushTypeChecker.getInstance().getBrushPackages(groupType)) {
                filteredBrushes.addAll(
                        BrushFilter.Companion.filterBrushes(BrushPackageHelper.getBrushes(groupType, brushPackage),
                                this::matchesSearch)
                );
            }
        }
    }

    @Override
    public int getItemCount() {
        // 如果是searchText 需要对所有的列表进行过滤
        if (TextUtils.isEmpty(searchText)){
            return BrushPackageHelper.getBrushes(groupType, brushPackage).size();
        }else {
            // A search set without a reload has no list yet, so the count is 0 instead of failing.
            return filteredBrushes == null ? 0 : filteredBrushes.size();
        }
    }

    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    public long getItemId(int i) {
        return BrushPackageHelper.getBrushes(groupType, brushPackage).get(i).getId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so a single constant view type is returned.
        return TypeBrush;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.brush_pre_rootView) {
            BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) view.getTag(R.id.add_btn);
            if (mode == 1) {
                if (listener != null) {
                    if (!BrushLockManager.getInstance().isEnabled(groupType)) {
                        view.setTag(R.id.seekbar_y, "");
                    }
                    // Read-only lists still pass the click on, but do not record a selection or
                    // rebind the rows.
                    if (!readOnly){
                        BrushLockManager.getInstance().recordSelection(groupType, brush);
                    }

                    listener.onHistoryBrushClick(view, brush);
                    if (!readOnly){
                        // Rebinding moves the selected frame to the new row and refreshes the lock
                        // icons and labels.
                        notifyDataSetChanged();
                    }
                }
            } else {
                ToastHelper.showResourceWithType(R.string.nosupport_select_history_brush, ToastHelper.ToastType.TOAST_TYPE_WARNING);
            }
        }
    }

    static final int TypeBrush = 2;

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // 实现监听系统UIMode变化，并且 notify -> onBindViewHolder
        previewBackground = DrawableFactory.createRoundRect(DpConverter.dpToPx(6.0F), ThemeAttrResolver.resolveAttr(activity, R.attr.brush_preview_bg).data);
        if (themeHelper != null){
            themeHelper.getThemeConfig().applyMode(uiMode);
        }
        notifyDataSetChanged(); // 这里让界面走 onBindViewHolder 重新绑定一下配色
    }

    /**
     * Finds the row's child views once, including the history lock icon, and makes the adapter its
     * click handler. It binds themed colours to the one theme helper shared by all holders, which
     * the first holder creates. Here the tint also covers the lock icon, so both icons follow the
     * UI mode.
     */
    public class BrushViewHolder2 extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView widthText;
        public ImageView iconView;
        public View fragView;
        public TextView dragCountText;
        public ImageView mixColIconView;
        public View lockIcon;
        public View itemRoot;

        public BrushViewHolder2(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_brush);
            widthText = itemView.findViewById(R.id.tv_brush_width);
            fragView = itemView.findViewById(R.id.fragView);
            iconView = itemView.findViewById(R.id.brush_icon);
            dragCountText = itemView.findViewById(R.id.drag_count);
            mixColIconView = itemView.findViewById(R.id.mix_col_brush_icon);
            lockIcon = itemView.findViewById(R.id.iv_history_lock);
            itemRoot = itemView;
            itemView.setBackground(previewBackground);

            itemView.setOnClickListener(BrushGroupHistoryAdapter2.this);

            if (themeHelper == null){
                themeHelper = new ColorfulTheme.Builder(activity);
            }

            themeHelper.bindTextColor(nameText, R.attr.brush_preview_color)
                    .bindTextColor(widthText, R.attr.brush_width_font_color)
                    .bindBackground(itemView, R.attr.brush_preview_bg, DpConverter.dpToPx(6.0F))
                    .bindTint(R.attr.brush_preview_color, mixColIconView, lockIcon);
        }


    }

    /**
     * Stays null until the first holder is built, so onUiModeChange has nothing to apply before
     * that.
     */
    public ColorfulTheme.Builder themeHelper;

    public interface BrushActionListener{
        void onHistoryBrushClick(View view, BrushModel.Brush.Builder brush);
        void onRequestGetBrushPreviewImg(ImageView view, BrushModel.Brush.Builder builder);
    }
}
