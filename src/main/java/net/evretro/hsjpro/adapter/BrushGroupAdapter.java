/*
 * Feeds a RecyclerView a flattened list in which each brush package is a header row followed, when
 * expanded, by its brushes of the current brush type: normal brushes for types 1 and 3, eraser
 * brushes for any other type. getItemCount, getItemViewType, getItemAt and findPosition all walk
 * the packages the same way, so they must stay in step. In select mode 1 the current brush from
 * AppState is highlighted. In mode 2, brushes and whole packages can be checked into
 * selectedBrushes, and packageChecked records which packages are fully selected. The drag
 * callbacks reorder the lists in memory and record the packages they touch; onItemDrop then saves
 * package ids and sort indices through LocalDatabaseManager, reloads those packages and posts a
 * MarkerHolder event.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.holder.MarkerHolder;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.paintlib.model.BrushModel.Brush;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * Acts as the ThemeChangeListener that rebuilds themed drawables, and as the click listener for
 * the package checkboxes bound in mode 2.
 */
public class BrushGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ThemeChangeListener, View.OnClickListener {


    /**
     * Static, so every adapter instance shares it; both holder constructors register their views
     * with it, and the constructor replaces it before any holder of this adapter is created.
     */
    public static ColorfulTheme.ColorfulBuilder themeHelper;
    private Drawable normalBackground;
    private Drawable accentBackground;
    /**
     * Rebuilt in onUiModeChange; holders created later start with the new drawable, and
     * updateHighlight puts it back on an item after a drag.
     */
    private Drawable previewBackground = null;
    private Drawable moveBackground = null;
    Activity activity;
    RecyclerView recyclerView;
    ArrayList<BrushPackage> packages;
    int brushType;
    boolean needRefresh;
    /**
     * Index into AppState.brushBuilders; rows are matched against that brush by id, not by object.
     */
    int selectedIndex = 0;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private BrushViewHolder selectedHolder;
    // 1: select mode, 2: drag mode
    private int selectMode = 1;
    /**
     * Bound to the thread that constructs the adapter; refreshTask and onItemDrop's finish and
     * complete tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Used as a set through contains checks; onClick and selectBrush stop adding at maxSelection.
     */
    private ArrayList<Brush.Builder> selectedBrushes = new ArrayList<>();
    /**
     * Package id mapped to whether every brush of that package is selected. Keys are seeded false
     * only for packages present at construction; every lookup treats a missing key as false.
     */
    private HashMap<String, Boolean> packageChecked;
    private int maxSelection = 100;
    PreviewRenderer previewRenderer;
    /**
     * Set by onItemMove and cleared by updateHighlight at drag start and by finishTask; onItemDrop
     * saves only if this is set or a header drop pair exists.
     */
    private boolean orderChanged = false;
    /**
     * Collects packages reordered by onItemMove until onItemDrop copies and clears them.
     */
    ArrayList<BrushPackage> changedPackages = new ArrayList<>();
    /**
     * With dragGroupHolder, the brush and header pair recorded by canDropOver while a brush hovers
     * a header; prepareDrag and onItemClear reset it.
     */
    private BrushViewHolder dragHolder;
    private GroupViewHolder dragGroupHolder;
    /**
     * RecyclerView rejects change notifications during layout, so the full refresh reposts itself
     * to the handler until layout is finished and scrolling is idle.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()
                    && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                notifyDataSetChanged();
            } else {
                handler.post(this);
            }
        }
    };

    public BrushGroupAdapter(Activity mActivity, ArrayList<BrushPackage> mPackages, int brushType,
                             int selectedIndex, int selectedMode,
                             View.OnClickListener listener, View.OnLongClickListener longClickListener,
                             RecyclerView mRecyclerView, PreviewRenderer previewRenderer) {
        this.activity = mActivity;
        this.recyclerView = mRecyclerView;
        this.packages = mPackages;
        packageChecked = new HashMap<>();
        // With null packages no keys are added, and getItemCount reports 0.
        if (mPackages != null) {
            for (BrushPackage mPackage : mPackages) {
                packageChecked.put(mPackage.getId(), false);
            }
        }
        this.brushType = brushType;
        this.selectedIndex = selectedIndex;
        this.selectMode = selectedMode;
        int iconSize = DensityUtil.dp2px(35);
        RequestOptions optOptions = new RequestOptions().override(
                iconSize, iconSize).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.pencil_ico).fitCenter();
        this.clickListener = listener;
        this.longClickListener = longClickListener;
        this.previewRenderer = previewRenderer;
        // The two stroke drawables differ only in the last argument: 0 for plain brush rows,
        // colorAccent for the current or checked brush.
        normalBackground = ThemeDrawables.createStrokeDrawable(DensityUtils.dpToPx(3),
                0, DensityUtils.dpToPx(1.5f), 0);

        accentBackground = ThemeDrawables.createStrokeDrawable(DensityUtils.dpToPx(3),
                0, DensityUtils.dpToPx(1.5f),
                ResourceUtils.getColor(R.color.colorAccent));

        previewBackground = ThemeDrawables.createRoundDrawable(DensityUtil.dp2px(3),
                ThemeResolver.resolveAttribute(mActivity, R.attr.brush_preview_bg).data);

        // Shown behind the brush row that is being dragged (see updateHighlight).
        moveBackground = ThemeDrawables.createRoundDrawable(DensityUtil.dp2px(3),
                ResourceUtils.getColor(R.color.item_move_bg_color));

        // The theme helper is static and built again with the activity of each new adapter. Both
        // holders use it.
        themeHelper = new ColorfulTheme.ColorfulBuilder(mActivity);
    }


    /**
     * Marks a package fully checked once every brush of the package holding this brush is
     * selected. Example: a package holds A and B and A is already selected; selecting B makes both
     * present, so its id maps to true. This method only ever sets true.
     */
    private void updatePackageChecked(Brush.Builder brush) {
        if (packages == null || brush == null) return;

        boolean allChecked = true;
        String packageId = "";
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage aPackage = packages.get(i);
            ArrayList<Brush.Builder> brushBuilders = getBrushList(aPackage);
            if (brushBuilders != null && brushBuilders.contains(brush)) {
                packageId = aPackage.getId();
                for (int i1 = 0; i1 < brushBuilders.size(); i1++) {
                    if (!selectedBrushes.contains(brushBuilders.get(i1))) {
                        allChecked = false;
                        break;
                    }
                }
            }
        }
        if (allChecked && !TextUtils.isEmpty(packageId)) {
            packageChecked.put(packageId, true);
        }
    }

    /**
     * The cap is checked before the duplicate test, so at 100 selections the warning appears even
     * for a brush that is already selected.
     */
    private void selectBrush(Brush.Builder brush) {
        if (selectedBrushes.size() >= maxSelection) {
            ToastHelper.show(String.format(ResourceUtils.getString(R.string.most_sel_brush_hint), maxSelection),
                    ToastHelper.ToastType.WARNING);
            return;
        }
        if (!selectedBrushes.contains(brush)) {
            selectedBrushes.add(brush);
            updatePackageChecked(brush);
        }
        // Rebinds every row, so the accent stroke follows the new selection.
        notifyDataSetChanged();
    }

    /**
     * Keeps every key and sets each value to false, so later lookups still find the package.
     */
    private void clearPackageChecks() {
        Set<Map.Entry<String, Boolean>> entrySet = packageChecked != null ? packageChecked.entrySet() : null;

        if (entrySet != null) {
            for (Map.Entry<String, Boolean> entry : entrySet) {
                entry.setValue(false);
            }
        }
    }


    /**
     * Tries the refresh at once; if the list is busy, refreshTask defers itself.
     */
    private void refreshItems() {
        refreshTask.run();
    }

    private void deselectBrush(Brush.Builder brush) {
        selectedBrushes.remove(brush);
        // A package cannot stay fully checked once one of its brushes leaves the selection.
        updatePackageCheckForBrush(brush);
        notifyDataSetChanged();
    }

    /**
     * Only the first package whose list holds the brush is examined; its flag is cleared if it was
     * true.
     */
    private void updatePackageCheckForBrush(Brush.Builder brush) {
        if (packages == null || brush == null) return;
        boolean allChecked = true;
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage aPackage = packages.get(i);
            ArrayList<Brush.Builder> brushBuilders = getBrushList(aPackage);
            if (brushBuilders != null && brushBuilders.contains(brush)) {
                allChecked = packageChecked.containsKey(aPackage.getId()) ? packageChecked.get(aPackage.getId()) : false;
                if (allChecked) {
                    packageChecked.put(aPackage.getId(), false);
                }
                break;
            }
        }
    }

    /**
     * Mode 2 marks the start of a drag on a brush row; any other mode ends the highlight and hides
     * the count badge.
     */
    public void updateHighlight(RecyclerView.ViewHolder viewHolder, int selectedMode) {
        // 2: item is being dragged
        if (selectedMode == 2) {
            if (viewHolder instanceof BrushViewHolder) {
                BrushViewHolder holder = (BrushViewHolder) viewHolder;
                orderChanged = false;
                // Only one row is highlighted at a time: the previous holder gets its normal
                // background back first.
                if (selectedHolder != null) {
                    selectedHolder.itemView.setBackground(previewBackground);
                }
                selectedHolder = holder;
                viewHolder.itemView.setBackground(moveBackground);

                // 拖动计数
                int count = getSelectedBrushes().size();
                Object object = viewHolder.itemView.getTag();
                if (object instanceof Brush.Builder) {
                    if (!selectedBrushes.contains(object)) {
                        count++;
                    }
                }
                // A single brush shows no badge. Counts 1 to 9 use the small point drawable, 10
                // and above use the wide one, and above 999 a fixed label replaces the number.
                if (count >= 2) {

                    holder.countView.setVisibility(View.VISIBLE);
                    String countLabel = String.valueOf(count);
                    if (count < 10) {
                        holder.countView.setBackgroundResource(R.drawable.point1);
                    }else {
                        holder.countView.setBackgroundResource(R.drawable.point2);
                        if (count > 999) {
                            countLabel = StringDecryptor.decrypt("UUpTWw==");
                        }
                    }
                    holder.countView.setText(countLabel);
                }
                else {
                    holder.countView.setVisibility(View.GONE);
                }

            }

        }
        else {

            if (selectedHolder != null) {
                selectedHolder.itemView.setBackground(previewBackground);
                selectedHolder.countView.setVisibility(View.GONE);

            }
            selectedHolder = null;
        }
    }

    /**
     * Only the flag is cleared; selectedBrushes keeps the package's brushes.
     */
    public void uncheckPackage(BrushPackage selectedGroup) {
        if (selectedGroup != null && selectedGroup.getId() != null) {
            packageChecked.put(selectedGroup.getId(), false);
        }
    }

    public void toggleBrush(Brush.Builder brush) {
        // Built-in brushes can never enter the selection.
        if (brush.getBuildIn()) return;
        // 切换选择
        if (selectedBrushes.contains(brush)) {
            deselectBrush(brush);
        } else {
            selectBrush(brush);
        }
    }

    /**
     * Only user brushes can start a drag; headers, built-in brushes and positions past the end
     * (null) return false.
     */
    public boolean isDraggableAt(int moveToPosition) {
        Object obj = getItemAt(moveToPosition);
        if (obj instanceof Brush.Builder) {
            return !((Brush.Builder) obj).getBuildIn();
        }
        return false;
    }

    /** A drag starts at position: the drop pair of an earlier drag is forgotten. */
    public void prepareDrag(int position) {
        dragHolder = null;
        dragGroupHolder = null;
    }

    /**
     * Same rule as isDraggableAt: only a non-built-in brush row is a valid move target.
     */
    public boolean isMovableAt(int moveToPosition) {
        Object obj = getItemAt(moveToPosition);
        if (obj instanceof Brush.Builder) {
            return !((Brush.Builder) obj).getBuildIn();
        }
        return false;
    }

    /**
     * Adds one header row per package plus the brush rows of every expanded package ahead of the
     * match. Example: P1 expanded with 2 brushes, then the brush at index 1 of expanded P2: P1
     * gives 3, the P2 header makes 4, and 4 + 1 returns 5. Returns -1 when the holding package is
     * collapsed, and the row total when no package holds the brush.
     */
    public int findPosition(Brush.Builder brush) {
        if (brush == null || brush.getId() == null) return -1;
        int count = 0;
        for (BrushPackage aPackage : packages) {
            ArrayList<Brush.Builder> brushBuilders = getBrushList(aPackage);
            if (brushBuilders != null) {
                if (brushBuilders.contains(brush)) {
                    count++;
                    for (int i = 0; i < brushBuilders.size(); i++) {
                        if (brush.getId().equals(brushBuilders.get(i).getId())) {
                            return aPackage.isExpand() ? count + i : -1;
                        }
                    }
                } else {
                    count++;
                    if (aPackage.isExpand()) {
                        count += brushBuilders.size();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Matches by id. A brush that is not found yields 0, the same as the first index.
     */
    public int indexInPackage(BrushPackage aPackage, Brush.Builder brush) {
        ArrayList<Brush.Builder> brushBuilders = getBrushList(aPackage);
        if (brushBuilders != null) {
            for (int i = 0; i < brushBuilders.size(); i++) {
                if (brush.getId() != null && brush.getId().equals(brushBuilders.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Matches with the list's contains (equals), and returns the first package that holds the
     * brush, or null.
     */
    public BrushPackage findPackageOf(Brush.Builder brush) {
        if (packages != null) {
            for (BrushPackage aPackage : packages) {
                if (getBrushList(aPackage) != null && getBrushList(aPackage).contains(brush)) {
                    return aPackage;
                }
            }
        }
        return null;
    }

    /**
     * The empty list created first is always replaced by one of the package's two lists.
     */
    public ArrayList<Brush.Builder> getBrushList(BrushPackage aPackage) {
        ArrayList<Brush.Builder> brushBuilders = new ArrayList<>();
        // brush types 1 and 3 show normal brushes, all others show eraser brushes
        if (brushType != 1 && brushType != 3) {
            brushBuilders = aPackage.getEraserBrushes();
        } else {
            brushBuilders = aPackage.getNormalBrushes();
        }
        return brushBuilders;
    }

    /**
     * Example: P1 expanded with 2 brushes, position 2: P1's header is 0, count becomes 3, and 2 <
     * 3 returns get(2 - 1), P1's second brush. Positions past the last row return null.
     */
    public Object getItemAt(int position) {
        int count = 0;
        ArrayList<Brush.Builder> brushBuilders;
        for (BrushPackage aPackage : packages) {
            if (position == count) {
                return aPackage;
            }
            count++;
            if (aPackage.isExpand()) {
                if (brushType != 1 && brushType != 3) {
                    brushBuilders = aPackage.getEraserBrushes();
                } else {
                    brushBuilders = aPackage.getNormalBrushes();
                }
                count += brushBuilders.size();
                if (position < count) {
                    return brushBuilders.get(position - (count - brushBuilders.size()));
                }
            }
        }
        return null;
    }

    /**
     * The target is clamped to the last row. Only brush-onto-brush moves change the lists;
     * hovering a header changes nothing here but still sets orderChanged.
     */
    public int onItemMove(int fromPosition, int toPosition) {
        if (packages == null) return toPosition;
        int targetPosition = toPosition >= getItemCount() ? getItemCount() - 1 : toPosition;
        Object fromObj = getItemAt(fromPosition);
        if (fromObj instanceof Brush.Builder) {
            Brush.Builder fromBrush = (Brush.Builder) fromObj;
            BrushPackage fromPackage = findPackageOf(fromBrush);
            Object toObj = getItemAt(targetPosition);
            if (!(toObj instanceof BrushPackage)) {
                Brush.Builder toBrush = (Brush.Builder) toObj;
                BrushPackage toPackage = findPackageOf(toBrush);
                ArrayList<Brush.Builder> fromBrushes = getBrushList(fromPackage);
                ArrayList<Brush.Builder> toBrushes = getBrushList(toPackage);
                int fi = indexInPackage(fromPackage, fromBrush);
                int ti = indexInPackage(toPackage, toBrush);
                // Moving up removes the brush first and then inserts it at the target's index,
                // before the target. Example: [A,B,C], C onto B: remove gives [A,B], add at 1
                // gives [A,C,B]. Moving down inserts after the target and then removes the
                // original index. Example: A onto B: add at 2 gives [A,B,A,C], remove(0) gives
                // [B,A,C].
                if (fromPosition > toPosition) {
                    getBrushList(fromPackage).remove(fromBrush);
                    getBrushList(toPackage).add(ti, fromBrush);
                }
                else {
                    int index = ti + 1;
                    if (index > getBrushList(toPackage).size()) {
                        getBrushList(toPackage).add(fromBrush);
                    }
                    else {
                        getBrushList(toPackage).add(index, fromBrush);
                    }
                    getBrushList(fromPackage).remove(fi);
                }
                // Reports the move with the unclamped toPosition, which is also what the method
                // returns.
                notifyItemMoved(fromPosition, toPosition);
                if (fromPackage != null && !changedPackages.contains(fromPackage)) {
                    changedPackages.add(fromPackage);
                }
                if (toPackage != null && !changedPackages.contains(toPackage)) {
                    changedPackages.add(toPackage);
                }
            }
        }
        orderChanged = true;
        return toPosition;
    }

    /**
     * Returns the live list, so callers see and change the adapter's own selection.
     */
    public ArrayList<Brush.Builder> getSelectedBrushes() {
        return selectedBrushes;
    }

    public void onItemClear(RecyclerView.ViewHolder viewHolder, int selectedMode) {
        viewHolder.itemView.setPressed(false);
        // The drop pair is dropped only when the row being cleared is the header it points at.
        if (dragGroupHolder == viewHolder) {
            dragHolder = null;
            dragGroupHolder = null;
        }
    }

    /**
     * Accepts a drop only onto a package header. It records the dragged holder and the header for
     * onItemDrop and shows the header as pressed.
     */
    public boolean canDropOver(RecyclerView.ViewHolder holder1, RecyclerView.ViewHolder holder2, int fromPosition, int toPosition) {
        boolean result = false;
        // drag to group
        if (holder2.itemView.getTag() instanceof BrushPackage) {
            result = true;
            ((GroupViewHolder) holder2).itemView.setPressed(true);
            dragHolder = (BrushViewHolder) holder1;
            dragGroupHolder = (GroupViewHolder) holder2;
        }
        return result;
    }

    /**
     * Saves the result of a drag: moves the brush to a hovered package or keeps its reordered
     * package, carries the other selected brushes along after it, then writes sort indices and
     * refreshes.
     */
    public void onItemDrop(RecyclerView.ViewHolder dragHolder) {
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs on every exit path. In mode 2 it also empties the selection and package checks,
        // because the selected brushes were moved together.
        Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                orderChanged = false;
                if (selectMode == 2) {
                    selectedBrushes.clear();
                    if (packageChecked != null) {
                        clearPackageChecks();
                    }
                    refreshItems();
                }
            }
        };
        Object tag = dragHolder.itemView.getTag();
        // 不是画笔
        if (!(tag instanceof Brush.Builder)) {
            finishTask.run();
            return;
        }
        // 既没有排序变化，又没被拖到组上
        if (!orderChanged && (this.dragHolder == null || this.dragGroupHolder == null)) {
            finishTask.run();
            return;
        }
        // This local list shadows the field; the package list itself is reached as this.packages
        // below. It gathers every package whose order must be saved.
        ArrayList<BrushPackage> packages = new ArrayList<>();
        if (changedPackages != null && changedPackages.size() > 0) {
            packages.addAll(changedPackages);
            changedPackages.clear();
        }
        Brush.Builder builder;
        BrushPackage fromPackage = null;
        boolean canMoveToPackage = false;
        // A drop on a header moves the brush from its current package to the end of the header's
        // package, unless that package is built in, in which case fromPackage is nulled and the
        // drop ends.
        if (this.dragHolder != null && dragGroupHolder != null) {
            Object brushObj = this.dragHolder.itemView.getTag();
            Object groupObj = dragGroupHolder.itemView.getTag();
            if (brushObj instanceof Brush.Builder && groupObj instanceof BrushPackage) {
                builder = (Brush.Builder) brushObj;
                fromPackage = (BrushPackage) groupObj;
                if (!canMoveToPackage) canMoveToPackage = !fromPackage.isBuildin();
                if (canMoveToPackage) {

                    BrushPackage oldPackage = findPackageOf(builder);
                    getBrushList(oldPackage).remove(builder);
                    getBrushList(fromPackage).add(builder);
                    packages.add(oldPackage);
                } else {
                    fromPackage = null;
                }
            }
        } else {
            // A plain reorder keeps the brush in the package that now holds it.
            fromPackage = findPackageOf((Brush.Builder) tag);
        }
        // 包不存在？
        if (fromPackage == null) {
            finishTask.run();
            return;
        }
        builder = (Brush.Builder) tag;
        // 同一个组的其他选择笔刷一起
        ArrayList<Brush.Builder> selected = new ArrayList<>(getSelectedBrushes());
        if (!packages.contains(fromPackage)) {
            packages.add(fromPackage);
        }
        builder.setPkgId(fromPackage.getId());
        LocalDatabaseManager.getInstance().saveBrush(builder, null, 1);
        selected.remove(builder);
        // Each other selected brush gets the target package id, is removed from the first package
        // holding it (possibly the target itself), and that package is queued for saving.
        for (Brush.Builder sele : selected) {
            sele.setPkgId(fromPackage.getId());
            LocalDatabaseManager.getInstance().saveBrush(sele, null, 1);
            // 移除其他包中相同元素，并记录需要修改过的Package
            int sourceIndex = -1;
            for (int i = 0; i < this.packages.size(); i++) {
                BrushPackage aPackage = this.packages.get(i);
                if (getBrushList(aPackage).contains(sele)) {
                    sourceIndex = i;
                    break;
                }
            }
            if (sourceIndex >= 0 && sourceIndex < this.packages.size()) {
                BrushPackage removePackage = this.packages.get(sourceIndex);
                getBrushList(removePackage).remove(sele);
                if (!packages.contains(removePackage)) {
                    packages.add(removePackage);
                }
            }
        }
        // The moved brushes go right after the dragged brush. Example: dragged brush at index 2 of
        // 5 inserts them at 3; if index passes the size, they are appended one slot earlier.
        int index = indexInPackage(fromPackage, builder) + 1;
        if (index > getBrushList(fromPackage).size()) {
            getBrushList(fromPackage).addAll(index - 1, selected);
        } else {
            getBrushList(fromPackage).addAll(index, selected);
        }
        // 笔刷较多的显示加载等待提示
        int brushesCount = 0;
        for (BrushPackage aPackage : packages) {
            brushesCount += getBrushList(aPackage).size();
        }
        ProgressDialog pd = null;
        if (brushesCount >= 100) {
            DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
            options.setCancelOnTouchOutside(false);
            options.setCancelable(false);
            options.setMessage(activity.getString(R.string.loading));
            pd = DialogHelper.createProgressDialog(activity, options);
        }
        ProgressDialog finalPd = pd;
        // Runs on the handler's thread after saving: reloads the queued packages, broadcasts the
        // change, refreshes the list and closes the dialog.
        Runnable completeTask = new Runnable() {
            @Override
            public void run() {
                // The lists are reloaded here, on the main thread that binds from them, once the
                // order is saved.
                for (BrushPackage aPackage : packages) {
                    aPackage.reload();
                }
                EventBus.getDefault().post(new MarkerHolder());
                refreshItems();
                if (finalPd != null) finalPd.dismiss();
            }
        };
        // Gives each queued list sort indices 0 to n-1 in list order and saves them. The finally
        // block posts finishTask and then completeTask, in that order, even if saving throws.
        Runnable updateOrderTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (packages.size() > 0) {
                        for (BrushPackage aPackage : packages) {
                            ArrayList<Brush.Builder> brushBuilders = getBrushList(aPackage);
                            if (brushBuilders != null) {
                                for (int i = 0; i < brushBuilders.size(); i++) {
                                    brushBuilders.get(i).setSortIndex(i);
                                }
                                // database update
                                LocalDatabaseManager.getInstance().updateBrushSortOrder(brushBuilders);
                            }
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    handler.post(finishTask);
                    handler.post(completeTask);
                }
            }
        };
        // Even on the inline path the posted tasks run later on the handler, not before this
        // method returns.
        if (brushesCount >= 100)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateOrderTask.run();
                }
            }).start();
        else
            updateOrderTask.run();
    }

    /**
     * When true, the next bind of the current brush renders its preview again even if its icon
     * path is unchanged; onBindViewHolder resets it after one use.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Row counts depend on the type, yet this setter does not notify the list.
     */
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    /**
     * A mode change always starts with an empty selection and unchecked packages.
     */
    public void setSelectMode(int selectMode) {
        selectedBrushes.clear();
        this.selectMode = selectMode;
        clearPackageChecks();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (packages == null) return 0;
        int count = packages.size();
        for (BrushPackage bag : packages) {
            if (bag.isExpand()) {
                if (brushType != 1 && brushType != 3) {
                    count += bag.getEraserBrushes().size();
                } else {
                    count += bag.getNormalBrushes().size();
                }
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        Object obj = getItemAt(position);
        if (viewType == 2) {
            return ((Brush.Builder) obj).getId().hashCode();
        } else if (viewType == 1) {
            return ((BrushPackage) obj).getId().hashCode();
        }
        return position;
    }

    // 1: group header, 2: brush item
    @Override
    public int getItemViewType(int position) {
        int viewType = 2;
        int count = 0;
        for (BrushPackage aPackage : packages) {
            if (position == count)
                viewType = 1;
            count++;
            if (aPackage.isExpand()) {
                if (brushType != 1 && brushType != 3) {
                    count += aPackage.getEraserBrushes().size();
                } else {
                    count += aPackage.getNormalBrushes().size();
                }
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Object obj = getItemAt(position);
        if (obj == null) return;
        if (viewType == 1) {
            GroupViewHolder holder1 = (GroupViewHolder) holder;
            BrushPackage aPackage = (BrushPackage) obj;
            holder1.iconView.setSelected(aPackage.isExpand());
            holder1.nameView.setText(aPackage.getName());
            holder.itemView.setTag(aPackage);

            // The checkbox appears only in mode 2 and only for non-built-in packages; its tag
            // carries the package that onClick reads.
            if (selectMode == 2 && !aPackage.isBuildin()) {
                boolean checked = packageChecked.containsKey(aPackage.getId())
                        ? packageChecked.get(aPackage.getId()) : false;
                holder1.checkBox.setChecked(checked);
                holder1.checkBox.setVisibility(View.VISIBLE);
                holder1.checkBox.setOnClickListener(this);
                holder1.checkBox.setTag(aPackage);
            } else {
                holder1.checkBox.setVisibility(View.GONE);
            }

        } else if (viewType == 2) {
            BrushViewHolder holder1 = (BrushViewHolder) holder;
            Brush.Builder brush = (Brush.Builder) obj;
            // The icon path cached under R.id.fragView stops recycled rows from rendering the same
            // preview again; a changed path, or needRefresh on the current brush, forces a new
            // render.
            String iconPath = BrushPackageManager.resolveIconPath(brush);
            Object cacheTag = holder1.iconView.getTag(R.id.fragView);
            boolean resetPreviewImage = false;
            if (needRefresh &&
                    brush.getId().equals(AppState.brushBuilders.get(selectedIndex).getId())) {
                resetPreviewImage = true;
            }
            if (!iconPath.equals(cacheTag) || resetPreviewImage) {
                if (resetPreviewImage)
                    needRefresh = false;
                if (previewRenderer != null)
                    previewRenderer.renderPreview(holder1.iconView, brush);
            }
            holder1.nameView.setText(brush.getName());
            // 笔刷宽度
            holder1.widthView.setText(String.valueOf(Math.round(brush.getWidth())));
            
            // Mode 1 accents the brush at selectedIndex; mode 2 accents every selected brush.
            if (selectMode == 1) {
                if (brush.getId().equals(AppState.brushBuilders.get(selectedIndex).getId())) {
                    holder1.container.setBackground(accentBackground);
                } else {
                    holder1.container.setBackground(normalBackground);
                }
            }
            else {
                holder1.container.setBackground(
                        selectedBrushes.contains(brush) ? accentBackground : normalBackground);
            }
            // The row tag is the brush that updateHighlight, canDropOver and onItemDrop read back.
            holder.itemView.setTag(brush);
            // Hides any count badge left on a recycled row by an earlier drag.
            holder1.countView.setVisibility(View.GONE);
            holder1.iconView.setTag(brush);
            holder1.iconView.setTag(R.id.add_btn, brush);
            holder1.iconView.setTag(R.id.fragView, iconPath);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.brush_group_checkbox) {
            BrushPackage pkg = (BrushPackage) v.getTag();
            ArrayList<Brush.Builder> list = getBrushList(pkg);
            boolean checked = packageChecked.containsKey(pkg.getId()) ? !packageChecked.get(pkg.getId()) : true;
            if (checked) {
                int counter = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (selectedBrushes.size() < maxSelection) {
                        Brush.Builder builder = list.get(i);
                        if (!selectedBrushes.contains(builder)) {
                            selectedBrushes.add(builder);
                        }
                        counter++;
                    } else {
                        ToastHelper.show(String.format(ResourceUtils.getString(R.string.most_sel_brush_hint), maxSelection),
                                ToastHelper.ToastType.WARNING);
                        if (i < list.size() - 1) {
                            packageChecked.put(pkg.getId(), false);
                        }
                        break;
                    }
                }
                if (counter == list.size()) {
                    packageChecked.put(pkg.getId(), true);
                }
            } else {
                // 取消选中
                selectedBrushes.removeAll(list);
                packageChecked.put(pkg.getId(), false);
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 inflates a package header; any other type inflates a brush row.
        View itemView = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.brush_group_name_layout, null);
            return new GroupViewHolder(itemView, activity,
                    clickListener, longClickListener);
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.brush_preview_img_view, null);
            return new BrushViewHolder(itemView, activity, clickListener);
        }
    }


    @Override
    public void onUiModeChange(Resources.Theme newTheme, int uiMode) {
        previewBackground = ThemeDrawables.createRoundDrawable(DensityUtil.dp2px(3),
                ThemeResolver.resolveAttribute(activity, R.attr.brush_preview_bg).data);

        if (themeHelper != null) {
            themeHelper.build().setTheme(uiMode);
        }

        notifyDataSetChanged();
    }

    /**
     * Draws a brush's preview into a row's icon; onBindViewHolder calls it only when the preview
     * must change.
     */
    public interface PreviewRenderer {
        public void renderPreview(ImageView imgView, Brush.Builder brush);
    }

    /**
     * Only the icon gets the click listener. The constructor uses the static themeHelper, which
     * the adapter's constructor sets first.
     */
    class BrushViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, widthView;
        ImageView iconView;
        View container;
        TextView countView;

        public BrushViewHolder(@NonNull View itemView, Context context, View.OnClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_brush);
            widthView = itemView.findViewById(R.id.tv_brush_width);
            container = itemView.findViewById(R.id.fragView);
            iconView = itemView.findViewById(R.id.brush_icon);
            countView = itemView.findViewById(R.id.drag_count);
            itemView.setBackground(previewBackground);
            iconView.setOnClickListener(listener);

            themeHelper.addTextColor(nameView, R.attr.brush_preview_color);
            themeHelper.addTextColor(widthView, R.attr.brush_width_font_color);
            themeHelper.addBackground(itemView, R.attr.brush_preview_bg,
                    DensityUtil.dp2px(3));
        }
    }

    /**
     * The whole header row takes clicks and long clicks; its checkbox listener is set in
     * onBindViewHolder.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        AppCompatCheckBox checkBox;

        public GroupViewHolder(@NonNull View itemView, Context context,
                               View.OnClickListener listener, View.OnLongClickListener longClickListener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.group_icon);
            nameView = itemView.findViewById(R.id.group_name);
            checkBox = itemView.findViewById(R.id.brush_group_checkbox);
            itemView.setOnClickListener(listener);
            itemView.setOnLongClickListener(longClickListener);

            themeHelper.addTextColor(nameView, R.attr.item_text_color);

            themeHelper.addImageTint(R.attr.paint_setting_item_iv_tint_color,
                    iconView);

            themeHelper.addImageTint(R.attr.paint_setting_item_iv_tint_color,
                    iconView);
        }
    }
}
