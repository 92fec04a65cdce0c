/*
 * Shows brush packages as rows in a RecyclerView, with an optional extra package in the first row,
 * or a single search-result row while a search keyword is set. Every position lookup goes through
 * getItemAt, which getItemCount, binding, moveItem and indexOfPackage all share. Drag reordering
 * runs in order: onDragHover remembers the holders, moveItem edits the packages list and sets
 * orderChanged, commitOrder writes order numbers, saves them and posts an event, then
 * refreshSafely rebinds once layout is idle. In mode 2, non-built-in packages show checkboxes
 * whose state comes from checkedStates, keyed by package id.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import display.DpConverter;

import codec.StringDecoder;

import brushutil.PackageOrderUtil;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import engine.AppInfo;

import org.greenrobot.eventbus.EventBus;

import event.PackageOrderChangedEvent;

public class BrushGroupAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UiModeListener, View.OnClickListener {
    /**
     * Tag given to footer rows' item views in onBindViewHolder.
     */
    public static String footerTag = StringDecoder.decode("LhwGFBcdLx8yGgYZGBcc");
    public int viewType;
    public int spanCount = 0;
    public int mode = 1;
    public Activity activity;
    public RecyclerView recyclerView;
    public List<BrushPackage> packages;
    public BrushPackage extraPackage;
    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener itemLongClickListener;
    public BrushPackage selectedPackage;
    public String searchKeyword;
    /**
     * Calling notifyDataSetChanged while RecyclerView is computing a layout throws
     * IllegalStateException, so this runnable reposts itself to uiHandler until the layout pass
     * has finished.
     */
    public Runnable notifyWhenIdle = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                refreshData();
            } else {
                uiHandler.post(this);
            }
        }
    };
    public RequestOptions imageOptions;
    public int columnCount;

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the adapter;
     * commitOrder relies on it to get back from its worker thread.
     */
    public Handler uiHandler = new Handler();

    public BrushGroupAdapter2(Activity activity,
                              List<BrushPackage> packages,
                              int viewType,
                              int spanCount,
                              int mode,
                              View.OnClickListener itemClickListener,
                              View.OnLongClickListener itemLongClickListener,
                              RecyclerView recyclerView,
                              int columnCount) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.packages = packages;
        // Every package given at construction starts unchecked; setBrushData can later replace the
        // whole map.
        if (packages != null) {
            for (BrushPackage bp : packages) {
                checkedStates.put(bp.getId(), false);
            }
        }
        this.viewType = viewType;
        this.columnCount = columnCount;
        this.spanCount = spanCount;
        this.mode = mode;
        // Icons load at 35dp square, with memory caching kept, disk caching off, and the pencil
        // icon shown when a load fails.
        final int imageSize = DpConverter.dp2px(35.0F);
        imageOptions = new RequestOptions().override(imageSize, imageSize).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.pencil_ico).fitCenter();
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        // These colors and backgrounds come from the current theme; onUiModeChange resolves all of
        // them again except moveBackground.
        previewBackground = DrawableFactory.createRoundDrawable(DpConverter.dp2px(3.0F), ThemeAttrResolver.resolve(activity, R.attr.brush_preview_bg).data);
        moveBackground = DrawableFactory.createRoundDrawable(DpConverter.dp2px(3.0F), ResourceStrings.getColor(R.color.item_move_bg_color));
        accentColor = ThemeAttrResolver.resolve(activity, R.attr.colorAccent).data;
        textColor = ThemeAttrResolver.resolve(activity, R.attr.item_text_color).data;
        // Field initializers leave this null here, so the builder is created now, before any
        // PackageHolder registers tints and listeners on it.
        if (themeHelper == null) {
            themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
        }
    }

    /**
     * Acts only when the hovered row's tag is a BrushPackage; the search row has a null tag and
     * footers have a string tag. The extra package also carries a BrushPackage tag, so hovering
     * over it returns true, but moveItem refuses it as a target.
     */
    public boolean onDragHover(RecyclerView.ViewHolder from, RecyclerView.ViewHolder view, int fromPosition, int toPosition) {
        Object og = view.itemView.getTag();
        if (og instanceof BrushPackage) {
            PackageHolder holder = (PackageHolder) view;
            holder.itemView.setPressed(true);
            dragHolder = (PackageHolder) from;
            targetHolder = holder;
            return true;
        }
        return false;
    }

    public PackageHolder dragHolder;
    public PackageHolder targetHolder;

    /**
     * Example: with the extra row shown and three packages, getItemCount is 4; position 0 becomes
     * -1 and returns extraPackage, and position 2 becomes 1 and returns the second package. While
     * searching, every position yields null, which onBindViewHolder draws as the search-result
     * row.
     */
    public Object getItemAt(int position) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            return null;
        }

        int count = packages == null ? 0 : packages.size();

        // the extra package takes the first row when it is shown
        if (getItemCount() > count) {
            position--;
        }

        if (position == -1) {
            return extraPackage;
        }

        int i = 0;
        // A position past the end of the list falls through to null.
        for (BrushPackage pkg : packages) {
            if (position == i) {
                return pkg;
            }
            ++i;
        }

        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * True only for rows holding a real package; false for the extra row, the search row and
     * out-of-range positions.
     */
    public boolean isPackageAt(int position) {
        Object target = getItemAt(position);
        if (target instanceof BrushPackage) {
            BrushPackage ptr = (BrushPackage) target;
            if (ptr == this.extraPackage) {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isDraggableAt(int position) {
        Object target = getItemAt(position);
        if (target instanceof BrushPackage) {
            BrushPackage ptr = (BrushPackage) target;
            if (ptr == this.extraPackage) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        refreshData();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Example: extra row shown, packages A,B,C, moveItem(1,3): target is 3, source A, destination
     * C, offset 1, so index 0 is removed and A goes to index 2, giving B,C,A. The caller's to is
     * returned even when it was clamped.
     */
    public int moveItem(int from, int to) {
        if (packages == null) {
            return to;
        }
        // A target past the end is clamped to the last row.
        int target = to >= getItemCount() ? getItemCount() - 1 : to;
        Object src = getItemAt(from);
        if (!(src instanceof BrushPackage)) {
            src = null;
        }
        BrushPackage bp = (BrushPackage) src;
        // The destination is looked up only when the source is a package.
        Object tar = bp == null ? null : getItemAt(target);
        if (!(tar instanceof BrushPackage)) {
            tar = null;
        }
        BrushPackage ds = (BrushPackage) tar;
        // A move from a non-package row, or onto the extra row, leaves the list unchanged, though
        // dirty is still set below.
        if (bp != null && ds != null && ds != extraPackage) {
            // The offset is one when the extra package holds adapter position 0, otherwise zero.
            int offset = getItemCount() - packages.size();
            packages.remove(from - offset);
            packages.add(target - offset, bp);
            notifyItemMoved(from, target);
            orderChanged = true;
        }
        dirty = true;
        return to;
    }

    /**
     * Matches by identity; a package that is not found gives 0, the same as the first row.
     */
    public int indexOfPackage(BrushPackage bp) {
        int count = getItemCount();
        int i = 0;
        for (int j = 0; j < count; ++j) {
            if (getItemAt(j) == bp) {
                i = j;
                break;
            }
        }
        return i;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public boolean orderChanged = false;

    public class FooterHolder extends RecyclerView.ViewHolder {
        protected FooterHolder() {
            super(null);
        }
    }

    /**
     * Without pending moves, only clears dirty and, in mode 2, refreshes. Otherwise each package
     * gets its list index as its order, the list is saved and PackageOrderChangedEvent is posted.
     * Lists of 100 or more are saved on a new thread behind a non-cancelable progress dialog;
     * shorter lists are saved synchronously on the calling thread.
     */
    public void commitOrder(RecyclerView.ViewHolder current) {
        final Runnable updateUI = new Runnable() {
            @Override
            public void run() {
                dirty = false;
                if (mode == 2) {
                    refreshSafely();
                }
            }
        };

        final ProgressDialog dialog;

        if (!orderChanged) {
            updateUI.run();
            return;
        }
        // Cleared before saving, so a later call with no new moves only updates the UI.
        orderChanged = false;

        // large lists are saved on a worker thread behind a progress dialog
        final boolean inBackground = packages.size() >= 100;
        dialog = inBackground ? DialogHelper.createProgressDialog(activity, new DialogHelper.ProgressDialogOptions().setCancelOnTouchOutside(false).setCancelable(false).setMessage(activity.getString(R.string.loading))) : null;

        final Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                refreshSafely();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Order numbers run 0 to n-1 in the current list order, as moveItem left it.
                int index = 0;
                try {
                    for (final BrushPackage pkg : packages) {
                        PackageOrderUtil.setOrder(pkg, index);
                        ++index;
                    }
                    AppInfo.getInstance().getBrushDao().savePackages(packages);
                    EventBus.getDefault().post(new PackageOrderChangedEvent());
                } catch (Exception e) {
                } finally {
                    // Posted in finally, so dirty is reset and the dialog dismissed whether or not
                    // saving succeeded; both go through the same handler, so updateUI runs before
                    // finishTask.
                    uiHandler.post(updateUI);
                    uiHandler.post(finishTask);
                }
            }
        };

        if (inBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }).start();
        } else {
            runnable.run();
        }
    }

    /**
     * Un-presses any row, but forgets the drag holders only when this row was the last hover
     * target.
     */
    public void clearDragState(RecyclerView.ViewHolder vh, int state) {
        vh.itemView.setPressed(false);
        if (targetHolder == vh) {
            dragHolder = null;
            targetHolder = null;
        }
    }

    /**
     * Safe to call while a layout pass is running, because the rebind is deferred until it ends.
     */
    public final void refreshSafely() {
        notifyWhenIdle.run();
    }

    /**
     * Neither notifies the view nor adds entries to checkedStates; call refreshData or
     * refreshSafely afterwards to show the new list.
     */
    public void setPackages(List<BrushPackage> packages) {
        this.packages = packages;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    /**
     * The extra row appears only for the view types counted in getItemCount.
     */
    public void setExtraPackage(BrushPackage extraPackage) {
        this.extraPackage = extraPackage;
        refreshData();
    }

    public void setMode(int mode) {
        // Brush builders are dropped on every mode change before the rows are rebound.
        brushBuilders.clear();
        this.mode = mode;
        this.refreshData();
    }

    /**
     * Compared by identity; reselecting the same package skips the rebind.
     */
    public void setSelectedPackage(BrushPackage selectedPackage) {
        if (this.selectedPackage == selectedPackage) {
            return;
        }
        this.selectedPackage = selectedPackage;
        refreshData();
    }

    /**
     * Replaces the map reference used at bind time, without rebinding; checkbox states change on
     * screen only after the next refresh.
     */
    public void setBrushData(ArrayList<BrushModel.Brush.Builder> brushes, HashMap<String, Boolean> checkedStates) {
        brushBuilders = brushes;
        this.checkedStates = checkedStates;
    }

    /**
     * Example: viewType 2, extra package set, five packages gives 6; a view type outside the
     * listed ones gives 5 even with an extra package. An active search gives exactly 1.
     */
    @Override
    public int getItemCount() {
        if (!TextUtils.isEmpty(searchKeyword)) {
            return 1;
        }

        int pkgCount = packages == null ? 0 : packages.size();
        return ((viewType == 1 || viewType == 2)
                || viewType == 3 || BrushTypeChecker.isGroupType(viewType)) && extraPackage != null ? pkgCount + 1 : pkgCount;
    }

    /**
     * Every row reports type 1, so the package id's hash is used; when that throws, as for the
     * search row whose item is null, the position is returned instead.
     */
    @Override
    public long getItemId(int i) {
        try {
            int type = getItemViewType(i);
            Object obj = getItemAt(i);
            if (type == 1 || type == 4) {
                BrushPackage bp = (BrushPackage) obj;
                return bp.getId().hashCode();
            }
            else if (type == 2) {
                BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) obj;
                return brush.getId().hashCode();
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Row holder for the icon, name and checkbox views; only the click listener is attached to the
     * item view.
     */
    public class PackageHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView icon;
        public AppCompatCheckBox checkBox;

        public PackageHolder(@NonNull View itemView, Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.group_icon);
            nameText = itemView.findViewById(R.id.group_name);
            checkBox = itemView.findViewById(R.id.brush_group_checkbox);

            itemView.setOnClickListener(clickListener);

            // Each new holder adds its icon tint and a listener to the adapter's shared theme
            // builder, which recolors the name by its selected state when the UI mode changes.
            BrushGroupAdapter2.this.themeHelper
                    .addImageTint(R.attr.paint_setting_item_iv_tint_color, this.icon)
                    .addImageTint(R.attr.paint_setting_item_iv_tint_color, this.icon)
                    .addListener(new ThemeChangeListener() {
                        @Override
                        public void onUiModeChange(Resources.Theme theme, int uiMode) {
                            if (nameText.isSelected()) {
                                nameText.setTextColor(getAdapter().accentColor);
                            } else {
                                nameText.setTextColor(getAdapter().textColor);
                            }
                        }
                    });
        }

        final BrushGroupAdapter2 getAdapter() {
            return BrushGroupAdapter2.this;
        }
    }

    public int mode1GroupId = 1;

    /**
     * Every view type inflates the same layout into a PackageHolder.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.brush_group_name_layout_2, parent, false);
        return new PackageHolder(view, activity, this.itemClickListener, this.itemLongClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * A null item draws the search-result row: always highlighted in the accent color, with no
     * checkbox and a null tag so drag hover ignores it. For packages, the icon's selected state
     * shows the expand state for the current viewType, and the name is highlighted when this
     * package is selectedPackage.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        final Object object = getItemAt(position);

        if (object == null) {
            PackageHolder ph = (PackageHolder) holder;
            ph.nameText.setSelected(true);
            if (ph.nameText.isSelected()) {
                ph.nameText.setTextColor(accentColor);
            } else {
                ph.nameText.setTextColor(textColor);
            }
            ph.nameText.setText(R.string.search_result);
            ph.checkBox.setVisibility(View.GONE);
            ph.itemView.setTag(null);
        } else if (type == 1) {
            final PackageHolder ph = (PackageHolder) holder;
            final BrushPackage bp = (BrushPackage) object;
            ph.icon.setSelected(bp.getExpandState(viewType));
            ph.nameText.setText(bp.getName());
            // The package tag is what onDragHover and the click listener read to find the row's
            // package.
            ph.itemView.setTag(object);
            ph.nameText.setSelected(selectedPackage == object);

            if (ph.nameText.isSelected()) {
                ph.nameText.setTextColor(accentColor);
            } else {
                ph.nameText.setTextColor(textColor);
            }
            // A package id missing from checkedStates shows as unchecked; the checkbox tag tells
            // the click listener which package was toggled.
            if (mode == 2 && !bp.isBuildin()) {
                boolean checked = checkedStates.containsKey(bp.getId()) ? checkedStates.get(bp.getId()) : false;
                ph.checkBox.setChecked(checked);
                ph.checkBox.setVisibility(View.VISIBLE);
                ph.checkBox.setOnClickListener(checkBoxClickListener);
                ph.checkBox.setTag(bp);
            }
            else {
                // Holders are recycled, so the checkbox is hidden explicitly for built-in packages
                // and outside mode 2.
                ph.checkBox.setVisibility(View.GONE);
            }
        } else {
            ((FooterHolder) holder).itemView.setTag(footerTag);
        }
    }

    /**
     * Rounded stroke outlines: the plain one has no stroke color, and the selected one uses the
     * accent color from resources.
     */
    public Drawable normalBackground = DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(6.0F), 0, DensityUtil.dp2px(1.5f), 0);
    public Drawable selectedBackground = DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(6.0F), 0, DensityUtil.dp2px(1.5f), ResourceStrings.getColor(R.color.colorAccent));
    public Drawable previewBackground = null;
    public Drawable moveBackground = null;
    public boolean dirty = false;

    public int accentColor = 0;
    public int textColor = 0;
    public int maxCount = 1000;
    public ColorfulTheme.ColorfulBuilder themeHelper;

    public ArrayList<BrushModel.Brush.Builder> brushBuilders = new ArrayList<>();
    public HashMap<String, Boolean> checkedStates = new HashMap<>();

    /**
     * Resolves the theme colors again, applies the new mode through the theme builder, then
     * rebinds every row with the new colors.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        previewBackground = DrawableFactory.createRoundDrawable(DpConverter.dp2px(3.0F), ThemeAttrResolver.resolve(activity, R.attr.brush_preview_bg).data);
        accentColor = ThemeAttrResolver.resolve(activity, R.attr.colorAccent).data;
        textColor = ThemeAttrResolver.resolve(activity, R.attr.item_text_color).data;
        if (themeHelper != null) {
            themeHelper.build().setTheme(uiMode);
        }
        refreshData();
    }

    public View.OnClickListener checkBoxClickListener;

    /**
     * Read at bind time, so rows already on screen pick up a new listener only after their next
     * rebind.
     */
    public void setOnCheckBoxClickListener(View.OnClickListener listener) {
        checkBoxClickListener = listener;
    }

}
