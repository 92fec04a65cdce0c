package net.evretro.hsjpro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.DraftActivity;
import net.evretro.hsjpro.activities.MyCloudDeskActivity;
import net.evretro.hsjpro.adapter.DraftAdapter;
import net.evretro.hsjpro.adapter.FolderPathsAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.DRAFT_OPT_TYPE;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.DraftExporter;
import net.evretro.hsjpro.model.DraftFolderModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.DraftItemSpaceDecoration;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.TwoLineItemSpaceDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import pub.devrel.easypermissions.EasyPermissions;

public class LocalDraftFragment extends BaseFragment
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public static final Object LOCK = new Object();
    private BaseActivity activity;
    EmptyRecyclerView draftRecycler;
    private SmartRefreshLayout refreshLayout;
    private TextView uploadView;
    private NoDataAndErrorDataView emptyView;
    private DraftAdapter draftAdapter;
    private Handler handler = new Handler();
    private boolean loading = false;
    private RecyclerView folderRecycler;
    private FolderPathsAdapter folderAdapter;
    private List<DraftFolderModel> folders = new ArrayList<>();
    private String currentFolderId = "";
    private RecyclerView.ItemDecoration itemDecoration;

    private void navigateFolder(DraftFolderModel folderModel, boolean isPush) {
        if (currentFolderId.equals(folderModel.getId())) {
            return;
        }
        currentFolderId = folderModel.getId();
        if (isPush) {
            folders.add(folderModel);
        } else {
            int pos = -1;
            String id = folderModel.getId();
            if (id != null) {
                for (int index = 0; index < folders.size(); index++) {
                    if (id.equals(folders.get(index).getId())) {
                        pos = index;
                        break;
                    }
                }
            }
            if (pos != -1) {
                while (folders.size() > pos + 1) {
                    folders.remove(folders.size() - 1);
                }
            }
        }
        if (folders.size() > 1) {
            folderRecycler.setVisibility(View.VISIBLE);
        } else {
            folderRecycler.setVisibility(View.GONE);
        }
        draftAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
        loadDrafts(false, currentFolderId);
    }

    public static LocalDraftFragment newInstance(boolean selectMode) {
        LocalDraftFragment localDraftFragment = new LocalDraftFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecryptor.decrypt(""), selectMode);
        localDraftFragment.setArguments(bundle);
        return localDraftFragment;
    }

    private int spanCount = 2;

    private boolean selectMode = false;

    private void exportDrafts(String saveFilePath, String saveDraftTempPath, String saveZipName, List<DrawInfo> drawInfos, int mode, ExportCallback callback) {
        if (mode != 3) {
            activity.showBaseLoadingDialog(false, false, ResourceUtils.getString(mode == 1 ? R.string.exporting_draft : R.string.generating_draft));
        }
        DraftExporter.exportDrafts(saveFilePath, saveDraftTempPath, saveZipName, drawInfos, new DraftExporter.ExportListener() {
            @Override
            public void onResult(List<DrawInfo> drawInfos, List<String> paths, int id, String msg) {
                if (mode == 1) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastHelper.show(ResourceUtils.getString(R.string.export_draft_success), ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.show(ResourceUtils.getString(R.string.export_draft_fail) + msg, ToastHelper.ToastType.FAILURE);
                    }
                }
                if (callback != null) {
                    callback.onResult();
                }
            }

            @Override
            public void onComplete() {
                if (mode != 3) {

                    activity.dismissBaseLoadingDialog();
                }
                if (callback != null) {
                    callback.onComplete();
                }
                if (mode == 2 || mode == 3) {

                    Intent data = new Intent();
                    data.putExtra(StringDecryptor.decrypt(""), saveFilePath + File.separator + saveZipName);

                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<String> folderNames = new ArrayList<>();
                    long[] sizes = new long[drawInfos.size()];

                    MyCloudDeskActivity.selectedDrawInfos = new ArrayList<>();
                    int index = 1;
                    for (DrawInfo drawInfo : drawInfos) {
                        folderNames.add(drawInfo.getFolderName());
                        net.evretro.paintlib.model.DrawInfo picked = new net.evretro.paintlib.model.DrawInfo();
                        picked.setExportDraftInfo(drawInfo.getExportDraftInfo());
                        MyCloudDeskActivity.selectedDrawInfos.add(picked);
                        String title = drawInfo.getExportDraftInfo().getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = StringDecryptor.decrypt("") + (index);
                        }
                        titles.add(title);
                        sizes[index - 1] = drawInfo.getExportDraftInfo().getFinalMem();
                        index++;
                    }
                    data.putStringArrayListExtra(StringDecryptor.decrypt(""), titles);
                    data.putStringArrayListExtra(StringDecryptor.decrypt(""), folderNames);
                    data.putExtra(StringDecryptor.decrypt(""), selectMode);
                    data.putExtra(StringDecryptor.decrypt(""), sizes);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });
    }

    private boolean startsWithDigit(String str) {
        return Character.isDigit(str.charAt(0));
    }

    private void resetRootFolder() {
        folders.clear();
        DraftFolderModel rootFolder = new DraftFolderModel();
        rootFolder.setId("");
        rootFolder.setStorageId(AppState.currentLayer.uuid);
        rootFolder.setParentId("");
        rootFolder.setUserId(AppState.loginUser.getId());
        rootFolder.setName(ResourceUtils.getString(R.string.activity_draft));
        folders.add(rootFolder);
    }

    private void reloadDrafts() {
        if (null == AppState.currentLayer) {
            FileHelper.initStorage(getActivity());
        }
        if (null != AppState.currentLayer) {
            resetRootFolder();
            loadDrafts(false, currentFolderId);
        }
    }

    // Compares character by character; runs of digits are compared as numbers.
    private int compareNatural(String s1, String s2, Comparator<Object> chineseComparator) {
        int len1 = s1.length();
        int len2 = s2.length();
        int minLen = Math.min(len1, len2);

        StringBuilder num1 = new StringBuilder();
        StringBuilder num2 = new StringBuilder();

        for (int i = 0; i < minLen; i++) {
            String chi1 = s1.substring(i, i + 1);
            String chi2 = s2.substring(i, i + 1);

            if (startsWithDigit(chi1) && startsWithDigit(chi2)) {
                num1.append(chi1);
                num2.append(chi2);
            } else {
                if (num1.length() != 0 && num2.length() != 0) {
                    if (!startsWithDigit(chi1) && !startsWithDigit(chi2)) {
                        return Integer.valueOf(num1.toString()) - Integer.valueOf(num2.toString());
                    } else if (startsWithDigit(chi1)) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    int flags = chineseComparator.compare(chi1, chi2);
                    if (flags != 0) {
                        return flags;
                    }
                }
            }
        }

        if (len1 == len2 && (num1.length() != 0 && num2.length() != 0))
            return Integer.valueOf(num1.toString()) - Integer.valueOf(num2.toString());

        return Integer.compare(len1, len2);
    }

    private void updateItemDecoration() {
        if (itemDecoration != null) {
            draftRecycler.removeItemDecoration(itemDecoration);
        }
        if (DeviceUtils.isTablet()) {
            DraftItemSpaceDecoration draftSpaceDecoration = new DraftItemSpaceDecoration(spanCount, ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin));
            itemDecoration = draftSpaceDecoration;
            draftRecycler.addItemDecoration(draftSpaceDecoration);
        } else {
            TwoLineItemSpaceDecoration itemSpaceDecoration = new TwoLineItemSpaceDecoration(spanCount, ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin));
            itemDecoration = itemSpaceDecoration;
            draftRecycler.addItemDecoration(itemSpaceDecoration);
        }
    }

    private void restoreSortOrder() {
        int orderRank = SettingsPrefs.getInt(StringDecryptor.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.MODIFY_TIME.ordinal());
        if (orderRank < 0 || orderRank >= DraftActivity.DRAFT_SORT_TYPE.values().length) {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.MODIFY_TIME, true, true);
        } else {
            sortDrafts(DraftActivity.DRAFT_SORT_TYPE.values()[orderRank], true, true);
        }
    }

    static {
        new AtomicInteger(0);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (getActivity() != null) {
            spanCount = DeviceUtils.getDeviceLayoutType(getActivity());
            RecyclerView.LayoutManager layoutManager = draftRecycler.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).setSpanCount(spanCount);
                if (null != draftAdapter) {
                    draftAdapter.setSpanCount(spanCount);
                    draftAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initData() {
        uploadView.setOnClickListener(this);
        emptyView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                if (emptyView.getCurDataType() == NO_DATA_TYPE.NO_WRITE_READ_PERMISSION) {
                    PermissionHelper.requestStoragePermission(getContext(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            reloadDrafts();
                        }

                        @Override
                        public void onPermissionsDenied(String[] perms) {
                            DialogHelper.showSdPermissionDialog(getActivity(), StringDecryptor.decrypt(""), "", NextStepType.STORAGE_PERMISSION.ordinal(), null);
                        }
                    });
                } else {
                    reloadDrafts();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadDrafts(false, currentFolderId);
            }
        });
    }

    @Override
    protected void initListeners() {
        if (getArguments() != null) {
            selectMode = getArguments().getBoolean(StringDecryptor.decrypt(""));
        }
        PermissionHelper.requestStoragePermission(getContext(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                FileHelper.initStorage(getActivity());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadDrafts();
                    }
                }, 500);
            }

            @Override
            public void onPermissionsDenied(String[] perms) {
                draftRecycler.setNoWriteReadPermission();
            }
        });
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int style) {
    }

    @Override
    protected void initView(View contentView) {
        folderRecycler = contentView.findViewById(R.id.folderRecyclerview);
        uploadView = contentView.findViewById(R.id.upload_draft);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        emptyView = contentView.findViewById(R.id.view_no_data);
        draftRecycler = contentView.findViewById(R.id.recylerview);
        draftRecycler.setEmptyView(emptyView);
        draftRecycler.setItemAnimator(null);
        draftRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        spanCount = DeviceUtils.getDeviceLayoutType(getActivity());
        draftRecycler.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        updateItemDecoration();
        folderAdapter = new FolderPathsAdapter(getActivity(), folders, this);
        folderRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderRecycler.setAdapter(folderAdapter);
        draftAdapter = new DraftAdapter(activity, null, folders, 1, spanCount);
        draftAdapter.setHasStableIds(true);
        draftAdapter.setOptType(DRAFT_OPT_TYPE.UPLOAD);
        draftAdapter.setListener(new DraftAdapter.DraftActionListener() {
            @Override
            public void onDraftLongClick(DrawInfo drawInfo) {

            }

            @Override
            public void onFolderLongClick(DraftFolderModel model) {
            }

            @Override
            public void onFolderClick(DraftFolderModel model, boolean isPush) {
                navigateFolder(model, isPush);
            }

            @Override
            public void onFoldersChanged() {

            }

            @Override
            public void onDraftsChanged() {

            }

            @Override
            public void onSelectionCountChanged(int selectionCount) {
                boolean isSelected = selectionCount > 0;
                int textColor = isSelected ? -1 : ResourceUtils.getColor(R.color.time_text_color);
                uploadView.setTextColor(textColor);
                uploadView.setEnabled(isSelected);
                String postfix = selectionCount > 0 ? StringDecryptor.decrypt("") + selectionCount + StringDecryptor.decrypt("") : "";
                uploadView.setText(ResourceUtils.getString(R.string.upload) + postfix);
            }

            @Override
            public void onDataCountChanged(int dataCount) {

            }
        });
        draftRecycler.setAdapter(draftAdapter);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showRes(R.string.request_permissions_error, ToastHelper.ToastType.WARNING);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_local_draft, container, false);
    }

    public void loadDrafts(boolean byPaging, String parentId) {
        if (loading) {
            return;
        }
        loading = true;
        if (byPaging) {
            emptyView.showType(NO_DATA_TYPE.LOADING_MORE);
        } else {
            emptyView.showType(NO_DATA_TYPE.LOADING);
        }
        Runnable finishRefresh = new Runnable() {
            @Override
            public void run() {
                loading = false;
                refreshLayout.finishRefresh();
            }
        };
        new Thread(() -> {
            synchronized (LOCK) {
                try {
                    List<DrawInfo> drawInfosTmp = LocalDatabaseManager.getInstance().queryDrawInfos(AppState.loginUser.getId(), true, false, parentId);
                    List<DraftFolderModel> folderModelsTmp = LocalDatabaseManager.getInstance().queryDraftFolders(AppState.loginUser.getId(), true, parentId);
                    activity.runOnUiThread(() -> {
                        if (null == AppState.currentLayer) {
                            finishRefresh.run();
                            return;
                        }
                        draftAdapter.updateData(drawInfosTmp, folderModelsTmp, false);
                        restoreSortOrder();
                        draftAdapter.notifyDataSetChanged();
                        finishRefresh.run();
                        draftRecycler.scrollToPosition(0);

                        boolean emptyDrawInfo = null == drawInfosTmp || drawInfosTmp.size() == 0;
                        boolean emptyDraftFolder = null == folderModelsTmp || folderModelsTmp.size() == 0;
                        if (emptyDrawInfo && emptyDraftFolder) {
                            draftRecycler.setEmpty();
                        }
                    });
                } catch (Exception e) {
                    ToastHelper.show(ResourceUtils.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
                    activity.runOnUiThread(() -> finishRefresh.run());
                }
            }
        }).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        reloadDrafts();
    }

    public void sortDrafts(DraftActivity.DRAFT_SORT_TYPE sortOrder, boolean withFolders, boolean withDrafts) {
        if (!withFolders && !withDrafts) {
            return;
        }
        try {
            if (draftAdapter == null) {
                return;
            }

            List<DrawInfo> drafts = draftAdapter.getDrafts();
            List<DraftFolderModel> folders = draftAdapter.getFolders();

            if (sortOrder == DraftActivity.DRAFT_SORT_TYPE.MODIFY_TIME) {
                if (withDrafts && drafts != null && !drafts.isEmpty()) {
                    Collections.sort(drafts, new Comparator<DrawInfo>() {
                        @Override
                        public int compare(DrawInfo o1, DrawInfo o2) {
                            try {
                                long time1 = o1.getExportDraftInfo().getModifyTime();
                                long time2 = o2.getExportDraftInfo().getModifyTime();
                                return compareTime(time1, time2);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    });
                }
                if (withFolders && folders != null && !folders.isEmpty()) {
                    Collections.sort(folders, new Comparator<DraftFolderModel>() {
                        @Override
                        public int compare(DraftFolderModel o1, DraftFolderModel o2) {
                            try {
                                long time1 = o1.getModifyTime();
                                long time2 = o2.getModifyTime();
                                return compareTime(time1, time2);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    });
                }
            } else if (sortOrder == DraftActivity.DRAFT_SORT_TYPE.KEEP_ORDER) {
            } else {
                Collator chineseComparator = Collator.getInstance(Locale.CHINA);
                if (withDrafts && drafts != null && !drafts.isEmpty()) {
                    Collections.sort(drafts, new Comparator<DrawInfo>() {
                        @Override
                        public int compare(DrawInfo o1, DrawInfo o2) {
                            try {
                                String name1 = o1.getExportDraftInfo().getTitle();
                                String name2 = o2.getExportDraftInfo().getTitle();
                                return compareNatural(name1, name2, chineseComparator);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    });
                }
                if (withFolders && folders != null && !folders.isEmpty()) {
                    Collections.sort(folders, new Comparator<DraftFolderModel>() {
                        @Override
                        public int compare(DraftFolderModel o1, DraftFolderModel o2) {
                            try {
                                String name1 = o1.getName();
                                String name2 = o2.getName();
                                return compareNatural(name1, name2, chineseComparator);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    });
                }
            }
            draftAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private int compareTime(long time1, long time2) {
        if (time1 < time2) {
            return 1;
        } else if (time1 > time2) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.draft_folder_path_item) {
            if (view.getTag(R.id.folder_name) instanceof DraftFolderModel) {
                navigateFolder((DraftFolderModel) view.getTag(R.id.folder_name), false);
            }
        } else if (id == R.id.upload_draft) {
            if (null == draftAdapter) {
                return;
            }
            List<DrawInfo> selectedDrafts = draftAdapter.getSelectedDrafts();
            List<DraftFolderModel> selectedFolders = draftAdapter.getSelectedFolders();
            if ((selectedDrafts.size() + selectedFolders.size()) == 0) {
                ToastHelper.show(ResourceUtils.getString(R.string.not_choose_any_draft), ToastHelper.ToastType.WARNING);
                return;
            }
            if (selectedFolders.size() > 0) {
                if (view.getId() == R.id.send_draft) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                    builder.setMessageRes(R.string.not_support_folder);
                    builder.setCancelable(true);
                    builder.setCanceledOnTouchOutside(true);
                    builder.setNegativeButton(R.string.ok, null);
                    builder.create().show();
                    return;
                }
            }

            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setMessage(String.format(ResourceUtils.getString(R.string.upload_drafts_tip), selectedDrafts.size()));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String saveFilePath = FileHelper.getSaveFilePath();
                    String saveDraftTempPath = FileHelper.getDraftTempPath();
                    String saveZipName = String.format(ResourceUtils.getString(R.string.im_send_draft_name), AppState.loginUser.getId() + StringDecryptor.decrypt("") + System.currentTimeMillis());
                    exportDrafts(saveFilePath, saveDraftTempPath, saveZipName, selectedDrafts, 2, null);
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceUtils.StorageVolume currentVol = AppState.currentLayer;
        if (currentVol == null) {
            return;
        }
        String uuid = currentVol.uuid;

    }

    interface ExportCallback {
        void onResult();

        void onComplete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
