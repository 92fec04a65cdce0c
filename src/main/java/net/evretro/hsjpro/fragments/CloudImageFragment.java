/*
 * Shows the signed-in user's cloud images as a grid grouped under folder headers, so that images
 * can be picked, and reports each pick to a PicSelectListener. A folder-list request fills the
 * shared folders list page by page. Expanding a folder or tapping its load-more row sends a
 * file-list request, and onSuccess merges the returned files into that folder, pads its last grid
 * row with placeholder cells and appends a load-more entry when more pages remain.
 * CloudItemAdapter flattens folders and their files into one position range, with view type 1 for
 * headers, 2 for image cells and 3 for load-more rows.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.PicDataModel;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.cloud.GetFileListParam;
import net.evretro.hsjpro.net.param.cloud.GetFolderListParam;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import logging.LogUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import display.DpConverter;

import device.DeviceHelper;

import codec.StringDecoder;

import net.evretro.hsjpro.launch.LoginGuard;

import common.CircleCoverTransform;
import common.ScreenMetrics;
import net.evretro.hsjpro.common.AppState;

import callback.ItemActionListener;
import listeners.PicSelectListener;

import helpers.ScreenModeHelper;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import callback.RequestCallback;

// 云图片视图
public class CloudImageFragment extends BaseFragment implements RequestCallback<ResultBase> {

    public EmptyRecyclerView recyclerView;
    public NoDataAndErrorDataView noDataView;
    public SmartRefreshLayout refreshLayout;
    public CloudItemAdapter adapter;
    // 传入的图片列表
    public ArrayList<PicDataModel> picList;
    public PicSelectListener picSelectListener;
    // 列数
    public int spanCount = 3;
    /**
     * Page of the folder list that the next loadFolders call asks for; reset to 1 on
     * pull-to-refresh and incremented after each successful folder-list response.
     */
    public int pageNo = 1;
    public View contentView;
    public View loginPromptView;
    public View loginButton;

    /**
     * Page sizes sent with the requests, one each for the folder list, one folder's files, and the
     * root folder's files that come with the first folder page; a page shorter than its size is
     * taken to mean no more pages follow.
     */
    public final int filePageSize = 50;
    public final int folderPageSize = 50;
    public final int rootPageSize = 50;

    /**
     * Sends requests and reports back through this fragment's onSuccess and onError, since the
     * fragment is passed to it as the callback in initView.
     */
    public NetPresenter netPresenter;
    /**
     * Folders in display order, shared by the adapter, which reads each entry's expansion state
     * and files, and by the response handlers, which rewrite it.
     */
    public ArrayList<CloudFolderModel> folders = new ArrayList<>();
    // 用于去重的文件夹 id
    public ArrayList<Integer> folderIds = new ArrayList<>();
    /**
     * Set when the folder list runs out, on an empty page or on a page shorter than
     * folderPageSize; cleared on refresh.
     */
    public boolean noMoreData = false;
    /**
     * Gap between grid cells in pixels, from 3 dp; each image cell gets half of it on each inner
     * side.
     */
    public int itemOffset;

    // 已选图片
    public ArrayList<Integer> cloudImageIds = new ArrayList<>();

    // 选择模式
    public int selectionMode = 1;

    @Override
    public void initView(View view) {
        itemOffset = DensityUtil.dpToPx(3);
        // Created here, so initView must run before any loadFolders or loadFiles call.
        netPresenter = new NetPresenter(this);
        contentView = view.findViewById(R.id.contentView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        noDataView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        loginPromptView = view.findViewById(R.id.fragment_not_login);
        loginButton = view.findViewById(R.id.button_login);

        // Rounded background tinted with the theme's colorAccent attribute.
        loginButton.setBackground(DrawableFactory.createRoundRectDrawable(DpConverter.toPx(5.0F),
                ThemeAttrResolver.resolveAttr(getContext(), R.attr.colorAccent).data));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the login flow for a result with request code 102; the fragment's context
                // must be an Activity for this cast to succeed.
                LoginGuard.requireLoginForResult((Activity) getContext(), 102);
            }
        });
    }

    /**
     * Packs the pre-selected images and the selection mode into the arguments bundle, under the
     * same keys initData reads them back from. Mode 1 makes each check tap a single-select; any
     * other value toggles membership in a multi-selection.
     */
    public static CloudImageFragment newInstance(ArrayList<PicDataModel> picDataModelList, int selectionMode) {
        CloudImageFragment cloudImageFragment = new CloudImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StringDecoder.decode("GBoJPR0LBBw8AQAe"), picDataModelList);
        bundle.putInt(StringDecoder.decode("IzYzLz8uOS8jLT81Mz06LyQ="), selectionMode);
        cloudImageFragment.setArguments(bundle);
        return cloudImageFragment;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            picList = bundle.getParcelableArrayList(StringDecoder.decode("GBoJPR0LBBw8AQAe"));
            // A missing mode falls back to 1, the single-select default.
            selectionMode = bundle.getInt(StringDecoder.decode("IzYzLz8uOS8jLT81Mz06LyQ="), 1);
        }
        // Rebuilds the checked-id set from the incoming list; only images with a positive cloud id
        // count, so images without a cloud id never show as checked here.
        cloudImageIds.clear();
        if (picList == null) {
            picList = new ArrayList<>();
        }
        for (PicDataModel item : picList
        ) {
            if (item.getCloudImgId() > 0) {
                cloudImageIds.add(item.getCloudImgId());
            }
        }

        // Phones keep three columns; tablets use seven in landscape and five in portrait. This
        // must happen before the adapter is built, because its constructor sizes cells from
        // spanCount.
        if (ScreenModeHelper.isTablet()) {
            if (DeviceHelper.isLandscape(getContext())) {
                spanCount = 7;
            } else {
                spanCount = 5;
            }
        }

        // Only folder expansion and load-more taps are acted on; the other callbacks are left
        // empty.
        adapter = new CloudItemAdapter(new ItemActionListener() {
            @Override
            public void onFileDropped(int pos, CloudFileModel file) {

            }

            @Override
            public void onFolderExpanded(int pos, CloudFolderModel folder) {
                // Forwards to the fragment's own onFolderExpanded, which fetches the first page if
                // the folder was never loaded.
                CloudImageFragment.this.onFolderExpanded(folder);
            }

            @Override
            public void onFileSelected(CloudFileModel file) {

            }

            @Override
            public void onFolderDropped(int pos, CloudFolderModel file) {

            }

            @Override
            public void onLoadMore(CloudFileModel file, int pos) {
                // Forwards to onLoadMoreClicked, which finds the entry's folder and requests its
                // next page.
                onLoadMoreClicked(file, pos);
            }

            @Override
            public void onFolderMoreClick(View itemView, CloudFolderModel folder, int pos) {

            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Headers (type 1) and load-more rows (type 3) take every column, so each sits on its own
        // row, while image cells take one column each.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                final int itemType = adapter.getItemViewType(i);
                // 文件夹和加载更多占满整行
                switch (itemType) {
                    case 1:
                        return spanCount;
                    case 3:
                        return spanCount;
                    default:
                        return 1;
                }

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spaces image cells: the first column gets no left inset and the last column no right
        // inset, while inner sides get itemOffset/2 each, so two neighbours end up itemOffset
        // apart (for itemOffset 6, that is 3 + 3). Every cell also gets itemOffset/2 above and
        // below; headers and load-more rows get only this vertical part.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                final int itemType = adapter.getItemViewType(position);
                if (itemType == 2) {
                    // Column index within the row; because full-width rows restart the count, the
                    // first image after a header lands in column 0.
                    final int column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
                    if (column == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = itemOffset / 2;
                    }

                    if (column == spanCount - 1) {
                        outRect.right = 0;
                    } else {
                        outRect.right = itemOffset / 2;
                    }

                    outRect.top = itemOffset / 2;
                    outRect.bottom = itemOffset / 2;


                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = itemOffset / 2;
                    outRect.bottom = itemOffset / 2;
                }
            }
        });

        recyclerView.setEmptyMinCount(1);
        recyclerView.setEmptyView(noDataView);

        // Shows either the grid or the login prompt; when signed in it also starts the refresh
        // that loads the first folder page.
        checkLoginAndRefresh();
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                // pageNo is reset before loadFolders reads it, so the request carries page 1 and
                // its response clears the old folders and ids.
                pageNo = 1;
                loadFolders();
                noMoreData = false;
                refreshLayout.setNoMoreData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                // Loads the next folder page, using the pageNo advanced by the previous successful
                // response.
                loadFolders();
            }
        });
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // Recomputes the column count the same way as initData, then passes it to the layout
        // manager and resizes cells; on non-tablets spanCount stays as it was.
        if (ScreenModeHelper.isTablet()) {
            if (DeviceHelper.isLandscape(getContext())) {
                spanCount = 7;
            } else {
                spanCount = 5;
            }
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
            // Recomputes the cell size for the new column count and rebinds all rows.
            adapter.refreshItemSize();
        }
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int themeId) {

    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        final View rootView = inflater.inflate(R.layout.fragment_cloud_imgage, parent, false);

        return rootView;
    }

    /**
     * Presents folders as one flat list: each folder header is followed by its files when the
     * folder is expanded and has a non-null file list. For folder A (expanded, 3 files) and folder
     * B (collapsed), position 0 is A, positions 1 to 3 are A's files and position 4 is B. Clicks
     * on folder headers and load-more rows go to the adapter's own onClick.
     */
    public class CloudItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        public ItemActionListener itemListener;
        public int itemHeight;
        /**
         * Glide options shared by every image cell: placeholder and error drawables and a 3 dp
         * corner transform. The constructor and refreshItemSize replace it with a version that
         * also overrides the target size to itemHeight.
         */
        public RequestOptions requestOptions
                = new RequestOptions()
                .placeholder(R.drawable.ic_img_place_holder)
                .error(R.drawable.ic_img_load_error)
                .transform(new CircleCoverTransform(DensityUtil.dpToPx(3)));

        public CloudItemAdapter(ItemActionListener itemListener) {
            this.itemListener = itemListener;
            // Cell side = (screen width - 2 × 12 dp margins - gaps between columns) / spanCount.
            // At a density of 2, with 3 columns on a 1080 px screen: (1080 - 48 - 6 × 2) / 3 = 340
            // px. itemOffset must already be set, which initView does.
            itemHeight = (int)(((float)(ScreenMetrics.screenWidth - DensityUtil.dpToPx(12) * 2 - itemOffset * (spanCount - 1))) / spanCount);
            requestOptions = requestOptions.override(itemHeight);
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public ImageView arrowView;
            public TextView nameView;
            public TextView countView;

            public FolderViewHolder(@NonNull View itemView) {
                super(itemView);
                arrowView = itemView.findViewById(R.id.iv_arror);
                nameView = itemView.findViewById(R.id.tv_group_name);
                countView = itemView.findViewById(R.id.tv_count);
                // Header taps go to the adapter's onClick, which matches on the clicked view's id.
                itemView.setOnClickListener(CloudItemAdapter.this);
            }
        }

        public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public LoadMoreViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_loadmore);
                // Only the text view takes the tap, and onClick matches it by the tv_loadmore id.
                textView.setOnClickListener(CloudItemAdapter.this);
            }
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView checkView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_img);
                checkView = itemView.findViewById(R.id.checkbtn);
                checkView.setImageDrawable(DrawableFactory.createCheckDrawable(getContext()));
            }
        }


        /**
         * Walks the same flattening as getItemCount: a position equal to the running counter is
         * that folder's header; otherwise the position may fall inside an expanded folder's file
         * range. Returns a CloudFolderModel, a CloudFileModel, or null when the position is past
         * the end.
         */
        public Object getItemAt(int pos) {
            int pj = 0;

            for (CloudFolderModel folder : folders
            ) {
                if (pos == pj) {
                    return folder;
                }

                pj = pj + 1;

                if (folder.isExpand() && folder.getFiles() != null) {
                    if (pos < pj + folder.getFiles().size()) {
                        return folder.getFiles().get(pos - pj);
                    }

                    pj = pj + folder.getFiles().size();
                }

            }

            return null;

        }

        public void refreshItemSize() {
            itemHeight = (int)(((float)(ScreenMetrics.screenWidth - DensityUtil.dpToPx(12) * 2 - itemOffset * (spanCount - 1))) / spanCount);
            requestOptions = requestOptions.override(itemHeight);
            notifyDataSetChanged();
        }

        /**
         * Returns the first folder whose id equals the file's folderId, or null for a null file or
         * when no folder matches.
         */
        public CloudFolderModel findFolderOf(CloudFileModel file) {
            if (file == null)
                return null;

            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    final CloudFolderModel f = folders.get(i);
                    if (file.getFolderId() == f.getId()) {
                        return folders.get(i);
                    }
                }
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // One row per folder plus the full size of every expanded folder's file list, which
            // includes placeholder cells and the load-more entry.
            if (folders == null)
                return 0;

            int c = folders.size();

            for (CloudFolderModel folder : folders
            ) {

                if (folder.isExpand() && folder.getFiles() != null) {

                    c = c + folder.getFiles().size();
                }

            }

            return c;
        }

        // 1 文件夹，2 文件，3 加载更多
        @Override
        public int getItemViewType(int position) {

            // Defaults to 2, an image cell, and scans the folders with the same running counter as
            // getItemAt. A position equal to a header slot gives 1. A file with id -1 at that
            // position, in an expanded folder whose hasMore flag is set, gives 3.
            int pos = 0;
            int itemType = 2;

            for (CloudFolderModel folder : folders
            ) {
                if (position == pos) {
                    itemType = 1;
                }

                pos = pos + 1;

                if (folder.isExpand() && folder.getFiles() != null) {
                    if (folder.isHasMore()) {
                        for (int i = 0; i < folder.getFiles().size(); i++) {
                            final CloudFileModel f = folder.getFiles().get(i);
                            if (-1 == f.getId()) {
                                if (position == pos + i) {
                                    itemType = 3;
                                    break;
                                }
                            }
                        }
                    }

                    pos = pos + folder.getFiles().size();
                }

            }

            return itemType;

        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {

            // Binds by view type and looks the model up again with getItemAt, so each cast depends
            // on getItemViewType and getItemAt agreeing about the same position.
            final int itemType = getItemViewType(i);

            if (itemType == 1) {
                final CloudFolderModel folder = (CloudFolderModel) getItemAt(i);

                final FolderViewHolder holder = (FolderViewHolder) viewHolder;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // Folders with id 0 or below get a zero-height, gone header, so no header row
                // shows for them while their files still render in the grid.
                if (folder.getId() <= 0) {
                    layoutParams.height = 0;
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    layoutParams.height = ResourceStrings.getDimen(R.dimen.dp_36);
                    holder.itemView.setVisibility(View.VISIBLE);
                    // The arrow's selected state mirrors whether the folder is expanded.
                    holder.arrowView.setSelected(folder.isExpand());
                    holder.nameView.setText(folder.getName());
                    holder.countView.setText(StringDecoder.decode("QA==") + folder.getFileCount() + StringDecoder.decode("QQ=="));
                    // The folder tag is what onClick reads to know which header was tapped.
                    holder.itemView.setTag(folder);

                    holder.itemView.setOnClickListener(this);

                    if (folder.getId() == 0) {
                        // 根目录
                        holder.arrowView.setVisibility(View.GONE);
                        holder.countView.setVisibility(View.GONE);
                    } else {
                        holder.arrowView.setVisibility(View.VISIBLE);
                        holder.countView.setVisibility(View.VISIBLE);
                    }
                }

                holder.itemView.setLayoutParams(layoutParams);

            } else if (itemType == 2) {
                final CloudFileModel file = (CloudFileModel) getItemAt(i);

                final FileViewHolder holder = (FileViewHolder) viewHolder;

                // 显示云端文件，id <= -3 为占位
                if (file.getId() > -3) {
                    // The image view's tag remembers the URL last loaded into it, so rebinding the
                    // same file skips a new Glide request. A load failure is only printed, and the
                    // tag is still set.
                    if (!file.getCoverUrl().equals(holder.imageView.getTag())) {
                        try {
                            GlideUtil.with(getContext())
                                    .asBitmap()
                                    .load(file.getCoverUrl())
                                    .apply(requestOptions)
                                    .into(holder.imageView);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                        holder.imageView.setTag(file.getCoverUrl());
                    }

                    holder.imageView.setVisibility(View.VISIBLE);

                    // 已选中的图片
                    if (cloudImageIds != null && cloudImageIds.contains(file.getId())) {
                        holder.checkView.setSelected(true);
                    } else {
                        holder.checkView.setSelected(false);
                    }

                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    // Placeholder cells keep their grid slot but show nothing and have no check
                    // button.
                    holder.imageView.setVisibility(View.INVISIBLE);

                    holder.checkView.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Cell height is fixed to itemHeight, so every image row is as tall as the
                // computed cell width.
                layoutParams.height = itemHeight;

                holder.itemView.setLayoutParams(layoutParams);

                LogUtils.d(StringDecoder.decode("EBoE"), StringDecoder.decode("AR4LFxc4CBQEAE5K") + itemHeight);

                // The check button reports a PicDataModel built from this file, with its file URL
                // as both the original and the cloud path. In mode 1 it always sends
                // onSingleSelect; otherwise it sends onDeselect when the id is already in
                // cloudImageIds and onSelect when it is not. This tap does not change
                // cloudImageIds; setPicList rebuilds it and redraws the checks.
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (picSelectListener != null) {
                            PicDataModel item = new PicDataModel();
                            item.setOriginalImgPath(file.getFileUrl());
                            item.setCloudImgPath(file.getFileUrl());
                            item.setCloudImgId(file.getId());
                            if (selectionMode == 1) {
                                picSelectListener.onSingleSelect(item, true);
                            } else {
                                if (cloudImageIds.contains(file.getId())) {
                                    picSelectListener.onDeselect(item, true);
                                } else {
                                    picSelectListener.onSelect(item, true);
                                }
                            }
                        }
                    }
                });

                // The file and its adapter position are stored as tags on the cell for click
                // handling.
                holder.itemView.setTag(file);
                holder.itemView.setTag(R.id.layout_file_cloud, i);
                holder.itemView.setOnClickListener(this);
            } else {
                final CloudFileModel file = (CloudFileModel) getItemAt(i);
                final LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;

                // The load-more row shows the entry's file name, which updateLoadMoreItem sets,
                // and carries the entry and its position for onClick.
                holder.textView.setText(file.getFileName());
                holder.textView.setTag(file);
                holder.textView.setTag(R.id.tv_loadmore, i);
            }
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; views with any other id do nothing here.
            switch (view.getId()) {
                case R.id.tv_loadmore: {
                    if (view.getTag() instanceof CloudFileModel) {
                        final CloudFileModel file = (CloudFileModel) view.getTag();
                        final int pos = (Integer) view.getTag(R.id.tv_loadmore);

                        if (itemListener != null) {

                            // A tap is passed on unless the entry's folder is currently loading
                            // (isLoading 1), which keeps a second request for the same page from
                            // going out. When no folder matches, the tap is passed on anyway.
                            CloudFolderModel folder = findFolderOf(file);

                            if (folder == null) {
                                itemListener.onLoadMore(file, pos);
                            } else {
                                if (folder.getIsLoading() != 1) {
                                    itemListener.onLoadMore(file, pos);
                                }
                            }
                        }
                    }
                }
                break;

                case R.id.layout_folder_cloud: {
                    if (view.getTag() instanceof CloudFolderModel) {
                        final CloudFolderModel folder = (CloudFolderModel) view.getTag();

                        // The root folder (id 0) never toggles. The matching entry in folders is
                        // flipped, and on expand the fragment is told so it can fetch the first
                        // page. The whole list is then rebound, because every flat position after
                        // the header shifts.
                        if (folders != null && folder.getId() != 0) {
                            for (int i = 0; i < folders.size(); i++) {
                                final CloudFolderModel f = folders.get(i);
                                if (f.getId() == folder.getId()) {
                                    folders.get(i).setExpand(!folder.isExpand());
                                    if (folders.get(i).isExpand()) {
                                        if (itemListener != null) {
                                            // The position argument is fixed, and the fragment's
                                            // handler does not use it.
                                            itemListener.onFolderExpanded(2, folder);
                                        }
                                    }
                                    break;
                                }
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // View types come from getItemViewType: 1 is a header, 2 an image cell, and anything
            // else the load-more row.
            if (i == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_folder_cloud_select_pic, viewGroup, false);
                return new FolderViewHolder(view);
            } else if (i == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_file_cloud_select_pic, viewGroup, false);
                return new FileViewHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_file_loadmore, viewGroup, false);
                return new LoadMoreViewHolder(view);
            }
        }
    }

    // 将数据补全
    public void padWithPlaceholders(CloudFolderModel folder) {

        // Fills the last grid row of a folder's files with invisible cells, so the folder's grid
        // ends on a full row. Any -1 load-more entry is dropped first so it is not counted, and
        // updateLoadMoreItem must run afterwards to add it back. With spanCount 3 and 7 files, 7 %
        // 3 = 1, so padCount = 2 and cells with ids -3 and -4 are added; with 6 files padCount is
        // 3, equal to spanCount, so nothing is added.
        if (folder == null)
            return;

        if (folder.getFiles() != null) {

            final ArrayList<CloudFileModel> fileList = folder.getFiles();
            CloudFileModel loadMoreFile = null;

            for (int i = 0; i < fileList.size(); i++) {
                final CloudFileModel f = fileList.get(i);
                if (-1 == f.getId()) {
                    loadMoreFile = f;
                    break;
                }
            }

            if (loadMoreFile != null) {
                fileList.remove(loadMoreFile);
            }

            final int padCount = spanCount - fileList.size() % spanCount;
            if (padCount > 0 && padCount < spanCount) {
                int count = -3;
                for (int c = 0; c < padCount; c++) {
                    final CloudFileModel file = new CloudFileModel();
                    file.setId(count--);
                    file.setFolderId(folder.getId());
                    fileList.add(file);
                }
            }
        }
    }

    public final void loadFolders() {
        // Asks for folder page pageNo, with folderPageSize folders and rootPageSize files for the
        // root folder; the first two arguments are fixed.
        final GetFolderListParam param = new GetFolderListParam(2, 0, pageNo, folderPageSize, rootPageSize);
        netPresenter.request(param);
    }

    // autoLoadMore = true 为自动加载
    public void loadFiles(int folderId, int pageNo, boolean autoLoadMore) {
        // Requests the page after the given one: a folder whose stored pageNo is 0 gets page 1,
        // and one at page 3 gets page 4. The response handler then stores the requested page back
        // as the folder's pageNo.
        final GetFileListParam param = new GetFileListParam(2, folderId, pageNo + 1, filePageSize);
        param.setAutoLoadMore(autoLoadMore);
        netPresenter.request(param);
    }

    /**
     * Looks up the tapped entry's folder by folderId. If it has more pages, it marks the folder
     * loading (1), rebuilds its load-more entry, redraws that row and requests the next page;
     * otherwise only the row is redrawn. Only the first matching folder is handled.
     */
    public void onLoadMoreClicked(CloudFileModel file, int pos) {
        if (folders != null) {

            for (int i = 0; i < folders.size(); i++) {
                final CloudFolderModel  items = folders.get(i);
                if (items.getId() == file.getFolderId()) {
                    final CloudFolderModel folder = folders.get(i);

                    // 判断是否向后台加载数据
                    if (folder.isHasMore()) {
                        folder.setIsLoading(1);
                        updateLoadMoreItem(folder);
                        adapter.notifyItemChanged(pos);
                        loadFiles(folder.getId(), folder.getPageNo(), false);
                    } else {
                        folder.setHasMore(false);
                        adapter.notifyItemChanged(pos);
                    }

                    break;
                }
            }

        }
    }

    public void checkLoginAndRefresh() {
        // When signed out, only the login prompt is shown and nothing is requested.
        if (AppState.loginUser.hasLogin()) {
            refreshLayout.autoRefresh();
            contentView.setVisibility(View.VISIBLE);
            loginPromptView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
        }
    }

    public void onFolderExpanded(CloudFolderModel folder) {
        // Loads files only for a folder that was never fetched (pageNo 0); expanding a folder
        // again keeps its earlier pages.
        if (folder != null && folder.getPageNo() == 0) {
            loadFiles(folder.getId(), folder.getPageNo(), false);
        }
    }

    /**
     * Handles two request codes: 113008 responses are cast as folder-list pages and 113009
     * responses as one folder's file page. Any other code is ignored.
     */
    @Override
    public void onSuccess(IParam request, ResultBase resultBase) {

        if (113008 == request.code()) {
            GetFolderListParam param = (GetFolderListParam) request;

            // Page 1 replaces everything, so a refresh starts from an empty folder list and id
            // set.
            if (param.pageNo == 1) {
                folders.clear();
                folderIds.clear();
            }

            CloudGetFolderListResult result = (CloudGetFolderListResult) resultBase;

            // An empty page ends paging and also tells the refresh layout, so it stops offering
            // load-more.
            if (result.getData() == null || result.getData().size() == 0) {
                refreshLayout.setNoMoreData(true);
                noMoreData = true;
            } else {
                // 获取并去掉重复的部分
                ArrayList<Integer> duplicatedFolders = new ArrayList<>();

                // Incoming folders whose ids were already seen are collected, and their older
                // entries are removed below. Each id then appears once, with the new copy placed
                // at the end of the list.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (folderIds.contains(result.getData().get(i).getId())) {
                        duplicatedFolders.add(result.getData().get(i).getId());
                    }
                }

                if (duplicatedFolders.size() > 0) {

                    ArrayList<CloudFolderModel> tmpList = new ArrayList<>();
                    // 将老的数据删掉
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (duplicatedFolders.contains(folders.get(i).getId())) {
                                tmpList.add(folders.get(i));
                            }
                            // folderIds also takes the ids of the folders currently in the list.
                            if (!folderIds.contains(folders.get(i).getId())) {
                                folderIds.add(folders.get(i).getId());
                            }
                        }

                        folders.removeAll(tmpList);
                    }

                }

                // A short page means this was the last folder page.
                if (result.getData().size() < param.pageSize) {
                    noMoreData = true;
                }

                folders.addAll(result.getData());
                for (int i = 0; i < result.getData().size(); i++) {
                    if (!folderIds.contains(result.getData().get(i).getId())) {
                        folderIds.add(result.getData().get(i).getId());
                    }
                }
            }

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // 设置根目录的加载更多
            if (param.pageNo == 1 && result.getData() != null) {
                // On the first page the root folder (id 0) arrives with its first files already
                // included, so it is set to page 1. Its hasMore depends on whether it got a full
                // rootPageSize of files: with a size of 50, 50 files mean more may follow and 49
                // mean none.
                CloudFolderModel rootFolder = null;
                for (int i = 0; i < result.getData().size(); i++) {
                    if (result.getData().get(i).getId() == 0) {
                        rootFolder = result.getData().get(i);
                        break;
                    }
                }

                if (rootFolder != null) {
                    rootFolder.setIsLoading(0);
                    if (rootFolder.getFiles() != null) {
                        if (rootFolder.getFiles().size() < param.rootPageSize) {
                            rootFolder.setHasMore(false);
                        } else {
                            rootFolder.setHasMore(true);
                        }
                    } else {
                        rootFolder.setHasMore(false);
                    }

                    rootFolder.setPageNo(1);
                    updateLoadMoreItem(rootFolder);
                }
            }

            // Attaches the adapter if none is set; otherwise rebinds everything, since folders may
            // have been removed and reordered.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Advanced after every folder-list success, including an empty one.
            pageNo++;

        } else if (113009 == request.code()) {
            GetFileListParam param = (GetFileListParam) request;
            CloudGetFileListResult result = (CloudGetFileListResult) resultBase;

            // Only the folder whose id matches the request is updated. Placeholders from the
            // previous page are stripped before new files are appended, then the padding and the
            // load-more entry are rebuilt in that order, so both land after the real files.
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == param.folderId) {
                        CloudFolderModel folder = folders.get(i);
                        removePlaceholders(folder);
                        // Clears the loading mark so load-more taps go through again.
                        folder.setIsLoading(0);
                        if (result.getData() == null || result.getData().size() == 0) {
                            folder.setHasMore(false);
                        } else {
                            // A full page means more may follow: with filePageSize 50, a 50-file
                            // page keeps hasMore true and a 20-file page ends it.
                            if (result.getData().size() < param.pageSize) {
                                folder.setHasMore(false);
                            } else {
                                folder.setHasMore(true);
                            }

                            if (folder.getFiles() == null) {
                                folder.setFiles(result.getData());
                            } else {
                                // A page-1 response replaces the existing files instead of
                                // appending to them.
                                if (param.pageNo == 1) {
                                    folder.getFiles().clear();
                                }
                                folder.getFiles().addAll(result.getData());
                            }
                        }

                        // Storing the requested page lets the next loadFiles ask for the following
                        // one.
                        folder.setPageNo(param.pageNo);
                        padWithPlaceholders(folder);
                        updateLoadMoreItem(folder);

                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    // 移除占位图片
    public void removePlaceholders(CloudFolderModel folder) {
        // Removes every cell with id -3 or lower, which are the ones padWithPlaceholders adds,
        // leaving real files and the -1 load-more entry in place.
        if (folder == null)
            return;

        if (folder.getFiles() != null) {

            final ArrayList<CloudFileModel> fileList = folder.getFiles();
            ArrayList<CloudFileModel> tmpFileList = new ArrayList<>();

            for (int i = 0; i < fileList.size(); i++) {
                final CloudFileModel f = fileList.get(i);
                if (f.getId() <= -3) {
                    tmpFileList.add(f);
                }
            }

            fileList.removeAll(tmpFileList);
        }
    }

    public void setPicList(ArrayList<PicDataModel> picList) {
        // Replaces the pre-selected images, rebuilds the checked-id set the same way initData
        // does, then redraws every cell. It uses adapter, so it must be called after initData; a
        // null list clears all checks.
        this.picList = picList;
        cloudImageIds.clear();
        if (picList == null) {
            picList = new ArrayList<>();
        }
        for (PicDataModel item : picList
        ) {
            if (item.getCloudImgId() > 0) {
                cloudImageIds.add(item.getCloudImgId());
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(IParam request, ApiException e) {
        // A failure of either request kind stops the refresh and load-more spinners and shows the
        // load-failure text, followed by the error's message when there is one.
        if (113008 == request.code()
                || 113009 == request.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + (e == null || TextUtils.isEmpty(e.getMessage()) ? "" : StringDecoder.decode("RA==") + e.getMessage()));

            // A failed file page marks its folder as failed (isLoading 2), which still lets its
            // load-more row be tapped again, and rebuilds that row.
            if (113009 == request.code()) {
                GetFileListParam param = (GetFileListParam) request;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == param.folderId) {
                            CloudFolderModel folder = folders.get(i);
                            folder.setIsLoading(2);
                            updateLoadMoreItem(folder);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Puts the load-more entry (id -1) at the end of a folder's files, creating an empty file list
     * when there is none. An existing entry is removed first; if the folder has more pages, it is
     * added back at the end with the in-progress text, or a new entry with the tap-to-load text is
     * created. When hasMore is false, the entry stays removed.
     */
    public void updateLoadMoreItem(CloudFolderModel folder) {
        if (folder == null)
            return;

        ArrayList<CloudFileModel> files = folder.getFiles();
        if (files == null) {
            files = new ArrayList<>();
            folder.setFiles(files);
        }

        CloudFileModel loadMoreItem = null;

        for (int i = 0; i < files.size(); i++) {
            final CloudFileModel file = files.get(i);
            if (-1 == file.getId()) {
                loadMoreItem = file;
                break;
            }
        }

        if (loadMoreItem != null) {
            files.remove(loadMoreItem);
        }

        if (folder.isHasMore()) {
            if (loadMoreItem != null) {
                ResourceStrings.getString(R.string.load_more);
                loadMoreItem.setFileName(ResourceStrings.getString(R.string.loading_more));
                files.add(loadMoreItem);
            } else {
                loadMoreItem = new CloudFileModel();
                loadMoreItem.setFolderId(folder.getId());
                loadMoreItem.setId(-1);
                loadMoreItem.setCate(folder.getCate());
                loadMoreItem.setFileName(ResourceStrings.getString(R.string.load_more_click));
                files.add(loadMoreItem);
            }

        }

    }

    public void setPicSelectListener(PicSelectListener picSelectListener) {
        // Receives selection taps; while it is null, taps on check buttons do nothing.
        this.picSelectListener = picSelectListener;
    }
}
