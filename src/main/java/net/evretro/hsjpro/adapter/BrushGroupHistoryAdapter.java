/*
 * Shows the brushes of one group of a brush package as RecyclerView rows, each with a name, a
 * rounded width, a preview image, a selection frame and an optional mix-colour icon. The list is
 * fetched again from BrushPackageHelper.getBrushes(groupType, brushPackage) on every count, bind
 * and id call, so groupType and brushPackage must be set before the adapter is attached. Preview
 * images are not built here: binding asks the listener for them and remembers the requested brush
 * in the icon's R.id.add_btn tag. A click goes through onClick, which records the pick in
 * BrushLockManager and tells the listener only when mode is 1. onUiModeChange rebuilds the themed
 * background, re-applies the theme mode and rebinds every row.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.DrawModel;

import display.DpConverter;

import brush.BrushLockManager;
import brush.BrushPackageHelper;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

import app.AppInfo;

import painting.BrushUtil;
import painting.PaintSettings;

public class BrushGroupHistoryAdapter extends RecyclerView.Adapter<BrushGroupHistoryAdapter.BrushViewHolder> implements View.OnClickListener, UiModeListener {

    /**
     * Used to inflate rows, to resolve theme attributes and to create the shared theme helper.
     */
    public Activity activity;
    /**
     * Position in AppInfo's brush list of the brush in use; rows compare their brush id against
     * the entry at this index, so it must be a valid index there.
     */
    public int brushIndex;
    /**
     * Only 1 lets a row be picked and drawn as selected; any other value gives every row the
     * default frame and makes a click show a warning toast.
     */
    public int mode;
    public BrushPackage brushPackage;
    public int groupType;
    public Drawable defaultBackground;
    public Drawable selectedBackground;

    public Drawable previewBackground;

    /**
     * When true, every bind asks the listener for a fresh preview, even if the icon already holds
     * the same brush.
     */
    public boolean refreshAll = false;

    /**
     * One-shot flag: the first bind of the row whose brush id matches the brush in use forces a
     * preview request and then clears it.
     */
    public boolean selectedPending = false;
    public BrushActionListener listener;

    @NonNull
    @Override
    public BrushViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's layout_* attributes are not applied and
        // RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.brush_preview_img_view_2, null);
        return new BrushViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrushViewHolder holder, int position) {
        // Looked up by position in the current group's list on every bind, so the list must not
        // shrink between getItemCount and binding.
        final BrushModel.Brush.Builder brush = BrushPackageHelper.getBrushes(groupType, brushPackage).get(position);

        // Brush whose preview was last requested for this icon, or null for a fresh holder.
        Object oState = holder.iconView.getTag(R.id.add_btn);
        boolean update = selectedPending && brush.getId().equals(
                AppInfo.getInstance().getBrushList().get(brushIndex).getId());

        boolean isSupport = BrushTypeChecker.getInstance().isValidFor(brush, groupType, true);

        // Runs for every bound row, with the brush's own width, before the preview check.
        PaintSettings.applyBrush(brush, brush.getWidth(), groupType, false);

        // A request is made when the icon last showed a different brush, when the pending
        // selection matches, when refreshAll is set, or when isValidFor returns true. For example,
        // a recycled holder that showed brush A and is now bound to B always requests B's preview.
        if (!brush.equals(oState) || update || refreshAll || isSupport) {
            if (update) {
                selectedPending = false;
            }
            if (listener != null) {
                // The tag is set only alongside the request, so with no listener the icon keeps
                // its old tag and the next bind takes this branch again.
                holder.iconView.setTag(R.id.add_btn, brush);
                listener.onRequestGetBrushPreviewImg(holder.iconView, brush);
            }
        }
        holder.nameText.setText(brush.getName());
        // Width is rounded to a whole number for display, e.g. 12.5 shows as 13 and 12.4 as 12.
        holder.widthText.setText(String.valueOf(Math.round(brush.getWidth())));
        if (mode == 1) {
            if (brush.getId().equals(AppInfo.getInstance().getBrushList().get(brushIndex).getId())
                    && BrushLockManager.getInstance().isEnabled(groupType)) { // 只有开启了画笔锁定然后选中了锁定的画笔后才显示为选中状态
                holder.fragView.setBackground(selectedBackground);
            } else {
                holder.fragView.setBackground(defaultBackground);
            }
        } else {
            // Outside mode 1 the frame is always reset, so a recycled row never keeps a selected
            // frame.
            holder.fragView.setBackground(defaultBackground);
        }
        holder.itemView.setTag(brush);
        // onClick reads the brush from this R.id.add_btn tag of the clicked view, which is the
        // item view the click listener is set on.
        holder.itemView.setTag(R.id.add_btn, brush);
        // The drag counter is always hidden in this list.
        holder.dragCountText.setVisibility(View.GONE);
        holder.iconView.setTag(brush);

        // The group decides the brush type passed in: group 3 uses BRU_SMEAR and any other group
        // uses BRU_NORMAL, while the second argument is true only for group 2.
        boolean isShowMixCol = BrushUtil.canShowMixCol(
                this.groupType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL,
                this.groupType == 2,
                brush.getMixColOpen(), false, true, brush.getUseDualBrush());
        holder.mixColIconView.setVisibility(isShowMixCol ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return BrushPackageHelper.getBrushes(groupType, brushPackage).size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the hash of the brush id string, so two different ids can give the same item id.
        return BrushPackageHelper.getBrushes(groupType, brushPackage).get(position).getId().hashCode();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.brush_pre_rootView) {
            BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) view.getTag(R.id.add_btn);
            if (mode == 1) {
                if (listener != null) {
                    if (!BrushLockManager.getInstance().isEnabled(groupType)) {
                        // When brush lock is off, the view is marked with an empty string under
                        // R.id.seekbar_y before the listener is called, so the listener can read
                        // the mark.
                        view.setTag(R.id.seekbar_y, "");
                    }
                    // The selection is recorded before the listener runs, so the listener already
                    // sees it in BrushLockManager.
                    BrushLockManager.getInstance().recordSelection(groupType, brush);
                    listener.onHistoryBrushClick(view, brush);
                }
            } else {
                ToastHelper.showResourceWithType(R.string.nosupport_select_history_brush, ToastHelper.ToastType.TOAST_TYPE_WARNING);
            }
        }
    }

    /**
     * Finds the row's child views once and applies the preview background. It makes the adapter
     * its click handler and binds themed text colours, a 6dp rounded background and the mix-icon
     * tint. These bindings go to the one theme helper shared by all holders, which the first
     * holder creates.
     */
    public class BrushViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public TextView widthText;
        public ImageView iconView;
        public View fragView;
        public TextView dragCountText;
        public ImageView mixColIconView;

        public BrushViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_brush);
            widthText = itemView.findViewById(R.id.tv_brush_width);
            fragView = itemView.findViewById(R.id.fragView);
            iconView = itemView.findViewById(R.id.brush_icon);
            dragCountText = itemView.findViewById(R.id.drag_count);
            mixColIconView = itemView.findViewById(R.id.mix_col_brush_icon);
            itemView.setBackground(previewBackground);

            itemView.setOnClickListener(BrushGroupHistoryAdapter.this);

            if (themeHelper == null){
                themeHelper = new ColorfulTheme.Builder(activity);
            }

            themeHelper.bindTextColor(nameText, R.attr.brush_preview_color)
                    .bindTextColor(widthText, R.attr.brush_width_font_color)
                    .bindBackground(itemView, R.attr.brush_preview_bg, DpConverter.dpToPx(6.0F))
                    .bindTint(R.attr.brush_preview_color, mixColIconView);
        }
    }

    /**
     * Stays null until the first holder is built; every holder registers its views with it so a UI
     * mode change can recolour them together.
     */
    public ColorfulTheme.Builder themeHelper;

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // 实现监听系统UIMode变化，并且 notify -> onBindViewHolder
        previewBackground = DrawableFactory.createRoundRect(DpConverter.dpToPx(6.0F), ThemeAttrResolver.resolveAttr(activity, R.attr.brush_preview_bg).data);
        // No holder has been created yet, so there is nothing to re-theme.
        if (themeHelper != null){
            themeHelper.getThemeConfig().applyMode(uiMode);
        }
        notifyDataSetChanged(); // 这里让界面走 onBindViewHolder 重新绑定一下配色
    }

    /**
     * Implemented by the screen that hosts the list, which handles brush picks and supplies
     * preview images into the given ImageView.
     */
    public interface BrushActionListener{
        void onHistoryBrushClick(View view, BrushModel.Brush.Builder brush);
        void onRequestGetBrushPreviewImg(ImageView view, BrushModel.Brush.Builder builder);
    }
}
