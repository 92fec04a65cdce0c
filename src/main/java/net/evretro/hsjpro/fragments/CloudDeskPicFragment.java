package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.MyCloudDeskActivity;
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
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.views.cloud.PinnedHeaderItemDecoration;
import net.evretro.hsjpro.views.cloud.PinnedHeaderRecyclerView;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import net.evretro.hsjpro.common.AppConfig;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import media.BitmapScaler;

import net.evretro.hsjpro.launch.LoginGuard;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import prefs.CloudLayoutPrefs;
import net.evretro.hsjpro.utils.FileHelper;
import device.OrientationChecker;
import pub.devrel.easypermissions.EasyPermissions;
import common.ThreadPools;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import net.evretro.hsjpro.api.DownloadApi;
import android.net.Uri;

import org.greenrobot.eventbus.Subscribe;

import codec.StringDecoder;

import okhttp3.ResponseBody;

import events.FilesDeletedEvent;
import events.FolderDeletedEvent;
import events.FolderCreatedEvent;
import events.CloudCateChangedEvent;
import events.FilesUploadedEvent;
import events.UserLoginEvent;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * 我的云桌面-图片
 */

public class CloudDeskPicFragment extends CloudBaseFragment {

    public SmartRefreshLayout refreshLayout;
    public PinnedHeaderRecyclerView pinnedRecycler;

    public NoDataAndErrorDataView noDataView;
    public FileDownloadListener fileDownloadListener;
    public boolean needsAutoRefresh = false;
    public View anchorView;//锚点view，浮动附着在此view上
    public boolean anchored;

    public static CloudDeskPicFragment newInstance() {
        return new CloudDeskPicFragment();
    }

    public static CloudDeskPicFragment newAnchoredInstance(View anchorView){
        CloudDeskPicFragment fragment = new CloudDeskPicFragment();
        fragment.anchored = true;
        fragment.anchorView = anchorView;
        return fragment;
    }

    @Override
    public void initView(View view) {
        presenter = new NetPresenter(this);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        pinnedRecycler = view.findViewById(R.id.recyclerView);
        noDataView = view.findViewById(R.id.view_no_data);
        anchorView = view.findViewById(R.id.anchorView);
        pinnedRecycler.setEmptyMinCount(anchored?0:1);
        pinnedRecycler.setEmptyView(noDataView);
        pinnedRecycler.setItemAnimator(null);
        noDataView.setNoDataTips(Html.fromHtml(StringDecoder.decode("") + StringDecoder.decode("")));
        noDataView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        noDataView.setVisibility(View.GONE);
        noDataView.setNoDataListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudDeskActivity desk = getDeskActivity();
                if(desk!=null){
                    WebViewActivity.start(getActivity(), "", desk.getMarketUrl(false), true, false);
                }else{
                    WebViewActivity.start(getActivity(), "", CloudDeskPicFragment.this.buildPicUrl(), true, false);
                }
            }
        });
    }

    /**
     * 设置刷新、加载更多及悬浮头点击监听
     */
    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                needsAutoRefresh = false;
                loading = true;
                CloudDeskPicFragment.this.refreshLayout.setEnableLoadMore(true);
                if (isFiltered) {
                    searchPage = 0;
                    requestSearch(2);
                } else {
                    sortDirection = 1;
                    hasMoreFolders = false;
                    previewing = false;
                    requestFolderList();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loading = true;
                if (isFiltered) {
                    requestSearch(2);
                } else {
                    requestFolderList();
                }
            }
        });


        pinnedRecycler.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onHeaderClick(int headerViewAdapterPosition) {
                Object obj = adapter.getItemAt(headerViewAdapterPosition);
                if (!(obj instanceof CloudFolderModel)) {
                    return;
                }
                CloudFolderModel folder = (CloudFolderModel) obj;

                if (folders == null || (folder.getId()==0 && !adapter.isEditable())) {
                    return;
                }
                if (adapter.isEditable() && folder.getId()==0) {
                    folder.setDefaultFolderExpandable(true);
                }
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == folder.getId()) {
                        folders.get(i).setExpand(!folder.isExpand());
                        if (folders.get(i).isExpand()) {
                            loadFirstPage(2, folder);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onButtonClick(int headerViewAdapterPosition) {
                Object obj = adapter.getItemAt(headerViewAdapterPosition);
                if (!(obj instanceof CloudFolderModel)) {
                    return;
                }

                if(anchorView!=null){
                    CloudFolderModel model = (CloudFolderModel) obj;
                    showFolderPopupMenu(anchorView, model, headerViewAdapterPosition);
                }
            }
        });
    }

    public void refreshData() {
        requestFileList(2, 0, 0, false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_pic, container, false);
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int color) {
        if(anchored && adapter!=null){
            adapter.applyTheme(theme, color);
        }
    }

    @Override
    public void loadData() {
        if (!lazyEnabled) {
            return;
        }
        lazyEnabled = false;
        if (anchored && !AppState.loginUser.hasLogin()) {
            requestFolderList();
            return;
        }
        needsAutoRefresh = true;
        refreshLayout.autoRefresh();
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean isSelectable() {
        return autoLoadMore;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        int spanSize = CloudLayoutPrefs.getSpanMode(2);
        if(spanSize==-1) {
            if (OrientationChecker.isLandscape()) {
                columnCount = 6;
                autoLoadMore = true;
            } else {
                columnCount = 4;
                autoLoadMore = true;
            }
            CloudLayoutPrefs.setSpanMode(2, autoLoadMore ? 0 : 1);
        }else{
            autoLoadMore = spanSize==0;
            if (OrientationChecker.isLandscape()) {
                columnCount = autoLoadMore ? 6 : 4;
            } else {
                columnCount = autoLoadMore ? 4 : 2;
            }
        }

        adapter = new CloudItemAdapter(getContext(), this, pinnedRecycler, 2, folders, this);
        if(anchored){
            adapter.setHasStableIds(true);
        }

        if(anchored){
            columnCount = 3;
            adapter.configureLayout(DensityUtil.dp(280.0f), DensityUtil.dp(1.3f), true);
            adapter.setEditMode(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!EasyPermissions.hasPermissions(activity, net.evretro.hsjpro.utils.PermissionHelper.STORAGE_PERMISSIONS)){
                        return;
                    }
                    showLoadingDialog(false, false, ResourceStrings.getString(R.string.pics_downloading));
                    String url = (String) v.getTag(R.id.img_path);
                    downloadPicture(url);
                }
            });
            noDataView.setPadding(0, DensityUtil.dp(60.0f), 0, 0);
        }

        adapter.setColumnCount(columnCount);//重要

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if(type==1 || type==3){
                    return columnCount;
                }
                return 1;
            }
        });


        pinnedRecycler.setLayoutManager(layoutManager);
        PinnedHeaderItemDecoration pinnedHeaderBrushItem = new PinnedHeaderItemDecoration();

        if(anchored){
            pinnedHeaderBrushItem.setTopOffset(DensityUtil.dp(4.0f));
        }

        pinnedRecycler.addItemDecoration(pinnedHeaderBrushItem);

        if(!anchored) {
            ItemTouchHelper.Callback callback = new MyItemTouchHelper();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(pinnedRecycler);
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDraggable() {
        autoLoadMore = !autoLoadMore;
        if (OrientationChecker.isLandscape()) {
            columnCount = autoLoadMore ? 6 : 4;
        } else {
            columnCount = autoLoadMore ? 4 : 2;
        }
        CloudLayoutPrefs.setSpanMode(2, autoLoadMore ? 0 : 1);
        if (pinnedRecycler.getLayoutManager() != null && pinnedRecycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) pinnedRecycler.getLayoutManager();
            layoutManager.setSpanCount(columnCount);
            adapter.setColumnCount(columnCount);
            adapter.notifyDataSetChanged();
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    if(type==1 ){
                        return columnCount;
                    }
                    return 1;
                }
            });
            pinnedRecycler.setLayoutManager(layoutManager);
            adapter.setColumnCount(columnCount);
            adapter.notifyDataSetChanged();
        }
        return autoLoadMore;
    }

    public final void showFolderPopupMenu(View view, CloudFolderModel folder, int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view, Gravity.BOTTOM);
        popupMenu.setOnMenuItemClickListener(new FolderMenuClickListener(this, folder, position));
        popupMenu.inflate(R.menu.menu_brush_more_opt);
        popupMenu.getMenu().findItem(R.id.tv_group_install).setVisible(false);
        popupMenu.show();
    }

    @Override
    public void onError(IParam param, ApiException e) {
        if (113008 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) +
                    ((e != null && !TextUtils.isEmpty(e.getMessage())) ? StringDecoder.decode("") + e.getMessage() : ""));
        } else if (113009 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) +
                    ((e != null && !TextUtils.isEmpty(e.getMessage())) ? StringDecoder.decode("") + e.getMessage() : ""));

            if (113009 == param.code()) {
                GetFileListParam fileListParam = (GetFileListParam) param;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == fileListParam.folderId) {
                            CloudFolderModel folder = folders.get(i);
                            folder.setIsLoading(2);
                            CloudFileModel fileModel = updateLoadMoreItem(folder);
                            if(fileModel!=null){
                                fileModel.setFileName(ResourceStrings.getString(R.string.load_more_error));
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (113003 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) +
                    ((e != null && !TextUtils.isEmpty(e.getMessage())) ? StringDecoder.decode("") + e.getMessage() : ""));
        }
        loading = false;
    }


    public final void requestFolderList() {
        if(anchored) {
            if (!checkLoginState()) {
                return;
            }
        }
        GetFolderListParam getFolderListParam = new GetFolderListParam(2, 0, sortDirection, 50, 50);
        presenter.request(getFolderListParam);
    }

    public final boolean checkLoginState() {
        if(!AppState.loginUser.hasLogin()){
            if(refreshLayout!=null) {
                refreshLayout.finishRefresh();
            }
            if(noDataView!=null) {
                noDataView.setForceShowEmptyDrawable(true);
                noDataView.showErrorTips(true);
                noDataView.setNoDataTips(getString(R.string.login_to_use_cloud));
                noDataView.showType(NO_DATA_TYPE.ERROR, false);
                if(noDataView.getRetryTv()!=null){
                    noDataView.getRetryTv().setText(R.string.login);
                    noDataView.getRetryTv().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    noDataView.getRetryTv().setPadding(DensityUtil.dp(20.0f), DensityUtil.dp(6.0f), DensityUtil.dp(20.0f), DensityUtil.dp(6.0f));
                    noDataView.getRetryTv().setBackground(DrawableFactory.createColoredBackground(DensityUtil.dp(33.0f), ThemeAttrResolver.resolve(getContext(), R.attr.colorAccent).data));
                    noDataView.setRetryHandler(() -> startLogin());
                }
                noDataView.setVisibility(View.VISIBLE);
            }
            return false;
        }else if(noDataView!=null){
            noDataView.setForceShowEmptyDrawable(false);
            noDataView.showErrorTips(false);
            noDataView.setNoDataTips(null);
            if(noDataView.getRetryTv()!=null){
                noDataView.getRetryTv().setPadding(0, 0, 0, 0);
                noDataView.getRetryTv().setBackground(null);
            }
            noDataView.setRetryHandler(null);
            noDataView.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    private void startLogin() {
        LoginGuard.requireLogin(activity);
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (113008 == param.code()) {
            GetFolderListParam folderListParam = (GetFolderListParam) param;
            if (folderListParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
                folders.clear();
                pendingIds.clear();
            }
            CloudGetFolderListResult listResult = (CloudGetFolderListResult) result;
            if (listResult.getData() == null || listResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
                hasMoreFolders = true;
            } else {
                ArrayList<Integer> tempIds = new ArrayList<>();
                for (int i = 0; i < listResult.getData().size(); i++) {
                    if (pendingIds.contains(listResult.getData().get(i).getId())) {
                        tempIds.add(listResult.getData().get(i).getId());
                    }
                }
                if (tempIds.size() > 0) {
                    ArrayList<CloudFolderModel> tempFolders = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (tempIds.contains(folders.get(i).getId())) {
                                tempFolders.add(folders.get(i));
                            }
                            if (!pendingIds.contains(folders.get(i).getId())) {
                                pendingIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(tempFolders);
                    }
                }

                if(listResult.getData().size()<folderListParam.pageSize){
                    hasMoreFolders = true;
                }

                if(anchored){
                    padWithPlaceholders(listResult.getData().get(0));
                }
                folders.addAll(listResult.getData());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            if (folderListParam.pageNo == 1) {
                findAdjacentFile(-1);
                CloudFolderModel rootFolder = null;
                //查找默认文件夹(id为0)
                for (int i = 0; i < listResult.getData().size(); i++) {
                    if (listResult.getData().get(i).getId() == 0) {
                        rootFolder = listResult.getData().get(i);
                        break;
                    }
                }
                if (rootFolder != null) {
                    rootFolder.setIsLoading(0);
                    if (rootFolder.getFiles() != null) {
                        if (rootFolder.getFiles().size() < folderListParam.rootPageSize) {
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
            if (pinnedRecycler.getAdapter() == null) {
                pinnedRecycler.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            sortDirection++;
        } else if (113009 == param.code()) {
            GetFileListParam fileListParam = (GetFileListParam) param;
            CloudGetFileListResult fileListResult = (CloudGetFileListResult) result;
            if (folders != null) {
                CloudFolderModel folderModel;
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == fileListParam.folderId) {
                        folderModel = folders.get(i);
                        removePlaceholders(folderModel);

                        if(previewing){//排除预览文件
                            removeFilesFromFolder(folderModel, fileListResult.getData());
                        }
                        folderModel.setIsLoading(0);
                        if (fileListResult.getData() == null || fileListResult.getData().size() == 0) {//没有更多了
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
                                if(fileListParam.pageNo==1) {
                                    folderModel.getFiles().clear();
                                }
                                folderModel.getFiles().addAll(fileListResult.getData());
                            }
                        }
                        folderModel.setPageNo(fileListParam.pageNo);
                        padWithPlaceholders(folderModel);
                        updateLoadMoreItem(folderModel);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (113003 == param.code()) {
            CloudSearchParam searchParam = (CloudSearchParam) param;
            CloudSearchResult searchResult = (CloudSearchResult) result;
            if (searchParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
            }

            if (cachedFolders.size() == 0) {
                CloudFolderModel folderModel = new CloudFolderModel();
                folderModel.setId(-2);//fake id
                folderModel.setExpand(true);
                cachedFolders.add(folderModel);
            }
            if (cachedFolders.get(0).getFiles() == null) {
                cachedFolders.get(0).setFiles(new ArrayList<>());
            }

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            if(searchParam.pageNo==1){
                cachedFolders.get(0).getFiles().clear();
            }

            if (searchResult.getData() == null || searchResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                ArrayList<CloudFileModel> files = searchResult.getData();
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).setFolderId(-2);
                    cachedFolders.get(0).getFiles().add(files.get(i));
                }
            }
            adapter.setFolders(cachedFolders);
            adapter.notifyDataSetChanged();
            searchPage++;
        }
        loading = false;
    }

    public interface FileDownloadListener {
        void onDownloaded(String imgPath);
    }

    public void setOnFileDownloadSuccessListener(FileDownloadListener fileDownloadListener) {
        this.fileDownloadListener = fileDownloadListener;
    }

    public final void downloadPicture(String imgPath) {
        ThreadPools.io.execute(new Runnable() {
            @Override
            public void run() {
                boolean successful = false;
                String errMsg = null;
                try {
                    String path = FileHelper.getPictureDir() + File.separator + Uri.parse(imgPath).getLastPathSegment();
                    File file = new File(path);
                    if (file.exists()) {
                        notifyDownloadSuccess(path);
                        return;
                    }
                    Response<ResponseBody> response = RetrofitClient.createService(DownloadApi.class, RetrofitClient.buildRetrofit(null)).downloadFile(imgPath).execute();
                    ResponseBody body = response.body();
                    if (body != null && response.isSuccessful() && FileHelper.writeResponseBodyToDisk(body, path)) {
                        ImageUtils.ImageInfo imageInfo = ImageUtils.getImageInfo(path);
                        if(!imageInfo.valid){
                            successful = true;
                            notifyDownloadSuccess(path);
                        } else {
                            Bitmap src = BitmapFactory.decodeFile(path);
                            if(src!=null){
                                Bitmap dst = Bitmap.createScaledBitmap(src, imageInfo.width, imageInfo.height, true);
                                if(dst!=null){
                                    Bitmap.CompressFormat format = detectCompressFormat(path);
                                    FileHelper.deleteFile(path);
                                    if(BitmapScaler.saveBitmap(dst, path, format)){
                                        successful = true;
                                        notifyDownloadSuccess(path);
                                    }
                                }
                            }
                        }
                    }
                    errMsg = ResourceStrings.getString(R.string.load_pic_fail);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getMessage();
                } finally {
                    String finalErrMsg = errMsg;
                    boolean finalSuccessful = successful;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            if (!finalSuccessful) {
                                ToastHelper.showNormal(finalErrMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void notifyDownloadSuccess(String imgPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                if(fileDownloadListener!=null){
                    fileDownloadListener.onDownloaded(imgPath);
                }
            }
        });
    }

    public String buildPicUrl(){
        int opt = CloudLayoutPrefs.isCompactMode()?1:0;
        return AppConfig.webBase
                +StringDecoder.decode("")
                +opt
                + StringDecoder.decode("")
                +"4";
    }

    public final Bitmap.CompressFormat detectCompressFormat(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            int lastIndex = path.lastIndexOf(StringDecoder.decode(""));
            if (lastIndex >= 0 && lastIndex < path.length() - 1) {
                String suffix = path.substring(lastIndex + 1);
                if (suffix.equals(StringDecoder.decode(""))) {
                    format = Bitmap.CompressFormat.PNG;
                } else if (suffix.equals(StringDecoder.decode("")) || suffix.equals(StringDecoder.decode(""))) {
                    format = Bitmap.CompressFormat.JPEG;
                }else if(suffix.equals(StringDecoder.decode("")) ){
                    format = Bitmap.CompressFormat.WEBP;
                }
            }
        } else {
            if (mimeType.contains(StringDecoder.decode(""))) {
                format = Bitmap.CompressFormat.PNG;
            } else if (mimeType.contains(StringDecoder.decode("")) || mimeType.contains(StringDecoder.decode(""))) {
                format = Bitmap.CompressFormat.JPEG;
            }else if(mimeType.contains(StringDecoder.decode(""))){
                format = Bitmap.CompressFormat.WEBP;
            }
        }
        return format;
    }


    public final void pruneMismatchedFiles(){
        for(CloudFolderModel folderModel:folders){
            List<CloudFileModel> files = folderModel.getFiles();
            if(files==null){
                continue;
            }
            for(int i=0;i<files.size();i++){
                CloudFileModel fileModel = files.get(i);
                //移动文件后,本地缓存和服务端数据存在不一致情况
                int folderId = fileModel.getFolderId();
                int folderId2 = folderModel.getId();
                if(folderId!=folderId2){
                    files.remove(i);
                    i--;
                }
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFolderSuccessEvent(FolderDeletedEvent event){
        if(!anchored || event.cate!=2){
            return;
        }
        removeFolders(event.folderIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccessEvent(FilesDeletedEvent event){
        if(!anchored || event.cate!=2){
            return;
        }
        removeFiles(event.folderIds, event.fileIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveSuccessEvent(CloudCateChangedEvent event){
        if(!anchored || event.cate!=2){
            return;
        }
        pruneMismatchedFiles();
        if(refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccessEvent(FilesUploadedEvent event){
        if(!anchored || event.cate!=2){
            return;
        }
        appendFiles(event.cate, event.folderId, event.files);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserLoginEvent event){
        if(!anchored || event.type!=1){
            return;
        }
        if(refreshLayout!=null){
            needsAutoRefresh = true;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onFolderMoreClick(View view, CloudFolderModel folderModel,int position) {
        showFolderPopupMenu(view, folderModel,position);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsAutoRefresh && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateSuccessEvent(FolderCreatedEvent event){
        if(!anchored){
            return;
        }
        if(event.folder!=null && event.folder.getCate()==2){
            addFolder(event.folder);
        }
    }

}
