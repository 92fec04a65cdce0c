/*
 * Receives a shared file from an intent, picks a handler by file extension (brush import, draft
 * package, image for a new painting, or drawing file) and then closes itself. initData decides
 * when handling may start. Before Android R it calls handleIntent at once. From R on, a path under
 * the restricted storage root but outside this app's external cache first needs folder access, and
 * the granted result comes back through onActivityResult, which reruns handleIntent on the launch
 * intent. Brush and drawing-file imports run on plain threads and report back through mainHandler
 * or runOnUiThread while a loading dialog is shown. Exits go through finishShareActivities, which
 * finishes every ShareReceiverActivity held in the shared ActivityStack, not just this one.
 */
package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.zenvano.painttools.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.paintlib.manager.BrushImporter;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.DrawInfo;

import logging.LogUtils;

import codec.StringDecoder;

import session.UserSession;

import net.evretro.hsjpro.managers.ActivityStack;
import core.DraftRestorer;

import net.evretro.hsjpro.utils.FileHelper;
import permissions.PermissionHelper;
import util.SharedImageHelper;
import net.evretro.hsjpro.utils.UriUtils;

import theme.SharedDraftReader;

import action.BrushImportCallback;

import storage.ScopedStorageHelper;

import org.greenrobot.eventbus.EventBus;

import events.BrushImportEvent;
import event.LoadingEvent;

public class ShareReceiverActivity extends BaseActivity {
    /**
     * Passed to requestFolderPermission and matched again in onActivityResult, so both places must
     * keep using this same field.
     */
    public final int storageRequestCode = 324;
    /**
     * Created lazily by importBrush on first use and then reused for later brush imports in this
     * instance.
     */
    public BrushImporter brushImporter = null;

    @Override
    public void onNewIntent(Intent intent) {
        // A share delivered to a running instance goes straight to handleIntent, without the
        // folder-permission gate that initData applies on Android R and later.
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            exitReceiver();
            return;
        }
        // Branches only set this flag, and a single exitReceiver call at the end covers every
        // branch that has nothing to handle.
        boolean exitReceiver = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            handleIntent(intent);
        } else if (!intent.hasExtra(StringDecoder.decode("")) || TextUtils.isEmpty(intent.getStringExtra(StringDecoder.decode("")))) {
            exitReceiver = true;
        } else {
            String shareFilePath = intent.getStringExtra(StringDecoder.decode(""));
            String externalCachePath = getExternalCacheDir().getAbsolutePath();

            // Folder access is needed only when the path contains the restricted root and does not
            // contain the app's own external cache path; a file inside that cache is handled
            // directly even though its path also contains the restricted root.
            if (shareFilePath.contains(ScopedStorageHelper.getRestrictedRoot(this)) && !shareFilePath.contains(externalCachePath)) {
                File shareFile = new File(shareFilePath);
                // 文件没有父文件夹直接退出，不做处理
                if (shareFile.getParentFile() == null) {
                    // A file with no parent folder has no folder to ask access for, so it is
                    // dropped rather than handled.
                    exitReceiver = true;
                } else {
                    String shareFileParent = shareFile.getParentFile().getAbsolutePath();
                    if (!ScopedStorageHelper.hasFolderPermission(this, shareFileParent)) {
                        // Nothing is handled yet; once the user grants the folder,
                        // onActivityResult calls handleIntent with the launch intent.
                        ScopedStorageHelper.requestFolderPermission(shareFileParent, this, storageRequestCode);
                    } else {
                        handleIntent(intent);
                    }
                }
            } else {
                handleIntent(intent);
            }
        }

        if (exitReceiver) {
            exitReceiver();
        }
    }


    /**
     * 处理分享的笔刷文件
     */
    public final void importBrushFile(String filePath) {
        // Both suffix checks run on the lower-cased path, so letter case does not matter; the two
        // results are passed to the brush dialog as flags.
        boolean isHscFile = filePath.toLowerCase().endsWith(StringDecoder.decode(""));
        boolean isHsfFile = filePath.toLowerCase().endsWith(StringDecoder.decode(""));

        // Stays empty when the file is missing or its name is empty, and the dialog is still shown
        // with an empty name.
        String brushName = "";
        File importFile = new File(filePath);
        if (importFile.exists()) {
            String fileName = importFile.getName();
            if (!TextUtils.isEmpty(fileName)) {
                String oriFileName = FileHelper.getOriginalName(fileName);
                if (!TextUtils.isEmpty(oriFileName)) {
                    brushName = oriFileName;
                }
                // 路径满足条件时，去掉名称中分隔符之前的前缀
                if (filePath.contains(StringDecoder.decode("")) && oriFileName.indexOf(StringDecoder.decode("")) > 0) {
                    String trimmedName = oriFileName.substring(oriFileName.indexOf(StringDecoder.decode("")) + 1);
                    // If nothing follows the separator, the untrimmed original name is kept.
                    if (!TextUtils.isEmpty(trimmedName)) {
                        brushName = trimmedName;
                    }
                }
            }
        }

        // The dialog drives the rest of the flow: confirming starts importBrush with the chosen
        // package and overwrite choice, while cancel and the empty case both close the receiver
        // unless it is already finishing or destroyed.
        DialogHelper.showBrushDialogFull(this, new DialogHelper.OnBrushSelectListener() {
            @Override
            public void onBrushChosen(BrushPackage bp) {

            }

            @Override
            public void onBrushConfirmed(BrushPackage bp, boolean replace, boolean isShared, boolean openBrushMall) {
                importBrush(filePath, replace, bp);
            }

            @Override
            public void onBrushCancel() {
                onBrushEmpty();
            }

            @Override
            public void onBrushEmpty() {
                if (!isFinishing() && !isDestroyed()) {
                    exitReceiver();
                }
            }
        }, 2, brushName, isHscFile, false, true, null, isHsfFile, null, false, null);
    }

    /**
     * 导入笔刷
     */
    public final void importBrush(String filePath, boolean isOverwrite, BrushPackage brushPackage) {
        if (brushImporter == null) {
            brushImporter = new BrushImporter();
        }

        final ArrayList<BrushModel.Brush.Builder> allBrushes = new ArrayList<>();
        // The no-argument Handler binds to the calling thread's looper; this method runs from the
        // dialog callback, and the importer receives this handler.
        final Handler handler = new Handler();

        //显示对话框
        showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.importing));

        // The import runs off the UI thread; the importer fills allBrushes and answers through the
        // callback in importBrushInBackground.
        new Thread() {
            public void run() {
                importBrushInBackground(handler, filePath, allBrushes, brushPackage, isOverwrite);
            }
        }.start();
    }

    private void importBrushInBackground(Handler handler, String file, ArrayList<BrushModel.Brush.Builder> allBrushes, BrushPackage brushPackage, boolean isOverwrite) {
        brushImporter.importBrushes(this, handler, file, allBrushes, brushPackage, isOverwrite, true, null, false, new BrushImportCallback() {
            @Override
            public void onImported(String hscPath, BrushPackage modifiedBrushPackage, ArrayList<BrushModel.Brush.Builder> allBrushesBuilder) {
                // The event reports success only when at least one brush builder came back, so a
                // null or empty list is posted as false even though onImported was called.
                EventBus.getDefault().post(new BrushImportEvent(allBrushesBuilder != null && !allBrushesBuilder.isEmpty(), modifiedBrushPackage, allBrushesBuilder));
                // A non-empty hscPath is shown as the toast text; otherwise the generic success
                // string is shown.
                ToastHelper.showNormal(TextUtils.isEmpty(hscPath) ? ResourceStrings.getString(R.string.import_brush_success) : hscPath);
                BrushTypeChecker.getInstance().refreshBrushes(FileHelper.getUserId(), true);

                // 导入完成后延迟退出
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                        exitReceiver();
                    }
                }, 800);
            }

            @Override
            public void onError(String errorPath) {
                ToastHelper.showNormalResource(R.string.import_brush_fail);
                // On failure the event carries the package the user chose and a null brush list.
                EventBus.getDefault().post(new BrushImportEvent(false, brushPackage, null));

                // Closes after 700 ms without dismissing the loading dialog here; onDestroy
                // dismisses it when the activity is torn down.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitReceiver();
                    }
                }, 700);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public final void importDrafts(String path) {
        // Shown before the restore starts and dismissed inside the result runnable, after the
        // result dialog has been built.
        showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.importing));

        // Uses the same test as initData: true only on Android R and later, for a path that
        // contains the restricted root but not the app's external cache path.
        boolean isScopedStorage = false;
        String externalCachePath = getExternalCacheDir().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (path.contains(ScopedStorageHelper.getRestrictedRoot(this)) && !path.contains(externalCachePath)) {
                isScopedStorage = true;
            }
        }

        DraftRestorer.restore(true, null, path, FileHelper.getDraftDir(), new DraftRestorer.RestoreCallback() {
            @Override
            public void onResult(List<DrawInfo> drawInfos, List<String> errorMsgList, int errorCode, String path) {
                // runOnUiThread moves the dialog work onto the UI thread, whichever thread the
                // restore callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String showText;
                        // An errorCode of 0 counts as success: the message shows how many drafts
                        // were restored, and a LoadingEvent is posted only in this case. A failure
                        // message shows the count, the code and the path.
                        if (errorCode == 0) {
                            showText = String.format(ResourceStrings.getString(R.string.import_draft_success), drawInfos.size());
                            EventBus.getDefault().post(new LoadingEvent(false, true));
                        } else {
                            showText = String.format(ResourceStrings.getString(R.string.import_draft_fail_info), drawInfos.size(), errorCode, path);
                        }

                        // The result dialog has only a confirm button, and the receiver closes
                        // only when the user presses it.
                        showCommonDialog(showText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitReceiver();
                            }
                        }, null);

                        dismissBaseLoadingDialog();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        }, true, "", false, isScopedStorage);
    }

    public final void handleIntent(Intent intent) {
        String type = intent.getType();
        String action = intent.getAction();

        // Not-found is the default message; it changes to unsupported only when the file exists
        // but its extension matches no handler.
        String tip = ResourceStrings.getString(R.string.share_file_not_found);
        boolean exitReceiver = false;

        // Only two decoded action and type pairs are accepted; any other intent closes the
        // receiver at once, with no dialog.
        if ((StringDecoder.decode("").equals(action) && StringDecoder.decode("").equals(type)) || (StringDecoder.decode("").equals(action) && StringDecoder.decode("").equals(type))) {
            String filePath = intent.getStringExtra(StringDecoder.decode(""));
            // A missing path extra and a path to a file that does not exist both end in the
            // not-found dialog.
            if (TextUtils.isEmpty(filePath) || !(new File(filePath)).exists()) {
                exitReceiver = true;
            } else {
                String extensionName = "";
                // lastIndexOf runs over the whole path, and substring keeps the separator in
                // extensionName. A path with no separator leaves the extension empty, which
                // matches no handler and ends as unsupported.
                int extensionStartPoint = filePath.lastIndexOf(StringDecoder.decode(""));
                if (extensionStartPoint != -1) {
                    extensionName = filePath.substring(extensionStartPoint);
                }
                // Brush extensions are compared case-sensitively with equals, while image and
                // drawing-file extensions are compared with equalsIgnoreCase.
                if (extensionName.equals(StringDecoder.decode("")) || extensionName.equals(StringDecoder.decode("")) || extensionName.equals(StringDecoder.decode(""))) {
                    importBrushFile(filePath);
                } else if (extensionName.equals(StringDecoder.decode(""))) {
                    importDraftFromPath(filePath);
                } else if (extensionName.equalsIgnoreCase(StringDecoder.decode("")) || extensionName.equalsIgnoreCase(StringDecoder.decode("")) || extensionName.equalsIgnoreCase(StringDecoder.decode("")) || extensionName.equalsIgnoreCase(StringDecoder.decode("")) || extensionName.equalsIgnoreCase(StringDecoder.decode(""))) {
                    openSharedPaint(null, filePath);
                } else if (extensionName.equalsIgnoreCase(StringDecoder.decode(""))) {
                    importDrawInfoFile(filePath);
                } else {
                    tip = ResourceStrings.getString(R.string.share_file_unsupport);
                    exitReceiver = true;
                }
            }

            // A dialog appears only for the failure branches; each handler above closes the
            // receiver itself when it is done.
            if (exitReceiver) {
                showCommonDialog(tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitReceiver();
                    }
                }, null);
            }
        } else {
            exitReceiver();
        }
    }

    /**
     * 带权限申请的导入文件到项目中。
     * 此方法可能不会立即执行。
     *
     * @param imageUri  分享图片的URI
     * @param imagePath 分享图片本地路径
     */
    public final void openSharedPaint(Uri imageUri, String imagePath) {
        // Pending-image state is cleared first, so a path left over from an earlier share does not
        // reach a paint screen that does not take this one.
        SharedImageHelper.hasPendingImage = false;
        SharedImageHelper.pendingImagePath = "";
        boolean needCheckImage = true;
        boolean alreadyOpenPaint = false;
        boolean needOpenReplay = false;

        Stack<Activity> activityStack = ActivityStack.getInstance().activityStack;
        if (activityStack != null) {
            // 如果有画画的activity在，检查activity是否有草稿；找到最上层的那个画画activity
            int targetActivityPosition = -1;
            // The loop runs from bottom to top, so the last PaintActivity found (the topmost) sets
            // targetActivityPosition and alreadyOpenPaint, while a ReplayActivity anywhere in the
            // stack sets needOpenReplay.
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (activity instanceof PaintActivity) {
                    needCheckImage = false;
                    alreadyOpenPaint = paint.PaintStateChecker.hasOpenedDraft(activity);
                    targetActivityPosition = i;
                } else if (activity instanceof ReplayActivity) {
                    needOpenReplay = true;
                }
            }

            // 关闭比画画activity更高层级的所有activity
            if (!alreadyOpenPaint && targetActivityPosition >= 0 && targetActivityPosition < activityStack.size() - 1) {
                for (int i = targetActivityPosition + 1; i < activityStack.size(); i++) {
                    Activity activity = activityStack.get(i);
                    if (activity instanceof FlashActivity || activity instanceof ShareReceiverActivity) {
                        continue;
                    }

                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        activity.finish();
                    }
                }

                alreadyOpenPaint = true;
            }

            // A replay screen in the stack takes precedence over everything else; the dialog has
            // only a cancel button, and pressing it closes the receiver.
            if (needOpenReplay) {
                showCommonDialog(ResourceStrings.getString(R.string.share_file_cant_create_draft_tip), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitReceiver();
                    }
                });
            } else if (needCheckImage) {
                // 导入图片到空白文档并绘画
                importUriWithPermission(imageUri, imagePath);
            } else {
                // 传递参数，在PaintActivity中打开分享的图片
                if (alreadyOpenPaint) {
                    SharedImageHelper.hasPendingImage = true;
                    SharedImageHelper.pendingImagePath = imagePath;

                    if (imageUri != null) {
                        SharedImageHelper.pendingImagePath = UriUtils.getPath(this, imageUri);
                        if (TextUtils.isEmpty(SharedImageHelper.pendingImagePath)) {
                            SharedImageHelper.pendingImagePath = SharedImageHelper.queryImagePath(this, imageUri);
                        }
                    }
                }

                // Receivers are finished whether or not a pending image was set.
                finishShareActivities();
            }
        } else {
            // With no activity stack there is nothing to route the image to, so the receiver
            // closes.
            exitReceiver();
        }
    }

    /**
     * 新建项目稍后绘画状态，导入分享的图片并进入绘画页面
     *
     * @param imageUri  图片的URI
     * @param imagePath 图片的本地路径
     */
    public final void importUriWithPermission(final Uri imageUri, final String imagePath) {
        PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onHasPermission() {
                // Storage is initialised before storageRoot is read; a null root after
                // initialisation is reported as a storage failure and closes the receiver.
                FileHelper.initStorage(ShareReceiverActivity.this);

                if (UserSession.storageRoot != null) {
                    handleSharedUri(imageUri, imagePath);
                } else {
                    showCommonDialog(ResourceStrings.getString(R.string.share_file_storage_init_fail), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitReceiver();
                        }
                    }, null);
                }
            }

            @Override
            public void onNotHasPermission(String[] permissions) {
                showCommonDialog(ResourceStrings.getString(R.string.share_file_need_sd_presmission), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitReceiver();
                    }
                }, null);
            }
        });
    }

    /**
     * 具体处理分享图片的方法
     */
    public final void handleSharedUri(Uri imageUri, String imagePath) {
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));

        // The count is taken before the splash screen is removed, so the later check counts it.
        // For example, [Flash, Main, Receiver] gives 3; after the removal Main is first, and the
        // condition passes. firstElement needs a non-empty stack.
        int totalActivityCount = ActivityStack.getInstance().activityStack.size();
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + totalActivityCount);

        Activity stackFrontActivity = ActivityStack.getInstance().activityStack.firstElement();
        if (stackFrontActivity instanceof FlashActivity) {
            if (!stackFrontActivity.isFinishing() && !stackFrontActivity.isDestroyed()) {
                stackFrontActivity.finish();
            }
            // The splash screen is removed from the shared stack right away instead of waiting for
            // its own teardown, so firstElement below sees the next activity.
            ActivityStack.getInstance().activityStack.remove(0);
        }


        // A new painting with the image opens only when MainActivity is at the bottom of the
        // stack; otherwise finishReceiver just finishes the receiver activities.
        if (totalActivityCount >= 2 && ActivityStack.getInstance().activityStack.firstElement() instanceof MainActivity) {
            if (imageUri != null) {
                imagePath = UriUtils.getPath(this, imageUri);
                if (TextUtils.isEmpty(imagePath)) {
                    // uri 转换失败，换一种方式获取图片路径
                    imagePath = SharedImageHelper.queryImagePath(this, imageUri);
                }
            }
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + imagePath);
            openPaintWithImage(this, imagePath);
            finishShareActivities();
        } else {
            finishReceiver(imageUri, true);
        }
    }

    public final void finishShareActivities() {
        // Matching activities are collected first, removed from the stack with removeAll, and only
        // then finished, so the stack is not changed while it is being looped over.
        int totalActivityCount = ActivityStack.getInstance().activityStack.size();
        if (totalActivityCount > 0) {
            List<Activity> needDestroyedActivities = new ArrayList<>();
            for (int i = 0; i < totalActivityCount; i++) {
                Activity activity = ActivityStack.getInstance().activityStack.get(i);
                if (activity instanceof ShareReceiverActivity) {
                    needDestroyedActivities.add(activity);
                }
            }
            if (needDestroyedActivities.size() > 0) {
                ActivityStack.getInstance().activityStack.removeAll(needDestroyedActivities);
                for (int i = 0; i < needDestroyedActivities.size(); i++) {
                    Activity needFinishedActivity = needDestroyedActivities.get(i);
                    // An activity that is already finishing or destroyed is only removed from the
                    // stack, not finished a second time.
                    if (!needFinishedActivity.isFinishing() && !needFinishedActivity.isDestroyed()) {
                        needFinishedActivity.finish();
                    }
                }
            }
        }
    }

    public final void exitReceiver() {
        finishReceiver(null, false);
    }

    public final void finishReceiver(Uri imageUri, boolean isFinishImageMode) {
        finishShareActivities();
    }

    public static void openPaintWithImage(final Activity activity, final String filePath) {
        // An empty path does nothing. Otherwise the image's width and height set the size of a new
        // draft that is created with no activity, no activity name and an empty parent folder id.
        if (!TextUtils.isEmpty(filePath)) {
            ImageUtils.ImageInfo size = ImageUtils.getImageInfo(filePath);
            PaintVariables vars = new PaintVariables();
            vars.setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT)
                    .setFixDraft(false)
                    .setActiveId(PaintVariables.ACTIVE_ID_NONE)
                    .setActiveName(PaintVariables.ACTIVE_NAME_NONE)
                    .setWidth(size.width)
                    .setHeight(size.height)
                    .setParentFolderId("")
                    .setImgPath(filePath);

            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));

            // Starts the paint screen from the given activity; static, so any Activity can call
            // it.
            PaintActivity.start(activity, null, vars);
        }
    }

    public final void importDraftFromPath(String path) {
        importDraftWithPermission(path);
    }

    /**
     * 要求有外部SD卡读写权限下导入草稿包文件
     */
    public final void importDraftWithPermission(final String path) {
        PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onHasPermission() {
                // Same pattern as importUriWithPermission: initialise storage, then go on only if
                // storageRoot is set; otherwise show a dialog that closes the receiver.
                FileHelper.initStorage(ShareReceiverActivity.this);
                if (UserSession.storageRoot != null) {
                    importDrafts(path);
                } else {
                    showCommonDialog(ResourceStrings.getString(R.string.share_file_storage_init_fail), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitReceiver();
                        }
                    }, null);
                }
            }

            @Override
            public void onNotHasPermission(String[] permissions) {
                showCommonDialog(ResourceStrings.getString(R.string.share_file_need_sd_presmission), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitReceiver();
                    }
                }, null);
            }
        });
    }

    public final void showCommonDialog(String tip, View.OnClickListener confirmButtonClickListener, View.OnClickListener cancelButtonClickListener) {
        // The dialog cannot be dismissed by back or by an outside touch, and it gets a button only
        // for each listener that is not null.
        CommonDialog.Builder builder = new CommonDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(tip)
                .setMessageGravity(Gravity.CENTER);
        if (confirmButtonClickListener != null) {
            builder.setPositiveButton(R.string.sure, confirmButtonClickListener);
        }
        if (cancelButtonClickListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelButtonClickListener);
        }

        // If this activity is already finishing or destroyed, the dialog is not shown, none of the
        // listeners run, and the receivers are finished directly.
        if (isFinishing() || isDestroyed()) {
            finishShareActivities();
        } else {
            builder.build().show();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_share_receiver);
    }

    @Override
    public void bindListener() {

    }

    /**
     * Field initialisers run during construction on the main thread, so this handler posts the
     * delayed exits from the brush importer callbacks onto the UI thread.
     */
    public Handler mainHandler = new Handler();

    /**
     * 导入外部绘画文件
     */
    public final void importDrawInfoFile(String filePath) {
        PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onHasPermission() {
                // The loading dialog is shown before parsing starts on a new thread and dismissed
                // in the UI-thread runnable that reports the result.
                showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.importing));

                Thread t = new Thread(() -> importDrawInfo(filePath));
                t.start();
            }

            private void importDrawInfo(String filePath) {
                // A null result counts as failure and is reported with the static
                // SharedDraftReader.errorMessage.
                DrawInfo draftBean = SharedDraftReader.parseDrawInfo(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver closes first; the toast and dismissal still run in the same
                        // runnable.
                        exitReceiver();
                        if (draftBean != null) {
                            EventBus.getDefault().post(new LoadingEvent(false, true));
                            ToastHelper.showWithType(ResourceStrings.getString(R.string.import_success), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                        } else {
                            ToastHelper.showWithType(SharedDraftReader.errorMessage, ToastHelper.ToastType.TOAST_TYPE_ERROR);
                        }
                        dismissBaseLoadingDialog();
                    }
                });
            }

            @Override
            public void onNotHasPermission(String[] permissions) {
                showCommonDialog(ResourceStrings.getString(R.string.share_file_need_sd_presmission), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitReceiver();
                    }
                }, null);
            }
        });
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the folder request goes on; any other result, including a
        // cancel, leaves the activity as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == storageRequestCode) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // Only the read and write grant bits returned with the result are kept, which
                    // is the flag set takePersistableUriPermission accepts, so access to the tree
                    // survives later launches.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                    // Reprocesses the launch intent, now that the folder is granted.
                    handleIntent(getIntent());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes every receiver through exitReceiver instead of only finishing this one.
        exitReceiver();
    }

    @Override
    public void onDestroy() {
        // Dismisses any loading dialog still showing, which covers exits such as the brush error
        // path that do not dismiss it themselves.
        dismissBaseLoadingDialog();
        super.onDestroy();
    }
}
