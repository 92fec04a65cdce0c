/*
 * Lists the recycled drafts and draft folders of the logged-in user in a staggered grid, and lets
 * the user restore a selection or empty the whole bin. Loading runs off the UI thread:
 * refreshDrafts starts LoadRecycledDraftsTask, which queries the local database, sorts both lists
 * newest-recycled first, and then posts RefreshDraftListTask back to the UI thread to hand the
 * lists to the adapter. The shared loading flag blocks a second load or bulk delete while one is
 * running. Restore selection mode is entered from the top-bar popup and left through
 * exitSelectionMode, and a ReservedHolder event from EventBus triggers a reload.
 */
package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.DraftAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.DRAFT_OPT_TYPE;
import net.evretro.hsjpro.holder.ReservedHolder;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.DraftFolderModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.state.FlagHolder;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DraftItemSpaceDecoration;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.TwoLineItemSpaceDecoration;
import net.evretro.hsjpro.views.MorePopupDialog;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentDelDraftActivity extends BaseActivity implements View.OnClickListener{

     private TopBar topBar;
     private View topRightOpt;
     private TextView selectAllText;
     private TextView cancelText;
     SmartRefreshLayout refreshLayout;
     private EmptyRecyclerView recyclerView;
     private NoDataAndErrorDataView emptyView;
     DraftAdapter adapter;
    private View restoreButton;
    private View optLayout;

    /**
     * Set on the UI thread just before a background load or delete starts, and cleared only in the
     * UI-thread callbacks those tasks post; while it is true, refreshDrafts and deleteAllDrafts
     * return at once.
     */
    boolean loading;
    /**
     * Kept so updateItemDecoration can remove the previous spacing before adding a new one;
     * without this, the gaps would stack on every window size change.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Replaced in initData and onWinSizeChanged by DeviceUtils.getDeviceLayoutType, so 2 only
     * holds until the first layout.
     */
    private int spanCount = 2;

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        topRightOpt = this.findViewById(R.id.top_right_opt);
        selectAllText = findViewById(R.id.top_sel_all);
        cancelText = findViewById(R.id.top_cancel);
        restoreButton = findViewById(R.id.restore_draft);
        optLayout = findViewById(R.id.opt_layout);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Only pull-to-refresh is used; the bin is always loaded in a single query, with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recylerview);
        emptyView = findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void bindListener() {
         refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshDrafts();
            }
        });
        // Retry from the empty placeholder runs the same load as pulling down the list.
        emptyView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                refreshDrafts();
            }
        });

        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup();
            }
        });
        // All three buttons share this activity's onClick, which dispatches on the view id.
        restoreButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    /**
     * Runs on a plain background thread; its result fields are read later by RefreshDraftListTask
     * on the UI thread, after run has finished assigning them.
     */
    private class LoadRecycledDraftsTask implements Runnable {
        final RecentDelDraftActivity owner;
        List<DrawInfo> loadedDraws;
        List<DraftFolderModel> loadedFolders;

        LoadRecycledDraftsTask(RecentDelDraftActivity activity){
            this.owner = activity;
            // Starts out null so that, if a query throws before assignment, the UI callback still
            // receives a defined value.
            this.loadedDraws = null;
            this.loadedFolders = null;
        }

        @Override
        public void run() {
            try {
                int userId = AppState.loginUser.getId();
                String deviceId = AppState.currentLayer != null ? AppState.currentLayer.uuid : null;
                loadedDraws = LocalDatabaseManager.getInstance().queryDrawInfoListByFlag(userId, true, 0L);
                List<DraftFolderModel> localFolders = LocalDatabaseManager.getInstance().queryFoldersByUser(userId, true, 0L);
                loadedFolders = localFolders;
                // Sorted in place here, off the UI thread, so the adapter gets lists that are
                // already ordered.
                owner.sortByRecycleTime(loadedDraws, localFolders);
            } catch (Exception e) {
            } finally {
                // The finally block means the UI callback runs even when a query throws, so
                // loading is reset and the refresh spinner stops; otherwise loading would stay
                // true and every later refreshDrafts call would return early.
                owner.runOnUiThread(new RefreshDraftListTask(this));
            }
        }
    }

    private class RefreshDraftListTask implements Runnable {

        final LoadRecycledDraftsTask task;

        RefreshDraftListTask(LoadRecycledDraftsTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Data is not pushed into an adapter whose activity is finishing, but the loading
            // reset and finishRefresh below still run in every case.
            if (task.owner.adapter != null && !task.owner.isFinishing()) {
                task.owner.adapter.updateData(task.loadedDraws, task.loadedFolders, true);
                task.owner.adapter.notifyDataSetChanged();
            }
            task.owner.loading = false;
            task.owner.refreshLayout.finishRefresh();
        }
    }

    // Orders the most recently recycled items first
    private int compareRecycleTime(long a, long b) {
        // For a=100 and b=200 this returns 1, so the item recycled at 100 sorts after the one at
        // 200; equal times give 0, and because Collections.sort is stable such items keep their
        // query order. Comparing with < and > avoids squeezing a long difference into an int.
        return a < b ? 1 : (a > b ? -1 : 0);
    }

    /**
     * Sorts the two lists in place and independently, so drafts and folders are never ordered
     * against each other; null or empty lists are left as they are.
     */
    final void sortByRecycleTime(final List<DrawInfo> drawInfos, final List<DraftFolderModel> folders) {
        try {
            if (drawInfos != null && !drawInfos.isEmpty()) {
                Collections.sort(drawInfos, new Comparator<DrawInfo>() {
                    @Override
                    public int compare(DrawInfo o1, DrawInfo o2) {
                        // If reading either recycle time throws, the pair compares as equal
                        // instead of aborting the whole sort.
                        try {
                            long time1 = o1.getExportDraftInfo().getRecycleTime();
                            long time2 = o2.getExportDraftInfo().getRecycleTime();
                            return compareRecycleTime(time1, time2);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
            if (folders != null && !folders.isEmpty()) {
                Collections.sort(folders, new Comparator<DraftFolderModel>() {
                    @Override
                    public int compare(DraftFolderModel o1, DraftFolderModel o2) {
                        try {
                            long time1 = o1.getRecycleTime();
                            long time2 = o2.getRecycleTime();
                            return compareRecycleTime(time1, time2);

                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no item animator, the full notifyDataSetChanged refreshes used throughout redraw at
        // once, without animating items.
        recyclerView.setItemAnimator(null);
        spanCount = DeviceUtils.getDeviceLayoutType(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        // Must run after spanCount is set above, because the decoration is built from it.
        updateItemDecoration();
        // The adapter starts empty; real data arrives only through updateData in
        // RefreshDraftListTask.
        adapter = new DraftAdapter(RecentDelDraftActivity.this, null, new ArrayList<>(), 2,spanCount);
        adapter.setListener(new DraftAdapter.DraftActionListener() {
            @Override
            public void onFolderLongClick(DraftFolderModel folderModel) {

            }

            @Override
            public void onDraftLongClick(DrawInfo drawInfo) {

            }

            @Override
            public void onDataCountChanged(int validItemNum) {

            }

            @Override
            public void onSelectionCountChanged(int selCount) {
                // One adapter position is left out of the selectable count, so with 5 items,
                // selCount 4 switches the label to cancel-select-all and marks it selected.
                int draftCount = adapter.getItemCount() - 1;
                boolean allSelected = selCount == draftCount;
                selectAllText.setText(allSelected ? R.string.cancel_select_all : R.string.select_all);
                selectAllText.setSelected(allSelected);
            }

            @Override
            public void onDraftsChanged() {
            }

            @Override
            public void onFoldersChanged() {
            }

            @Override
            public void onFolderClick(DraftFolderModel folderModel, boolean inEditMode) {
            }
        });
        recyclerView.setAdapter(adapter);

        // Hidden until the first load so the placeholder does not flash; autoRefresh starts the
        // refresh, which reaches refreshDrafts through the listener set in bindListener.
        emptyView.setVisibility(View.GONE);
        refreshLayout.autoRefresh();
    }

    private void updateItemDecoration() {
        // Removes the old decoration, if there is one, before adding its replacement.
        RecyclerView.ItemDecoration decoration = this.itemDecoration;
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        // Tablets and phones use different spacing classes built from the same margin and span
        // count.
        if (DeviceUtils.isTablet()) {
            itemDecoration = new DraftItemSpaceDecoration(this.spanCount, ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin));
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            itemDecoration = new TwoLineItemSpaceDecoration(this.spanCount, ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin));
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_draft:
                // Both selections are captured before removeSelectedDrafts and
                // removeSelectedFolders drop those items from the adapter.
                List<DrawInfo> needRestoreDraws = adapter.getSelectedDrafts();
                List<DraftFolderModel> needRestoreFolders = adapter.getSelectedFolders();
                // With nothing selected, only a toast is shown and the screen stays in selection
                // mode.
                if (needRestoreDraws.size() + needRestoreFolders.size() == 0) {
                    ToastHelper.show(R.string.not_choose_any_draft);
                    return;
                }
                // Each database restore runs before the matching adapter removal, so the screen
                // only drops items after their rows have been restored.
                LocalDatabaseManager.getInstance().restoreDrafts(needRestoreDraws);
                adapter.removeSelectedDrafts();
                LocalDatabaseManager.getInstance().restoreFolders(needRestoreFolders);
                adapter.removeSelectedFolders();
                exitSelectionMode();
                // Tells EventBus subscribers elsewhere that drafts have changed, so they can
                // reload.
                EventBus.getDefault().post(new FlagHolder(true));
                break;
            case R.id.top_sel_all:
                // The label's selected state records whether everything is selected: a tap while
                // selected clears the selection, otherwise it selects every item.
                boolean isAllSelected = selectAllText.isSelected();
                selectAllText.setText(isAllSelected ? R.string.select_all : R.string.cancel_select_all);
                selectAllText.setSelected(!isAllSelected);
                if (isAllSelected) {
                    adapter.clearSelection(true);
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.top_cancel:
                exitSelectionMode();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes everything the restore popup entry set up: the top-bar icon comes back, the action
     * views are hidden, and the adapter returns to NORMAL with its selection cleared.
     */
    private void exitSelectionMode() {
        topBar.getImageView_right().setVisibility(View.VISIBLE);
        topRightOpt.setVisibility(View.GONE);
        optLayout.setVisibility(View.GONE);
        adapter.setOptType(DRAFT_OPT_TYPE.NORMAL);
        adapter.clearSelection(false);
        adapter.notifyDataSetChanged();
    }

    private void showMorePopup() {
        // The inflated layout holds the two entries, clear-all and restore, that are wired up
        // after the popup is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.recycle_bin_more_layout, null);
        MorePopupDialog.MorePopupBuilder builder = new MorePopupDialog.MorePopupBuilder(this);
        builder.setContentView(view);
        builder.setDimBackground(false);
        builder.setDimAmount(1.0f);
        builder.setFocusable(true);
        builder.setOutsideTouchable(true);
        builder.setTouchable(true);
        final MorePopupDialog popup = builder.build();
        popup.showAsDropDown(topBar.getImageView_right(), 0, 0);
        View clearAllView = view.findViewById(R.id.clear_all_view);
        View restoreView = view.findViewById(R.id.restore_view);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so a confirmation dialog or selection mode never
                // opens underneath it.
                popup.dismiss();
                switch (v.getId()){
                    case R.id.clear_all_view:
                        CommonDialog.Builder builder = new CommonDialog.Builder(RecentDelDraftActivity.this);
                        builder.setMessage(R.string.clear_recycle_bin_hint);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        // The bin is only emptied after the user confirms; cancelling just closes
                        // the dialog.
                        builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteAllDrafts();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        CommonDialog dialog = builder.create();
                        dialog.show();
                        break;
                    case R.id.restore_view:
                        // Switches to restore selection mode, with the select-all label reset to
                        // its not-all-selected state.
                        topBar.getImageView_right().setVisibility(View.GONE);
                        topRightOpt.setVisibility(View.VISIBLE);
                        cancelText.setText(R.string.cancel);
                        selectAllText.setText(R.string.select_all);
                        selectAllText.setSelected(false);
                        optLayout.setVisibility(View.VISIBLE);
                        adapter.setOptType(DRAFT_OPT_TYPE.RESTORE);
                        break;
                }
            }
        };
        clearAllView.setOnClickListener(listener);
        restoreView.setOnClickListener(listener);
    }

    private void deleteAllDrafts() {
        // Shares the loading guard with refreshDrafts, so a bulk delete never overlaps a load or
        // another delete.
        if (loading){
            return;
        }
        loading = true;
        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.deleting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int userId = AppState.loginUser.getId();
                    String deviceId = AppState.currentLayer != null ? AppState.currentLayer.uuid : null;
                    // Re-queries the database instead of using the adapter's lists, so every
                    // recycled item stored for the user is deleted, including any not yet shown.
                    List<DrawInfo> localDraws = LocalDatabaseManager.getInstance().queryDrawInfoListByFlag(userId, true, 0L);
                    List<DraftFolderModel> localFolders = LocalDatabaseManager.getInstance().queryFoldersByUser(userId, true, 0L);
                    // Files on disk are removed only for drafts that have a non-empty folder name,
                    // and before their database rows are deleted.
                    for (DrawInfo drawInfo : localDraws) {
                        if (!TextUtils.isEmpty(drawInfo.getFolderName())) {
                            FileHelper.deleteFolder(drawInfo.getFolderPathNotMakeExist());
                        }
                    }
                    LocalDatabaseManager.getInstance().deleteDrafts(localDraws);
                    for (DraftFolderModel folderModel : localFolders) {
                        // Each recycled folder's drafts and child folders are handled before the
                        // folder rows themselves.
                        deleteFolderDrafts(folderModel);
                    }
                    LocalDatabaseManager.getInstance().restoreOrDeleteFolders(localFolders);
                    // Clears the cached storage volume (reloadDrafts re-inits it) and reloads folders after the database changes, so
                    // other screens don't keep showing deleted items.
                    AppState.currentLayer = null;
                    LocalDatabaseManager.getInstance().loadDraftFolders();
                }catch (Exception e){
                }finally {
                    // Runs whether or not the deletion threw: the list is set to empty, loading is
                    // cleared and the progress dialog is closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && !isFinishing()) {
                                adapter.updateData(new ArrayList<DrawInfo>(), new ArrayList<DraftFolderModel>(), true);
                                adapter.notifyDataSetChanged();
                            }
                            loading = false;
                            dismissBaseLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Deletes the files and rows of the drafts linked to the folder's recycleId, then passes the
     * folders returned by queryFoldersByParent to restoreOrDeleteFolders without walking further
     * down into them.
     */
    private void deleteFolderDrafts(DraftFolderModel model) {
        String recycleId = model.getRecycleId();
        List<DrawInfo> allDraws = LocalDatabaseManager.getInstance().queryDrawsByFolder(recycleId);
        if (allDraws != null) {
            for (DrawInfo drawInfo : allDraws) {
                if (!TextUtils.isEmpty(drawInfo.getFolderName())) {
                    FileHelper.deleteFolder(drawInfo.getFolderPath());
                }
            }
            LocalDatabaseManager.getInstance().deleteDrafts(allDraws);
        }
        List<DraftFolderModel> allSubFolders = LocalDatabaseManager.getInstance().queryFoldersByParent(recycleId);
        LocalDatabaseManager.getInstance().restoreOrDeleteFolders(allSubFolders);
    }

    /**
     * Delivered on the main thread, so refreshDrafts checks and sets loading on the same thread as
     * every other use of the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessDelDraftNotification(ReservedHolder holder) {
        refreshDrafts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in setActiContentView so the bus stops holding this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void refreshDrafts() {
        // Does nothing until MainActivity.initialized is true; in that case loading is left
        // unchanged.
        if (!MainActivity.initialized) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new LoadRecycledDraftsTask(this)).start();
    }


    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        updateItemDecoration();
        // The new span count goes to both the layout manager and the adapter, followed by a full
        // rebind so items are laid out for the new column count.
        spanCount = DeviceUtils.getDeviceLayoutType(this);
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(spanCount);
            if (adapter != null){
                adapter.setSpanCount(spanCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setActiContentView() {
        this.setContentView(R.layout.activity_recent_del_draft);
        // Registered here, when the content view is set, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts the screen with no extras; it loads everything it shows from the local database.
     */
    public static void start3(final Context context) {
        context.startActivity(new Intent(context, RecentDelDraftActivity.class));
    }
}
