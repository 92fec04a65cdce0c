package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.PaintActivity;
import net.evretro.hsjpro.activities.SelectDraftActivity;
import net.evretro.hsjpro.activities.VipCenterActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.adapter.SelectDraftAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.dialog.TemplateDetailDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.model.DraftDownloadInfo;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.SelectDraftResult;
import net.evretro.hsjpro.model.result.TemplateDetailResult;
import net.evretro.hsjpro.model.result.TemplateUrlResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.template.GetTemplateListByCateIdParam;
import net.evretro.hsjpro.net.param.template.GetTemplateUrlParam;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.paintlib.model.PaintVariables;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import fileutils.FileUtils;

import codec.StringDecoder;

import storage.ExternalStorageChecker;

import session.AppraisePage;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import writer.WriteFailListener;

import download.DraftRestorer;
import download.ApiClient;

import progress.CurveMoveAction;

import util.FileSizeFormatter;
import helpers.ScreenModeHelper;
import permissions.PermissionHelper;
import prefs.CloudLayoutPrefs;
import common.ThreadPools;
import util.DeviceTypeUtils;

import engine.AppInfo;

import api.DownloadService;

import common.DeviceMemory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import event.LoadingEvent;

import logging.LogUtils;

import state.GlobalState;

import okhttp3.ResponseBody;

import event.DownloadTemplateEvent;
import event.PermissionsGrantedEvent;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class SelectDraftFragment extends MLazyLoadFragment implements RequestCallback<ResultBase>,
        View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static final String ARG_CATE_ID = StringDecoder.decode("");
    public static final String ARG_TEMPLATE_TYPE = StringDecoder.decode("");
    public SmartRefreshLayout refreshLayout;
    public EmptyRecyclerView recyclerView;
    public NoDataAndErrorDataView noDataView;

    public NetPresenter presenter;
    public PadItemDecoration itemDecoration;
    public SelectDraftAdapter adapter;

    public int cateId = 1;
    public TemplateDetailResult.TemplateDetailModel templateDetail;
    public int downloadEventId = -2;

    public int spanCount = 3;
    public int page = 1;

    public static SelectDraftFragment newInstance(int cateId, int templateType) {
        SelectDraftFragment fragment = new SelectDraftFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATE_ID, cateId);
        args.putInt(ARG_TEMPLATE_TYPE, templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFailure(IParam param, ApiException ex) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (115002 == param.code()) {
            if (page == 1) {
                recyclerView.setEmpty();
            }
        }
        String msg = "";
        if (ex != null && !TextUtils.isEmpty(ex.getDisplayMessage())) {
            msg = StringDecoder.decode("") + ex.getDisplayMessage();
        }
        ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason), msg));
    }

    @Override
    public void setupListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.setNoMoreData(false);
                page = 1;
                loadTemplateList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadTemplateList();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        presenter = new NetPresenter(this);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        noDataView = (NoDataAndErrorDataView) rootView.findViewById(R.id.view_no_data);

        spanCount = getSpanCount();
        final int itemSpacing = getItemSpacing();
        int paddingItem = getPadding();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        itemDecoration = new PadItemDecoration(spanCount, itemSpacing);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new SelectDraftAdapter(getContext(), spanCount, getItemWidth());
        adapter.setOnClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        recyclerView.setPadding(paddingItem, 0, paddingItem, 0);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getInt(ARG_CATE_ID);
            downloadEventId = bundle.getInt(ARG_TEMPLATE_TYPE);
        }
    }

    public int getSpanCount() {
        this.spanCount = 2;
        if (DeviceTypeUtils.isPad()) {
            boolean flip = ScreenModeHelper.isFlipMode();
            if (ScreenModeHelper.isLandscape()) {
                if (!flip && !ScreenModeHelper.isSplitScreen(getActivity())) {
                    spanCount = 6;
                } else {
                    spanCount = 4;
                }
            }
        }
        return spanCount;
    }


    public final int getPadding() {
        int paddingItem = DensityUtil.dp2px(7);
        if (DeviceTypeUtils.isPad()) {
            paddingItem = DensityUtil.dp2px(15);//pad
        }
        return paddingItem;
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        spanCount = getSpanCount();
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanCount(spanCount);
            if (adapter != null) {
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                final int itemSpacing = getItemSpacing();
                int paddingItem = getPadding();
                itemDecoration = new PadItemDecoration(spanCount, itemSpacing);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setPadding(paddingItem, 0, paddingItem, 0);
                adapter.setSpanAndWidth(spanCount, getItemWidth());
                adapter.notifyDataSetChanged();
            }
        }

    }

    public int getItemSpacing() {
        if (ScreenModeHelper.isLandscape()) {
            return DensityUtil.dp2px(10);
        } else {
            return DensityUtil.dp2px(5);
        }
    }

    public int getItemWidth() {
        int itemWidth = UserSession.screenWidth
                - getPadding() * 2 - (getItemSpacing() * 2 * spanCount);

        int width = itemWidth / spanCount;

        LogUtils.d(StringDecoder.decode("") , StringDecoder.decode("") + width);
        return width;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_select_draft, container, false);
    }

    @Override
    public void loadData() {
        if (lazyEnabled) {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    public final void loadTemplateList() {
        GetTemplateListByCateIdParam param = new GetTemplateListByCateIdParam(cateId, page);
        presenter.request(param);
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (115002 == param.code()) {
            SelectDraftResult selectDraftResult = (SelectDraftResult) result;
            ArrayList<SelectDraftResult.SelectDraftItem> data = selectDraftResult.getData();
            if (page == 1) {
                if (data == null || data.size() == 0) {
                    recyclerView.setEmpty();
                } else {
                    adapter.setItems(data);
                }

            } else {
                if (data != null) {
                    adapter.addItems(data);
                }
            }
            if (!selectDraftResult.isHasMore()) {
                refreshLayout.setNoMoreData(true);
            }
            adapter.notifyDataSetChanged();
            page++;
        } else if (115003 == param.code()) {
            TemplateUrlResult urlResult = (TemplateUrlResult) result;
            if (urlResult != null && urlResult.getData() != null && !urlResult.getData().isEmpty()) {
                downloadDraftAt(urlResult.getData(), 0, null, null);
            } else {
                ToastHelper.showNormal(ResourceStrings.getString(R.string.template_data_error));
            }
        }
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int attrId) {

    }

    public class PadItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing = DensityUtil.dp2px(10);
        public int spanCount = 3;

        public PadItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = 2 * spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    public final void requestTemplateUrlById(int id) {
        GetTemplateUrlParam param = new GetTemplateUrlParam(id, AppState.loginUser.getId());
        presenter.request(param);
    }

    public final void downloadDraftAt(ArrayList<String> list, int index, ProgressDialog dialog, DraftDownloadInfo downloadInfo) {
        if (index > list.size() - 1) {
            return;
        }
        final String str_url = list.get(index);
        final DraftDownloadInfo info = downloadInfo == null ? new DraftDownloadInfo() : downloadInfo;
        if (dialog == null) {
            dialog = showProgressDialog(false, true, ResourceStrings.getString(R.string.loading));
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    info.isCancel = true;
                    Call<ResponseBody> call = info.call;
                    if (call != null) {
                        call.cancel();
                        info.call = null;
                    }
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.cancelled), ToastHelper.ToastType.TOAST_TYPE_INFO);
                    templateDetail = null;
                }
            });
        }
        final ProgressDialog finalDialog = dialog;
        final CurveMoveAction.ProgressListener progressListener = new CurveMoveAction.ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                if (info.isCancel) {
                    return;
                }
                if (list.size() > 1) {
                    setProgressMessage(String.format(ResourceStrings.getString(R.string.downloading_tempelete), index + 1, (int) (totalBytes * 1.0f / remainingBytes * 100)));
                } else {
                    setProgressMessage(ResourceStrings.getString(R.string.loading) + (int) (totalBytes * 1.0f / remainingBytes *
                            100) + StringDecoder.decode(""));
                }
            }
        };

        ThreadPools.io.execute(() -> {
            downloadDraftFile(progressListener, str_url, info, index, list, finalDialog);
        });
    }

    public boolean loadFailed = false;

    private void downloadDraftFile(final CurveMoveAction.ProgressListener progressListener,
                                   String url, DraftDownloadInfo info, int index, ArrayList<String> list, final ProgressDialog dialog) {
        loadFailed = false;
        StringBuilder errorMsg = new StringBuilder();
        File file = null;
        try {
            Response<ResponseBody> response = ApiClient.create(DownloadService.class, ApiClient.createProgressClient(progressListener)).download(url).execute();
            if (info.isCancel) {
                return;
            }
            boolean error = true;
            String path = FileSizeFormatter.getTempDir();
            FileUtils.createDirs(path);
            String filePath = path + File.separator + System.currentTimeMillis() + StringDecoder.decode("");
            file = new File(filePath);
            FileUtils.deleteIfExists(filePath);
            file.createNewFile();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    error = !FileSizeFormatter.writeBodyToFile(response.body(), filePath, new WriteFailListener() {
                        @Override
                        public void onFail(String msg) {
                            errorMsg.append(msg);
                            loadFailed = true;
                        }
                    });
                } else {
                    errorMsg.append(StringDecoder.decode(""));
                    loadFailed = true;
                }

            } else {
                loadFailed = true;
                final int code = response.code();
                errorMsg.append(StringDecoder.decode(""));
                errorMsg.append(code);
                final ResponseBody responseBody = response.errorBody();
                if (responseBody != null) {
                    String responseString;
                    responseString = responseBody.string();
                    if (!TextUtils.isEmpty(responseString)) {
                        // take the server's message text between the two markers
                        String pre = StringDecoder.decode("");
                        String subfix = StringDecoder.decode("");

                        int index1 = responseString.indexOf(pre);
                        int index2 = responseString.indexOf(subfix);
                        if (index1 >= 0 && (index1 + pre.length() < responseString.length()) && index2 >= 0 && index2 < responseString.length()
                                && index2 > index1 + pre.length()) {
                            errorMsg.append(StringDecoder.decode(""));
                            errorMsg.append(responseString.substring(index1 + pre.length(), index2));
                        }
                    }
                }

            }
            if (info.isCancel) {
                FileUtils.deleteFile(file);
                return;
            }
            if (!error) {
                setProgressMessage(ResourceStrings.getString(R.string.importing));
                String pathDst = FileSizeFormatter.getDraftDir();
                final File downloadedFile = file;
                DraftRestorer.restore(false, null, filePath, pathDst, new DraftRestorer.RestoreCallback() {
                    @Override
                    public void onResult(List<DrawInfo> list2, List<String> paths, int code, String msg) {
                        if (code == 0 && list2 != null && list2.size() > 0 && list2.get(0) != null) {
                            for (int j = 0; j < list2.size(); j++) {
                                DrawInfo info = list2.get(j);
                                if (info != null) {
                                    ExportDraftInfoModel.ExportDraftInfo.Builder builder = info.getExportDraftInfo();
                                    if (builder != null) {
                                        builder.setOwnerId(AppState.loginUser.getId());
                                        boolean isValid = AppInfo.getInstance().getDraftManager().isDraftAllowed(info.getExportDraftInfo());
                                        if (isValid) {
                                            Activity activity = getActivity();
                                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                                info.saveExportDraftInfo(activity);
                                            }
                                        }
                                    }

                                }
                            }

                            ToastHelper.showWithType(ResourceStrings.getString(R.string.import_success), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                            EventBus.getDefault().post(new LoadingEvent(true));

                            if (index == list.size() - 1) {
                                openDraftInfo(list2.get(0));
                            } else {
                                downloadDraftAt(list, index + 1, dialog, info);
                            }
                        } else {
                            showErrorDialog(ResourceStrings.getString(R.string.import_failed) + msg);
                        }
                        templateDetail = null;
                    }

                    @Override
                    public void onComplete() {
                        FileUtils.deleteFile(downloadedFile);
                        if (index == list.size() - 1) {
                            dismissProgressDialog();
                        }
                    }
                }, true, "", true, false);
            }
        } catch (Exception e) {
            loadFailed = true;
            String pre = "";
            if (e instanceof UnknownHostException) {
                pre = ResourceStrings.getString(R.string.check_net);
            }
            errorMsg.append(" ");
            errorMsg.append(ResourceStrings.getString(R.string.load_fail));
            errorMsg.append(StringDecoder.decode(""));
            errorMsg.append(e.getMessage());
            errorMsg.append(pre);
            FileUtils.deleteFile(file);
            dismissProgressDialog();
            templateDetail = null;
        }
        if (loadFailed) {
            showErrorDialog(errorMsg.toString());
        }

    }

    public final void showErrorDialog(final String err) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                new CommonDialog.Builder(activity).setMessage(err).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setNegativeButton(R.string.got_it, null).create().show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadTemplateEvent(DownloadTemplateEvent event) {
        if (event.position == downloadEventId) {
            if (templateDetail != null) {
                checkPermissionAndDownload(templateDetail);
            }
        }
    }

    public final void checkPermissionAndDownload(TemplateDetailResult.TemplateDetailModel templateModel) {
        templateDetail = templateModel;
        PermissionHelper.checkStoragePermission(getContext(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onHasPermission() {
                if (templateModel.getChargeType() == 1) {
                    if (AppState.loginUser.hasLogin()) {
                        requestTemplateUrlById(templateModel.getId());
                    } else {
                        ExternalStorageChecker.startLoginForResult(SelectDraftFragment.this, 4021);
                    }
                } else {
                    if (AppState.loginUser.hasLogin()) {
                        if (AppState.loginUser.getVipLevel() > 0) {
                            requestTemplateUrlById(templateModel.getId());
                        } else {
                            openVipCenterForResult();
                        }
                    } else {
                        if (getActivity() instanceof SelectDraftActivity) {
                            ((SelectDraftActivity) getActivity()).setPendingDraftPosition(downloadEventId);
                        }
                        ExternalStorageChecker.startLoginForResult(SelectDraftFragment.this, 4021);
                    }
                }
            }

            @Override
            public void onNotHasPermission(String[] permissions) {
                DialogHelper.showSdPermissionDialogFragment(SelectDraftFragment.this, ResourceStrings.getString(R.string.permission_draft_title),
                        ResourceStrings.getString(R.string.permission_draft_desc), NextStepType.DOWNLOAD_TEMPLATE.ordinal(), null);
            }
        });
    }

    public final void openVipCenterForResult() {
        VipCenterActivity.launchForResultFromFragment(SelectDraftFragment.this, 134, REQUEST_CODE_VIP);
    }

    public final int REQUEST_CODE_VIP = 4022;
    public final String dialogTag = StringDecoder.decode("");

    public final void showTemplateDetailDialog(SelectDraftResult.SelectDraftItem item) {
        FragmentActivity context = getActivity();
        if (context instanceof BaseActivity) {
            BaseDialogFragment.dismissByTag(((BaseActivity) context).getSupportFragmentManager(), dialogTag);
            final TemplateDetailDialog dialog = new TemplateDetailDialog();
            dialog.setActionListener(new TemplateDetailDialog.OnTemplateActionListener() {
                @Override
                public void onTemplateSelected(TemplateDetailResult.TemplateDetailModel templateDetail) {
                    checkPermissionAndDownload(templateDetail);
                }

                @Override
                public void onAppraisesRequested(int id) {
                    if (!ExternalStorageChecker.isBlocked(getActivity())) {
                        WebViewActivity.start(getContext(), "", AppraisePage.getAppraiseUrl() + id, false, false);
                    }
                }
            });
            Bundle args = new Bundle();
            args.putInt(StringDecoder.decode("") , item.getId());
            dialog.setArguments(args);
            dialog.show(((BaseActivity) context).getSupportFragmentManager(), dialogTag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4021:
                case REQUEST_CODE_VIP:
                    checkPermissionAndDownload(templateDetail);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_select_draft) {
            if (v.getTag() instanceof SelectDraftResult.SelectDraftItem) {
                SelectDraftResult.SelectDraftItem item = (SelectDraftResult.SelectDraftItem) v.getTag();
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode("") , item.getChargeType() == 1 ?
                        StringDecoder.decode("") : StringDecoder.decode(""));
                TalkingDataSDK.onEvent(getContext(), StringDecoder.decode("") , 0.0, map);
                showTemplateDetailDialog(item);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        CloudLayoutPrefs.setPermissionDenied(true);
        handleDeniedPermissions(perms, true);
        ToastHelper.showResourceWithType(R.string.request_permissions_error, ToastHelper.ToastType.TOAST_TYPE_WARNING);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new PermissionsGrantedEvent(perms));
        CloudLayoutPrefs.setPermissionDenied(false);
        if (requestCode == NextStepType.DOWNLOAD_TEMPLATE.ordinal()) {
            checkPermissionAndDownload(templateDetail);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResultReceived();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void openDraftInfo(final DrawInfo drawInfo) {
        final ExportDraftInfoModel.ExportDraftInfo.Builder builder = drawInfo.getExportDraftInfo();
        if (builder == null || getContext() == null) {
            ToastHelper.showNormalResource(R.string.template_data_error);
            return;
        }
        if (builder.getPaintVer() > 49) {
            new CommonDialog.Builder(getContext()).setCancelable(false).setPositiveButton(R.string.ok, null).setMessageRes(R.string.wrong_version).create().show();
            return;
        }
        int w = builder.getCanvasWidth();
        int h = builder.getCanvasHeight();
        long maxMem = builder.getMaxMem();
        long finalMem = builder.getFinalMem();
        long maxSize = builder.getMaxCanvasSize();
        long totalMem = DeviceMemory.getAvailableMemory(getContext());

        final Runnable notEnoughMemory = new Runnable() {
            @Override
            public void run() {
                new CommonDialog.Builder(getContext()).setCancelable(false).setPositiveButton(R.string.ok, null)
                        .setMessageRes(R.string.cant_import_memory_not_enough).create().show();
            }
        };

        final long finalTotalMem = totalMem;
        final Runnable openDirectly = new Runnable() {
            @Override
            public void run() {
                if (builder.getRoomId() <= 0) {
                    PaintVariables drawVariables = new PaintVariables();
                    drawVariables.setLoadMode(2)
                            .setActiveId(builder.getActiveId())
                            .setActiveName(builder.getActiveName())
                            .setFixDraft(false);

                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    PaintActivity.openDraft(getContext(), drawInfo, drawVariables);
                }
                MainFragment2.lastFolderPath = FileUtils.normalizePath(drawInfo.getFolderPath());
                MainFragment2.lastFolderName = builder.getFolderName();
                MainFragment2.lastModifyTime = builder.getModifyTime();
            }
        };

        if (w <= AppInfo.maxTextureSize && h <= AppInfo.maxTextureSize) {
            if (finalMem > finalTotalMem) {
                notEnoughMemory.run();
            } else {
                openDirectly.run();
            }
        } else {
            if (GlobalState.cpuTextureMode) {
                int cpu_max = GlobalState.cpuMaxTextureSize;
                if (w <= cpu_max && h <= cpu_max) {
                    new CommonDialog.Builder(getContext()).setCancelable(false)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (finalMem > finalTotalMem) {
                                        notEnoughMemory.run();
                                    } else {
                                        openDirectly.run();
                                    }
                                }
                            }).setMessage(String.format(ResourceStrings.getString(R.string.tex_4096_cpu_open_draft_hint),
                                    AppInfo.maxTextureSize, w, h, AppInfo.maxTextureSize)).create().show();
                    return;
                }
            }

            String str = String.format(ResourceStrings.getString(R.string.tex_too_large_cant_load), w, h, AppInfo.maxTextureSize);
            new CommonDialog.Builder(getContext()).setCancelable(false)
                    .setPositiveButton(R.string.ok, null).setMessage(str).create().show();

        }

    }
}
