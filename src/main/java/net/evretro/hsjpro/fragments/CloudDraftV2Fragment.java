package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.adapter.CloudItemAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.model.result.cloud.CloudSearchResult;
import net.evretro.hsjpro.net.CloudDraftV2NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.cloud.CloudSearchParam;
import net.evretro.hsjpro.net.param.cloud.GetFileListParam;
import net.evretro.hsjpro.net.param.cloud.GetFolderListParam;
import net.evretro.hsjpro.views.cloud.PinnedHeaderItemDecoration;
import net.evretro.hsjpro.views.cloud.PinnedHeaderRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import display.DpConverter;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import prefs.CloudLayoutPrefs;
import device.OrientationChecker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import codec.StringDecoder;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

public class CloudDraftV2Fragment extends CloudBaseFragment
{
    public class FolderMenuListener implements PopupMenu.OnMenuItemClickListener
    {

        private final CloudFolderModel model;
        private final int position;
        private final CloudDraftV2Fragment fragment;

        public FolderMenuListener(CloudDraftV2Fragment fragment, CloudFolderModel model, int position)
        {
            this.fragment = fragment;
            this.model = model;
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.tv_rename:
                {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                    ((TextView) contentView.findViewById(R.id.tv_title)).setText(StringDecoder.decode(""));
                    final EditText text = (EditText) contentView.findViewById(R.id.group_name);
                    text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    if (!TextUtils.isEmpty(model.getName()))
                    {
                        text.setText(model.getName());
                    }
                    text.setSelection(text.getText().toString().length());
                    text.setBackground(DrawableFactory.createStrokeDrawable(DpConverter.dp2px(4f), ThemeAttrResolver.resolve(context, R.attr.replied_comment_bg).data, 1, ThemeAttrResolver.resolve(context, R.attr.dialog_line).data));
                    builder.setContentView(contentView).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String s = text.getText().toString();
                            if (TextUtils.isEmpty(s))
                            {
                                ToastHelper.showNormal(StringDecoder.decode(""));
                                return;
                            }
                            fragment.renameItem(4, 1, model.getId(), s, position);
                        }
                    }).create().show();
                    break;
                }
                case R.id.tv_delete:
                {
                    String message = String.format(ResourceStrings.getString(R.string.ask_delete_folder), model.getName());
                    new CommonDialog.Builder(fragment.getContext()).setMessage(message).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            fragment.getDeskActivity().deleteFolder(model, 4);

                        }
                    }).create().show();
                }
            }
            return false;
        }
    }

    public PinnedHeaderRecyclerView recyclerView;
    public NoDataAndErrorDataView emptyView;
    public View anchorView;
    public SmartRefreshLayout refreshLayout;

    public static CloudDraftV2Fragment newInstance()
    {
        CloudDraftV2Fragment cloudDesignFragment = new CloudDraftV2Fragment();
        return cloudDesignFragment;
    }


    @Override
    public void onThemeChanged(Resources.Theme newTheme, int flag)
    {

    }

    @Override
    public void onSuccess(final IParam request, final ResultBase resultBase)
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setEnableLoadMore(false);
                // 113008: folder list, 113009: files of one folder, 113003: search
                if (113008 == request.code())
                {
                    CloudGetFolderListResult getFolderListResult = (CloudGetFolderListResult) resultBase;
                    folders.clear();
                    folders.addAll(getFolderListResult.getData());
                    adapter.setFolders(folders);
                    refreshLayout.finishRefresh();
                    findFirstDraft();
                    if (recyclerView.getAdapter() == null)
                    {
                        recyclerView.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                } else if (113009 == request.code())
                {
                    GetFileListParam fileListParam = (GetFileListParam) request;
                    CloudGetFileListResult fileListResult = (CloudGetFileListResult) resultBase;

                    if (folders != null)
                    {
                        for (int i = 0; i < folders.size(); i++)
                        {
                            if (folders.get(i).getId() == fileListParam.folderId)
                            {
                                CloudFolderModel model = folders.get(i);
                                removePlaceholders(model);
                                model.setIsLoading(0);
                                model.setCloudDrafts(fileListResult.getCloudDraftV2data());
                                padWithPlaceholders(model);
                                findFirstDraft();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                } else if (113003 == request.code())
                {
                    CloudSearchParam param1 = (CloudSearchParam) request;
                    CloudSearchResult searchResult = (CloudSearchResult) resultBase;
                    if (param1.pageNo == 1)
                    {
                        handler.sendEmptyMessageDelayed(500, 1500);
                    }
                    if (cachedFolders.size() == 0)
                    {
                        CloudFolderModel folderModel = new CloudFolderModel();
                        folderModel.setId(-2);
                        folderModel.setExpand(true);
                        cachedFolders.add(folderModel);
                    }
                    cachedFolders.get(0).setCloudDrafts(searchResult.getCloudDraftV2data());
                    refreshLayout.finishRefresh();

                    findFirstDraft();
                    adapter.setFolders(cachedFolders);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        loading = false;
    }

    @Override
    public void onError(final IParam request, final ApiException exception)
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setEnableLoadMore(false);
                if (113008 == request.code() || 113009 == request.code())
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    String toastString = ResourceStrings.getString(R.string.load_fail) + ((exception == null || TextUtils.isEmpty(exception.getMessage())) ? ("") : ("" + StringDecoder.decode("") + exception.getMessage()));
                    ToastHelper.showNormal(toastString);
                    if (113009 == request.code())
                    {
                        GetFileListParam param = (GetFileListParam) request;
                        if (folders != null)
                        {
                            for (int i = 0; i < folders.size(); i++)
                            {
                                if (folders.get(i).getId() == param.folderId)
                                {
                                    CloudFolderModel folderModel = folders.get(i);
                                    folderModel.setIsLoading(2);
                                    updateLoadMoreItem(folderModel);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } else if(113003==request.code()){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    String toastString = ResourceStrings.getString(R.string.load_fail) + ((exception == null || TextUtils.isEmpty(exception.getMessage())) ? ("") : ("" + StringDecoder.decode("") + exception.getMessage()));
                    ToastHelper.showNormal(toastString);


                }
            }
        });
        loading = false;
    }

    @Override
    public void onFolderMoreClick(View view, CloudFolderModel model, int position)
    {
        showFolderMenu(view, model, position);
    }

    @Override
    public void onViewReady()
    {
        super.onViewReady();
        int layout = CloudLayoutPrefs.getLayoutMode(4);
        if (layout == -1)
        {
            if (OrientationChecker.isLandscape())
            {
                autoLoadMore = false;
                columnCount = 4;
            } else
            {
                autoLoadMore = false;
                columnCount = 2;
            }
            CloudLayoutPrefs.setLayoutMode(4, autoLoadMore ? 0 : 1);
        } else
        {
            autoLoadMore = layout == 0;
            if (OrientationChecker.isLandscape())
            {
                columnCount = autoLoadMore ? 6 : 4;
            } else
            {
                columnCount = autoLoadMore ? 4 : 2;
            }
        }
        setSelectMode(autoLoadMore);
        adapter = new CloudItemAdapter(getContext(), this, recyclerView, 4, folders, this);
        adapter.setColumnCount(columnCount);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), columnCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                int type = adapter.getItemViewType(position);
                if (type == 1 || type == 3)
                {
                    return columnCount;
                }
                return 1;
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
    }

    @Override
    public void refreshList()
    {
        super.refreshList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListeners()
    {
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                loading = true;
                if (isFiltered)
                {
                    searchPage = 0;
                    requestSearch(4);
                } else
                {
                    sortDirection = 1;
                    hasMoreFolders = false;
                    previewing = false;
                    loadFolderList(true);
                }
            }
        });
        recyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener()
        {
            @Override
            public void onHeaderClick(int i)
            {
                Object item = adapter.getItemAt(i);
                if (item instanceof CloudFolderModel)
                {
                    CloudFolderModel folderModel = (CloudFolderModel) item;
                    if (folders == null || folderModel.getId() == 0)
                    {
                        return;
                    }

                    for (int j = 0; j < folders.size(); j++)
                    {
                        if (folders.get(j).getId() == folderModel.getId())
                        {
                            folders.get(j).setExpand(!folderModel.isExpand());
                            if (folders.get(j).isExpand())
                            {
                                loadFirstPage(4, folderModel);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onButtonClick(int position)
            {
                Object item = adapter.getItemAt(position);
                if (item instanceof CloudFolderModel)
                {
                    if (anchorView != null)
                    {
                        CloudFolderModel folderModel = (CloudFolderModel) item;
                        showFolderMenu(anchorView, folderModel, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSelectable()
    {
        return autoLoadMore;
    }

    @Override
    public boolean isDraggable()
    {
        autoLoadMore = !autoLoadMore;
        if (OrientationChecker.isLandscape())
        {
            columnCount = autoLoadMore ? 6 : 4;
        } else
        {
            columnCount = autoLoadMore ? 4 : 2;
        }
        CloudLayoutPrefs.setLayoutMode(4, autoLoadMore ? 0 : 1);
        setSelectMode(autoLoadMore);

        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager)
        {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanCount(columnCount);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    int type = adapter.getItemViewType(position);
                    if (type == 1 || type == 3)
                    {
                        return columnCount;
                    }
                    return 1;
                }
            });
        } else
        {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), columnCount);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    int type = adapter.getItemViewType(position);
                    return type == 1 ? columnCount : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
        }
        adapter.setColumnCount(columnCount);
        adapter.notifyDataSetChanged();
        return autoLoadMore;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout()
    {
        return refreshLayout;
    }

    @Override
    public void removeFolders(ArrayList<Integer> removeFolders)
    {

    }

    @Override
    public void removeFiles(ArrayList<Integer> pendingIds, ArrayList<Integer> removeFiles)
    {

    }

    @Override
    public void addFolder(CloudFolderModel folder)
    {

    }

    @Override
    public void setSortType(int sortType, int sortDirection)
    {
        super.setSortType(sortType, sortDirection);
        try
        {
            CloudDraftV2NetPresenter presenter = (CloudDraftV2NetPresenter) this.presenter;
            presenter.changeSortMode(sortDirection);
        } catch (Exception exception)
        {
            return;
        }
    }

    @Override
    public void appendFiles(int page, int direction, ArrayList<CloudFileModel> models)
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.cancel();
    }

    @Override
    public void initView(View rootView)
    {
        presenter = new CloudDraftV2NetPresenter(this);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (PinnedHeaderRecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyView = (NoDataAndErrorDataView) rootView.findViewById(R.id.view_no_data);
        anchorView = rootView.findViewById(R.id.anchorView);
        recyclerView.setEmptyMinCount(1);
        recyclerView.setEmptyView(emptyView);
        StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
        emptyView.setNoDataTips(Html.fromHtml(builder.toString()));
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        emptyView.setVisibility(View.GONE);
        emptyView.setNoDataListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebViewActivity.start(getActivity(), "", getDeskActivity().getMarketUrl(false), true, false);
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_cloud_desk_draft, container, false);
    }

    @Override
    public void loadData()
    {
        if (lazyEnabled)
        {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    public final void showFolderMenu(View anchor, CloudFolderModel folder, int position)
    {
        PopupMenu menu = new PopupMenu(getContext(), anchor, Gravity.BOTTOM);
        menu.setOnMenuItemClickListener(new FolderMenuListener(this, folder, position));
        menu.inflate(R.menu.menu_brush_more_opt);
        MenuItem item = menu.getMenu().findItem(R.id.tv_group_install);
        item.setVisible(false);
        menu.show();
    }

    public final void loadFolderList(boolean refresh)
    {
        GetFolderListParam param = new GetFolderListParam(4, 0, sortDirection, 50, 50);
        param.setRefreshData(refresh);
        presenter.request(param);
    }
}
