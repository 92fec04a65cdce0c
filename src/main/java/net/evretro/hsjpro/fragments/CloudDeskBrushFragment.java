package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.os.Bundle;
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
import java.util.List;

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

import device.DeviceHelper;

import codec.StringDecoder;

import device.OrientationChecker;

public class CloudDeskBrushFragment extends CloudBaseFragment {
    public static final String ARG_TYPE = StringDecoder.decode("");

    public SmartRefreshLayout refreshLayout;
    public PinnedHeaderRecyclerView recyclerView;
    //no data view
    public NoDataAndErrorDataView emptyView;

    public int sourceType = 1;
    public View anchorView;

    public CloudDeskBrushFragment() {
    }

    public static CloudDeskBrushFragment newInstance(int param) {
        CloudDeskBrushFragment fragment = new CloudDeskBrushFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading = true;
                CloudDeskBrushFragment.this.refreshLayout.setEnableLoadMore(true);
                if (isFiltered) {
                    searchPage = 0;
                    requestSearch(sourceType);
                } else {
                    //重新加载
                    sortDirection = 1;
                    hasMoreFolders = false;
                    previewing = false;
                    loadFolderList();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loading = true;
                if (isFiltered) {
                    requestSearch(sourceType);
                } else {
                    loadFolderList();
                }
            }
        });

        recyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onHeaderClick(int position) {
                Object object = adapter.getItemAt(position);
                if (object instanceof CloudFolderModel) {
                    CloudFolderModel model = (CloudFolderModel) object;
                    if (folders == null || model.getId() == 0) {
                        return;
                    }

                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == model.getId()) {
                            folders.get(i).setExpand(!model.isExpand());
                            if (folders.get(i).isExpand()) {
                                // 展开时加载内容
                                loadFirstPage(sourceType, model);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onButtonClick(int position) {
                Object object = adapter.getItemAt(position);
                if (object instanceof CloudFolderModel) {
                    if (anchorView != null) {
                        CloudFolderModel model = (CloudFolderModel) object;
                        showFolderMenu(anchorView, model, position);
                    }
                }
            }
        });
    }

    @Override
    public void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            sourceType = arguments.getInt(ARG_TYPE, 1);
        }
        presenter = new NetPresenter(this);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.view_no_data);
        anchorView = rootView.findViewById(R.id.anchorView);

        recyclerView.setEmptyMinCount(1);
        recyclerView.setEmptyView(emptyView);
        StringBuilder gotoBui = new StringBuilder(StringDecoder.decode(""));
        gotoBui.append(StringDecoder.decode(""));
        emptyView.setNoDataTips(Html.fromHtml(gotoBui.toString()));
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        emptyView.setVisibility(View.GONE);

        emptyView.setNoDataListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "", getDeskActivity().getMarketUrl(false), true, false);
            }
        });
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        adapter = new CloudItemAdapter(getContext(), this, recyclerView, sourceType, folders, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemViewType(position);
                switch (itemType) {
                    case 1:
                    case 3:
                        return columnCount;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelper());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void updateSpanCount() {
        super.updateSpanCount();
        if (OrientationChecker.isChanged()) {
            boolean isPad = DeviceHelper.isPad(getContext());
            columnCount = isPad ? 6 : 4;

            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columnCount);
                adapter.setColumnCount(columnCount);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int typeId) {
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_brush, container, false);
    }

    @Override
    public void loadData() {
        if (lazyEnabled) {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onSuccess(IParam o, final ResultBase result) {
        if (113008 == o.code()) {
            GetFolderListParam folderListParam = (GetFolderListParam) o;
            if (folderListParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
                folders.clear();
                pendingIds.clear();
            }

            CloudGetFolderListResult folderListResult = (CloudGetFolderListResult) result;
            if (folderListResult.getData() != null && folderListResult.getData().size() != 0) {
                // 移除与本次结果重复的文件夹
                List<Integer> matchIDs = new ArrayList<>();
                for (int i = 0; i < folderListResult.getData().size(); i++) {
                    if (pendingIds.contains(folderListResult.getData().get(i).getId())) {
                        matchIDs.add(folderListResult.getData().get(i).getId());
                    }
                }
                if (matchIDs.size() > 0) {
                    List<CloudFolderModel> removes = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (matchIDs.contains(folders.get(i).getId())) {
                                removes.add(folders.get(i));
                            }
                            if (!pendingIds.contains(folders.get(i).getId())) {
                                pendingIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(removes);
                    }
                }

                if (folderListResult.getData().size() < folderListParam.pageSize) {
                    hasMoreFolders = true;
                }
                folders.addAll(folderListResult.getData());
            } else {
                refreshLayout.setEnableLoadMore(false);
                hasMoreFolders = true;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            if (folderListParam.pageNo == 1) {
                findAdjacentFile(-1);
                CloudFolderModel model = null;
                for (int i = 0; folderListResult.getData() != null && i < folderListResult.getData().size(); i++) {
                    if (folderListResult.getData().get(i).getId() == 0) {
                        model = folderListResult.getData().get(i);
                        break;
                    }
                }
                if (model != null) {
                    model.setIsLoading(0);
                    if (model.getFiles() != null && model.getFiles().size() > 0) {
                        if (model.getFiles().size() < folderListParam.rootPageSize) {
                            model.setHasMore(false);
                        } else {
                            model.setHasMore(true);
                        }
                    } else {
                        model.setHasMore(false);
                    }
                    model.setPageNo(1);
                    updateLoadMoreItem(model);
                }
            }
            adapter.setFolders(folders);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            sortDirection++;
        } else if (113009 == o.code()) {
            GetFileListParam fileListParam = (GetFileListParam) o;
            CloudGetFileListResult fileListResult = (CloudGetFileListResult) result;
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == fileListParam.folderId) {
                        CloudFolderModel folderModel = folders.get(i);
                        removePlaceholders(folderModel);
                        // remove opened files to avoid duplicated items
                        if (previewing) {
                            removeFilesFromFolder(folderModel, fileListResult.getData());
                        }
                        folderModel.setIsLoading(0);

                        if (fileListResult.getData() == null || fileListResult.getData().size() == 0) {
                            folderModel.setHasMore(false);
                        } else {
                            if (fileListResult.getData().size() < fileListParam.pageSize) {
                                folderModel.setHasMore(false);
                            } else {
                                folderModel.setHasMore(true);
                            }

                            if (folderModel.getFiles() == null) {
                                folderModel.setFiles(fileListResult.getData());
                            } else {
                                if (fileListParam.pageNo == 1) {
                                    folderModel.getFiles().clear();
                                }
                                folderModel.getFiles().addAll(fileListResult.getData());
                            }
                        }

                        folderModel.setPageNo(fileListParam.pageNo);
                        padWithPlaceholders(folderModel);
                        updateLoadMoreItem(folderModel);
                        if (fileListParam.isAutoLoadMore()) {
                            if (folderModel.isHasMore()) {
                                requestFileList(sourceType, fileListParam.folderId, folderModel.getPageNo(), true);
                            } else {
                                // 已经加载完成则展开
                                hideLoadingDialog();
                                adapter.notifyDataSetChanged();
                                notifyFolderChanged(folderModel, -1);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else if (113003 == o.code()) {
            CloudSearchParam searchParam = (CloudSearchParam) o;
            CloudSearchResult searchResult = (CloudSearchResult) result;

            if (searchParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
            }
            if (cachedFolders.size() == 0) {
                CloudFolderModel folderModel = new CloudFolderModel();
                folderModel.setId(-2);
                folderModel.setExpand(true);
                cachedFolders.add(folderModel);
            }
            if (cachedFolders.get(0).getFiles() == null) {
                cachedFolders.get(0).setFiles(new ArrayList<CloudFileModel>());
            }

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            if (searchParam.pageNo == 1) {
                cachedFolders.get(0).getFiles().clear();
            }
            if (searchResult.getData() != null && searchResult.getData().size() != 0) {
                List<CloudFileModel> files = searchResult.getData();
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).setFolderId(-2);
                    cachedFolders.get(0).getFiles().add(files.get(i));
                }
            } else {
                refreshLayout.setEnableLoadMore(false);
            }

            adapter.setFolders(cachedFolders);
            adapter.notifyDataSetChanged();
            searchPage++;
        }
        loading = false;
    }

    @Override
    public void onError(IParam o, ApiException e) {

        hideLoadingDialog();
        if (113008 == o.code()
                || 113009 == o.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail)
                    + (e != null && !TextUtils.isEmpty(e.getMessage()) ? StringDecoder.decode("") + e.getMessage() : ""));
            if (113009 == o.code()) {
                GetFileListParam fileListParam = (GetFileListParam) o;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == fileListParam.folderId) {
                            CloudFolderModel folderModel = folders.get(i);
                            folderModel.setIsLoading(2);
                            updateLoadMoreItem(folderModel);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (113003 == o.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail)
                    + (e != null && !TextUtils.isEmpty(e.getMessage()) ? StringDecoder.decode("") + e.getMessage() : ""));
        }
        loading = false;
    }

    public final void loadFolderList() {
        GetFolderListParam folderListParam = new GetFolderListParam(sourceType, 0, sortDirection, 50, 50);
        presenter.request(folderListParam);
    }

    public void reloadFolders() {
        requestFileList(sourceType, 0, 0, false);
    }

    public final void notifyFolderChanged(CloudFolderModel folderModel, int folderPos) {
        if (folderModel.getFiles() == null || folderModel.getFiles().size() == 0) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        getDeskActivity().enterFolder(folderModel);

        if (adapter != null) {
            if (folderPos < 0 || folderPos >= adapter.getItemCount()) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(folderPos);
            }
        }
    }

    public final void expandFolder(CloudFolderModel folderModel, int clickPos) {
        if (folderModel.isHasMore()) {
            showLoadingDialog(false, false, StringDecoder.decode(""));
            requestFileList(sourceType, folderModel.getId(), folderModel.getPageNo(), true);
        } else {
            notifyFolderChanged(folderModel, clickPos);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    public final void showFolderMenu(View fatherView, CloudFolderModel model, int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), fatherView, Gravity.BOTTOM);
        popupMenu.setOnMenuItemClickListener(new CloudDeskBrushFragment$FolderMenuListener(this, model, position));
        popupMenu.inflate(R.menu.menu_brush_more_opt);
        popupMenu.show();
    }

    @Override
    public void onFolderMoreClick(View fatherView, CloudFolderModel model, int position) {
        showFolderMenu(fatherView, model, position);
    }

}
