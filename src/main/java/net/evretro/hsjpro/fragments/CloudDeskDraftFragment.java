/*
 * Shows the cloud draft desk as a grid of folders whose files load page by page, plus a search
 * mode that puts its results in one synthetic folder. initView and onViewReady set up the views,
 * adapter and grid; initListeners sends pull-to-refresh and load-more either to requestFolderList
 * or to requestSearch, depending on isFiltered. Each request goes through the NetPresenter, and
 * the reply reaches onSuccess or onError, which branch on the param code: 113008 for folder pages,
 * 113009 for one folder's files, and 113003 for search. The loading flag is raised when a refresh
 * or load-more starts and is cleared at the end of both callbacks.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.adapter.CloudItemAdapter;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.model.result.cloud.CloudSearchResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.cloud.CloudSearchParam;
import net.evretro.hsjpro.net.param.cloud.GetFileListParam;
import net.evretro.hsjpro.net.param.cloud.GetFolderListParam;
import net.evretro.hsjpro.views.cloud.PinnedHeaderItemDecoration;
import net.evretro.hsjpro.views.cloud.PinnedHeaderRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import codec.StringDecoder;

import prefs.CloudLayoutPrefs;
import device.OrientationChecker;

public class CloudDeskDraftFragment extends CloudBaseFragment {

    /**
     * List whose pinned folder headers report taps on the header and on its button through the
     * listener set in initListeners.
     */
    public PinnedHeaderRecyclerView pinnedRecyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Fixed view that pinned-header button taps use as the popup anchor, since the header's own
     * view may not be a real child view.
     */
    public View anchorView;
    public NoDataAndErrorDataView emptyView;

    public static CloudDeskDraftFragment newInstance() {
        return new CloudDeskDraftFragment();
    }

    @Override
    public void onError(IParam param, ApiException exception) {

        // Only folder-page, file-page and search failures stop both refresh indicators and show a
        // toast; for any other code only the loading flag is reset.
        if (113008 == param.code() || 113009 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // When the exception carries a non-empty message, it is appended after a short decoded
            // string; otherwise only the load-fail text is shown.
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + (exception != null && !TextUtils.isEmpty(exception.getMessage()) ? StringDecoder.decode("RA==") + exception.getMessage() : ""));


            // A failed file page also marks its folder with loading state 2 so the adapter's
            // load-more item can show the failure.
            if (113009 == param.code()) {
                GetFileListParam param1 = (GetFileListParam) param;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        // There is no break, so every folder whose id matches the request's
                        // folderId is updated.
                        if (folders.get(i).getId() == param1.folderId) {
                            CloudFolderModel folder = folders.get(i);
                            folder.setIsLoading(2);
                            updateLoadMoreItem(folder);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (113003 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + (exception != null && !TextUtils.isEmpty(exception.getMessage()) ? StringDecoder.decode("RA==") + exception.getMessage() : ""));
        }
        loading = false;
    }

    @Override
    public void onFolderMoreClick(View moreButton, CloudFolderModel folder, int position) {
        showPopupMenu(moreButton, folder, position);
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int themeId) {

    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh re-enables load-more, because an earlier empty page may have turned it
                // off.
                loading = true;
                CloudDeskDraftFragment.this.refreshLayout.setEnableLoadMore(true);
                if (isFiltered) {
                    // In search mode a refresh restarts the search from page counter 0 instead of
                    // reloading folders.
                    searchPage = 0;
                    requestSearch(3);
                    return;
                }

                // These resets make the next folder request a first page, so onSuccess clears the
                // old folders and pending ids.
                sortDirection = 1;
                hasMoreFolders = false;
                previewing = false;

                requestFolderList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more continues whichever mode is active, using the current sortDirection or
                // searchPage.
                loading = true;
                if (isFiltered) {
                    requestSearch(3);
                    return;
                }
                requestFolderList();
            }
        });

        pinnedRecyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onHeaderClick(int adapterPosition) {
                Object item = adapter.getItemAt(adapterPosition);
                if (item instanceof CloudFolderModel) {
                    CloudFolderModel folderClicked = (CloudFolderModel) item;
                    // The id-0 folder, which onSuccess handles separately as the root file group,
                    // and a missing folder list are both ignored.
                    if (folders == null || folderClicked.getId() == 0) return;
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() != folderClicked.getId()) continue;
                        // The expanded state is flipped from the tapped item's state, and the
                        // first file page is requested only when the folder is opening; collapsing
                        // sends no request.
                        folders.get(i).setExpand(!folderClicked.isExpand());
                        if (folders.get(i).isExpand()) {
                            loadFirstPage(3, folderClicked);
                        }
                        break;
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onButtonClick(int adapterPosition) {
                Object item = adapter.getItemAt(adapterPosition);
                if (item instanceof CloudFolderModel) {
                    CloudFolderModel folder = (CloudFolderModel) item;
                    // The popup is anchored to anchorView when one exists; without it the tap does
                    // nothing.
                    if (anchorView != null)
                        showPopupMenu(anchorView, folder, adapterPosition);
                }
            }
        });
    }

    @Override
    public void initView(View root) {
        // The presenter sends this fragment's requests and returns results to onSuccess and
        // onError.
        presenter = new NetPresenter(this);
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        pinnedRecyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.view_no_data);
        anchorView = root.findViewById(R.id.anchorView);
        pinnedRecyclerView.setEmptyMinCount(1);
        pinnedRecyclerView.setEmptyView(emptyView);
        emptyView.setNoDataTips(Html.fromHtml(StringDecoder.decode("junoluXPhPb1jd3Tn87j")
                + StringDecoder.decode("VBUFHgZPAh8cBwFXUlFfUUlADhVITprh1pX//pTe0JTy8VBOVFwMHxwbXw==")));
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        emptyView.setVisibility(View.GONE);
        emptyView.setNoDataListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view opens the desk activity's market URL in a web view with
                // an empty title.
                WebViewActivity.start(getActivity(), "", getDeskActivity().getMarketUrl(false), true, false);
            }
        });
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        // A stored mode of -1 means none has been saved yet: the layout defaults to the
        // wide-column mode and stores 1. For example, a phone with no saved mode gets autoLoadMore
        // false and 2 columns, while a tablet with a stored 0 gets autoLoadMore true and 6
        // columns.
        int columnMode = CloudLayoutPrefs.getColumnMode(3);
        if (-1 == columnMode) {
            autoLoadMore = false;
            columnCount = autoLoadMore ? (OrientationChecker.isTablet() ? 6 : 4) : (OrientationChecker.isTablet() ? 4 : 2);
            CloudLayoutPrefs.saveColumnMode(3, autoLoadMore ? 0 : 1);
        } else {
            autoLoadMore = columnMode == 0;
            columnCount = autoLoadMore ? (OrientationChecker.isTablet() ? 6 : 4) : (OrientationChecker.isTablet() ? 4 : 2);
        }


        // The adapter is given the fragment's own folders list, so changes to that list show up
        // after notifyDataSetChanged.
        adapter = new CloudItemAdapter(getContext(), this, pinnedRecyclerView, 3, folders, this);
        adapter.setColumnCount(columnCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //类型1和3的条目单独占一行
                int viewType = adapter.getItemViewType(position);
                // Items of view type 1 or 3 span the whole row; every other item takes one column,
                // so with 4 columns four files sit side by side under a full-width header.
                int spanSize = (1 == viewType || 3 == viewType ? columnCount : 1);
                return spanSize;
            }
        });
        pinnedRecyclerView.setLayoutManager(gridLayoutManager);
        pinnedRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // Drag behaviour comes from MyItemTouchHelper attached to the list.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new MyItemTouchHelper());
        touchHelper.attachToRecyclerView(pinnedRecyclerView);
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // After the superclass refresh, the adapter is told all items may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_draft, container, false);
    }

    @Override
    public void loadData() {
        // lazyEnabled is used only once: the first loadData triggers autoRefresh, which runs the
        // refresh listener, and later calls do nothing.
        if (lazyEnabled) {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Each call builds a new menu whose listener captures this folder and adapter position for the
     * delete and rename dialogs.
     */
    public final void showPopupMenu(View moreButton, CloudFolderModel folder, int adapterPosition) {
        PopupMenu popupMenu = new PopupMenu(getContext(), moreButton, Gravity.BOTTOM);
        popupMenu.setOnMenuItemClickListener(new CloudDeskDraftFragment$FolderMenuListener(this, folder, adapterPosition));
        popupMenu.inflate(R.menu.menu_brush_more_opt);
        // The group-install entry in the shared menu resource is hidden, so only the other actions
        // appear.
        popupMenu.getMenu().findItem(R.id.tv_group_install).setVisible(false);
        popupMenu.show();
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (113008 == param.code()) {

            GetFolderListParam folderListParam = (GetFolderListParam) param;
            // A first page posts message 500 after 1.5 s and drops the old folders and pending ids
            // before new data is added.
            if (folderListParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500L);
                folders.clear();
                pendingIds.clear();
            }

            CloudGetFolderListResult folderListResult = (CloudGetFolderListResult) result;
            // An empty page turns load-more off and sets hasMoreFolders.
            if (folderListResult.getData() == null || folderListResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
                hasMoreFolders = true;
            } else {

                // Collects ids in this page that are already in pendingIds.
                ArrayList<Integer> filterList = new ArrayList<>();
                for (int i = 0; i < folderListResult.getData().size(); i++) {
                    if (pendingIds.contains(folderListResult.getData().get(i).getId())) {
                        filterList.add(folderListResult.getData().get(i).getId());
                    }
                }

                // When such ids exist, the folders holding them are removed before the page is
                // appended, so a folder is not listed twice. Every current folder id is also
                // recorded in pendingIds.
                if (filterList.size() > 0) {
                    ArrayList<CloudFolderModel> removeFolder = new ArrayList<>();

                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {

                            if (filterList.contains(folders.get(i).getId())) {
                                removeFolder.add(folders.get(i));
                            }

                            if (!pendingIds.contains(folders.get(i).getId())) {
                                pendingIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(removeFolder);
                    }
                }

                // A page shorter than pageSize, for example 30 when 50 were requested, sets
                // hasMoreFolders.
                if (folderListResult.getData().size() < folderListParam.pageSize) {
                    hasMoreFolders = true;
                }
                folders.addAll(folderListResult.getData());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // On the first page, the id-0 folder gets its load state reset and its hasMore worked
            // out from its embedded files against rootPageSize. For example, 50 files with a root
            // page size of 50 gives hasMore true, and 12 gives false. Its page number starts at 1.
            if (folderListParam.pageNo == 1) {
                findAdjacentFile(-1);
                CloudFolderModel virtualFolder = null;
                if (folderListResult.getData() != null) {
                    for (int i = 0; i < folderListResult.getData().size(); i++) {
                        if (folderListResult.getData().get(i).getId() == 0) {
                            virtualFolder = folderListResult.getData().get(i);
                            break;
                        }

                    }
                }

                if (virtualFolder != null) {
                    virtualFolder.setIsLoading(0);
                    if (virtualFolder.getFiles() == null || virtualFolder.getFiles().size() <= 0) {
                        virtualFolder.setHasMore(false);
                    } else {
                        if (virtualFolder.getFiles().size() < folderListParam.rootPageSize) {
                            virtualFolder.setHasMore(false);
                        } else {
                            virtualFolder.setHasMore(true);
                        }
                    }

                    virtualFolder.setPageNo(1);
                    updateLoadMoreItem(virtualFolder);
                }
            }
            adapter.setFolders(folders);
            // The adapter is attached only on the first result; after that, a data change
            // notification is enough.
            if (pinnedRecyclerView.getAdapter() == null) {
                pinnedRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Moves the value that requestFolderList sends to the next step; a refresh resets it
            // to 1.
            sortDirection += 1;
        } else if (113009 == param.code()) {

            GetFileListParam fileListParam = (GetFileListParam) param;
            CloudGetFileListResult fileListResult = (CloudGetFileListResult) result;

            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == fileListParam.folderId) {
                        CloudFolderModel folder = folders.get(i);
                        // Placeholders are removed before the new files are merged and added back
                        // afterwards by padWithPlaceholders, so they stay after the real files.
                        removePlaceholders(folder);

                        // While previewing, files in this page are first removed from the folder
                        // before being added again below.
                        if (previewing) {
                            removeFilesFromFolder(folder, fileListResult.getData());
                        }

                        folder.setIsLoading(0);
                        if (fileListResult.getData() == null || fileListResult.getData().size() == 0) {

                            folder.setHasMore(false);
                        } else {
                            // A full page (size equal to pageSize) keeps hasMore true; a short or
                            // empty page ends paging for this folder.
                            if (fileListResult.getData().size() < fileListParam.pageSize) {
                                folder.setHasMore(false);
                            } else {
                                folder.setHasMore(true);
                            }
                            if (folder.getFiles() == null) {
                                folder.setFiles(fileListResult.getData());
                            } else {
                                // Page 1 replaces the existing files; later pages append to them.
                                if (fileListParam.pageNo == 1) {
                                    folder.getFiles().clear();
                                }
                                folder.getFiles().addAll(fileListResult.getData());
                            }
                        }
                        // The requested page number is stored on the folder, so the next load-more
                        // for it can continue from there.
                        folder.setPageNo(fileListParam.pageNo);
                        padWithPlaceholders(folder);
                        updateLoadMoreItem(folder);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else if (113003 == param.code()) {

            CloudSearchParam searchParam = (CloudSearchParam) param;
            CloudSearchResult searchResult = (CloudSearchResult) result;

            if (searchParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500L);
            }

            // Search results live in one synthetic folder with id -2, created on first use and
            // always expanded, kept in cachedFolders apart from the real folders.
            if (cachedFolders.size() == 0) {
                CloudFolderModel folder = new CloudFolderModel();
                folder.setId(-2);
                folder.setExpand(true);
                cachedFolders.add(folder);
            }
            if (cachedFolders.get(0).getFiles() == null) {
                cachedFolders.get(0).setFiles(new ArrayList<>());
            }

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // A first search page clears the earlier results; an empty page turns load-more off.
            if (searchParam.pageNo == 1) {
                cachedFolders.get(0).getFiles().clear();
            }

            if (searchResult.getData() == null || searchResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                ArrayList<CloudFileModel> arr = searchResult.getData();
                for (int i = 0; i < arr.size(); i++) {
                    // Each result is tagged with folder id -2 so it is linked to the synthetic
                    // search folder.
                    arr.get(i).setFolderId(-2);
                    cachedFolders.get(0).getFiles().add(arr.get(i));
                }
            }
            // The adapter is switched to the search folder, and searchPage moves on for the next
            // load-more.
            adapter.setFolders(cachedFolders);
            adapter.notifyDataSetChanged();
            searchPage += 1;
        }
        loading = false;

    }

    public void refreshData() {
        // Requests a file list for section 3 with 0, 0 and false as its other arguments.
        requestFileList(3, 0, 0, false);
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean isSelectable() {
        // Reports the current layout mode flag, the same one isDraggable toggles.
        return autoLoadMore;
    }

    public final void requestFolderList() {
        // Fixed section 3 with 0, the current sortDirection, and 50 and 50, which onSuccess reads
        // back as pageSize and rootPageSize.
        GetFolderListParam param = new GetFolderListParam(3, 0, sortDirection, 50, 50);
        presenter.request(param);
    }

    /**
     * Despite its name, each call flips the layout mode, recomputes the column count, saves the
     * mode and returns the new flag. For example, a phone going from autoLoadMore false to true
     * moves from 2 to 4 columns and stores 0.
     */
    @Override
    public boolean isDraggable() {

        autoLoadMore = !autoLoadMore;
        columnCount = autoLoadMore ? (OrientationChecker.isTablet() ? 6 : 4) : (OrientationChecker.isTablet() ? 4 : 2);
        CloudLayoutPrefs.saveColumnMode(3, autoLoadMore ? 0 : 1);
        // If the list has no grid manager, a new one is installed; otherwise the existing one gets
        // the new span count and span lookup.
        if (pinnedRecyclerView.getLayoutManager() == null
                || !(pinnedRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {//类型1的条目单独占一行
                    int viewType = adapter.getItemViewType(position);
                    int spanSize = (1 == viewType ? columnCount : 1);
                    return spanSize;
                }
            });
            pinnedRecyclerView.setLayoutManager(gridLayoutManager);

        }else{
            GridLayoutManager gridLayoutManager = (GridLayoutManager) pinnedRecyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(columnCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {//类型1和3的条目单独占一行
                    int viewType = adapter.getItemViewType(position);
                    int spanSize = (1 == viewType ||
                            3 == viewType ? columnCount : 1);
                    return spanSize;
                }
            });

        }
        // The adapter is given the new column count and redrawn, so item sizes match the new grid.
        adapter.setColumnCount(columnCount);
        adapter.notifyDataSetChanged();
        return autoLoadMore;
    }
}
