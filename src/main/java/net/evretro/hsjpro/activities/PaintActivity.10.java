package net.evretro.hsjpro.activities;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.ruffian.library.widget.RFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.paint.listener.UndoRedoListener;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.LayerAction;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.XuanQuSettingView;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 画画 界面
 */
public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks,
        PaintView.LayerSelectionCallback, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

    private PaintVariables paintVariables;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();

    private int pendingRequestCode;

    PaintView paintView;
    private PaintParentView paintParentView;
    private View topBar;
    private RFrameLayout rootFrameLayout;

    private DrawIdea drawIdea;
    private ViewStub xuanQuSettingStub;
    private XuanQuSettingView xuanQuSettingView;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView backButton;
    private ImageView bubbleArrowIcon;
    private boolean mirrorEnabled;

    /**
     * Inflates the selection settings view on first use only; later calls reuse it and just
     * re-init it with isEdit.
     */
    final void showXuanQuSettingView(boolean isEdit) {
        if (xuanQuSettingView == null) {
            xuanQuSettingStub.setLayoutResource(R.layout.layout_xuanqu_setting_view);
            xuanQuSettingView = (XuanQuSettingView) xuanQuSettingStub.inflate();
            // Starts GONE so the fadeIn below controls how it appears.
            xuanQuSettingView.setVisibility(View.GONE);

            xuanQuSettingView.bindViewColors(mActivity);
            xuanQuSettingView.setListener(new XuanQuSettingView.PhotoSelectedListener() {
                @Override
                public void onReset() {
                    paintView.resetPhotoMatrix();
                }

                @Override
                public void onFlip(boolean isHorizontalFlip) {
                    paintView.flipPhotoSelected(isHorizontalFlip);
                }

                @Override
                public void onConfirm(boolean isDeformation, Bitmap bitmap) {
                    if (isDeformation) {
                        paintView.endPlacePhoto(true);
                        refreshUndoRedoState(false);
                    } else {
                        paintView.endPlacePhoto(false);
                        refreshUndoRedoState(false);
                    }
                    setSettingViewVisible(false);
                    clearTempViews();
                    layerManagerHelper.fadeOut(xuanQuSettingView);
                }

                @Override
                public void onCopy(boolean canUndo) {
                    if (canUndo) {
                        paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {

                            @Override
                            public void onUndo() {
                                runOnUiThread(() -> xuanQuSettingView.init(true));
                                paintView.queueEvent(() -> {
                                    // The first argument 0 here and 1 in onCut are the only
                                    // difference between the copy and cut paths.
                                    paintView.beginLayerSelectionMove(0, PaintActivity.this, true);
                                });
                            }

                            @Override
                            public void onRedo() {
                            }
                        });
                    } else {
                        xuanQuSettingView.init(true);
                        paintView.queueEvent(() -> {
                            paintView.beginLayerSelectionMove(0, PaintActivity.this, false);
                        });
                    }
                }

                @Override
                public void onCut(boolean canUndo) {
                    if (canUndo) {
                        paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {

                            @Override
                            public void onUndo() {
                                runOnUiThread(() -> xuanQuSettingView.init(true));
                                paintView.queueEvent(() -> {
                                    paintView.beginLayerSelectionMove(1, PaintActivity.this, true);
                                });
                            }

                            @Override
                            public void onRedo() {
                            }
                        });
                    } else {
                        xuanQuSettingView.init(true);
                        paintView.queueEvent(() -> {
                            paintView.beginLayerSelectionMove(1, PaintActivity.this, false);
                        });
                    }
                }

                @Override
                public void onDeformationTypeChanged(LayerAction.PhotoDeformationType type) {
                    paintView.photoDeformationTypeChange(type);
                }

                @Override
                public void onCopyCancel() {
                    // Ending the selection is queued on the paint view's thread, but
                    // refreshUndoRedoState runs right away, so it may run before that queued work.
                    paintView.queueEvent(() -> {
                        paintView.endLayerSelection(true, true, paintView.MINE_KEY);
                    });
                    refreshUndoRedoState(false);
                    setSettingViewVisible(false);
                    clearTempViews();
                }
            });
        }

        // Passes 2 when editing and 1 otherwise.
        hideSettingsForItem(PaintLeftItemType.XUAN_QU, isEdit ? 2 : 1);
        layerManagerHelper.fadeIn(xuanQuSettingView);
        xuanQuSettingView.init(isEdit);
        setSettingViewVisible(true);
    }

    /**
     * Builds the publish zip from the paint view's base file list plus any caller paths that exist
     * on disk, then opens the publish screen. Returns false when the base list is not exactly two
     * files, when zipping reports failure, or on an IOException; true only after the publish
     * screen is launched.
     */
    private boolean packageAndPublish(List<String> filePaths, List<String> visibleLayerPaths, boolean isShare, String hsjPath, boolean isHSJ) {
        List<File> fileList = paintView.getFileListExceptPhotoForShare(isShare);

        // The base list must hold exactly two entries; any other count aborts before anything is
        // zipped or launched.
        if (fileList.size() != 2) return false;

        // Either path list may be null; paths whose file does not exist are dropped silently
        // rather than failing the publish.
        if (filePaths != null) {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    fileList.add(file);
                }
            }
        }

        if (visibleLayerPaths != null) {
            for (String filePath : visibleLayerPaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    fileList.add(file);
                }
            }
        }

        // The textures folder is always added, so the zip input is never just the base files.
        fileList.add(new File(paintView.getDrawInfo().getTexturesFolderPath()));

        //去重
        Map<String, File> treeMap = new HashMap<>();
        // Keyed by getPath(), so the same path added twice (for example a layer listed in both
        // filePaths and visibleLayerPaths) is zipped once; the last File for a path wins. HashMap
        // order means the zip entry order is not the insertion order.
        for (File file : fileList) {
            treeMap.put(file.getPath(), file);
        }
        List<File> temp = new ArrayList<>(treeMap.values());

        try {
            // Writes to the fixed publish zip path; a false result ends the publish with false and
            // no toast, while an IOException shows an error toast.
            if (com.vondear.rxtools.o0OoOo0.OooO0oO(temp, FileHelper.getPublishZipPath())) {
                String galleryFolder = StringDecryptor.decrypt("DAELFgY=");
                // Falls back to the fixed folder name only when getDrawInfo() is null, although
                // the textures line above already dereferenced it.
                String galleryType = paintView.getDrawInfo() != null ? paintView.getDrawInfo().getFolderPath() : galleryFolder;

                SparseIntArray divideArr = new SparseIntArray();
                // getTotalLineCount also fills divideArr, and that array is handed to SliceInfo
                // below, so it must be created before this call.
                int totalLineCount = paintView.getTotalLineCount(divideArr);
                // For an HSJ publish the start index is 0; otherwise it is the total line count,
                // e.g. 120 lines gives index 120.
                int publishCurIdx = isHSJ ? 0 : totalLineCount;
                // Without room data the art id is 0.
                int artId = paintView.getRoomData() != null ? paintView.getRoomData().getRoom().getId() : 0;
                PublishActivity.SliceInfo currentSliceInfo = new PublishActivity.SliceInfo(artId, divideArr);
                // 传递分段信息到 PublishActivity
                PublishActivity.pendingSliceInfo = currentSliceInfo; // 静态变量暂存
                // 默认使用画布尺寸
                int picWidth = paintView.getmDrawWidth();
                int picHeight = paintView.getmDrawHeight();
                int publishFrameCount = 0;
                // The cover size and frame count are only read when an hsjPath is given; otherwise
                // the canvas size is used and the frame count stays 0.
                if (!TextUtils.isEmpty(hsjPath)) {
                    // 有效时改用导出图片的实际尺寸
                    String coverPath = FileHelper.getPublishCoverPath();
                    int[] gifDimensions = ImageUtils.getImageSize(coverPath);
                    // The cover size replaces the canvas size only when both dimensions are
                    // positive, so an unreadable cover keeps the canvas size.
                    if (gifDimensions[0] > 0 && gifDimensions[1] > 0) {
                        picWidth = gifDimensions[0];
                        picHeight = gifDimensions[1];
                    }
                    publishFrameCount = paintView.getGifFrameCount();
                }
                // For HSJ the zip path is passed as an empty string even though the zip was still
                // built above.
                PublishLauncher.launchPublishWithIdea(
                        this,
                        FileHelper.getPublishCoverPath(),
                        isHSJ ? "" : FileHelper.getPublishZipPath(),
                        hsjPath,
                        publishCurIdx,
                        picWidth,
                        picHeight,
                        mirrorEnabled,
                        paintVariables.getActiveId(),
                        paintVariables.getActiveName(),
                        paintView.getmWidth(),
                        paintView.getmHeight(),
                        galleryType,
                        publishFrameCount,
                        drawIdea,
                        isHSJ
                );
            } else {
                return false;
            }
        } catch (IOException e) {
            ToastHelper.show(StringDecryptor.decrypt("jfXvldzWhP77j8/DldbeicTVh8/mmN3Yh9PwjuzPld/3hPLYj9rQmeXbh+jfjePMmMTchNTvh8/r"), ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

}
