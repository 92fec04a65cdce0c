package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RImageView;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.PaintActivity;
import net.evretro.hsjpro.activities.ReplayActivity;
import net.evretro.hsjpro.activities.VipCenterActivity;
import net.evretro.hsjpro.activityBundles.ReplayPaintBundle;
import net.evretro.hsjpro.app.AppKotlinFunction;
import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.CloudDraft;
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;
import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.clouddraft.model.DraftFolder;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.DRAFT_OPT_TYPE;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.fragments.MainFragment2;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.model.CourseModelParcelable;
import net.evretro.paintlib.model.DraftFolderModel;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.paintlib.model.PaintVariables;

import display.DpConverter;

import device.DeviceHelper;
import device.AudioFileUtil;

import codec.StringDecoder;

import common.CircleCoverTransform;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;
import common.ResourceUris;

import helper.DateFormatter;
import helper.FileSizeFormatter;
import helpers.ScreenModeHelper;
import permissions.PermissionHelper;
import prefs.CloudLayoutPrefs;
import helper.TimeFormatter;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import state.GlobalState;

import engine.AppInfo;

import memory.TimelineEventListener;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

public class DraftAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener, UiModeListener {

    public List<DraftFolder> folders;
    public List<Draft> drafts;
    public Activity activity;
    public DRAFT_OPT_TYPE optType = DRAFT_OPT_TYPE.NONE;
    public List<Draft> selectedDrafts = new ArrayList<>();
    public List<DraftFolder> selectedFolders = new ArrayList<>();
    public ColorfulTheme.Builder themeHelper;
    public boolean isTablet = false;
    public long lastClickTime = System.currentTimeMillis();
    public DraftStore.DraftEventListener eventListener;
    public CourseModelParcelable courseModel;
    public int maxUploadCount;   //最多上传数量.
    public DraftActionListener listener;
    public List<DraftFolder> rootFolders;
    public int viewMode;
    public int copyrightMode;
    public boolean isLargeScreen = false;

    public int spanCount;
    public boolean isPlayMode;

    public int layoutVariant = 0;

    public int uiMode;

    public DraftAdapter2(Activity activity, List<Draft> drafts, List<DraftFolder> rootFolders, int viewMode, int spanCount) {
        this.activity = activity;
        this.drafts = drafts;
        this.rootFolders = rootFolders;
        this.viewMode = viewMode;
        this.spanCount = spanCount;
        isLargeScreen = ScreenModeHelper.isLargeScreen();
        uiMode = CloudLayoutPrefs.getUiMode();
        isTablet = DeviceHelper.isTablet(activity);
    }

    public static DraftActionListener getListener(DraftAdapter2 adapter) {
        return adapter.listener;
    }

    public static Activity getActivity(DraftAdapter2 adapter) {
        return adapter.activity;
    }

    public static void handleItemClickFor(DraftAdapter2 adapter, View view) {
        adapter.handleItemClick(view);
    }

    public static Dialog getUploadingDialog(DraftAdapter2 adapter) {
        return adapter.showUploadingDialog();
    }

    public static void openDraftFor(DraftAdapter2 adapter, Draft draft, boolean isFromOffline) {
        adapter.openDraft(draft, isFromOffline);
    }

    public static void openLocalDraftFor(DraftAdapter2 adapter, Draft draft) {
        adapter.openLocalDraft(draft);
    }

    public static void downloadOrOpenDraftFor(DraftAdapter2 adapter, Draft draft) {
        adapter.downloadOrOpenDraft(draft);
    }

    public static void showUploadErrorDialogFor(DraftAdapter2 adapter, Draft draft) {
        adapter.showUploadErrorDialog(draft);
    }

    public static Dialog showDownloadErrorDialogFor(DraftAdapter2 adapter, Draft draft) {
        return adapter.showDownloadErrorDialog(draft);
    }

    public static void trackDraftSyncFor(DraftAdapter2 adapter, Draft draft, Dialog dialog, boolean isForceSync) {
        adapter.trackDraftSync(draft, dialog, isForceSync);
    }

    public static Dialog getDownloadingDialog(DraftAdapter2 adapter, Draft draft) {
        return adapter.showDownloadingDialog(draft);
    }

    public static ColorfulTheme.Builder getThemeHelper(DraftAdapter2 adapter) {
        return adapter.themeHelper;
    }

    public static void startDraftSyncFor(DraftAdapter2 adapter, Draft draft, Dialog dialog, boolean isForceSync) {
        adapter.startDraftSync(draft, dialog, isForceSync);
    }

    public static ColorfulTheme.Builder setThemeHelper(DraftAdapter2 adapter, ColorfulTheme.Builder themeHelper) {
        adapter.themeHelper = themeHelper;
        return themeHelper;
    }

    public static boolean isLargeScreenFor(DraftAdapter2 adapter) {
        return adapter.isLargeScreen;
    }

    public static int getViewMode(DraftAdapter2 adapter) {
        return adapter.viewMode;
    }

    private void hideKeyboard() {
        if (activity.isFinishing()) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(StringDecoder.decode(""));
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public final void openDraft(Draft draft, boolean isFromOffline) {

        if (!isFromOffline && !isClickAllowed()) {
            return;
        }

        /**
         * 如果是本地离线，在发现异常后，需要去实时检测本地，然后重新绑定，才能将本地的实体传递到打开里面
         */
        if (isFromOffline) {
            DrawInfo drawInfo = AppInfo.getInstance().getDraftManager().getDrawInfo(draft.getId(), true, -1);

            if (drawInfo == null) {
                draft.setLocalDraft(null);
                ToastHelper.showNormalResource(R.string.sync_handle_conflict_tips);
                return;
            }

            if (draft.getLocalDraft() == null) {
                draft.setLocalDraft(drawInfo);
            }

        }

        /**
         * DrawInfo 草稿
         * cloudDraft 云端草稿
         */
        DrawInfo drawInfo = draft.getLocalDraft();
        CloudDraft cloudDraft = draft.getCloudDraft();

        if (cloudDraft != null && !isFromOffline) {

            if (CloudDraftStoreImpl.INSTANCE.isCloudDataLoading()) {
                showSyncingDialog();
                return;
            }
            if (CloudDraftStoreImpl.INSTANCE.hasUploadVersion(draft.getId())) {
                resolveSyncState(draft);
                return;
            } else if (drawInfo == null
                    || cloudDraft.hasNewVersion()
                    || hasDraftChanged(drawInfo, cloudDraft)) {
                downloadOrOpenDraft(draft);
                return;
            } else {
                if (CloudDraftStoreImpl.INSTANCE.hasMissingLocalFiles(drawInfo)) {
                    showLocalFileErrorDialog(draft);
                    return;
                }
            }
        }

        TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, null);
        File file = new File(draft.getFolderPathNotMakeExist());
        if (!file.exists()) {
            Dialog alertDialog = new CommonDialog.Builder(activity)
                    .setCancelable(false)
                    .setNegativeButton(R.string.ok, null)
                    .setMessage(ResourceStrings.getString(R.string.paint_data_not_exist))
                    .create();
            alertDialog.show();
            return;
        }
        if (drawInfo.getExportDraftInfo().getPaintVer() > 49) {
            Dialog alertDialog = new CommonDialog.Builder(activity)
                    .setCancelable(false)
                    .setNegativeButton(R.string.ok, null)
                    .setMessageRes(R.string.wrong_version)
                    .create();
            alertDialog.show();
        } else {

            ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();

            int width = exportDraftInfo.getCanvasWidth();
            int height = exportDraftInfo.getCanvasHeight();
            exportDraftInfo.getMaxMem();
            long maxCanvasSize = exportDraftInfo.getFinalMem();
            exportDraftInfo.getMaxCanvasSize();

            // these accounts use the relaxed memory limit
            boolean disableMemoryControl = false;

            int userId = AppState.loginUser.getId();
            if (AppState.loginUser.getIdentityLevel() >= 101) {
                if (userId == 2209 || userId == 11704986 || userId == 11890323) {
                    disableMemoryControl = true;
                }
                if (userId == 3 || userId == 2) {
                    disableMemoryControl = true;
                }
            }

            long normalMaxSize = TimelineEventListener.getMemoryLimit(activity, true, disableMemoryControl, false);
            long defaultMaxSize = TimelineEventListener.getMemoryLimit(activity, true, disableMemoryControl, true);

            final Runnable OverMemErrorRunnable = new Runnable() {
                @Override
                public void run() {
                    Dialog alertDialog = new CommonDialog.Builder(getActivity(DraftAdapter2.this))
                            .setCancelable(false)
                            .setNegativeButton(R.string.ok, null)
                            .setMessageRes(R.string.cant_import_memory_not_enough)
                            .create();
                    alertDialog.show();
                }
            };

            final Runnable RealOpenDraftRunnable = new Runnable() {
                @Override
                public void run() {
                    openLocalDraftFor(DraftAdapter2.this, draft);
                }
            };

            final Runnable OverMemRiskRunnable = new Runnable() {
                @Override
                public void run() {
                    Dialog alertDialog = new CommonDialog.Builder(getActivity(DraftAdapter2.this))
                            .setCancelable(false)
                            .setPositiveButton(R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RealOpenDraftRunnable.run();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setMessageRes(R.string.cant_import_memory_not_enough_risk)
                            .create();
                    alertDialog.show();
                }
            };


            if (width > AppInfo.maxCanvasSize || height > AppInfo.maxCanvasSize) {
                if (GlobalState.texOverrideEnabled && width <= GlobalState.texOverrideLimit && height <= GlobalState.texOverrideLimit) {
                    Dialog alertDialog = new CommonDialog.Builder(activity)
                            .setCancelable(false)
                            .setNegativeButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (maxCanvasSize > normalMaxSize) {
                                        OverMemErrorRunnable.run();
                                    } else {
                                        RealOpenDraftRunnable.run();
                                    }
                                }
                            })
                            .setMessage(String.format(ResourceStrings.getString(R.string.tex_4096_cpu_open_draft_hint), AppInfo.maxCanvasSize, width, height, AppInfo.maxCanvasSize))
                            .create();
                    alertDialog.show();
                } else {
                    String errorString = String.format(ResourceStrings.getString(R.string.tex_too_large_cant_load), width, height, AppInfo.maxCanvasSize);
                    Dialog alertDialog = new CommonDialog.Builder(activity)
                            .setCancelable(false)
                            .setNegativeButton(R.string.ok, null)
                            .setMessage(errorString)
                            .create();
                    alertDialog.show();
                }
            } else {
                if (maxCanvasSize > defaultMaxSize && maxCanvasSize <= normalMaxSize && GlobalState.riskPromptEnabled) {
                    OverMemRiskRunnable.run();
                } else if (maxCanvasSize > normalMaxSize) {
                    OverMemErrorRunnable.run();
                } else {
                    RealOpenDraftRunnable.run();
                }
            }
        }
    }

    public final void openLocalDraft(Draft draft) {
        DrawInfo drawInfo = draft.getLocalDraft();
        if (drawInfo == null) {
            return;
        }
        if (drawInfo.getExportDraftInfo().getRoomId() <= 0) {
            PaintVariables paintVariables = new PaintVariables();
            paintVariables.setLoadMode(2)
                    .setActiveId(drawInfo.getExportDraftInfo().getActiveId())
                    .setActiveName(drawInfo.getExportDraftInfo().getActiveName())
                    .setFixDraft(false);
            if (optType == DRAFT_OPT_TYPE.PLAY_AND_DRAW) {
                PaintActivity.openDraftForPlay(activity, drawInfo, paintVariables, isPlayMode, courseModel, 1217);
            } else {
                PaintActivity.openDraft(activity, drawInfo, paintVariables, 1217);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            }, 250);
        }

        MainFragment2.lastFolderPath = AudioFileUtil.normalizePath(drawInfo.getFolderPath());
        MainFragment2.lastFolderName = drawInfo.getExportDraftInfo().getFolderName();
        MainFragment2.lastModifyTime = drawInfo.getExportDraftInfo().getModifyTime();
    }

    public final void downloadOrOpenDraft(Draft draft) {

        if (draft.getCloudDraft() == null) {
            return;
        }

        boolean existLocalDraft = draft.getLocalDraft() != null;
        if (!existLocalDraft) {
            DrawInfo draftInfo = AppInfo.getInstance().getDraftManager().getDrawInfo(draft.getId(), true, -1);
            /**
             * 草稿已删除
             */
            boolean isDelete = draftInfo != null && draftInfo.getExportDraftInfo().getRecycleTime() != 0;
            if (isDelete) {

                Dialog alertDialog = new CommonDialog.Builder(activity)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(draftInfo.getFolderName())) {
                                    FileSizeFormatter.deleteFolder(draftInfo.getFolderPathNotMakeExist());
                                }
                                AppInfo.getInstance().getDraftManager().deleteDrawInfos(Arrays.asList(new DrawInfo[]{draftInfo}));
                                downloadOrOpenDraftFor(DraftAdapter2.this, draft);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setMessage(ResourceStrings.getString(R.string.cloud_draft_download_with_local_recyle_draft))
                        .create();
                alertDialog.show();
                return;
            }
        }

        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 3) {
            showDownloadErrorDialog(draft);
        } else {
            Dialog dialog = showDownloadingDialog(draft);
            startDraftSync(draft, dialog, false);

        }
    }

    public final void resolveSyncState(Draft draft) {
        if (draft.getLocalDraft() == null) {
            return;
        }

        if (draft.getCloudDraft() == null) {
            return;
        }

        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 3) {
            showUploadErrorDialog(draft);
        } else if (draft.getCloudDraft().hasNewVersion()) {
            Dialog uploadingDialog = showUploadingDialog();
            trackDraftSync(draft, uploadingDialog, false);
        } else {
            openDraft(draft, true);
        }
    }

    public final boolean hasDraftChanged(DrawInfo drawInfo, CloudDraft cloudDraft) {
        return CloudDraftStoreImpl.INSTANCE.isLocalDraftChanged(drawInfo, cloudDraft);
    }

    public final boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 500) {
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }

    public final void showLocalFileErrorDialog(final Draft draft) {
        final DrawInfo drawInfo = draft.getLocalDraft();
        if (drawInfo == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(drawInfo.getFolderName())) {
                            FileSizeFormatter.deleteFolder(drawInfo.getFolderPathNotMakeExist());
                        }
                        AppInfo.getInstance().getDraftManager().deleteDrawInfos(Arrays.asList(new DrawInfo[]{drawInfo}));
                        draft.setLocalDraft(null);
                        downloadOrOpenDraftFor(DraftAdapter2.this, draft);
                    }
                })

                .setNegativeButton(R.string.open_direct, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 1) {
                            ToastHelper.showNormalResource(R.string.sync_cloud_draft_update);
                        } else {
                            openDraftFor(DraftAdapter2.this, draft, true);
                        }

                    }
                }).setTitle(R.string.hint)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).setMessageRes(R.string.local_draft_file_error);
        builder.create().show();
    }

    public void addFolders(List<DraftFolder> next) {
        if (next == null) {
            return;
        }
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        folders.addAll(next);
    }

    public void addDrafts(List<Draft> next) {
        insertDrafts(next, true);
    }

    public void insertDrafts(List<Draft> next, boolean isNotify) {
        if (next == null) {
            return;
        }
        if (this.drafts == null) {
            this.drafts = new ArrayList<>();
        }
        drafts.addAll(0, next);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void clearSelection(boolean isNotify) {
        selectedDrafts.clear();
        selectedFolders.clear();
        if (listener != null && isNotify) {
            listener.onSelectionChanged(0);
        }
    }

    public void deleteSelectedDrafts(boolean saveLocal) {
        for (Draft draft :
                selectedDrafts) {
            if (drafts != null) {
                if (saveLocal || !CloudDraftStoreImpl.INSTANCE.isDraftUploaded(draft.getId())) {
                    drafts.remove(draft);
                } else {
                    draft.setLocalDraft(null);
                    if (draft.getCloudDraft() == null) {
                        drafts.remove(draft);
                    }
                }
            }
        }
        selectedDrafts.clear();
        notifyDataSetChanged();
    }

    public void deleteSelectedFolders(boolean saveLocal) {
        for (DraftFolder folder :
                selectedFolders) {
            if (folders != null && (saveLocal || folder.getCloudDraftFolder() == null)) {
                folders.remove(folder);
            }
        }
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    public final int getCloudProgress(CloudDraft cloudDraft) {
        if (cloudDraft == null) {
            return 0;
        }
        return CloudDraftStoreImpl.INSTANCE.countDraftFiles(cloudDraft.getDraftId());
    }

    public final String formatRemainingDays(long cost) {
        // seven days minus the elapsed time, counted in whole days
        long remainingTime = 604800000L - cost;
        if (remainingTime <= 0) {
            return StringDecoder.decode("");
        }
        int days = (int) (remainingTime / 86400000L);
        return (days + 1) + StringDecoder.decode("");
    }

    public final void notifyFolderClick(DraftFolder folder, boolean isLongClick) {
        if (folder == null) {
            return;
        }
        if (listener != null) {
            listener.onFolderClick(folder, isLongClick);
        }
    }

    public final int getCloudStateIcon(CloudDraft cloudDraft, int cloudState, DrawInfo drawInfo) {
        int sortType = CloudLayoutPrefs.getUiMode();
        boolean nightMode = (sortType == UiMode.NIGHT.ordinal());
        int status = nightMode ? R.mipmap.ic_draft_cloud_download_night : R.mipmap.ic_draft_cloud_download;
        switch (cloudState) {
            case 1: {
                status = nightMode ? R.drawable.anim_cloud_syncing_night : R.drawable.anim_cloud_syncing;
                break;
            }
            case 2: {
                if (drawInfo != null && cloudDraft != null) {
                    boolean isUploaded = cloudDraft.getRemoteDraftId() != 0 || CloudDraftStoreImpl.INSTANCE.isDraftUploaded(cloudDraft.getDraftId());
                    if (!isUploaded) {
                        status = nightMode ? R.mipmap.ic_draft_cloud_error_night : R.mipmap.ic_draft_cloud_error;
                    } else if (cloudDraft.hasNewVersion()) {
                        status = nightMode ? R.mipmap.ic_draft_cloud_download_night : R.mipmap.ic_draft_cloud_download;
                    } else {
                        status = nightMode ? R.mipmap.ic_draft_cloud_success_night : R.mipmap.ic_draft_cloud_success;
                    }
                }
                break;
            }
            case 3: {
                status = nightMode ? R.mipmap.ic_draft_cloud_error_night : R.mipmap.ic_draft_cloud_error;
                break;
            }
        }
        return status;
    }

    public List<Draft> getDrafts() {
        return this.drafts;
    }

    public List<Draft> getSelectedDrafts() {
        return selectedDrafts;
    }

    public List<DraftFolder> getSelectedFolders() {
        return selectedFolders;
    }

    public DRAFT_OPT_TYPE getOptType() {
        return optType;
    }

    public void showRenameFolderDialog(DraftFolder folder) {
        if (folder != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
            TextView titleView = (TextView) view.findViewById(R.id.opt_type_tv);
            String name = folder.getName();
            EditText editText = (EditText) view.findViewById(R.id.edit_text);
            editText.setBackground(DrawableFactory.createRoundDrawable(DpConverter.dpToPx(8.0F), -855051));
            editText.setText(name);
            titleView.setText(R.string.modify_folder_name);
            editText.setHint(R.string.modify_folder_name_hint);
            new CommonDialog.Builder(activity).setContentView(view).setCancelable(true).setCanceledOnTouchOutside(true).setShowTitle(false)
                    .setContentPadding(DpConverter.dpToPx(20.0F))
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = editText.getText().toString();
                            DraftFolderModel localDraftFolder = folder.getLocalDraftFolder();
                            boolean success;
                            if (localDraftFolder != null) {
                                localDraftFolder.setName(newName);
                                if (!AppInfo.getInstance().getDraftManager().updateDraftFolder(localDraftFolder)) {
                                    success = false;
                                } else {
                                    AppInfo.getInstance().getDraftManager().refreshFolders();
                                    success = true;
                                }
                            } else {
                                success = true;
                            }
                            CloudDraftFolder cloudDraftFolder = folder.getCloudDraftFolder();
                            if (cloudDraftFolder != null) {
                                CloudDraftStoreImpl.INSTANCE.renameCloudFolder(cloudDraftFolder, newName);
                            }
                            if (success && getListener(DraftAdapter2.this) != null) {
                                getListener(DraftAdapter2.this).onFolderRenamed();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    public void showRenameDraftDialog(Draft draft) {
        if (draft != null && draft.getLocalDraft() != null) {
            DrawInfo drawInfo = draft.getLocalDraft();
            View view = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
            TextView titleView = (TextView) view.findViewById(R.id.opt_type_tv);
            String title = draft.getTitle();
            EditText editText = (EditText) view.findViewById(R.id.edit_text);
            editText.setBackground(DrawableFactory.createRoundDrawable(DpConverter.dpToPx(8.0F), -855051));
            editText.setText(title);
            titleView.setText(R.string.modify_file_name);
            editText.setHint(R.string.modify_file_name_hint);
            new CommonDialog.Builder(activity).setContentView(view).setCancelable(true).setCanceledOnTouchOutside(false).setShowTitle(false)
                    .setContentPadding(DpConverter.dpToPx(20.0F))
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newTitle = editText.getText().toString();
                            drawInfo.getExportDraftInfo().setTitle(newTitle);
                            if (AppInfo.getInstance().getDraftManager().updateExportDraftInfo(drawInfo.getExportDraftInfo())
                                    && drawInfo.saveExportDraftInfo(getActivity(DraftAdapter2.this))
                                    && getListener(DraftAdapter2.this) != null) {
                                getListener(DraftAdapter2.this).onDraftRenamed();
                            }
                            CloudDraft cloudDraft = draft.getCloudDraft();
                            if (cloudDraft != null) {
                                CloudDraftStoreImpl.INSTANCE.renameCloudDraft(cloudDraft, newTitle);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            new CommonDialog.Builder(activity)
                    .setMessage(StringDecoder.decode(""))
                    .setPositiveButton(R.string.ok, null).create().show();
        }
    }

    public final void handleItemClick(View view) {
        if (view.getId() == R.id.draft_folder_path_item) {
            DraftFolder folder = (DraftFolder) view.getTag(R.id.folder_name);
            if (folder == null) {
                return;
            }
            notifyFolderClick(folder, false);
        } else if (view.getId() == R.id.draft_folder_item_layout) {
            DraftFolder folder = (DraftFolder) view.getTag(R.id.folder_name);
            if (optType != DRAFT_OPT_TYPE.DELETE_CLOUD_DRAFT && optType != DRAFT_OPT_TYPE.LOCAL_DRAFT_OPT
                    && optType != DRAFT_OPT_TYPE.RESTORE_DRAFT) {
                notifyFolderClick(folder, true);
            } else {
                if (!selectedFolders.contains(folder)) {
                    selectedFolders.add(folder);
                } else {
                    selectedFolders.remove(folder);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                }
                notifyDataSetChanged();
            }
        } else if (view.getId() != R.id.draft_cloud_for_pad) {
            if (optType == DRAFT_OPT_TYPE.MOVE_DRAFT_TO) {
                return;
            }
            Draft draft = (Draft) view.getTag(R.id.folder_name);
            if (draft == null) {
                return;
            }
            DrawInfo drawInfo = draft.getLocalDraft();
            if (drawInfo != null) {
                drawInfo.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
            }
            if (view.getId() == R.id.draft_cover) {
                if (optType == DRAFT_OPT_TYPE.NONE) {
                    openDraft(draft, false);
                } else if (optType == DRAFT_OPT_TYPE.PLAY_AND_DRAW) {
                    openDraft(draft, false);
                } else {
                    if (!selectedDrafts.contains(draft)) {
                        DRAFT_OPT_TYPE type = optType;
                        boolean isUploadType = type == DRAFT_OPT_TYPE.UPLOAD_DRAFT
                                || type == DRAFT_OPT_TYPE.UPLOAD_DRAW_IDEA
                                || type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY
                                || type == DRAFT_OPT_TYPE.UPLOAD_CLOUD_DESK
                                || type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY_LIST
                                || type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY_TO_CRASH_LOG
                                || type == DRAFT_OPT_TYPE.UPLOAD_CLOUD_DRAFT_V2;
                        if (drawInfo != null && (type == DRAFT_OPT_TYPE.LOCAL_DRAFT_OPT
                                || type == DRAFT_OPT_TYPE.CHAT_SEND_DRAFT || isUploadType)) {
                            if (isUploadType) {
                                int limit = 5;
                                if (type == DRAFT_OPT_TYPE.UPLOAD_DRAW_IDEA) {
                                    limit = 1;
                                }
                                boolean isCommodityType = type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY
                                        || type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY_LIST
                                        || type == DRAFT_OPT_TYPE.UPLOAD_COMMODITY_TO_CRASH_LOG;
                                if (maxUploadCount > 0 && isCommodityType && selectedDrafts.size() >= maxUploadCount) {
                                    ToastHelper.showWithType(String.format(ResourceStrings.getString(R.string.max_upload_drafts_once),
                                            maxUploadCount), ToastHelper.ToastType.TOAST_TYPE_INFO);
                                    return;
                                }
                                if (maxUploadCount > 0 && selectedDrafts.size() >= maxUploadCount) {
                                    ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.max_upload_drafts_once),
                                            maxUploadCount));
                                    return;
                                }
                                if (selectedDrafts.size() >= limit
                                        && optType != DRAFT_OPT_TYPE.UPLOAD_CLOUD_DESK
                                        && optType != DRAFT_OPT_TYPE.UPLOAD_COMMODITY_LIST
                                        && optType != DRAFT_OPT_TYPE.UPLOAD_CLOUD_DRAFT_V2) {
                                    ToastHelper.showWithType(String.format(ResourceStrings.getString(R.string.max_upload_drafts_once),
                                            limit), ToastHelper.ToastType.TOAST_TYPE_INFO);
                                    return;
                                }
                                if (!new File(draft.getFolderPathNotMakeExist()).exists()) {
                                    new CommonDialog.Builder(activity).setCancelable(false)
                                            .setMessageRes(R.string.no_draft_cannot_upload)
                                            .setPositiveButton(R.string.sure, null).create().show();
                                    return;
                                }
                                if (optType != DRAFT_OPT_TYPE.UPLOAD_COMMODITY_TO_CRASH_LOG
                                        && !new File(drawInfo.getCoverPath(false)).exists()) {
                                    new CommonDialog.Builder(activity).setCancelable(false)
                                            .setMessageRes(R.string.no_cover_cannot_upload)
                                            .setPositiveButton(R.string.sure, null).create().show();
                                    return;
                                }
                            }
                            if (drawInfo.getExportDraftInfo().getCanvasWidth() == -1
                                    || drawInfo.getExportDraftInfo().getCanvasHeight() == -1) {
                                new CommonDialog.Builder(activity).setCancelable(false)
                                        .setMessageRes(R.string.missing_info_cant_opt)
                                        .setPositiveButton(R.string.sure, null).create().show();
                                return;
                            }
                            if (!UserSession.isVip()) {
                                if (optType == DRAFT_OPT_TYPE.UPLOAD_DRAFT) {
                                    if (draft.isOpenCopyrightProtection()
                                            && draft.getOwnerId() != AppState.loginUser.getId()) {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                        return;
                                    }
                                } else if (copyrightMode == 1) {
                                    if (draft.isOpenCopyrightProtection()) {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                        return;
                                    }
                                } else if (copyrightMode == 2 && draft.isOpenCopyrightProtection()
                                        && draft.getOwnerId() != AppState.loginUser.getId()) {
                                    if (optType == DRAFT_OPT_TYPE.UPLOAD_CLOUD_DESK) {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                    } else if (optType == DRAFT_OPT_TYPE.UPLOAD_CLOUD_DRAFT_V2) {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                    } else {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                    }
                                    return;
                                }
                            }
                        }
                        selectedDrafts.add(draft);
                    } else {
                        selectedDrafts.remove(draft);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.see_replay_for_pad) {
                TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, null);
                openReplay(draft);
            }
        }
    }

    public final void openReplay(Draft draft) {
        if (!isClickAllowed()) {
            return;
        }
        DrawInfo drawInfo = draft.getLocalDraft();
        if (drawInfo == null) {
            return;
        }
        if (drawInfo.getExportDraftInfo().getPaintVer() > 49) {
            new CommonDialog.Builder(activity).setCancelable(false).setNegativeButton(R.string.ok, null)
                    .setMessageRes(R.string.wrong_version).create().show();
        } else {
            Intent intent = new Intent(activity, ReplayActivity.class);
            ReplayPaintBundle bundle = new ReplayPaintBundle();
            bundle.setReplayType(ReplayPaintBundle.ReplayType.REPLAY_TYPE_LOCAL);
            bundle.setFolderName(drawInfo.getExportDraftInfo().getFolderName());
            bundle.setFromCloud(false);
            intent.putExtra(StringDecoder.decode(""), bundle.toBundle());
            ReplayActivity.drawInfo = drawInfo;
            activity.startActivity(intent);
        }
    }

    public void selectAll() {
        selectedDrafts.clear();
        selectedFolders.clear();
        if (drafts != null) {
            if (optType == DRAFT_OPT_TYPE.NONE || optType == DRAFT_OPT_TYPE.PLAY_AND_DRAW) {
                selectedDrafts.addAll(drafts);
            } else {
                for (Draft draft : drafts) {
                    if (!UserSession.isVip()) {
                        if (copyrightMode == 1) {
                            if (draft.isOpenCopyrightProtection()) {
                                continue;
                            }
                        } else if (copyrightMode == 2) {
                            if (draft.isOpenCopyrightProtection() && draft.getOwnerId() != AppState.loginUser.getId()) {
                                continue;
                            }
                        }
                    }
                    selectedDrafts.add(draft);
                }
            }
        }
        if (folders != null) {
            selectedFolders.addAll(folders);
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
        }
    }

    @Override
    public int getItemCount() {
        int folderNum = folders == null ? 0 : folders.size();
        int drafeNum = drafts == null ? 0 : drafts.size();

        if (rootFolders.size() <= 1 && folderNum == 0 && drafeNum == 0) {
            return 0;
        } else {
            return folderNum + drafeNum + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (folders != null && position <= folders.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout_cloud, parent, false);
            return new DraftViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_foler_item_layout, parent, false);
            return new FolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout_cloud, parent, false);
            return new DraftViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        int spaceValue = DensityUtil.dpToPx(10);

        boolean nightMode = uiMode == UiMode.NIGHT.ordinal();
        if (viewType == 1) {
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            DraftFolder folder = folders.get(position - 1);
            if (viewMode == 2) {
                holder.leftTimeLayout.setVisibility(View.VISIBLE);
                long rLeftTime = System.currentTimeMillis() - folder.getRecycleTime();
                holder.leftItemTv.setText(formatRemainingDays(rLeftTime));
            } else {
                holder.leftTimeLayout.setVisibility(View.GONE);
            }
            holder.folderNamePad.setText(folder.getName());
            holder.itemView.setTag(R.id.folder_name, folder);

            if (optType != DRAFT_OPT_TYPE.NONE) {
                if (selectedFolders.contains(folder)) {
                    holder.layoutForeview.setVisibility(View.VISIBLE);
                    holder.draftItemForeview.setSelected(true);
                } else {
                    holder.layoutForeview.setVisibility(View.GONE);
                    holder.draftItemForeview.setSelected(false);
                }
            } else {
                holder.layoutForeview.setVisibility(View.GONE);
                holder.draftItemForeview.setSelected(false);
            }
            ViewGroup.LayoutParams coverParams = holder.layoutForeview.getLayoutParams();
            ViewGroup.LayoutParams imageParams = holder.folderImage.getLayoutParams();
            ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
            RelativeLayout.LayoutParams chilrenImageCoverParams = (RelativeLayout.LayoutParams) FolderViewHolder.getBgChildCover(holder).getLayoutParams();
            RelativeLayout.LayoutParams shadowLayoutParams = (RelativeLayout.LayoutParams) FolderViewHolder.getShadowLayout(holder).getLayoutParams();

            int textSpace = DensityUtil.dpToPx(53);
            if (isLargeScreen) {   // Pad上.
                FolderViewHolder.getShadowLayout(holder).setmShadowLimit(10);
                int padSpace = DensityUtil.dpToPx(20);
                int cellSize = (UserSession.screenWidth - spanCount * spaceValue * 2 - DensityUtil.dpToPx(16)) / spanCount;
                int columnWidth = cellSize - padSpace;
                int columnHeight = (int) (columnWidth * 1f / 160 * 134);
                if (cellSize > 0 && columnHeight > 0) {
                    imageParams.width = columnWidth;
                    imageParams.height = columnHeight;
                    itemParams.height = cellSize + textSpace + spaceValue;
                } else {
                    itemParams.height = textSpace + 300 + spaceValue;
                    imageParams.width = 300 - DensityUtil.dpToPx(20);
                    imageParams.height = 300 - DensityUtil.dpToPx(20);
                }
                coverParams.width = imageParams.width;
                coverParams.height = imageParams.height;

                holder.itemView.setLayoutParams(itemParams);
                holder.folderImage.setLayoutParams(imageParams);
                holder.layoutForeview.setLayoutParams(imageParams);
                shadowLayoutParams.leftMargin = padSpace / 2;
                shadowLayoutParams.bottomMargin = padSpace / 5;
            } else {    // 手机上.
                FolderViewHolder.getShadowLayout(holder).setmShadowLimit(0);
                int folderWidth = (Math.min(UserSession.screenHeight, UserSession.screenWidth) - (spanCount + 1) * ResourceStrings.getDimension(R.dimen.dp_12)) / spanCount;
                int columnHeight = (int) (folderWidth * 1f / 160 * 134);

                imageParams.width = folderWidth;
                imageParams.height = columnHeight;

                itemParams.height = columnHeight + textSpace + spaceValue;

                shadowLayoutParams.leftMargin = 0;
                shadowLayoutParams.bottomMargin = 0;
                shadowLayoutParams.width = -1;
            }

            int topSpace = (int) (imageParams.height * 0.104477614F);
            int height = imageParams.height - topSpace - DensityUtil.dpToPx(20);
            int coverWidth = imageParams.width - DensityUtil.dpToPx(20);
            int width = (int) (coverWidth * 0.5714286F);
            chilrenImageCoverParams.width = coverWidth;
            chilrenImageCoverParams.height = height;
            chilrenImageCoverParams.topMargin = topSpace + DensityUtil.dpToPx(10);

            FolderViewHolder.getBgChildCover(holder).setVisibility(View.GONE);
            FolderViewHolder.getChildImage1(holder).setVisibility(View.GONE);
            FolderViewHolder.getChildImage2(holder).setVisibility(View.GONE);
            FolderViewHolder.getChildImage3(holder).setVisibility(View.GONE);

            int limit = 3;
            List<DrawInfo> drawInfoInFolders = AppInfo.getInstance().getDraftManager().getDrawInfosInFolder(AppState.loginUser.getId(), true, false, folder.getId(), limit);
            List<Draft> drafts = CloudDraftStoreImpl.INSTANCE.buildDraftList(drawInfoInFolders, CloudDraftStoreImpl.INSTANCE.getSortedChildDrafts(folder.getId(), limit), limit);

            List<Draft> childFolderDrafts = new ArrayList<>();
            List<String> coverList = new ArrayList<>();
            if (drafts.size() > 0) {

                for (int i = 0; i < drafts.size(); i++) {
                    Draft draft = drafts.get(i);
                    if (draft != null) {
                        String coverPath = draft.getCoverPathNotMakeExists();
                        File coverFile = new File(coverPath);
                        if (coverFile.exists()) {
                            childFolderDrafts.add(draft);
                            coverList.add(coverPath);
                        } else {

                            // 获取云封面
                            String cloudCoverUrl = CloudDraftStoreImpl.INSTANCE.getCloudDraftCoverUrl(draft.getCloudDraft());

                            if (!TextUtils.isEmpty(cloudCoverUrl)) {
                                childFolderDrafts.add(draft);
                                coverList.add(cloudCoverUrl);
                            }
                        }
                    }

                }
            }

            if (childFolderDrafts.size() > 0) {
                int number = childFolderDrafts.size();
                try {
                    Draft draft = childFolderDrafts.get(0);
                    long lastModified = 0;
                    if (draft != null && draft.getLocalDraft() != null && draft.getLocalDraft().getExportDraftInfo() != null) {
                        lastModified = draft.getLocalDraft().getExportDraftInfo().getModifyTime();
                    }
                    String coverImage = coverList.get(0);
                    RequestOptions options = new RequestOptions()
                            .override(width, height)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .signature(new ObjectKey(coverImage + ((number == 1) ? StringDecoder.decode("") : StringDecoder.decode("")) + String.valueOf(lastModified)));
                    CircleCoverTransform transformation = new CircleCoverTransform(6, true, number == 1, true, number == 1);
                    options = options.transform(transformation);

                    GlideUtil.with(activity)
                            .load(coverImage)
                            .apply(options)
                            .placeholder(R.mipmap.ic_auto_save).into(FolderViewHolder.getChildImage1(holder));
                    FolderViewHolder.getChildImage1(holder).setVisibility(View.VISIBLE);
                    FolderViewHolder.getChildImage1(holder).getLayoutParams().width = width;
                    FolderViewHolder.getChildImage1(holder).getLayoutParams().height = height;

                    if (number >= 2) {
                        Draft secondDraft = childFolderDrafts.get(1);
                        long secondModify = 0;
                        if (secondDraft != null && secondDraft.getLocalDraft() != null && secondDraft.getLocalDraft().getExportDraftInfo() != null) {
                            secondModify = secondDraft.getLocalDraft().getExportDraftInfo().getModifyTime();
                        }

                        String secondImageUrl = coverList.get(1);
                        options = new RequestOptions()
                                .override(width * 3 / 8, height)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(secondImageUrl + ((number == 2) ? StringDecoder.decode("") : StringDecoder.decode("")) + String.valueOf(secondModify)));
                        transformation = new CircleCoverTransform(6, false, number == 2, false, number == 2);
                        options = options.transform(transformation);
                        GlideUtil.with(activity).load(secondImageUrl).apply(options).placeholder(R.mipmap.ic_auto_save).into(FolderViewHolder.getChildImage2(holder));
                        FolderViewHolder.getChildImage2(holder).setVisibility(View.VISIBLE);
                        FolderViewHolder.getChildImage2(holder).getLayoutParams().width = width * 3 / 8;
                        FolderViewHolder.getChildImage2(holder).getLayoutParams().height = height;
                    }
                    if (number >= 3) {
                        Draft linrdDraft = childFolderDrafts.get(2);
                        long linrdModify = 0;
                        if (linrdDraft != null && linrdDraft.getLocalDraft() != null && linrdDraft.getLocalDraft().getExportDraftInfo() != null) {
                            linrdModify = linrdDraft.getLocalDraft().getExportDraftInfo().getModifyTime();
                        }
                        String linrdImageUrl = coverList.get(2);
                        options = new RequestOptions()
                                .override(width * 3 / 8, height)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(linrdImageUrl + ((number == 3) ? StringDecoder.decode("") : StringDecoder.decode("")) + String.valueOf(linrdModify)));
                        CircleCoverTransform transformation3 = new CircleCoverTransform(6, false, true, false, true);
                        options = options.transform(transformation3);
                        GlideUtil.with(activity).load(linrdImageUrl).apply(options).placeholder(R.mipmap.ic_auto_save).into(FolderViewHolder.getChildImage3(holder));
                        FolderViewHolder.getChildImage3(holder).setVisibility(View.VISIBLE);
                        FolderViewHolder.getChildImage3(holder).getLayoutParams().width = width * 3 / 8;
                        FolderViewHolder.getChildImage3(holder).getLayoutParams().height = height;
                    }
                } catch (GlideUtil.GlideException err) {
                    err.printStackTrace();
                }
                FolderViewHolder.getBgChildCover(holder).setVisibility(View.VISIBLE);
            } else {
                RequestOptions options = new RequestOptions()
                        .override(width, height)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false);
                CircleCoverTransform transformation = new CircleCoverTransform(6, true, true, true, true);
                options = options.transform(transformation);
                if (drafts.size() > 0) {
                    try {

                        GlideUtil.with(activity)
                                .load(R.mipmap.ic_draft_folder_default)
                                .apply(options)
                                .into(FolderViewHolder.getChildImage1(holder));
                    } catch (GlideUtil.GlideException err) {
                        err.printStackTrace();
                    }
                    FolderViewHolder.getBgChildCover(holder).setVisibility(View.VISIBLE);
                    FolderViewHolder.getChildImage1(holder).setVisibility(View.VISIBLE);
                    FolderViewHolder.getChildImage1(holder).getLayoutParams().width = width;
                    FolderViewHolder.getChildImage1(holder).getLayoutParams().height = height;
                } else if (AppInfo.getInstance().getDraftManager().countDrawInfosInFolder(AppState.loginUser.getId(), true, folder.getId()) > 0) {
                    try {

                        GlideUtil.with(activity)
                                .load(R.mipmap.ic_draft_folder_default)
                                .apply(options)
                                .into(FolderViewHolder.getChildImage1(holder));
                    } catch (GlideUtil.GlideException err) {
                        err.printStackTrace();
                    }
                    FolderViewHolder.getBgChildCover(holder).setVisibility(View.VISIBLE);
                    FolderViewHolder.getChildImage1(holder).setVisibility(View.VISIBLE);
                }
            }
            AppKotlinFunction.INSTANCE.setCloudFolderCount(holder, folder);
            FolderViewHolder.getShadowLayout(holder).setmShadowLimit(0);
        } else if (viewType == 2) {
            DraftViewHolder holder = (DraftViewHolder) viewHolder;

            Draft draft = drafts.get(position - (folders == null ? 0 : folders.size()) - 1);
            boolean isGif = draft.isAnim();
            holder.shadowLayout.setBackGroundColor(Color.TRANSPARENT);
            DraftViewHolder.getCoverParent(holder).setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(4), Color.TRANSPARENT));
            holder.coverImage.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(6), Color.TRANSPARENT));
            holder.coverCard.setCardBackgroundColor(ThemeAttrResolver.resolveAttr(activity, R.attr.dialog_bg_color).data);
            DraftViewHolder.getAnimImage(holder).setVisibility(isGif ? View.VISIBLE : View.GONE);

            String coverPath = draft.getCoverPathNotMakeExists();
            File coverFile = new File(coverPath);
            boolean coverExist = coverFile.exists();
            if (!coverExist) {
                // 获取云封面
                String cloudCoverUrl = "";

                if (draft.getCloudDraft() != null) {
                    cloudCoverUrl = CloudDraftStoreImpl.INSTANCE.getCloudDraftCoverUrl(draft.getCloudDraft());
                }
                if (!TextUtils.isEmpty(cloudCoverUrl)) {
                    coverPath = cloudCoverUrl;
                    coverExist = true;
                }
            }
            if (viewMode == 2) {
                holder.leftTimeLayout.setVisibility(View.VISIBLE);
                long rLeftTime = System.currentTimeMillis() - draft.getRecycleTime();
                holder.leftItemTv.setText(formatRemainingDays(rLeftTime));
            } else {
                holder.leftTimeLayout.setVisibility(View.GONE);
            }
            int cloudState = CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId());
            String createTime = TimeFormatter.format(draft.getModifyTime());
            if (cloudState == 3) {
                DraftViewHolder.getCreateTime(holder).setText(activity.getString(R.string.time_with_sync_state, createTime));
            } else {
                DraftViewHolder.getCreateTime(holder).setText(createTime);
            }
            String drawTitle = draft.getTitle();

            if (TextUtils.isEmpty(drawTitle)) {
                DraftViewHolder.getPadTitle(holder).setVisibility(View.GONE);
            } else {
                DraftViewHolder.getPadTitle(holder).setVisibility(View.VISIBLE);
                DraftViewHolder.getPadTitle(holder).setText(drawTitle);
            }

            updateCloudState(holder, draft, cloudState);

            ViewGroup.LayoutParams imageParams = holder.coverImage.getLayoutParams();
            ViewGroup.LayoutParams coverParams = DraftViewHolder.getCoverParent(holder).getLayoutParams();
            ViewGroup.LayoutParams itemParams = holder.itemRoot.getLayoutParams();
            ViewGroup.LayoutParams coverParams2 = holder.foreviewLayout.getLayoutParams();

            int textSpace = DensityUtil.dpToPx(53);
            if (isLargeScreen) {   // Pad上.
                holder.shadowLayout.setmShadowLimit(10);
                int padSpace = DensityUtil.dpToPx(20);
                int cellSize = (UserSession.screenWidth - spanCount * spaceValue * 2 - DensityUtil.dpToPx(16)) / spanCount;
                int columnWidth = cellSize - padSpace;
                int columnHeight = (int) (draft.getCoverHeight() * columnWidth * 1f / draft.getCoverWidth());
                if (padSpace + columnHeight > cellSize && coverExist) {
                    columnHeight = columnWidth - DensityUtil.dpToPx(8);
                    columnWidth = (int) (columnHeight * 1f * draft.getCoverWidth() / draft.getCoverHeight());
                }
                if (!coverExist) {
                    columnHeight = columnWidth;
                }
                if (columnWidth > 0 && columnHeight > 0) {
                    imageParams.width = columnWidth;
                    imageParams.height = columnHeight;
                    coverParams.width = cellSize;
                    coverParams.height = cellSize;
                    itemParams.height = cellSize + textSpace + spaceValue;
                } else {
                    imageParams.width = 300 - DensityUtil.dpToPx(20);
                    imageParams.height = 300 - DensityUtil.dpToPx(20);
                    coverParams.width = 300;
                    coverParams.height = 300;
                    itemParams.height = textSpace + 300 + spaceValue;
                }

                coverParams2.width = imageParams.width;
                coverParams2.height = imageParams.height;
                if (imageParams.width == imageParams.height) {
                    imageParams.height = columnHeight - DensityUtil.dpToPx(6);
                    coverParams2.height = imageParams.height;
                }
            } else {         // 手机上.
                holder.shadowLayout.setmShadowLimit(0);
                int columnWidth = (Math.min(UserSession.screenHeight, UserSession.screenWidth) - DensityUtil.dpToPx(12) * (spanCount + 1)) / spanCount;
                int columnHeight = (draft.getCoverWidth() > 0 && draft.getCoverHeight() > 0) ? (int) (draft.getCoverHeight() * columnWidth * 1f / draft.getCoverWidth()) : columnWidth;
                if (!coverExist) {
                    columnHeight = columnWidth;
                }
                imageParams.width = columnWidth;
                imageParams.height = columnHeight;

                coverParams.width = columnWidth;
                coverParams.height = columnHeight;
                itemParams.height = columnHeight + textSpace + spaceValue;

                coverParams2.width = coverParams.width;
                coverParams2.height = coverParams.height;
            }

            holder.coverImage.setLayoutParams(imageParams);
            itemParams.width = -1;
            holder.itemRoot.setLayoutParams(itemParams);
            DraftViewHolder.getCoverParent(holder).setLayoutParams(coverParams);
            holder.foreviewLayout.setLayoutParams(coverParams2);

            if (coverExist) {
                holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {

                    RequestOptions options = new RequestOptions()
                            .override(imageParams.width, imageParams.height)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .signature(new ObjectKey(coverPath + String.valueOf(coverFile.lastModified()) + ScreenModeHelper.isLargeScreen()));
                    GlideUtil.with(activity).load(coverPath)
                            .apply(options)
                            .error(R.mipmap.ic_auto_save).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.coverImage);
                } catch (GlideUtil.GlideException err) {
                    err.printStackTrace();
                }
            } else {
                holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                try {
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false);
                    GlideUtil.with(activity)
                            .load(ResourceUris.RESOURCE_PREFIX + "2131624054")
                            .apply(options)
                            .placeholder(R.mipmap.ic_auto_save)
                            .into(holder.coverImage);
                } catch (GlideUtil.GlideException err) {
                    err.printStackTrace();
                }
            }

            holder.coverImage.setTag(R.id.folder_name, draft);
            DraftViewHolder.getReplayButton(holder).setTag(R.id.folder_name, draft);
            DraftViewHolder.getCloudIcon(holder).setTag(R.id.folder_name, draft);

            if (optType != DRAFT_OPT_TYPE.NONE) {
                if (selectedDrafts.contains(draft)) {
                    holder.foreviewLayout.setVisibility(View.VISIBLE);
                    holder.draftForeview.setSelected(true);
                } else {
                    holder.foreviewLayout.setVisibility(View.GONE);
                    holder.draftForeview.setSelected(false);
                }
            } else {
                holder.foreviewLayout.setVisibility(View.GONE);
                holder.draftForeview.setSelected(false);
            }

            if (nightMode) {
                holder.shadowLayout.setBackGroundColor(ResourceStrings.getColor(R.color.layer_manager_view_stroke_night));
            } else {
                holder.shadowLayout.setBackGroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (viewMode == 1) {
            PermissionHelper.requestPermission(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onHasPermission() {
                    handleItemClick(view);
                }

                @Override
                public void onNotHasPermission(String[] permissions) {
                    DialogHelper.showSdPermissionDialog(getActivity(DraftAdapter2.this), ResourceStrings.getString(R.string.permission_draft_title), ResourceStrings.getString(R.string.permission_draft_desc_2),
                            NextStepType.NONE.ordinal(), new DialogHelper.OnPermissionCancelListener() {
                                @Override
                                public void onCancel() {
                                    ToastHelper.showNormal(StringDecoder.decode(""));
                                }
                            });
                }
            });
        } else if (viewMode == 2) {
            if (view.getId() == R.id.see_replay_for_pad) {
                Draft drfat = (Draft) view.getTag(R.id.folder_name);
                if (drfat == null || drfat.getLocalDraft() == null) {
                    return;
                }
                drfat.getLocalDraft().checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                openReplay(drfat);
            } else if (view.getId() == R.id.draft_folder_item_layout) {
                DraftFolder draftFolder = (DraftFolder) view.getTag(R.id.folder_name);
                if (draftFolder == null) {
                    return;
                }
                if (optType == DRAFT_OPT_TYPE.RESTORE_DRAFT) {
                    if (!selectedFolders.contains(draftFolder)) {
                        selectedFolders.add(draftFolder);
                    } else {
                        selectedFolders.remove(draftFolder);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.draft_cover) {
                Draft draft = (Draft) view.getTag(R.id.folder_name);
                if (draft == null) {
                    return;
                }
                if (optType == DRAFT_OPT_TYPE.RESTORE_DRAFT) {
                    if (!selectedDrafts.contains(draft)) {
                        selectedDrafts.add(draft);
                    } else {
                        selectedDrafts.remove(draft);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == R.id.draft_cover) {
            if (optType == DRAFT_OPT_TYPE.NONE) {
                Draft draft = (Draft) view.getTag(R.id.folder_name);
                if (listener != null) {
                    listener.onDraftLongClick(draft);
                }
            }
        } else if (id == R.id.draft_folder_item_layout) {
            if (optType == DRAFT_OPT_TYPE.NONE) {
                DraftFolder folder = (DraftFolder) view.getTag(R.id.folder_name);
                if (listener != null) {
                    listener.onFolderLongClick(folder);
                }
            }
        }
        return true;
    }

    public final void startDraftSync(Draft draft, Dialog dialog, boolean isForceSync) {
        if (draft.getCloudDraft() == null) {
            return;
        }
        eventListener = new DraftSyncListener(DraftAdapter2.this, draft, dialog);
        CloudDraftStoreImpl.INSTANCE.addOnDraftEventListener(eventListener);
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(eventListener);
                    eventListener = null;
                }
            });
        }
        if (CloudDraftStoreImpl.INSTANCE.hasDownloadVersion(draft.getCloudDraft())) {
            if (isForceSync) {
                CloudDraftStoreImpl.INSTANCE.restartErrorTask(draft.getId());
            }
        } else {
            CloudDraftStoreImpl.INSTANCE.loadCloudDraftToLocal(draft.getLocalDraft(), draft.getCloudDraft(), !draft.getCloudDraft().hasNewVersion());
        }
    }

    public final void trackDraftSync(Draft draft, Dialog dialog, boolean isForceSync) {
        if (draft.getCloudDraft() == null) {
            return;
        }
        DraftStore.DraftEventListener eventListener = new DraftUploadListener(DraftAdapter2.this, draft, dialog);

        CloudDraftStoreImpl.INSTANCE.addOnDraftEventListener(eventListener);
        if (isForceSync) {
            CloudDraftStoreImpl.INSTANCE.restartErrorTask(draft.getId());
        }
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(eventListener);
                }
            });
        }
    }

    @Override
    public void onUiModeChange(@Nullable Resources.Theme theme, int mode) {
        if (themeHelper != null) {
            themeHelper.build().setMode(mode);
            uiMode = CloudLayoutPrefs.getUiMode();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
        if (itemParams == null) {
            return;
        }
        if (!(itemParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        if (holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) itemParams;
            p.setFullSpan(true);
            p.height = 0;
        }
    }

    public interface DraftActionListener {
        void onFolderClick(DraftFolder folder, boolean isLongClick);

        void onFolderLongClick(DraftFolder folder);

        void onFolderRenamed();

        void onDraftLongClick(Draft drawData);

        void onDraftRenamed();

        void onSelectionChanged(int total);

        void onItemCountChanged(int total);
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {

        public ShadowLayout shadowLayout;
        public View bgView;
        public CardView coverCard;
        public RImageView coverImage;
        public View coverParent;
        public View foreviewLayout;
        public View draftForeview;
        public View itemRoot;
        public ImageView replayButton;
        public LinearLayout padView;
        public TextView padTitle;
        public View titleParent;
        public View leftTimeLayout;
        public TextView leftItemTv;
        public ImageView cloudIcon;
        public CircleProgressBar cloudProgress;
        public TextView createTime;
        public ImageView animImage;

        public DraftViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;

            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.Builder(getActivity(DraftAdapter2.this));
            }
            shadowLayout = this.itemRoot.findViewById(R.id.shadowLayout);
            bgView = this.itemRoot.findViewById(R.id.bgView);

            coverCard = this.itemRoot.findViewById(R.id.draft_cover_cardview);
            coverImage = this.itemRoot.findViewById(R.id.draft_cover);
            foreviewLayout = itemRoot.findViewById(R.id.layout_foreview);
            draftForeview = itemRoot.findViewById(R.id.draft_item_foreview);

            leftTimeLayout = itemRoot.findViewById(R.id.left_time_fl);
            leftItemTv = itemRoot.findViewById(R.id.left_item_tv);

            animImage = this.itemRoot.findViewById(R.id.iv_anim);
            padView = itemRoot.findViewById(R.id.pad_view);
            coverParent = itemRoot.findViewById(R.id.draft_cover_parent);
            titleParent = itemRoot.findViewById(R.id.draft_title_for_pad_parent);
            replayButton = itemRoot.findViewById(R.id.see_replay_for_pad);

            padTitle = itemRoot.findViewById(R.id.draft_title_for_pad);
            cloudIcon = this.itemRoot.findViewById(R.id.draft_cloud_for_pad);
            cloudProgress = this.itemRoot.findViewById(R.id.pb_draft_cloud_for_pad);

            createTime = this.itemRoot.findViewById(R.id.draft_create_time_for_pad);
            padView.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.VISIBLE);
            replayButton.setOnClickListener(DraftAdapter2.this);

            themeHelper.bindTextColor(R.attr.main_draft_name_text_color, padTitle, leftItemTv);
            themeHelper.bindTextColor(R.attr.brush_preview_secondary_color, createTime);
            bgView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(4), Color.TRANSPARENT));
            coverImage.setOnClickListener(DraftAdapter2.this);
            cloudIcon.setOnClickListener(DraftAdapter2.this);
            if (isLargeScreen) {
                padView.setGravity(Gravity.TOP);

                LinearLayout.LayoutParams titleParentParams = (LinearLayout.LayoutParams) titleParent.getLayoutParams();
                titleParentParams.gravity = Gravity.CENTER;
                titleParentParams.leftMargin = DensityUtil.dpToPx(10);
                titleParentParams.rightMargin = DensityUtil.dpToPx(10);
                padTitle.setGravity(Gravity.CENTER);
            } else {
                shadowLayout.setmShadowLimit(0);

                LinearLayout.LayoutParams titleParentParams = (LinearLayout.LayoutParams) titleParent.getLayoutParams();
                titleParentParams.gravity = Gravity.LEFT;
                titleParentParams.leftMargin = titleParentParams.rightMargin = DensityUtil.dpToPx(3);
                padTitle.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams timeParam = (LinearLayout.LayoutParams) createTime.getLayoutParams();
                timeParam.gravity = Gravity.LEFT;
                timeParam.leftMargin = timeParam.rightMargin = DensityUtil.dpToPx(3);
            }
            if (getViewMode(DraftAdapter2.this) == 1) {
                coverImage.setOnLongClickListener(DraftAdapter2.this);
            }
        }

        public static ImageView getReplayButton(DraftViewHolder holder) {
            return holder.replayButton;
        }

        public static ImageView getCloudIcon(DraftViewHolder holder) {
            return holder.cloudIcon;
        }

        public static CircleProgressBar getCloudProgress(DraftViewHolder holder) {
            return holder.cloudProgress;
        }

        public static ImageView getAnimImage(DraftViewHolder holder) {
            return holder.animImage;
        }

        public static View getCoverParent(DraftViewHolder holder) {
            return holder.coverParent;
        }

        public static TextView getCreateTime(DraftViewHolder holder) {
            return holder.createTime;
        }

        public static TextView getPadTitle(DraftViewHolder holder) {
            return holder.padTitle;
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ShadowLayout shadowLayout;
        public View layoutForeview;
        public View draftItemForeview;
        public View leftTimeLayout;
        public TextView leftItemTv;
        public ImageView folderImage;
        public LinearLayout padView;
        public TextView folderNamePad;
        public TextView itemCountPad;
        public View bgChildCover;
        public ImageView childImage1;
        public ImageView childImage2;
        public ImageView childImage3;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.Builder(getActivity(DraftAdapter2.this));
            }

            shadowLayout = itemView.findViewById(R.id.shadowLayout);
            layoutForeview = itemView.findViewById(R.id.layout_foreview);
            draftItemForeview = itemView.findViewById(R.id.draft_item_foreview);

            leftTimeLayout = itemView.findViewById(R.id.left_time_fl);
            leftItemTv = itemView.findViewById(R.id.left_item_tv);

            folderImage = itemView.findViewById(R.id.draft_folder_img_view);
            padView = itemView.findViewById(R.id.pad_view);
            folderNamePad = itemView.findViewById(R.id.folder_name_for_pad);
            itemCountPad = itemView.findViewById(R.id.item_count_for_pad);

            bgChildCover = itemView.findViewById(R.id.bg_child_cover);
            childImage1 = itemView.findViewById(R.id.iv_child_1);
            childImage2 = itemView.findViewById(R.id.iv_child_2);
            childImage3 = itemView.findViewById(R.id.iv_child_3);
            if (!isLargeScreen) {
                shadowLayout.setmShadowLimit(0);

                LinearLayout.LayoutParams folderParam = (LinearLayout.LayoutParams) folderNamePad.getLayoutParams();
                folderParam.gravity = Gravity.LEFT;
                folderParam.leftMargin = DensityUtil.dpToPx(6);
                LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) itemCountPad.getLayoutParams();
                itemParam.gravity = Gravity.LEFT;
                itemParam.leftMargin = DensityUtil.dpToPx(6);
            } else {
                padView.setGravity(Gravity.TOP);
            }
            themeHelper.bindTextColor(R.attr.main_draft_name_text_color, folderNamePad, leftItemTv);
            themeHelper.bindTextColor(R.attr.brush_preview_secondary_color, itemCountPad);
            itemView.setOnClickListener(DraftAdapter2.this);
            if (getViewMode(DraftAdapter2.this) == 1) {
                itemView.setOnLongClickListener(DraftAdapter2.this);
            }
        }

        public static View getBgChildCover(FolderViewHolder holder) {
            return holder.bgChildCover;
        }

        public static ShadowLayout getShadowLayout(FolderViewHolder holder) {
            return holder.shadowLayout;
        }

        public static ImageView getChildImage2(FolderViewHolder holder) {
            return holder.childImage2;
        }

        public static ImageView getChildImage1(FolderViewHolder holder) {
            return holder.childImage1;
        }

        public static ImageView getChildImage3(FolderViewHolder holder) {
            return holder.childImage3;
        }
    }

    @NonNull
    public final Dialog showDownloadErrorDialog(Draft draft) {
        Pair<Integer, String> errorState = CloudDraftStoreImpl.INSTANCE.getDraftErrorState(draft.getId());
        boolean hasLocalVersion = draft.getLocalDraft() != null;
        Dialog dialog = new CommonDialog.Builder(activity)
                .setPositiveButton(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 3) {
                            Dialog dialog = getDownloadingDialog(DraftAdapter2.this, draft);
                            startDraftSyncFor(DraftAdapter2.this, draft, dialog, true);
                        }
                    }
                })

                .setNegativeButton(hasLocalVersion ? R.string.open_offline : R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 1) {
                            ToastHelper.showNormalResource(R.string.sync_cloud_draft_update);
                        } else if (hasLocalVersion) {
                            openDraftFor(DraftAdapter2.this, draft, true);
                        }

                    }
                }).setTitle(R.string.sync_failed)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(activity.getString(R.string.draft_cloud_download_error_tips,
                        errorState != null ? errorState.getSecond() : activity.getString(R.string.unknown_error))).create();
        dialog.show();
        return dialog;
    }

    public final void showUploadErrorDialog(Draft draft) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        Pair<Integer, String> errorState = CloudDraftStoreImpl.INSTANCE.getDraftErrorState(draft.getId());
        final boolean needVip = errorState != null && errorState.getFirst() == 71
                && AppState.loginUser.getVipId() <= 0;
        builder.setCancelable(false)
                .setPositiveButton(needVip ? R.string.go_open_vip : R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (needVip) {
                            VipCenterActivity.start(getActivity(DraftAdapter2.this), 145, 11);
                        } else if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 3) {
                            Dialog dialog = getUploadingDialog(DraftAdapter2.this);
                            trackDraftSyncFor(DraftAdapter2.this, draft, dialog, true);
                        }
                    }
                })
                .setNegativeButton(R.string.open_direct, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 1) {
                            ToastHelper.showNormalResource(R.string.sync_cloud_draft_update);
                        } else {
                            openDraftFor(DraftAdapter2.this, draft, true);
                        }
                    }
                }).setTitle(R.string.sync_failed)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(activity.getString(needVip ? R.string.draft_cloud_upload_error_tips_with_vip
                                : R.string.draft_cloud_upload_error_tips, DateFormatter.format(draft.getModifyTime()),
                        errorState != null ? errorState.getSecond() : ""));
        if (needVip) {
            builder.setMiddleButton(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CloudDraftStoreImpl.INSTANCE.getDraftSyncState(draft.getId()) == 3) {
                        Dialog dialog = getUploadingDialog(DraftAdapter2.this);
                        trackDraftSyncFor(DraftAdapter2.this, draft, dialog, true);
                    }
                }
            });
        }
        builder.create().show();
    }

    @NonNull
    public final Dialog showDownloadingDialog(final Draft draft) {
        Dialog dialog = new CommonDialog.Builder(activity)
                .setPositiveButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(eventListener);
                        CloudDraftStoreImpl.INSTANCE.backUpDraft(draft.getId());

                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.syncing)
                .setMessage(ResourceStrings.getString(draft.getLocalDraft() != null && draft.getCloudDraft() != null && !draft.getCloudDraft().hasNewVersion() ? R.string.downloading_cloud_draft_local_error : R.string.downloading_cloud_draft))
                .create();
        dialog.show();
        return dialog;
    }

    public final Dialog showUploadingDialog() {
        Dialog dialog = new CommonDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, null)
                .setTitle(R.string.syncing)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(ResourceStrings.getString(R.string.sync_to_cloud_draft_tips))
                .create();
        dialog.show();
        return dialog;
    }

    public final Dialog showSyncingDialog() {
        Dialog dialog = new CommonDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, null)
                .setTitle(R.string.syncing)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(ResourceStrings.getString(R.string.sync_cloud_draft_update))
                .create();
        dialog.show();
        return dialog;
    }

    public final void updateCloudState(DraftViewHolder holder, Draft draft, int cloudState) {
        CloudDraft cloudDraft = draft.getCloudDraft();

        if (cloudDraft == null && !CloudDraftStoreImpl.INSTANCE.isCloudDraftDeleteNotSync(draft.getId())) {
            DraftViewHolder.getCloudIcon(holder).setVisibility(View.GONE);
            DraftViewHolder.getCloudProgress(holder).setVisibility(View.GONE);
        } else {
            if (cloudState == 1) {
                DraftViewHolder.getCloudProgress(holder).setVisibility(View.VISIBLE);
                DraftViewHolder.getCloudIcon(holder).setVisibility(View.GONE);
                DraftViewHolder.getCloudProgress(holder).setProgress(getCloudProgress(cloudDraft));
            } else {

                DraftViewHolder.getCloudProgress(holder).setVisibility(View.GONE);
                DraftViewHolder.getCloudIcon(holder).setVisibility(View.VISIBLE);
                DraftViewHolder.getCloudIcon(holder).setImageResource(getCloudStateIcon(cloudDraft, cloudState, draft.getLocalDraft()));
            }
        }
    }

    public void notifyDraftChanged(String id) {
        if (drafts == null) {
            this.drafts = new ArrayList<>();
        }
        int position = -1;
        int index = 0;
        for (Draft draft : drafts) {
            if (Objects.equals(id, draft.getId())) {
                position = index;
                break;
            }
            index++;
        }
        if (position != -1) {
            try {

                notifyItemChanged(position + (folders != null ? folders.size() : 0) + 1);
            } catch (Exception ignore) {

            }
        }
    }

    public void updateCloudDrafts(List<CloudDraft> cloudDrafts, boolean isInsert, boolean isDelete) {
        if (cloudDrafts == null) {
            return;
        }
        if (drafts == null) {
            this.drafts = new ArrayList<>();
        }
        List<Draft> deleteList = new ArrayList<>();
        for (CloudDraft cloudDraft : cloudDrafts) {
            for (Draft draft : drafts) {
                if (Objects.equals(cloudDraft.getDraftId(), draft.getId())) {
                    if (isDelete) {
                        draft.setCloudDraft(null);
                        if (draft.getLocalDraft() == null) {
                            deleteList.add(draft);
                        }
                    } else {
                        draft.setCloudDraft(cloudDraft);

                        if (isInsert) {
                            draft.setLocalDraft(null);
                        }
                    }
                    break;
                }
            }
        }
        if (!deleteList.isEmpty()) {
            drafts.removeAll(deleteList);
        }
    }

    public void updateLocalDrafts(List<? extends DrawInfo> drawInfos) {
        if (drawInfos == null) {
            return;
        }
        if (drafts == null) {
            this.drafts = new ArrayList<>();
        }
        for (DrawInfo drawInfo : drawInfos) {
            boolean find = false;
            for (Draft draft : drafts) {
                if (Objects.equals(drawInfo.getFolderName(), draft.getId())) {
                    draft.setLocalDraft(drawInfo);
                    find = true;
                    break;
                }
            }
            if (!find) {
                drafts.add(new Draft(drawInfo, null));
            }
        }
    }

    public void replaceData(List<Draft> drafts, List<DraftFolder> folders, boolean changeOpt) {
        int index = 0;
        if (changeOpt) {
            clearSelection(false);
        } else {
            if (drafts != null) {
                for (Draft selectedDraft : selectedDrafts) {
                    String id = selectedDraft.getFolderName();
                    for (Draft newDraft : drafts) {
                        if (id.equals(newDraft.getFolderName())) {
                            selectedDrafts.set(index, newDraft);
                            break;
                        }
                    }
                    index += 1;
                }
            }
            if (folders != null) {
                index = 0;
                for (DraftFolder selectedFolder : selectedFolders) {
                    String id = selectedFolder.getId();
                    for (DraftFolder newFolder : folders) {
                        if (id.equals(newFolder.getId())) {
                            selectedFolders.set(index, newFolder);
                            break;
                        }
                    }
                    index += 1;
                }
            }
        }

        this.drafts = drafts;
        this.folders = folders;
        if (listener != null) {
            int total = (drafts == null ? 0 : drafts.size()) + (folders == null ? 0 : folders.size());
            listener.onItemCountChanged(total);
        }
    }

    public List<DraftFolder> getFolders() {
        return folders;
    }

    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    public void setRootFolders(List<DraftFolder> folders) {
        this.rootFolders = folders;
    }

    public void setOptType(DRAFT_OPT_TYPE optType) {
        this.optType = optType;
    }

    public void updateLayout(int spanCount, int layoutVariant) {
        isLargeScreen = ScreenModeHelper.isLargeScreen();
        this.spanCount = spanCount;
        this.layoutVariant = layoutVariant;
        isTablet = DeviceHelper.isTablet(activity);
    }

    /**
     * Filters draft events by this draft's id. The dialog it dismisses may be null.
     */
    public static class DraftSyncListener extends DraftStore.DraftEventListener {
        public final DraftAdapter2 adapter;
        public final Draft draft;
        public final Dialog dialog;

        // Only events of this listener's draft are passed on, on the UI thread.
        @Override
        public void onDraftEvent(@NonNull String id, int eventType) {
            super.onDraftEvent(id, eventType);
            if (Objects.equals(id, this.draft.getId())) {
                // The notifier gets this listener both as owner and as the listener to unregister.
                DraftAdapter2.getActivity(this.adapter).runOnUiThread(new DraftSyncNotifier(this, eventType, this));
            }
        }

        public DraftSyncListener(DraftAdapter2 draftAdapter2, Draft draft, Dialog dialog) {
            this.adapter = draftAdapter2;
            this.draft = draft;
            this.dialog = dialog;
        }

        /**
         * Runs on the UI thread. Type 3 shows the download error and type 2 opens the draft. Other types
         * are ignored and the listener stays registered.
         */
        public static class DraftSyncNotifier implements Runnable {
            public final DraftSyncListener owner;
            public final int eventType;
            public final DraftStore.DraftEventListener selfListener;

            @Override
            public void run() {
                int i = this.eventType;
                if (i == 3) {
                    // Unregistering before the dialog work keeps a repeated event from running the same
                    // outcome again.
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
                    Dialog dialog = this.owner.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    DraftAdapter2.showDownloadErrorDialogFor(this.owner.adapter, this.owner.draft);
                } else if (i == 2) {
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
                    Dialog dialog2 = this.owner.dialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    DraftAdapter2.openDraftFor(this.owner.adapter, this.owner.draft, true);
                }
            }

            public DraftSyncNotifier(DraftSyncListener owner, int eventType, DraftStore.DraftEventListener selfListener) {
                this.owner = owner;
                this.eventType = eventType;
                this.selfListener = selfListener;
            }
        }
    }

    /**
     * Listens to every draft event but reacts only to the draft it was built for. The dialog may be
     * null.
     */
    public static class DraftUploadListener extends DraftStore.DraftEventListener {
        public final DraftAdapter2 adapter;
        public final Draft draft;
        public final Dialog dialog;

        // Only events of this listener's draft are passed on, on the UI thread.
        @Override
        public void onDraftEvent(@NonNull String id, int eventType) {
            super.onDraftEvent(id, eventType);
            if (Objects.equals(id, this.draft.getId())) {
                // The notifier gets this listener both as owner and as the listener to unregister.
                DraftAdapter2.getActivity(this.adapter).runOnUiThread(new DraftUploadNotifier(this, eventType, this));
            }
        }

        public DraftUploadListener(DraftAdapter2 draftAdapter2, Draft draft, Dialog dialog) {
            this.adapter = draftAdapter2;
            this.draft = draft;
            this.dialog = dialog;
        }

        /**
         * Runs on the UI thread for one draft event. Only event types 3 and 2 act; any other type does
         * nothing and leaves the listener registered.
         */
        public static class DraftUploadNotifier implements Runnable {
            public final DraftUploadListener owner;
            public final int eventType;
            public final DraftStore.DraftEventListener selfListener;

            @Override
            public void run() {
                int i = this.eventType;
                if (i == 3) {
                    // Unregistering first makes sure a later event for the same draft cannot show the
                    // error or open the draft a second time.
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
                    Dialog dialog = this.owner.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    DraftAdapter2.showUploadErrorDialogFor(this.owner.adapter, this.owner.draft);
                } else if (i == 2) {
                    CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
                    Dialog dialog2 = this.owner.dialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    // Type 2 dismisses the dialog and opens the draft, passing true.
                    DraftAdapter2.openDraftFor(this.owner.adapter, this.owner.draft, true);
                }
            }

            public DraftUploadNotifier(DraftUploadListener owner, int eventType, DraftStore.DraftEventListener selfListener) {
                this.owner = owner;
                this.eventType = eventType;
                this.selfListener = selfListener;
            }
        }
    }
}
