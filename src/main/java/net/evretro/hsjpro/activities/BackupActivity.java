package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import net.evretro.hsjpro.utils.JsonUtils;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.dialog.CloudDeskInfoDialog;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.model.baidu.BaiduCloudUserInfo;
import net.evretro.hsjpro.model.baidu.BaiduTokenModel;
import net.evretro.hsjpro.model.baidu.CreateResponse;
import net.evretro.hsjpro.model.baidu.QuotaInfo;
import net.evretro.hsjpro.model.baidu.SdkCloudFileInfo;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import logging.LogUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import common.FileOps;
import fileutil.ZipUtils;

import codec.StringDecoder;

import session.UserSession;

import callbacks.AuthorizeCallback;
import callbacks.FileOpCallback;
import callbacks.LoadFilesCallback;
import callbacks.LoginCallback;
import callbacks.RestoreListener;
import callbacks.QuotaCallback;
import callbacks.UploadCallback;
import callbacks.UserInfoCallback;

import prefs.CloudLayoutPrefs;
import net.evretro.hsjpro.utils.FileHelper;
import permissions.PermissionHelper;
import helpers.AppCacheCleaner;
import helpers.ScreenModeHelper;
import net.evretro.hsjpro.common.ColorPaletteManager;
import common.ThreadPools;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import clouddesk.CancelState;
import clouddesk.BaiduAuthHelper;
import clouddesk.NetdiskClient;

import app.AppInfo;

import auth.AuthResult;

import brushrestore.BrushRestoreCallback;

import tasks.BackupTask;

import loading.LoadingHelper;

import event.LoadingEvent;

import org.greenrobot.eventbus.EventBus;

import net.evretro.hsjpro.launch.LoginGuard;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BackupActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public View notLoginView;
    public TextView loginText;
    public View loginView;
    public TopBar topBar;
    public TextView logoutText;
    public SmartRefreshLayout refreshLayout;
    public TextView totalSpaceText;
    public TextView usedSpaceText;
    public ProgressBar spaceProgressBar;
    public Button backupButton;
    public NoDataAndErrorDataView noDataView;
    public EmptyRecyclerView historyList;
    public View netErrorView;
    public ProgressBar uploadProgressBar;
    public TextView retryText;
    public TextView speedText;
    public TextView progressText;
    public CommonDialog zipDialog;
    public CommonDialog uploadDialog;
    public ProgressBar zipProgressBar;
    public TextView zipProgressText;
    public ProgressBar downloadProgressBar;
    public TextView downloadProgressText;
    public TextView downloadSpeedText;
    public TextView downloadTitleText;
    public TextView downloadTipsText;
    public CommonDialog downloadDialog;
    public BaiduCloudUserInfo userInfo;
    public long totalUploadSize;
    public Call downloadCall;
    public CloudDeskHistoryAdapter historyAdapter;
    public long lastUploadedBytes;
    public long uploadSpeedBytes;
    public BaiduAuthHelper baiduAuthHelper;
    public SdkCloudFileInfo.FileItem selectedFile;
    public BackupTask backupTask;
    public final String logTag = StringDecoder.decode("");
    public final int msgRefresh = 514;
    public final int msgLoadTimeout = 515;
    public final int requestCodeLogin = 516;
    public final int requestCodeQuota = 517;
    public final int requestCodeAuthorize = 518;
    public final int requestCodeBackup = 519;
    public final int requestCodeRestore = 520;
    public final String recordKey = StringDecoder.decode("");
    public Handler handler = new Handler();
    public int marginTop = DensityUtil.dp(30.0f);
    public int marginSide = DensityUtil.dp(20.0f);
    public int currentPage = 0;
    public ArrayList<SdkCloudFileInfo.FileItem> displayFiles = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<SdkCloudFileInfo.FileItem>> groupedFiles = new LinkedHashMap<>();
    public boolean isUploading = false;
    public int uploadProgress = 0;
    public int fileIndex = -1;
    public ArrayList<String> downloadQueue = new ArrayList<>();
    public ArrayList<String> pendingUploadPaths = new ArrayList<>();
    public int retryCount = 0;
    public int lastDisplayedPercent = 0;
    public String dialogTag = StringDecoder.decode("");
    public JSONArray backupRecords = new JSONArray();
    public BaiduTokenModel tokenModel = null;

    public static ProgressBar getSpaceProgressBar(BackupActivity activity) {
        return activity.spaceProgressBar;
    }

    public static CommonDialog setZipDialog(BackupActivity activity, CommonDialog dialog) {
        activity.zipDialog = dialog;
        return dialog;
    }

    public static void callResetFileList(BackupActivity activity) {
        activity.resetFileList();
    }

    public static void callAuthorizeCloudDesk(BackupActivity activity) {
        activity.authorizeCloudDesk();
    }

    public static TopBar getTopBar(BackupActivity activity) {
        return activity.topBar;
    }

    public static void callLoadQuota(BackupActivity activity, QuotaCallback callback) {
        activity.loadQuota(callback);
    }

    public static Handler getHandler(BackupActivity activity) {
        return activity.handler;
    }

    public static int getCurrentPage(BackupActivity activity) {
        return activity.currentPage;
    }

    public static CloudDeskHistoryAdapter getHistoryAdapter(BackupActivity activity) {
        return activity.historyAdapter;
    }

    public static int setCurrentPage(BackupActivity activity, int page) {
        activity.currentPage = page;
        return page;
    }

    public static BaiduCloudUserInfo getUserInfo(BackupActivity activity) {
        return activity.userInfo;
    }

    public static void callRefreshFiles(BackupActivity activity, List list, int page) {
        activity.refreshFiles(list, page);
    }

    public static SmartRefreshLayout getRefreshLayout(BackupActivity activity) {
        return activity.refreshLayout;
    }

    public static boolean setUploading(BackupActivity activity, boolean uploading) {
        activity.isUploading = uploading;
        return uploading;
    }

    public static BaiduCloudUserInfo setUserInfo(BackupActivity activity, BaiduCloudUserInfo info) {
        activity.userInfo = info;
        return info;
    }

    public static void callLoadFileList(BackupActivity activity) {
        activity.loadFileList();
    }

    public static void callPackBackupFiles(BackupActivity activity, BackupTask task) {
        activity.packBackupFiles(task);
    }

    public static void callShowUploadConfirm(BackupActivity activity, ArrayList list, long size) {
        activity.showUploadConfirm(list, size);
    }

    public static CommonDialog getZipDialog(BackupActivity activity) {
        return activity.zipDialog;
    }

    public static int getRetryCount(BackupActivity activity) {
        return activity.retryCount;
    }

    public static int setLastDisplayedPercent(BackupActivity activity, int percent) {
        activity.lastDisplayedPercent = percent;
        return percent;
    }

    public static ArrayList getPendingUploadPaths(BackupActivity activity) {
        return activity.pendingUploadPaths;
    }

    public static int getUploadProgress(BackupActivity activity) {
        return activity.uploadProgress;
    }

    public static int getLastDisplayedPercent(BackupActivity activity) {
        return activity.lastDisplayedPercent;
    }

    public static TextView getZipProgressText(BackupActivity activity) {
        return activity.zipProgressText;
    }

    public static CommonDialog getUploadDialog(BackupActivity activity) {
        return activity.uploadDialog;
    }

    public static JSONArray getBackupRecords(BackupActivity activity) {
        return activity.backupRecords;
    }

    public static ProgressBar getZipProgressBar(BackupActivity activity) {
        return activity.zipProgressBar;
    }

    public static CommonDialog setUploadDialog(BackupActivity activity, CommonDialog dialog) {
        activity.uploadDialog = dialog;
        return dialog;
    }

    public static long getLastUploadedBytes(BackupActivity activity) {
        return activity.lastUploadedBytes;
    }

    public static long setLastUploadedBytes(BackupActivity activity, long bytes) {
        activity.lastUploadedBytes = bytes;
        return bytes;
    }

    public static String getDialogTag(BackupActivity activity) {
        return activity.dialogTag;
    }

    public static int setRetryCount(BackupActivity activity, int count) {
        activity.retryCount = count;
        return count;
    }

    public static void callUploadBatch(BackupActivity activity, ArrayList list, long size, boolean first, int count) {
        activity.uploadBatch(list, size, first, count);
    }

    public static long getUploadSpeedBytes(BackupActivity activity) {
        return activity.uploadSpeedBytes;
    }

    public static long setUploadSpeedBytes(BackupActivity activity, long bytes) {
        activity.uploadSpeedBytes = bytes;
        return bytes;
    }

    public static long getTotalUploadSize(BackupActivity activity) {
        return activity.totalUploadSize;
    }

    public static TextView getProgressText(BackupActivity activity) {
        return activity.progressText;
    }

    public static TextView getSpeedText(BackupActivity activity) {
        return activity.speedText;
    }

    public static TextView setZipProgressText(BackupActivity activity, TextView view) {
        activity.zipProgressText = view;
        return view;
    }

    public static TextView setProgressText(BackupActivity activity, TextView view) {
        activity.progressText = view;
        return view;
    }

    public static ProgressBar getUploadProgressBar(BackupActivity activity) {
        return activity.uploadProgressBar;
    }

    public static ProgressBar setUploadProgressBar(BackupActivity activity, ProgressBar bar) {
        activity.uploadProgressBar = bar;
        return bar;
    }

    public static int setUploadProgress(BackupActivity activity, int progress) {
        activity.uploadProgress = progress;
        return progress;
    }

    public static TextView setSpeedText(BackupActivity activity, TextView view) {
        activity.speedText = view;
        return view;
    }

    public static SdkCloudFileInfo.FileItem getSelectedFile(BackupActivity activity) {
        return activity.selectedFile;
    }

    public static ProgressBar setZipProgressBar(BackupActivity activity, ProgressBar bar) {
        activity.zipProgressBar = bar;
        return bar;
    }

    public static SdkCloudFileInfo.FileItem setSelectedFile(BackupActivity activity, SdkCloudFileInfo.FileItem item) {
        activity.selectedFile = item;
        return item;
    }

    public static ArrayList getDisplayFiles(BackupActivity activity) {
        return activity.displayFiles;
    }

    public static View getNetErrorView(BackupActivity activity) {
        return activity.netErrorView;
    }

    public static ArrayList getDownloadQueue(BackupActivity activity) {
        return activity.downloadQueue;
    }

    public static int setFileIndex(BackupActivity activity, int index) {
        activity.fileIndex = index;
        return index;
    }

    public static void callShowDownloadDialog(BackupActivity activity) {
        activity.showDownloadDialog();
    }

    public static void callDownloadNext(BackupActivity activity, ArrayList list, long size, boolean restore) {
        activity.downloadNext(list, size, restore);
    }

    public static void callDismissDownloadDialog(BackupActivity activity) {
        activity.dismissDownloadDialog();
    }

    public static Call setDownloadCall(BackupActivity activity, Call call) {
        activity.downloadCall = call;
        return call;
    }

    public static void callStartUploadTask(BackupActivity activity, ArrayList list, ArrayList files, long size) {
        activity.startUploadTask(list, files, size);
    }

    public static void callUnzipFiles(BackupActivity activity, ArrayList list) {
        activity.unzipFiles(list);
    }

    public static TextView setDownloadSpeedText(BackupActivity activity, TextView view) {
        activity.downloadSpeedText = view;
        return view;
    }

    public static TextView getDownloadSpeedText(BackupActivity activity) {
        return activity.downloadSpeedText;
    }

    public static TextView getDownloadProgressText(BackupActivity activity) {
        return activity.downloadProgressText;
    }

    public static TextView setDownloadProgressText(BackupActivity activity, TextView view) {
        activity.downloadProgressText = view;
        return view;
    }

    public static TextView getUsedSpaceText(BackupActivity activity) {
        return activity.usedSpaceText;
    }

    public static BackupTask setBackupTask(BackupActivity activity, BackupTask task) {
        activity.backupTask = task;
        return task;
    }

    public static ProgressBar setDownloadProgressBar(BackupActivity activity, ProgressBar bar) {
        activity.downloadProgressBar = bar;
        return bar;
    }

    public static ProgressBar getDownloadProgressBar(BackupActivity activity) {
        return activity.downloadProgressBar;
    }

    public static void callRestoreAppData(BackupActivity activity) {
        activity.restoreAppData();
    }

    public static BackupTask getBackupTask(BackupActivity activity) {
        return activity.backupTask;
    }

    public static TextView setDownloadTitleText(BackupActivity activity, TextView view) {
        activity.downloadTitleText = view;
        return view;
    }

    public static TextView getDownloadTitleText(BackupActivity activity) {
        return activity.downloadTitleText;
    }

    public static BaiduTokenModel setTokenModel(BackupActivity activity, BaiduTokenModel token) {
        activity.tokenModel = token;
        return token;
    }

    public static void callDownloadBackupFile(BackupActivity activity, String time) {
        activity.downloadBackupFile(time);
    }

    public static void callPrepareBackup(BackupActivity activity) {
        activity.prepareBackup();
    }

    public static TextView getTotalSpaceText(BackupActivity activity) {
        return activity.totalSpaceText;
    }

    public static void callRestoreBackup(BackupActivity activity, String path) {
        activity.restoreBackup(path);
    }

    public static View getNotLoginView(BackupActivity activity) {
        return activity.notLoginView;
    }

    public static View getLoginView(BackupActivity activity) {
        return activity.loginView;
    }

    public static int incrementRetryCount(BackupActivity activity) {
        return activity.retryCount++;
    }

    public static Call getDownloadCall(BackupActivity activity) {
        return activity.downloadCall;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BackupActivity.class));
    }

    private void unzipDownloaded(ArrayList<String> paths, String targetDir, long totalSize) {
        try {
            ZipUtils.unzipAll(paths, this.backupTask, targetDir, new RestoreCallback(this, totalSize));
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingHelper.hideLoading();
                    BackupActivity.this.dismissDownloadDialog();
                    if (BackupActivity.this.zipDialog != null && BackupActivity.this.zipDialog.isShowing()) {
                        BackupActivity.this.zipDialog.dismiss();
                        BackupActivity.this.zipDialog = null;
                    }
                    ToastHelper.showNormal(StringDecoder.decode("") + e.getMessage());
                }
            });
        }
    }

    @Override
    public void initData(Bundle bundle) {
        this.historyAdapter = new CloudDeskHistoryAdapter();
        this.historyList.setAdapter(this.historyAdapter);
        this.historyList.setEmptyView(this.noDataView);
        String stringValue = CloudLayoutPrefs.getString(StringDecoder.decode(""), "");
        this.tokenModel = null;
        if (!TextUtils.isEmpty(stringValue)) {
            this.tokenModel = JsonUtils.fromJson(BaiduTokenModel.class, stringValue);
        }
        BaiduTokenModel baiduTokenModel = this.tokenModel;
        if (baiduTokenModel != null) {
            NetdiskClient.getInstance().setAccessToken(baiduTokenModel.getAccess_token());
        } else {
            NetdiskClient.getInstance().setAccessToken("");
        }
        LoginGuard.launchForResult(this, 516);
        setViewSize();
    }

    @Override
    public void initView() {
        NetdiskClient.getInstance().init();
        this.baiduAuthHelper = new BaiduAuthHelper(this);
        this.topBar = (TopBar) findViewById(R.id.topbar);
        this.topBar.setBgColorAttr(R.attr.bg_color_new);
        this.notLoginView = findViewById(R.id.notlogin_view);
        this.loginText = (TextView) findViewById(R.id.tv_login);
        this.loginView = findViewById(R.id.login_view);
        this.logoutText = (TextView) findViewById(R.id.tv_logout);
        this.usedSpaceText = (TextView) findViewById(R.id.tv_used_space);
        this.totalSpaceText = (TextView) findViewById(R.id.tv_all_space);
        this.spaceProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.spaceProgressBar.setMax(100);
        this.backupButton = (Button) findViewById(R.id.btn_backup);
        this.backupButton.setBackground(DrawableFactory.roundRect(DensityUtil.dp(5.0f), ThemeAttrResolver.resolveAttr(this, R.attr.colorAccent).data));
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.noDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        this.historyList = (EmptyRecyclerView) findViewById(R.id.recylerview);
        this.netErrorView = findViewById(R.id.bg_net_error);
        this.retryText = (TextView) findViewById(R.id.tv_retry);
        this.historyList.setLayoutManager(new LinearLayoutManager(this));
        this.historyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.bottom = DensityUtil.dp(4.0f);
            }
        });
    }

    @Override
    public void bindListener() {
        this.loginText.setOnClickListener(this);
        this.logoutText.setOnClickListener(this);
        this.backupButton.setOnClickListener(this);
        this.retryText.setOnClickListener(this);
        this.netErrorView.setOnClickListener(this);
        this.topBar.hiddenRightIconAndText();
        this.topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialogFragment.dismissByTag(BackupActivity.this.getSupportFragmentManager(), BackupActivity.this.dialogTag);
                CloudDeskInfoDialog cloudDeskInfoDialog = new CloudDeskInfoDialog();
                cloudDeskInfoDialog.show(BackupActivity.this.getSupportFragmentManager(), BackupActivity.this.dialogTag);
                cloudDeskInfoDialog.setTitle(ResourceStrings.getString(R.string.backup_desc_title));
                cloudDeskInfoDialog.setContent(ResourceStrings.getString(R.string.backup_desc_detail));
            }
        });
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                BackupActivity.this.resetFileList();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                BackupActivity.this.loadFileList();
            }
        });
    }

    public final void loadFileList() {
        try {
            NetdiskClient.getInstance().loadFiles(this, this.currentPage, new LoadFilesCallback() {
                @Override
                public void onEmpty() {
                    BackupActivity.this.refreshLayout.setNoMoreData(true);
                }

                @Override
                public void onLoaded(ArrayList<SdkCloudFileInfo.FileItem> files, int nextPage) {
                    BackupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackupActivity.this.dismissBaseLoadingDialog();
                            BackupActivity.this.handler.removeMessages(515);
                            if (BackupActivity.this.historyAdapter != null) {
                                ArrayList<SdkCloudFileInfo.FileItem> list = files;
                                if (list != null) {
                                    BackupActivity backupActivity = BackupActivity.this;
                                    backupActivity.refreshFiles(list, backupActivity.currentPage);
                                }
                                BackupActivity.this.historyAdapter.notifyDataSetChanged();
                                BackupActivity.this.currentPage = nextPage;
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    BackupActivity.this.refreshLayout.finishLoadMore();
                    BackupActivity.this.refreshLayout.finishRefresh();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ToastHelper.showNormal(StringDecoder.decode("") + e.getMessage());
            this.refreshLayout.finishLoadMore();
            this.refreshLayout.finishRefresh();
        }
    }

    public final void loadQuota(QuotaCallback callback) {
        LogUtils.d(this.logTag, StringDecoder.decode(""));
        NetdiskClient.getInstance().loadQuota(this, new QuotaCallback() {
            @Override
            public void onQuota(QuotaInfo quotaInfo) {
                BackupActivity.this.dismissBaseLoadingDialog();
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + quotaInfo.getUsed() + StringDecoder.decode("") + quotaInfo.getTotal());
                long used = quotaInfo.getUsed();
                long total = quotaInfo.getTotal();
                String formatSize = LoadingHelper.formatSize(used);
                String formatSize2 = LoadingHelper.formatSize(total);
                BackupActivity.this.usedSpaceText.setText(formatSize);
                BackupActivity.this.totalSpaceText.setText(formatSize2);
                if (total > 0) {
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + ((((float) used) * 1.0f) * 100.0f) / ((float) total));
                    BackupActivity.this.spaceProgressBar.setProgress((int) ((used * 100) / total));
                } else {
                    BackupActivity.this.spaceProgressBar.setProgress(0);
                }
                BackupActivity.this.notLoginView.setVisibility(View.GONE);
                BackupActivity.this.loginView.setVisibility(View.VISIBLE);
                BackupActivity.this.topBar.showRightIcon();
                BackupActivity.this.resetFileList();
            }

            @Override
            public void onError(String str) {
                if (callback != null) {
                    callback.onError(str);
                    return;
                }
                BackupActivity.this.dismissBaseLoadingDialog();
                ToastHelper.showNormal(str);
            }

            @Override
            public void onUnauthorized(String str) {
                BackupActivity.this.dismissBaseLoadingDialog();
                BackupActivity.this.authorizeCloudDesk();
            }
        });
    }

    public final void resetFileList() {
        this.groupedFiles.clear();
        this.displayFiles.clear();
        this.currentPage = 0;
        this.refreshLayout.setNoMoreData(false);
        loadFileList();
    }

    // Groups the parts of each backup by the name before the separator and keeps the last part as the list entry.
    public final void refreshFiles(List<SdkCloudFileInfo.FileItem> list, int page) {
        for (int i = 0; i < list.size(); i++) {
            SdkCloudFileInfo.FileItem fileItem = list.get(i);
            String server_filename = fileItem.getServer_filename();
            boolean z = false;
            if (server_filename != null) {
                String[] split = server_filename.split(StringDecoder.decode(""));
                if (split != null && split.length >= 2) {
                    server_filename = split[0];
                }
                ArrayList<SdkCloudFileInfo.FileItem> arrayList = null;
                if (this.groupedFiles.containsKey(server_filename)) {
                    arrayList = this.groupedFiles.get(server_filename);
                }
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                    this.groupedFiles.put(server_filename, arrayList);
                }
                if (split.length >= 3 && StringDecoder.decode("").equals(split[2])) {
                    z = true;
                }
                if (z) {
                    if (split.length >= 4) {
                        try {
                            fileItem.setFileCount(Integer.parseInt(split[3]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (split.length >= 5) {
                        try {
                            fileItem.setUnzipSize(Long.parseLong(split[4]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                arrayList.add(fileItem);
            }
        }
        this.displayFiles.clear();
        for (String str : this.groupedFiles.keySet()) {
            ArrayList<SdkCloudFileInfo.FileItem> parts = this.groupedFiles.get(str);
            if (parts != null && parts.size() > 0) {
                SdkCloudFileInfo.FileItem lastPart = parts.get(parts.size() - 1);
                lastPart.setValid(lastPart.getFileCount() == 0 || lastPart.getFileCount() == parts.size());
                this.displayFiles.add(lastPart);
            }
        }
        if (page == 0 && this.displayFiles.size() > 0) {
            this.selectedFile = this.displayFiles.get(0);
        }
    }

    public final void downloadBackupFile(String str) {
        String server_filename = this.selectedFile.getServer_filename();
        String[] split = server_filename.split(StringDecoder.decode(""));
        if (split.length >= 2) {
            server_filename = split[0];
        }
        final ArrayList<SdkCloudFileInfo.FileItem> arrayList;
        if (this.groupedFiles.containsKey(server_filename)) {
            arrayList = this.groupedFiles.get(server_filename);
        } else {
            arrayList = null;
        }
        if (arrayList == null) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        long totalBytes = 0;
        long maxUnzipSize = 0;
        for (SdkCloudFileInfo.FileItem fileItem : arrayList) {
            totalBytes += fileItem.getSize();
            if (fileItem.getUnzipSize() > maxUnzipSize) {
                maxUnzipSize = fileItem.getUnzipSize();
            }
        }
        // Requires room for the download plus the unpacked data (or three times the download when the unpacked size is unknown).
        if (FileOps.availableSpace(FileHelper.getStorageDir(false)) > (maxUnzipSize > 0 ? (long) (((float) totalBytes) + (((float) maxUnzipSize) * 1.3f)) : totalBytes * 3)) {
            final long downloadBytes = totalBytes;
            new CommonDialog.Builder(this).setMessage(String.format(ResourceStrings.getString(R.string.baidu_clouddesk_file_download_tip), str)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackupActivity.this.fileIndex = -1;
                    BackupActivity.this.downloadQueue.clear();
                    BackupActivity.this.showDownloadDialog();
                    NetdiskClient.downloadedBytes = 0L;
                    BackupActivity.this.downloadNext(arrayList, downloadBytes, true);
                }
            }).create().show();
        } else {
            new CommonDialog.Builder(this).setMessage(StringDecoder.decode("")).setSingleButton(R.string.cancel, null).create().show();
        }
    }

    public final void showDownloadDialog() {
        CommonDialog commonDialog = this.downloadDialog;
        if (commonDialog != null && commonDialog.isShowing()) {
            this.downloadDialog.dismiss();
            this.downloadDialog = null;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
        this.downloadTitleText = (TextView) inflate.findViewById(R.id.tv_title);
        this.downloadTitleText.setText(ResourceStrings.getString(R.string.baidu_clouddesk_downloading));
        this.downloadProgressBar = (ProgressBar) inflate.findViewById(R.id.uploadProgressBar);
        this.downloadProgressText = (TextView) inflate.findViewById(R.id.tv_progress);
        this.downloadSpeedText = (TextView) inflate.findViewById(R.id.tv_speed);
        this.downloadTipsText = (TextView) inflate.findViewById(R.id.tv_download_tips);
        this.downloadTipsText.setVisibility(View.VISIBLE);
        this.downloadDialog = new CommonDialog.Builder(this).setContentView(inflate).setCancelable(false).setCanceledOnTouchOutside(false).setSingleButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BackupActivity.this.backupTask != null) {
                    BackupActivity.this.backupTask.cancel(true);
                }
                if (BackupActivity.this.downloadCall != null && !BackupActivity.this.downloadCall.isCanceled()) {
                    BackupActivity.this.downloadCall.cancel();
                    BackupActivity.this.downloadCall = null;
                }
            }
        }).create();
        this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BackupActivity.this.downloadTitleText = null;
                BackupActivity.this.downloadProgressBar = null;
                BackupActivity.this.downloadProgressText = null;
                BackupActivity.this.downloadSpeedText = null;
                BackupActivity.this.backupTask = null;
                if (BackupActivity.this.downloadCall != null && !BackupActivity.this.downloadCall.isCanceled()) {
                    BackupActivity.this.downloadCall.cancel();
                    BackupActivity.this.downloadCall = null;
                }
            }
        });
        this.downloadDialog.show();
    }

    public final void dismissDownloadDialog() {
        CommonDialog commonDialog = this.downloadDialog;
        if (commonDialog != null && commonDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
    }

    public final void unzipFiles(ArrayList<String> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        showDownloadDialog();
        TextView textView = this.downloadTitleText;
        if (textView != null) {
            textView.setText(ResourceStrings.getString(R.string.baidu_clouddesk_unzipping));
        }
        TextView textView2 = this.downloadProgressText;
        if (textView2 != null) {
            textView2.setText(StringDecoder.decode(""));
        }
        TextView textView3 = this.downloadTipsText;
        if (textView3 != null) {
            textView3.setVisibility(View.GONE);
        }
        ProgressBar progressBar = this.downloadProgressBar;
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        final String backupTempDir = FileHelper.getBackupTempDir();
        FileHelper.makeDirs(backupTempDir);
        long zipSize = 0;
        for (String str : arrayList) {
            File file = new File(str);
            if (file.exists()) {
                zipSize += file.length();
            }
        }
        TextView textView4 = this.downloadSpeedText;
        if (textView4 != null) {
            textView4.setVisibility(View.INVISIBLE);
        }
        this.backupTask = new BackupTask();
        final long totalSize = zipSize;
        ThreadPools.io.execute(() -> unzipDownloaded(arrayList, backupTempDir, totalSize));
    }

    public final void showDeleteConfirm() {
        new CommonDialog.Builder(this).setTitle(R.string.baidu_clouddesk_file_delete_tip).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackupActivity.this.showBaseLoadingDialog(false, false, StringDecoder.decode(""));
                String server_filename = BackupActivity.this.selectedFile.getServer_filename();
                String[] split = server_filename.split(StringDecoder.decode(""));
                if (split.length >= 2) {
                    server_filename = split[0];
                }
                ArrayList<SdkCloudFileInfo.FileItem> arrayList = null;
                if (BackupActivity.this.groupedFiles.containsKey(server_filename)) {
                    arrayList = BackupActivity.this.groupedFiles.get(server_filename);
                }
                if (arrayList == null) {
                    BackupActivity.this.dismissBaseLoadingDialog();
                    ToastHelper.showNormal(StringDecoder.decode(""));
                    return;
                }
                final String groupKey = server_filename;
                NetdiskClient.getInstance().deleteFiles(arrayList, new FileOpCallback() {
                    @Override
                    public void onSuccess() {
                        BackupActivity.this.dismissBaseLoadingDialog();
                        BackupActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showNormalResource(R.string.delete_success);
                                BackupActivity.this.displayFiles.remove(BackupActivity.this.selectedFile);
                                BackupActivity.this.groupedFiles.remove(groupKey);
                                if (BackupActivity.this.displayFiles.size() > 0) {
                                    BackupActivity.this.selectedFile = BackupActivity.this.displayFiles.get(0);
                                }
                                BackupActivity.this.historyAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(String str) {
                        BackupActivity.this.dismissBaseLoadingDialog();
                        ToastHelper.showNormal(str);
                    }

                    @Override
                    public void onProgress(long uploaded, long speed) {
                    }

                    @Override
                    public void onCreated(CreateResponse createResponse) {
                    }
                });
            }
        }).create().show();
    }

    public final void restoreBackup(String str) {
        CommonDialog commonDialog = this.zipDialog;
        if (commonDialog != null && commonDialog.isShowing()) {
            this.zipDialog.dismiss();
            this.zipDialog = null;
        }
        dismissDownloadDialog();
        showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.baidu_clouddesk_restoreing_data));
        NetdiskClient.getInstance().restoreBackup(str, new RestoreListener() {
            @Override
            public void onSuccess() {
                if (!BackupActivity.this.isFinishing() && !BackupActivity.this.isDestroyed()) {
                    BackupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showNormal(StringDecoder.decode(""));
                            BackupActivity.this.restoreAppData();
                            BackupActivity.this.dismissBaseLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                if (!BackupActivity.this.isFinishing() && !BackupActivity.this.isDestroyed()) {
                    BackupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackupActivity.this.dismissBaseLoadingDialog();
                            new CommonDialog.Builder(BackupActivity.this.mActivity).setMessage(StringDecoder.decode("")).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.baidu_contact_service, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WebViewActivity.start(BackupActivity.this.mActivity, ResourceStrings.getString(R.string.question), AppConfig.webBase, true, false);
                                }
                            }).create().show();
                        }
                    });
                }
            }
        });
    }

    public final void startUploadTask(ArrayList<String> arrayList, ArrayList<SdkCloudFileInfo.FileItem> arrayList2, long j) {
        Runnable deleteFilesRunnable = new DeleteFilesRunnable(this, arrayList, arrayList2, j);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPools.io.execute(deleteFilesRunnable);
        } else {
            deleteFilesRunnable.run();
        }
    }

    public final void restoreAppData() {
        CloudLayoutPrefs.setSyncing(true);
        AppInfo.getInstance().getBrushes().clearCache();
        AppInfo.getInstance().getBrushes().clearHistory();
        EventBus.getDefault().post(new LoadingEvent(true, false, true));
        AppCacheCleaner.getInstance().clear();
        AppInfo.getInstance().getBrushes().reset();
        CloudLayoutPrefs.putBoolean(StringDecoder.decode(""), true);
        DrawApplication.getInstance().restoreBrush(new BrushRestoreCallback() {
            @Override
            public void onError(String message) {
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!BackupActivity.this.isFinishing() && !BackupActivity.this.isDestroyed()) {
                            new CommonDialog.Builder(BackupActivity.this.mActivity).setMessage(message).setCanceledOnTouchOutside(false).setCancelable(false).setSingleButton(R.string.got_it, null).create().show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                DrawApplication.getInstance().reloadBrushes();
            }

            @Override
            public void onBrush(String str, BrushPackage brushPackage, ArrayList<BrushModel.Brush.Builder> arrayList) {
            }
        });
        ColorPaletteManager.getInstance().reset();
        LoadingHelper.setRestored(true);
    }

    public final void startBackup() {
        if (this.isUploading) {
            ToastHelper.showNormalResource(R.string.baidu_clouddesk_isUploading);
            return;
        }
        final BackupTask task = NetdiskClient.getInstance().createTask();
        showZipDialog(task);
        NetdiskClient.getInstance().getUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(BaiduCloudUserInfo info) {
                if (task.isCancelled()) {
                    BackupActivity.this.dismissBaseLoadingDialog();
                    BackupActivity.this.isUploading = false;
                    return;
                }
                BackupActivity.this.userInfo = info;
                if (BackupActivity.this.userInfo == null) {
                    BackupActivity.this.dismissBaseLoadingDialog();
                    BackupActivity.this.isUploading = false;
                    ToastHelper.showNormalResource(R.string.baidu_clouddesk_userinfo_get_error);
                } else {
                    BackupActivity.this.packBackupFiles(task);
                }
            }
        });
    }

    public final void showZipDialog(final BackupTask task) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(ResourceStrings.getString(R.string.baidu_clouddesk_zipping));
        this.zipProgressBar = (ProgressBar) inflate.findViewById(R.id.uploadProgressBar);
        this.zipProgressText = (TextView) inflate.findViewById(R.id.tv_progress);
        inflate.findViewById(R.id.tv_speed).setVisibility(View.INVISIBLE);
        inflate.findViewById(R.id.tv_download_tips).setVisibility(View.GONE);
        this.zipDialog = new CommonDialog.Builder(this).setContentView(inflate).setCancelable(false).setCanceledOnTouchOutside(false).setSingleButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackupActivity.this.isUploading = false;
                task.stop(true);
            }
        }).create();
        this.zipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BackupActivity.this.zipProgressText = null;
                BackupActivity.this.zipProgressBar = null;
            }
        });
        this.zipDialog.show();
    }

    public final void showUploadConfirm(final ArrayList<File> arrayList, final long j) {
        CommonDialog commonDialog = this.zipDialog;
        if (commonDialog != null && commonDialog.isShowing()) {
            this.zipDialog.dismiss();
            this.zipDialog = null;
        }
        long uploadSize = 0;
        for (File file : arrayList) {
            uploadSize += file.length();
        }
        this.totalUploadSize = uploadSize;
        new CommonDialog.Builder(this).setMessage(String.format(ResourceStrings.getString(R.string.baidu_clouddesk_upload_tip), LoadingHelper.formatSize(uploadSize))).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingHelper.hideLoading();
            }
        }).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackupActivity.this.isUploading = true;
                BackupActivity.this.pendingUploadPaths.clear();
                NetdiskClient.uploadQueue.clear();
                NetdiskClient.getInstance().resetProgress(0L);
                BackupActivity.this.lastDisplayedPercent = 0;
                while (BackupActivity.this.backupRecords.length() > 0) {
                    BackupActivity.this.backupRecords.remove(0);
                }
                BackupActivity.this.uploadBatch(arrayList, j, true, arrayList.size());
            }
        }).create().show();
    }

    public final void prepareBackup() {
        LoadingHelper.hideLoading();
        startBackup();
    }

    public final void packBackupFiles(BackupTask task) {
        this.uploadProgress = 0;
        NetdiskClient.getInstance().packBackupFiles(this.userInfo, new UploadCallback() {
            @Override
            public void onCancelled() {
                LoadingHelper.hideLoading();
                ToastHelper.showNormalResource(R.string.cancelled);
            }

            @Override
            public void onPacked(ArrayList<File> files, long size) {
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackupActivity.this.dismissBaseLoadingDialog();
                        ArrayList<File> list = files;
                        if (list != null && list.size() > 0) {
                            BackupActivity.this.showUploadConfirm(files, size);
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                LoadingHelper.hideLoading();
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackupActivity.this.dismissBaseLoadingDialog();
                        if (BackupActivity.this.zipDialog != null && BackupActivity.this.zipDialog.isShowing()) {
                            BackupActivity.this.zipDialog.dismiss();
                            BackupActivity.this.zipDialog = null;
                        }
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + message);
                        ToastHelper.showNormal(message);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                int min = Math.min(Math.max(progress, 0), 100);
                if (min > BackupActivity.this.uploadProgress) {
                    BackupActivity.this.uploadProgress = min;
                    BackupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BackupActivity.this.zipProgressBar != null) {
                                BackupActivity.this.zipProgressBar.setProgress(BackupActivity.this.uploadProgress);
                            }
                            if (BackupActivity.this.zipProgressText != null) {
                                BackupActivity.this.zipProgressText.setText(BackupActivity.this.uploadProgress + StringDecoder.decode(""));
                            }
                        }
                    });
                }
            }
        }, task);
    }

    public final void showUploadDialog() {
        CommonDialog commonDialog = this.uploadDialog;
        if (commonDialog == null || !commonDialog.isShowing()) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bd_upload, null);
            this.uploadProgressBar = (ProgressBar) inflate.findViewById(R.id.uploadProgressBar);
            this.speedText = (TextView) inflate.findViewById(R.id.tv_speed);
            this.progressText = (TextView) inflate.findViewById(R.id.tv_progress);
            inflate.findViewById(R.id.tv_download_tips).setVisibility(View.GONE);
            this.uploadDialog = new CommonDialog.Builder(this).setContentView(inflate).setCancelable(false).setCanceledOnTouchOutside(false).setSingleButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CancelState.cancelled = true;
                    BackupActivity.this.isUploading = false;
                }
            }).create();
            this.uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    BackupActivity.this.speedText = null;
                    BackupActivity.this.progressText = null;
                    BackupActivity.this.uploadProgressBar = null;
                }
            });
            this.uploadDialog.show();
        }
    }

    // Uploads one file per call and continues with the rest once the server confirms it.
    public final void uploadBatch(final ArrayList<File> arrayList, final long j, final boolean z, final int i) {
        showUploadDialog();
        final ArrayList<File> batch = new ArrayList<>();
        for (int idx = 0; idx < 1; idx++) {
            if (idx < arrayList.size()) {
                batch.add(arrayList.get(idx));
            }
        }
        arrayList.removeAll(batch);
        NetdiskClient.getInstance().uploadBatch(batch, j, z, i, this.userInfo.getVip_type(), new FileOpCallback() {
            @Override
            public void onProgress(final long uploaded, final long speed) {
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long currentSpeed = speed;
                        if (currentSpeed <= 0) {
                            if (uploaded > BackupActivity.this.lastUploadedBytes) {
                                BackupActivity.this.retryCount = 0;
                                currentSpeed = (long) (((float) (uploaded - BackupActivity.this.lastUploadedBytes)) / 1.0f);
                                BackupActivity.this.uploadSpeedBytes = currentSpeed;
                            } else {
                                BackupActivity.this.retryCount++;
                                if (BackupActivity.this.retryCount >= 3) {
                                    BackupActivity.this.retryCount = 0;
                                    BackupActivity.this.uploadSpeedBytes = 0;
                                }
                            }
                        }
                        LogUtils.d(BackupActivity.this.logTag, StringDecoder.decode("") + uploaded + StringDecoder.decode("") + BackupActivity.this.totalUploadSize + StringDecoder.decode("") + (BackupActivity.this.totalUploadSize - uploaded) + StringDecoder.decode("") + currentSpeed);
                        int min = Math.min(Math.max((int) ((uploaded * 100) / BackupActivity.this.totalUploadSize), 0), 100);
                        if (min > BackupActivity.this.lastDisplayedPercent) {
                            if (BackupActivity.this.progressText != null) {
                                BackupActivity.this.progressText.setText(min + StringDecoder.decode(""));
                            }
                            if (BackupActivity.this.uploadProgressBar != null) {
                                BackupActivity.this.uploadProgressBar.setProgress(min);
                            }
                            BackupActivity.this.lastDisplayedPercent = min;
                        }
                        if (BackupActivity.this.speedText != null) {
                            String formatSpeed = LoadingHelper.formatSpeed(BackupActivity.this.uploadSpeedBytes);
                            BackupActivity.this.speedText.setText(formatSpeed + StringDecoder.decode(""));
                        }
                        BackupActivity.this.lastUploadedBytes = uploaded;
                    }
                });
            }

            @Override
            public void onCreated(CreateResponse createResponse) {
                if (arrayList.size() > 0) {
                    if (createResponse != null) {
                        try {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put(StringDecoder.decode(""), createResponse.getPath());
                            jSONObject.put(StringDecoder.decode(""), createResponse.getMtime());
                            BackupActivity.this.backupRecords.put(jSONObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + BackupActivity.this.backupRecords.toString());
                    CloudLayoutPrefs.putString(StringDecoder.decode(""), BackupActivity.this.backupRecords.toString());
                    BackupActivity.this.uploadBatch(arrayList, j, false, i);
                    return;
                }
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackupActivity.this.isUploading = false;
                        ToastHelper.showNormalResource(R.string.backup_success);
                        CloudLayoutPrefs.putString(StringDecoder.decode(""), "");
                        LoadingHelper.hideLoading();
                        if (BackupActivity.this.uploadDialog != null && BackupActivity.this.uploadDialog.isShowing()) {
                            BackupActivity.this.uploadDialog.dismiss();
                            BackupActivity.this.uploadDialog = null;
                        }
                        BackupActivity.this.loadQuota(null);
                    }
                });
            }

            @Override
            public void onError(final String str) {
                BackupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showNormal(str);
                        BackupActivity.this.isUploading = false;
                        if (BackupActivity.this.uploadDialog != null && BackupActivity.this.uploadDialog.isShowing()) {
                            BackupActivity.this.uploadDialog.dismiss();
                            BackupActivity.this.uploadDialog = null;
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public final void reloadQuota() {
        showBaseLoadingDialog();
        NetdiskClient.getInstance().loadQuota(this, new QuotaCallback() {
            @Override
            public void onUnauthorized(String str) {
                BackupActivity.this.dismissBaseLoadingDialog();
                BackupActivity.this.netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onQuota(QuotaInfo quotaInfo) {
                BackupActivity.this.dismissBaseLoadingDialog();
                BackupActivity.this.netErrorView.setVisibility(View.GONE);
                long used = quotaInfo.getUsed();
                long total = quotaInfo.getTotal();
                String formatSize = LoadingHelper.formatSize(used);
                String formatSize2 = LoadingHelper.formatSize(total);
                BackupActivity.this.usedSpaceText.setText(formatSize);
                BackupActivity.this.totalSpaceText.setText(formatSize2);
                if (total > 0) {
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + ((((float) used) * 1.0f) * 100.0f) / ((float) total));
                    BackupActivity.this.spaceProgressBar.setProgress((int) ((used * 100) / total));
                } else {
                    BackupActivity.this.spaceProgressBar.setProgress(0);
                }
                BackupActivity.this.notLoginView.setVisibility(View.GONE);
                BackupActivity.this.loginView.setVisibility(View.VISIBLE);
                BackupActivity.this.topBar.showRightIcon();
                BackupActivity.this.resetFileList();
            }

            @Override
            public void onError(String str) {
                BackupActivity.this.dismissBaseLoadingDialog();
                BackupActivity.this.netErrorView.setVisibility(View.GONE);
            }
        });
    }

    public final void downloadNext(ArrayList<SdkCloudFileInfo.FileItem> arrayList, long j, boolean z) {
        this.fileIndex++;
        if (this.fileIndex < arrayList.size()) {
            SdkCloudFileInfo.FileItem fileItem = arrayList.get(this.fileIndex);
            NetdiskClient.getInstance().downloadFile(fileItem, this.fileIndex, z, new DownloadCallback(this, arrayList, j, z));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaiduAuthHelper helper = this.baiduAuthHelper;
        if (helper != null && helper.getAuthHandler() != null) {
            this.baiduAuthHelper.getAuthHandler().handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 516 && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backup:
                PermissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onHasPermission() {
                        BackupActivity.this.prepareBackup();
                    }

                    @Override
                    public void onNotHasPermission(String[] permissions) {
                        DialogHelper.showSdPermissionDialog(BackupActivity.this.mActivity, ResourceStrings.getString(R.string.permission_backup_title), ResourceStrings.getString(R.string.permission_backup_desc), 519, null);
                    }
                });
                break;
            case R.id.itemView: {
                Object tag = view.getTag();
                if (tag instanceof SdkCloudFileInfo.FileItem) {
                    this.selectedFile = (SdkCloudFileInfo.FileItem) tag;
                    this.historyAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.tv_delete:
                if (this.selectedFile == null) {
                    ToastHelper.showNormalResource(R.string.baidu_clouddesk_no_file_select);
                    break;
                }
                showDeleteConfirm();
                break;
            case R.id.tv_login:
                if (!LoginGuard.requireLogin(this)) {
                    loginCloudDesk();
                }
                break;
            case R.id.tv_logout:
                new CommonDialog.Builder(this).setTitle(R.string.baidu_clouddesk_logout_tips).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BackupActivity.this.tokenModel = null;
                        CloudLayoutPrefs.putString(StringDecoder.decode(""), "");
                        BackupActivity.this.notLoginView.setVisibility(View.VISIBLE);
                        BackupActivity.this.loginView.setVisibility(View.GONE);
                        BackupActivity.this.topBar.hiddenRightIconAndText();
                    }
                }).create().show();
                break;
            case R.id.tv_recover:
                if ((Boolean) view.getTag(R.id.iv_tag)) {
                    PermissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onHasPermission() {
                            LoadingHelper.prepareRestore();
                            if (BackupActivity.this.selectedFile == null) {
                                ToastHelper.showNormalResource(R.string.baidu_clouddesk_no_file_select);
                            } else {
                                BackupActivity.this.downloadBackupFile((String) view.getTag());
                            }
                        }

                        @Override
                        public void onNotHasPermission(String[] permissions) {
                            DialogHelper.showSdPermissionDialog(BackupActivity.this.mActivity, ResourceStrings.getString(R.string.permission_backup_title_2), ResourceStrings.getString(R.string.permission_backup_desc_2), 520, null);
                        }
                    });
                    break;
                }
                ToastHelper.showNormal(StringDecoder.decode(""));
                break;
            case R.id.tv_retry:
                reloadQuota();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showNormalResource(R.string.request_permissions_error);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showNormalResource(R.string.request_permissions_success);
        if (requestCode == 517) {
            reloadQuota();
        } else if (requestCode == 518) {
            loginCloudDesk();
        } else if (requestCode == 519) {
            prepareBackup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    public final void authorizeCloudDesk() {
        this.baiduAuthHelper.authorize(new AuthorizeCallback() {
            @Override
            public void onAuthorized(AuthResult authResult) {
                if (authResult != null) {
                    NetdiskClient.getInstance().loginWithCode(BackupActivity.this.mActivity, authResult.getCode(), new LoginCallback() {
                        @Override
                        public void onFailure() {
                            ToastHelper.showNormalResource(R.string.login_failed);
                        }

                        @Override
                        public void onSuccess() {
                            BackupActivity.this.showBaseLoadingDialog();
                            BackupActivity.this.loadQuota(null);
                        }
                    });
                }
            }

            @Override
            public void onError(String str) {
                ToastHelper.showNormal(str);
            }
        });
    }

    public final void loginCloudDesk() {
        if (this.tokenModel != null) {
            NetdiskClient.getInstance().loginWithToken(this, this.tokenModel, new LoginCallback() {
                @Override
                public void onFailure() {
                    BackupActivity.this.authorizeCloudDesk();
                }

                @Override
                public void onSuccess() {
                    BackupActivity.this.showBaseLoadingDialog();
                    BackupActivity.this.loadQuota(new QuotaCallback() {
                        @Override
                        public void onError(String str) {
                            BackupActivity.this.dismissBaseLoadingDialog();
                            BackupActivity.this.authorizeCloudDesk();
                        }

                        @Override
                        public void onUnauthorized(String str) {
                        }

                        @Override
                        public void onQuota(QuotaInfo quotaInfo) {
                        }
                    });
                }
            });
        } else {
            authorizeCloudDesk();
        }
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_backup);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void setViewSize() {
        super.setViewSize();
        boolean isTablet = ScreenModeHelper.isTablet();
        boolean isLandscape = ScreenModeHelper.isLandscape();
        int side = DensityUtil.dp(20.0f);
        int top = DensityUtil.dp(40.0f);
        if (isTablet) {
            int screenWidth = UserSession.screenWidth;
            side = screenWidth * 4 / 15;
            if (isLandscape) {
                side = screenWidth * 3 / 20;
                this.marginSide = DensityUtil.dp(50.0f);
                top = DensityUtil.dp(70.0f);
            } else if (ScreenModeHelper.isMultiWindow(this)) {
                side = UserSession.screenWidth / 5;
            }
        }
        this.marginTop = top;
        this.marginSide = side;
        RelativeLayout.LayoutParams notLoginParams = (RelativeLayout.LayoutParams) this.notLoginView.getLayoutParams();
        RelativeLayout.LayoutParams loginParams = (RelativeLayout.LayoutParams) this.loginView.getLayoutParams();
        notLoginParams.setMargins(this.marginSide, this.marginTop, this.marginSide, 0);
        loginParams.setMargins(this.marginSide, this.marginTop, this.marginSide, 0);
        int horiMarginNormal = getHoriMarginNormal();
        int horiLineMarginNormal = getHoriLineMarginNormal();
        this.topBar.setRightTextRightMargin(horiMarginNormal);
        this.historyAdapter.setItemPadding(horiLineMarginNormal);
        this.historyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    public class CloudDeskHistoryAdapter extends RecyclerView.Adapter<CloudDeskHistoryAdapter.ViewHolder> {
        public int itemPadding = DensityUtil.dp(12.0f);
        public Drawable selectedBackground = DrawableFactory.roundRect(DensityUtil.dp(8.0f), ThemeAttrResolver.resolveAttr(BackupActivity.this.mActivity, R.attr.clouddesk_list_item_selected_bg_color).data);
        public Drawable normalBackground = DrawableFactory.roundRect(DensityUtil.dp(8.0f), ThemeAttrResolver.resolveAttr(BackupActivity.this.mActivity, R.attr.item_color_new).data);

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            SdkCloudFileInfo.FileItem fileItem = BackupActivity.this.displayFiles.get(i);
            String format = new SimpleDateFormat(StringDecoder.decode("")).format(new Date(fileItem.getServer_mtime() * 1000));
            String server_filename = fileItem.getServer_filename();
            String[] split = server_filename.split(StringDecoder.decode(""));
            if (split.length >= 2) {
                server_filename = split[0];
            }
            ArrayList<SdkCloudFileInfo.FileItem> arrayList = null;
            if (BackupActivity.this.groupedFiles.containsKey(server_filename)) {
                arrayList = BackupActivity.this.groupedFiles.get(server_filename);
            }
            long size = fileItem.getSize();
            if (arrayList != null && arrayList.size() > 0) {
                size = 0;
                for (SdkCloudFileInfo.FileItem part : arrayList) {
                    size += part.getSize();
                }
            }
            ViewHolder.getTimeText(viewHolder).setText(format);
            ViewHolder.getSizeText(viewHolder).setText(LoadingHelper.formatSize(size));
            ViewHolder.getInvalidText(viewHolder).setVisibility(fileItem.isValid() ? View.GONE : View.VISIBLE);
            if (BackupActivity.this.selectedFile == null || BackupActivity.this.selectedFile.getFs_id() != fileItem.getFs_id()) {
                viewHolder.itemView.setBackground(this.normalBackground);
                ViewHolder.getDeleteText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getRecoverText(viewHolder).setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setBackground(this.selectedBackground);
                ViewHolder.getDeleteText(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getRecoverText(viewHolder).setVisibility(View.VISIBLE);
            }
            ViewHolder.getRecoverText(viewHolder).setTag(format);
            ViewHolder.getRecoverText(viewHolder).setTag(R.id.iv_tag, Boolean.valueOf(fileItem.isValid()));
            viewHolder.itemView.setTag(fileItem);
            View view = viewHolder.itemView;
            int padding = this.itemPadding;
            view.setPadding(padding, 0, padding, 0);
        }

        public void setItemPadding(int i) {
            this.itemPadding = i;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(BackupActivity.this.mActivity).inflate(R.layout.item_cloud_desk_history, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            if (BackupActivity.this.displayFiles == null) {
                return 0;
            }
            return BackupActivity.this.displayFiles.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView timeText;
            public TextView sizeText;
            public TextView deleteText;
            public TextView recoverText;
            public TextView invalidText;

            public ViewHolder(@NonNull View view) {
                super(view);
                this.timeText = (TextView) view.findViewById(R.id.tv_time);
                this.sizeText = (TextView) view.findViewById(R.id.tv_size);
                this.deleteText = (TextView) view.findViewById(R.id.tv_delete);
                this.recoverText = (TextView) view.findViewById(R.id.tv_recover);
                this.invalidText = (TextView) view.findViewById(R.id.tv_invalid);
                this.deleteText.setVisibility(View.GONE);
                this.recoverText.setVisibility(View.GONE);
                this.invalidText.setVisibility(View.GONE);
                view.setOnClickListener(BackupActivity.this);
                this.deleteText.setOnClickListener(BackupActivity.this);
                this.recoverText.setOnClickListener(BackupActivity.this);
            }

            public static TextView getTimeText(ViewHolder holder) {
                return holder.timeText;
            }

            public static TextView getSizeText(ViewHolder holder) {
                return holder.sizeText;
            }

            public static TextView getDeleteText(ViewHolder holder) {
                return holder.deleteText;
            }

            public static TextView getInvalidText(ViewHolder holder) {
                return holder.invalidText;
            }

            public static TextView getRecoverText(ViewHolder holder) {
                return holder.recoverText;
            }
        }
    }
}
