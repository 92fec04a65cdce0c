/*
 * Lists brushes for a RecyclerView. With no filter keyword the items come straight from
 * BrushRepository for the current package and brush type. With a keyword they come from a list
 * gathered from every package of that type whose brush names contain it. Binding asks
 * BrushCallback for preview images, frames the active or multi-selected brushes, and collapses
 * other selected items while one is dragged. A drag runs through setDragState, then
 * onMove/moveItem/moveType, which reorder the backing list and set orderModified, then
 * saveBrushOrder, which persists sort indices, reloads the package, posts BrushChangedEvent and
 * refreshes through refreshTask.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.BrushListFilter;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.DrawModel;

import display.DpConverter;

import codec.StringDecoder;

import brushdata.BrushRepository;
import brushdata.BrushSelectionManager;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import BrushEngine.AppInfo;

import brushtools.BrushUtil;
import brushtools.PaintSettings;

import org.greenrobot.eventbus.EventBus;

import events.BrushChangedEvent;

/**
 * Adapter for one brush package; it also acts as the UiModeListener that rebuilds the themed
 * preview background.
 */
public class BrushItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UiModeListener, View.OnClickListener {
    // Tag set on items that are hidden while a multi-selection is dragged
    public static String hiddenTag = StringDecoder.decode("LhwGFBcdLx8yGgYZGBcc");

    public BrushPackage brushPackage;
    public int brushType;
    public ColorfulTheme.Builder themeBuilder;
    public Activity activity;
    public RequestOptions requestOptions;
    public PreviewHolder selectedHolder;
    public View.OnClickListener clickListener;
    /**
     * Index into AppInfo's brush list of the active brush; binding compares that brush's id with
     * each item's id.
     */
    public int currentIndex = 0;
    /**
     * A value of 1 frames the active brush; any other value frames members of selectedBrushes, and
     * a value of 2 also clears that selection after a save.
     */
    public int mode = 1;
    /**
     * Created without a Looper argument, so it posts to the thread that built the adapter;
     * saveBrushOrder's worker thread uses it to get back to that thread.
     */
    public Handler handler = new Handler();
    public boolean dragEnabled;
    public ArrayList<BrushModel.Brush.Builder> selectedBrushes = new ArrayList<>();
    public int maxCount = 1000;
    public View.OnLongClickListener longClickListener;
    public Drawable normalBackground;
    public Drawable accentBackground;
    public Drawable previewBackground;
    public Drawable moveBackground;
    /**
     * Consumed by the first bind of the active brush: it forces one preview request, then resets
     * to false.
     */
    public boolean forceRebind;
    public boolean rebindAll;
    /**
     * Set true by moveItem and cleared when a drag starts and after a save.
     */
    public boolean needsRedraw = false;
    /**
     * Marks that moveType changed the list order, so saveBrushOrder has something to persist.
     */
    public boolean orderModified = false;
    public BrushCallback brushCallback;
    public RecyclerView recyclerView;
    /**
     * With a value of 2, the width label is hidden on every item.
     */
    public int rowCount = 1;
    public PreviewHolder touchHolder;
    public PreviewHolder dragHolder;
    /**
     * Non-null only during a drag; while set, onBindViewHolder collapses every other member of
     * selectedBrushes.
     */
    public BrushModel.Brush.Builder selectedBrush;
    public String filterKeyword;
    /**
     * Only read when filterKeyword is non-empty; it may hold stale results otherwise.
     */
    public List<BrushModel.Brush.Builder> filteredBrushes;
    /**
     * Takes an ItemTouchHelper action state. A drag state marks the holder as selected and shows a
     * count badge; any other state resets the drag selection.
     */
    public void setDragState(RecyclerView.ViewHolder holder, int i) {
        if (i == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (holder instanceof PreviewHolder) {
                PreviewHolder previewHolder = (PreviewHolder) holder;
                needsRedraw = false;
                if (selectedHolder != null) {
                    selectedHolder.itemRoot.setBackground(previewBackground);
                    if (brushCallback != null) {
                        brushCallback.onSelectionChanged(false);
                    }
                }
                selectedHolder = previewHolder;
                previewHolder.itemRoot.setBackground(moveBackground);
                if (brushCallback != null) {
                    brushCallback.onSelectionChanged(true);
                }
                // Counts the dragged brush as well when it is not already selected. Example: three
                // selected plus an unselected dragged brush gives 4, so the badge appears on the
                // small background.
                int size = getSelectedBrushes().size();
                Object tag = holder.itemView.getTag();
                if (tag instanceof BrushModel.Brush.Builder && !selectedBrushes.contains(tag)) {
                    size++;
                }
                selectedBrush = (BrushModel.Brush.Builder) tag;
                if (size >= 2) {
                    ((PreviewHolder) holder).countText.setVisibility(View.VISIBLE);
                    String str = String.valueOf(size);
                    // Counts of 10 or more use the wider badge, and counts above 999 show a fixed
                    // label from StringDecoder instead of the number.
                    if (size < 10) {
                        ((PreviewHolder) holder).countText.setBackgroundResource(R.drawable.point1);
                    } else {
                        ((PreviewHolder) holder).countText.setBackgroundResource(R.drawable.point2);
                        if (size > 999) {
                            str = StringDecoder.decode("UUpTWw==");
                        }
                    }
                    ((PreviewHolder) holder).countText.setText(str);
                } else {
                    ((PreviewHolder) holder).countText.setVisibility(View.GONE);
                }
                // A full rebind is needed so that onBindViewHolder, now that selectedBrush is set,
                // collapses the other selected items.
                notifyDataSetChanged();
            }
        } else {
            // Idle or swipe states restore the normal background, hide the badge and end the drag
            // selection.
            if (selectedHolder != null) {
                selectedHolder.itemRoot.setBackground(previewBackground);
                if (brushCallback != null) {
                    brushCallback.onSelectionChanged(false);
                }
                selectedHolder.countText.setVisibility(View.GONE);
            }
            selectedBrush = null;
            selectedHolder = null;
        }
    }

    /**
     * Dragging is refused while a filter is active, because the filtered list spans packages and
     * does not match the package order. Built-in brushes are never draggable; the XOR with true
     * negates getBuildIn.
     */
    public boolean canDrag(int i) {
        if(!TextUtils.isEmpty(filterKeyword)) {
            return false;
        }
        Object item = getItem(i);
        if (item instanceof BrushModel.Brush.Builder) {
            return ((BrushModel.Brush.Builder) item).getBuildIn() ^ true;
        }
        return false;
    }

    /**
     * Same built-in test as canDrag, but it ignores the filter.
     */
    public boolean isUserBrush(int i)
    {
        Object item = getItem(i);
        if (item instanceof BrushModel.Brush.Builder) {
            return !((BrushModel.Brush.Builder) item).getBuildIn();
        }
        return false;
    }

    /**
     * Returns -1 for a null brush, a null id, or a brush the package list does not contain by
     * equals. Otherwise it returns the first position whose id matches.
     */
    public int indexInPackage(BrushModel.Brush.Builder brush) {
        if (brush == null || brush.getId() == null) {
            return -1;
        }
        ArrayList<BrushModel.Brush.Builder> brushes = getBrushes(brushPackage);
        if (brushes == null || !brushes.contains(brush)) {
            return -1;
        }
        for (int i = 0; i < brushes.size(); i++) {
            if (brush.getId().equals(brushes.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Setting the same keyword does nothing. A null or empty keyword makes getItem and
     * getItemCount fall back to the package list.
     */
    public void setFilterKeyword(String str) {
        if(TextUtils.equals(str, filterKeyword)) {
            return;
        }
        filterKeyword = str;
        rebuildFilteredBrushes();
        notifyDataSetChanged();
    }
    private Boolean matchesFilter(BrushModel.Brush.Builder brush) {
        // Case-sensitive substring match on the brush name. It is only called while filterKeyword
        // is non-empty.
        return brush.getName().contains(filterKeyword);
    }
    /**
     * Persists the new order after a drag. The holder parameter is not read.
     */
    public void saveBrushOrder(RecyclerView.ViewHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundColor(0);
        }
        // Posted after saving; in mode 2 it drops the multi-selection and refreshes.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                needsRedraw = false;
                if (mode == 2) {
                    selectedBrushes.clear();
                    runRefreshTask();
                }
            }
        };
        // Packages of 100 or more brushes are saved on a new thread behind a dialog that cannot be
        // cancelled. Example: 150 brushes take the threaded path, while 20 are saved synchronously
        // on the calling thread.
        boolean needProgress = getBrushes(brushPackage).size() >= 100;
        ProgressDialog progressDialog = needProgress ? DialogHelper.createProgressDialog(activity, new DialogHelper.ProgressDialogOptions().setCancelOnTouchOutside(false).setCancelable(false).setMessage(activity.getString(R.string.loading))) : null;
        // Always posted after task, so the list refreshes and any dialog is dismissed even if
        // saving threw.
        Runnable finalTask = new Runnable() {
            @Override
            public void run() {
                runRefreshTask();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                try {
                    if (orderModified) {
                        orderModified = false;
                        // Each brush gets its list position as its sort index, e.g. the brush now
                        // at position 0 gets 0, so the dragged order survives the reload.
                        ArrayList<BrushModel.Brush.Builder> brushes = BrushRepository.getBrushes(brushType, brushPackage);
                        if (brushes != null) {
                            for (int i = 0; i < brushes.size(); i++) {
                                brushes.get(i).setSortIndex(i);
                            }
                            AppInfo.getInstance().getBrushStore().save(brushes);
                        }
                        // Reloads the package and posts a BrushChangedEvent so subscribers see the
                        // saved order; both happen only when orderModified was set.
                        brushPackage.reload();
                        EventBus.getDefault().post(new BrushChangedEvent());
                    }
                } catch (Exception ignored) {

                } finally {
                    // Sits in finally, so both runnables are posted even when saving threw and the
                    // exception was swallowed.
                    handler.post(task);
                    handler.post(finalTask);
                }
            }
        };
        // Large packages are saved off the UI thread behind a progress dialog
        if(needProgress) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    worker.run();
                }
            }).start();
        } else {
            worker.run();
        }

    }

    public final void runRefreshTask() {
        refreshTask.run();
    }

    /**
     * Built-in brushes report type 1; user brushes and null items report 2. Both types inflate the
     * same layout.
     */
    @Override
    public int getItemViewType(int i) {
        return ((BrushModel.Brush.Builder) getItem(i)) != null && ((BrushModel.Brush.Builder) getItem(i)).getBuildIn() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // PreviewHolder is an inner class and reads themeBuilder and previewBackground from this
        // adapter when it is built.
        return new PreviewHolder(LayoutInflater.from(activity).inflate(R.layout.brush_preview_img_view_2, viewGroup, false), activity, clickListener, dragEnabled);
    }

    @Override
    public int getItemCount() {
        // Any exception, such as a missing list, yields 0 items rather than a crash.
        try {
            if(TextUtils.isEmpty(filterKeyword)) {
                return brushPackage == null ? 0 : BrushRepository.getBrushes(brushType, brushPackage).size();
            }
            return filteredBrushes == null ? 0 : filteredBrushes.size();
        } catch (Exception ignored) {

        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        try {
            // Uses the hash code of the brush id string; a null item or id gives 0.
            return ((BrushModel.Brush.Builder) getItem(i)).getId().hashCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public BrushPackage getBrushPackage() {
        return brushPackage;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Refreshes only when the value actually changes.
     */
    public void setRowCount(int i) {
        if (rowCount != i) {
            rowCount = i;
            refresh();
        }
    }

    /**
     * Reads from the package list or the filtered list depending on the keyword. An out-of-range
     * index or missing list returns null instead of throwing.
     */
    public Object getItem(int i) {
        try {
            if(TextUtils.isEmpty(filterKeyword)) {
                return BrushRepository.getBrushes(brushType, brushPackage).get(i);
            }
            return filteredBrushes.get(i);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the live list, so callers' changes affect binding directly.
     */
    public ArrayList<BrushModel.Brush.Builder> getSelectedBrushes() {
        return selectedBrushes;
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushes(BrushPackage brushPackage) {
        return BrushRepository.getBrushes(brushType, brushPackage);
    }

    /**
     * Takes adapter positions and always returns the unclamped target position.
     */
    public int moveItem(int from, int to) {
        if (brushPackage == null) {
            return to;
        }
        // The target position is clamped to the last item so getItem never reads past the list.
        // The unclamped to position is still passed on to moveType and returned.
        int target = to >= getItemCount() ? getItemCount() - 1 : to;
        Object item = getItem(from);
        if (item instanceof BrushModel.Brush.Builder) {
            BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) item;
            moveType(brush, brushPackage, getItem(target), from, to);
        }
        this.needsRedraw = true;
        return to;
    }

    /**
     * Moves fromBrush next to targetBrush in the package list. Moving up removes the brush first
     * and then inserts it at the target's index, which the removal leaves unchanged: with
     * [A,B,C,D], moving D onto B gives targetIndex 1, then [A,B,C], then [A,D,B,C]. Moving down
     * inserts after the target and then removes the old index, which the insertion leaves
     * unchanged: moving A onto C gives an insert at 3, [A,B,C,A,D], then removing index 0 gives
     * [B,C,A,D].
     */
    private BrushPackage moveType(BrushModel.Brush.Builder fromBrush, BrushPackage targetPackage, Object targetBrush, int fromPosition, int toPosition) {
        if (targetBrush instanceof BrushModel.Brush.Builder) {
            BrushModel.Brush.Builder targetBrushBuilder = (BrushModel.Brush.Builder) targetBrush;
            int fromIndex = indexOfBrush(targetPackage, fromBrush);
            int targetIndex = indexOfBrush(targetPackage, targetBrushBuilder);
            if (fromPosition > toPosition) {
                getBrushes(targetPackage).remove(fromBrush);
                getBrushes(targetPackage).add(targetIndex, fromBrush);
            } else {
                int insertIndex = targetIndex + 1;
                if (insertIndex > getBrushes(targetPackage).size()) {
                    getBrushes(targetPackage).add(fromBrush);
                } else {
                    getBrushes(targetPackage).add(insertIndex, fromBrush);
                }
                getBrushes(targetPackage).remove(fromIndex);
            }
            // Only moves that found a brush at the target notify the view and mark the order as
            // changed.
            notifyItemMoved(fromPosition, toPosition);
            orderModified = true;
        }
        return targetPackage;
    }
    /**
     * Binds an item; non-brush or null items are left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        Object item = getItem(i);
        if (item == null || !(item instanceof BrushModel.Brush.Builder)) {
            return;
        }
        // During a drag, other selected items collapse to zero height. They get hiddenTag instead
        // of the brush, so onMove rejects them as drop targets.
        if (selectedBrush != null && selectedBrushes.contains(item) && item != selectedBrush) {
            holder.itemView.setTag(hiddenTag);
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Recycled holders may have been collapsed, so the 60dp height and visibility are restored
        // on every normal bind.
        holder.itemView.getLayoutParams().height = DensityUtil.dpToPx(60.0F);
        holder.itemView.setVisibility(View.VISIBLE);
        PreviewHolder previewHolder = (PreviewHolder) holder;
        final BrushModel.Brush.Builder brushBuilder = (BrushModel.Brush.Builder) item;
        boolean isSelected = brushBuilder.getId().equals(((BrushModel.Brush.Builder) AppInfo.getInstance().getBrushes().get(currentIndex)).getId());
        boolean needRebind = BrushTypeChecker.getInstance().isPreviewStale(brushBuilder, brushType, true);
        PaintSettings.applyBrush(brushBuilder, brushBuilder.getWidth(), brushType, false);
        // The icon's keyed tags hold the brush and type of the last preview request, and they
        // decide whether a new request is needed.
        Object tag = previewHolder.iconView.getTag(R.id.add_btn);
        int brushTypeTag = brushType;
        Object tag2 = previewHolder.iconView.getTag(R.id.seekbar_y);
        if (tag2 != null) {
            brushTypeTag = ((Integer) tag2).intValue();
        }
        boolean forcedRebind = forceRebind && isSelected;
        // A preview is requested only when the brush, a forced or full rebind, a stale-preview
        // check or a changed type calls for it. The tags are written before the request, so a
        // later bind of the same brush skips it.
        if (!brushBuilder.equals(tag) || forcedRebind || rebindAll || needRebind || brushTypeTag != brushType) {
            if (forcedRebind) {
                forceRebind = false;
            }
            if (brushCallback != null) {
                previewHolder.iconView.setTag(R.id.add_btn, brushBuilder);
                previewHolder.iconView.setTag(R.id.seekbar_y, Integer.valueOf(brushType));
                brushCallback.onRequestGetBrushPreviewImg(previewHolder.iconView, brushBuilder);
            }
        }
        previewHolder.nameText.setText(brushBuilder.getName());
        // The width label shows the width rounded to the nearest whole number, e.g. 12.6 shows as
        // 13.
        float actualWidth = BrushTypeChecker.getInstance().getBrushWidth(brushBuilder, 1);
        previewHolder.widthText.setText(String.valueOf(Math.round(actualWidth)));
        if (rowCount == 2) {
            previewHolder.widthText.setVisibility(View.GONE);
        } else {
            previewHolder.widthText.setVisibility(View.VISIBLE);
        }
        // Framing is skipped when drag mode is enabled. In mode 1 the active brush is accented
        // only while BrushSelectionManager has no active selection for this type.
        if(!dragEnabled) {
            if (mode == 1) {
                boolean selected = brushBuilder.getId().equals(((BrushModel.Brush.Builder) AppInfo.getInstance().getBrushes().get(currentIndex)).getId());
                if (selected && !BrushSelectionManager.getInstance().isActive(brushType)) {
                    previewHolder.frameView.setBackground(accentBackground);
                } else {
                    previewHolder.frameView.setBackground(normalBackground);
                }
            } else if (selectedBrushes.contains(brushBuilder)) {
                previewHolder.frameView.setBackground(accentBackground);
            } else {
                previewHolder.frameView.setBackground(normalBackground);
            }
        }

        // itemRoot is the same view as itemView, as set in PreviewHolder. setDragState reads the
        // plain tag and the click handler reads the add_btn tag.
        previewHolder.itemView.setTag(brushBuilder);
        previewHolder.itemView.setTag(R.id.add_btn, brushBuilder);
        previewHolder.itemRoot.setTag(brushBuilder);
        previewHolder.itemRoot.setTag(R.id.add_btn, brushBuilder);
        // Keeps the drag badge visible on the dragged holder after a rebind, using the same count
        // rule as setDragState.
        if (previewHolder == selectedHolder && getSelectedBrushes().size() + (selectedBrushes.contains(brushBuilder) ? 0 : 1) >= 2) {
            previewHolder.countText.setVisibility(View.VISIBLE);
        } else {
            previewHolder.countText.setVisibility(View.GONE);
        }
        previewHolder.iconView.setTag(brushBuilder);
        // Type 3 is checked as a smear brush and other types as normal brushes; type 2 is passed
        // as a separate flag.
        previewHolder.mixIcon.setVisibility(BrushUtil.isMixIconVisible(brushType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL, brushType == 2, brushBuilder.getMixColOpen(), false, true, brushBuilder.getUseDualBrush()) ? View.VISIBLE : View.GONE);
    }

    // Retries the refresh until the RecyclerView has finished its layout pass
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // While a layout pass is running, the task reposts itself, so the refresh is delayed
            // but never dropped. It needs recyclerView to be non-null.
            if (!recyclerView.isComputingLayout()) {
                refresh();
            } else {
                handler.post(this);
            }
        }
    };

    public void setMode(int mode) {
        // Switching mode always drops the current multi-selection.
        selectedBrushes.clear();
        this.mode = mode;
        refresh();
    }

    public void setSelectedBrushes(ArrayList<BrushModel.Brush.Builder> arrayList) {
        // Keeps the caller's list itself, so later changes to it show on the next bind.
        selectedBrushes = arrayList;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // Rebuilds the preview background from the current theme attribute. Only later
        // setDragState calls apply it to items.
        previewBackground = DrawableFactory.createRoundDrawable(DpConverter.toPx(6.0F), ThemeAttrResolver.resolve(activity, R.attr.brush_preview_bg).data);
        if (themeBuilder != null) {
            themeBuilder.getDelegate().applyUiMode(uiMode);
        }
        refresh();
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    /**
     * Returns early if the package is unchanged, even when the brush type differs.
     */
    public void setBrushPackage(int brushType, BrushPackage brushPackage) {
        if (this.brushPackage == brushPackage) {
            return;
        }
        this.brushType = brushType;
        this.brushPackage = brushPackage;
        rebuildFilteredBrushes();
        refresh();
    }

    public void setRebindAll(boolean rebindAll) {
        this.rebindAll = rebindAll;
    }

    public void setForceRebind(boolean forceRebind) {
        this.forceRebind = forceRebind;
    }
    /**
     * Matches by id and returns 0 when the list is null, the brush id is null, or no id matches.
     */
    public int indexOfBrush(BrushPackage brushPackage, BrushModel.Brush.Builder brush) {
        ArrayList<BrushModel.Brush.Builder> arrayList = getBrushes(brushPackage);
        if (arrayList != null) {
            int i = 0;
            while (i < arrayList.size()) {
                if (brush.getId() == null || !brush.getId().equals(arrayList.get(i).getId())) {
                    i++;
                } else {
                    return i;
                }
            }
        }
        return 0;
    }
    /**
     * Clearing selectedBrush lets collapsed items expand on their next bind. The drag holders are
     * cleared only if this holder is the one being tracked.
     */
    public void clearDragState(RecyclerView.ViewHolder holder, int i)
    {
        selectedBrush = null;
        holder.itemView.setPressed(false);
        if (touchHolder == holder) {
            dragHolder = null;
            touchHolder = null;
        }
    }

    /**
     * Only records the dragged holder and accepts targets bound to a brush, which excludes items
     * collapsed with hiddenTag. Reordering happens in moveItem.
     */
    public boolean onMove(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder holder1, int i, int i2) {
        Object tag = holder1.itemView.getTag();
        if (tag instanceof BrushModel.Brush.Builder) {
            touchHolder = dragHolder = (PreviewHolder) holder;
            return true;
        }
        return false;
    }
    /**
     * Inner class: its click handler and theme binding use the adapter's brushType, brushCallback,
     * themeBuilder and previewBackground.
     */
    public class PreviewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView widthText;
        public View frameView;
        public ImageView iconView;
        public TextView countText;
        public ImageView mixIcon;
        public View itemRoot;
        public View lockView;

        public PreviewHolder(@NonNull View view, Context context, View.OnClickListener onClickListener, boolean z) {
            super(view);
            this.nameText = view.findViewById(R.id.tv_brush);
            this.widthText = view.findViewById(R.id.tv_brush_width);
            this.frameView = view.findViewById(R.id.fragView);
            this.iconView = view.findViewById(R.id.brush_icon);
            this.countText = view.findViewById(R.id.drag_count);
            this.mixIcon = view.findViewById(R.id.mix_col_brush_icon);
            this.lockView = view.findViewById(R.id.iv_history_lock);
            itemRoot = view;
            itemRoot.setBackground(previewBackground);
            // In drag mode the click is only forwarded. Otherwise it reads the brush, clears any
            // selection for this type, forwards the click and then reports the brush.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    if (onClickListener != null) {
                        if (z) {
                            onClickListener.onClick(view2);
                            return;
                        }
                        BrushModel.Brush.Builder tag = (BrushModel.Brush.Builder) view2.getTag(R.id.add_btn);
                        if (BrushSelectionManager.getInstance().isActive(brushType)) {
                            // Marks the clicked view when a selection was active before it is
                            // cleared below.
                            view2.setTag(R.id.seekbar_y, "");
                        }
                        BrushSelectionManager.getInstance().setSelection(brushType, null);
                        onClickListener.onClick(view2);
                        if (brushCallback != null) {
                            brushCallback.onBrushClicked(tag);
                        }
                    }
                }
            });
            // Relies on themeBuilder, which the adapter constructor sets before any holder can be
            // created.
            themeBuilder.bindTextColor(nameText, R.attr.brush_preview_color)
                    .bindTextColor(widthText, R.attr.brush_width_font_color)
                    .bindBackground(view, R.attr.brush_preview_bg, DpConverter.toPx(6.0F))
                    .bindIcon(R.attr.brush_preview_color, mixIcon, lockView);
        }
    }

    /**
     * The final flag becomes dragEnabled and is passed to every holder.
     */
    public BrushItemAdapter(Activity activity, BrushPackage brushPackage, int brushType, int currentIndex, int mode, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, RecyclerView recyclerView2, BrushCallback brushCallback2, boolean z) {
        // The two frames differ only in stroke colour: normal uses colour 0, accent uses
        // colorAccent, both with a 1.5dp stroke and 6dp radius.
        normalBackground = DrawableFactory.createStrokeDrawable(DensityUtil.dpToPx(6.0F), 0, DensityUtil.dpToPx(1.5f), 0);
        accentBackground = DrawableFactory.createStrokeDrawable(DensityUtil.dpToPx(6.0F), 0, DensityUtil.dpToPx(1.5f), ResourceStrings.getColor(R.color.colorAccent));
        previewBackground = null;
        moveBackground = null;
        this.activity = activity;
        this.recyclerView = recyclerView2;
        this.brushPackage = brushPackage;
        this.brushType = brushType;
        this.currentIndex = currentIndex;
        this.mode = mode;
        int px = DpConverter.toPx(35.0F);
        // Glide options for previews: a 35dp square, no disk cache, fitCenter, and the pencil icon
        // on error.
        this.requestOptions = ((RequestOptions) ((RequestOptions) new RequestOptions().override(px, px).skipMemoryCache(false)).diskCacheStrategy(DiskCacheStrategy.NONE)).error(R.mipmap.pencil_ico).fitCenter();
        this.clickListener = onClickListener;
        this.longClickListener = onLongClickListener;
        this.brushCallback = brushCallback2;
        this.dragEnabled = z;
        this.previewBackground = DrawableFactory.createRoundDrawable(DpConverter.toPx(6.0F), ThemeAttrResolver.resolve(activity, R.attr.brush_preview_bg).data);
        this.moveBackground = DrawableFactory.createRoundDrawable(DpConverter.toPx(6.0F), ResourceStrings.getColor(R.color.item_move_bg_color));
        if (themeBuilder == null) {
            themeBuilder = new ColorfulTheme.Builder(activity);
        }
    }
    /**
     * Does nothing while the keyword is empty. Otherwise it refills the list in place with
     * matching brushes from every package of the current type, in package order, not just
     * brushPackage.
     */
    public final void rebuildFilteredBrushes() {
        if(TextUtils.isEmpty(filterKeyword)) {
            return;
        }
        if(filteredBrushes == null) {
            filteredBrushes = new ArrayList<>();
        } else {
            filteredBrushes.clear();
        }
        for(BrushPackage pkg : BrushTypeChecker.getInstance().getPackages(brushType)) {
            filteredBrushes.addAll(BrushListFilter.Collector.collect(BrushRepository.getBrushes(brushType, pkg), brush -> {
                return matchesFilter(brush);
            }));
        }
    }
    /**
     * Callbacks for item clicks, drag-selection highlight changes, and loading a brush's preview
     * into its ImageView.
     */
    public interface BrushCallback {
        void onBrushClicked(BrushModel.Brush.Builder brush);

        void onSelectionChanged(boolean z);

        void onRequestGetBrushPreviewImg(ImageView imageView, BrushModel.Brush.Builder brush);
    }
}
