package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ruffian.library.widget.RImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.activities.PaintActivity;
import net.evretro.hsjpro.activities.ReplayActivity;
import net.evretro.hsjpro.activityBundles.ReplayPaintBundle;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.DRAFT_OPT_TYPE;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.DraftFolderModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.CanvasRateView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DateUtils;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;

public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, ThemeChangeListener {

    private int mode;

    private int spanCount;

    private Activity activity;
    private ColorfulTheme.ColorfulBuilder themeHelper;

    private List<DraftFolderModel> folders;
    private List<DrawInfo> drafts;
    private List<DraftFolderModel> allFolders;

    private DraftActionListener listener;

    private DRAFT_OPT_TYPE optType = DRAFT_OPT_TYPE.NORMAL;
    private List<DrawInfo> selectedDrafts = new ArrayList<>();
    private List<DraftFolderModel> selectedFolders = new ArrayList<>();

    public DraftAdapter(Activity activity, List<DrawInfo> data, List<DraftFolderModel> folders, int mode,int spanCount) {
        this.activity = activity;
        drafts = data;
        allFolders = folders;
        this.mode = mode;
        this.spanCount = spanCount;
    }

    private void dispatchFolderSelect(DraftFolderModel folder, boolean fromIcon) {
        if (folder == null) {
            return;
        }
        if (listener != null) {
            listener.onFolderClick(folder, fromIcon);
        }
    }

    private String formatLeftTime(long useTime) {
        long leftTime = 7 * 24 * 60 * 60 * 1000 - useTime;
        if (leftTime <= 0) {
            return StringDecryptor.decrypt("");
        }
        int days = (int) (leftTime / (24 * 60 * 60 * 1000)) + 1;
        return days + StringDecryptor.decrypt("");
    }

    private void openDraft(DrawInfo drawInfo) {

        if (drawInfo.getExportDraftInfo().getRoomId() <= 0) {
            PaintVariables variables = new PaintVariables();
            variables.setLoadMode(PaintVariables.LOAD_MODE_LOAD_DRAFT).setActiveId(drawInfo.getExportDraftInfo().getActiveId())
                    .setActiveName(drawInfo.getExportDraftInfo().getActiveName())
                    .setFixDraft(false);
            PaintActivity.start(activity, drawInfo, variables);
        }

        MainActivity.sharedFolderName = new File(drawInfo.getFolderPath()).getName();
        MainActivity.sharedTitle = drawInfo.getExportDraftInfo().getFolderName();
        MainActivity.sharedModifyTime = drawInfo.getExportDraftInfo().getModifyTime();
    }

    private void handleItemClick(View v) {
        if (v.getId() == R.id.draft_folder_path_item) {
            DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.folder_name);
            if (folder == null) {
                return;
            }
            dispatchFolderSelect(folder, false);

        } else if (v.getId() == R.id.draft_folder_item_layout) {
            DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.folder_name);

            //文件夹选中
            if (optType == DRAFT_OPT_TYPE.FOLDER_MOVE || optType == DRAFT_OPT_TYPE.DELETE || optType == DRAFT_OPT_TYPE.FOLDER_SELECT) {
                if (!selectedFolders.contains(folder)) {
                    selectedFolders.add(folder);
                } else {
                    selectedFolders.remove(folder);
                }

                if (listener != null) {
                    listener.onSelectionCountChanged(selectedDrafts.size() + selectedFolders.size());
                }
                notifyDataSetChanged();
            } else {
                //跳转到文件夹
                dispatchFolderSelect(folder, true);
            }

        } else {
            if (optType == DRAFT_OPT_TYPE.VIEW_ONLY) {
                return;
            }

            DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.folder_name);
            if (drawInfo == null) return;

            drawInfo.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());

            if (v.getId() == R.id.draft_cover) {
                if (optType != DRAFT_OPT_TYPE.NORMAL) {

                    if (!selectedDrafts.contains(drawInfo)) {
                        //上传类操作限制单次数量，并校验草稿数据与封面
                        if (optType == DRAFT_OPT_TYPE.DELETE || optType == DRAFT_OPT_TYPE.EXPORT
                                || optType == DRAFT_OPT_TYPE.UPLOAD_WORKS
                                || optType == DRAFT_OPT_TYPE.UPLOAD_DRAFT
                                || optType == DRAFT_OPT_TYPE.UPLOAD_PAINT) {

                            if (optType == DRAFT_OPT_TYPE.UPLOAD_WORKS ||
                                    optType == DRAFT_OPT_TYPE.UPLOAD_DRAFT ||
                                    optType == DRAFT_OPT_TYPE.UPLOAD_PAINT) {
                                int maxCount;
                                if (optType == DRAFT_OPT_TYPE.UPLOAD_WORKS) {
                                    maxCount = 1;
                                } else {
                                    maxCount = 5;
                                }
                                if (selectedDrafts.size() >= maxCount) {
                                    ToastHelper.showToast(String.format(ResourceUtils.getString(R.string.max_upload_drafts_once), maxCount),
                                            ToastHelper.ToastType.ERROR);
                                    return;
                                }

                                //检查作品是否有缓存
                                File cacheFile = new File(drawInfo.getFolderPathNotMakeExist());
                                if (!cacheFile.exists()) {
                                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                                    builder.setCancelable(false);
                                    builder.setMessage(R.string.no_draft_cannot_upload);
                                    builder.setPositiveButton(R.string.sure, null);
                                    builder.create().show();
                                    return;
                                }

                                File coverFile = new File(drawInfo.getCoverPath(false));
                                if (!coverFile.exists()) {
                                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                                    builder.setCancelable(false);
                                    builder.setMessage(R.string.no_cover_cannot_upload);
                                    builder.setPositiveButton(R.string.sure, null);
                                    builder.create().show();
                                    return;
                                }
                            }

                            if (drawInfo.getExportDraftInfo().getCanvasWidth() == -1 ||
                                    drawInfo.getExportDraftInfo().getCanvasHeight() == -1) {
                                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                                builder.setCancelable(false);
                                builder.setMessage(R.string.missing_info_cant_opt);
                                builder.setPositiveButton(R.string.sure, null);
                                builder.create().show();
                                return;
                            }

                        }

                        selectedDrafts.add(drawInfo);
                    } else {
                        selectedDrafts.remove(drawInfo);
                    }
                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                } else {

                    File coverFile = new File(drawInfo.getFolderPathNotMakeExist());
                    if (!coverFile.exists()) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setMiddleButton(R.string.ok, null);
                        builder.setMessage(ResourceUtils.getString(R.string.paint_data_not_exist));
                        builder.create().show();
                    } else if (drawInfo.getExportDraftInfo().getPaintVer() > 30) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setMiddleButton(R.string.ok, null);
                        builder.setMessage(R.string.wrong_version);
                        builder.create().show();
                    } else {

                        ExportDraftInfoModel.ExportDraftInfo.Builder builder1 = drawInfo.getExportDraftInfo();
                        int canvasWidth = builder1.getCanvasWidth();
                        int canvasHeight = builder1.getCanvasHeight();
                        builder1.getMaxMem();
                        long memSize = builder1.getFinalMem();
                        builder1.getMaxCanvasSize();

                        int maxSize = SettingsPrefs.getInt(StringDecryptor.decrypt(""), Integer.MAX_VALUE);
                        long memoryLimit = CanvasRateView.getMemoryLimit(activity);
                        if (canvasWidth > maxSize || canvasHeight > maxSize) {
                            String msg = String.format(ResourceUtils.getString(R.string.tex_too_large_cant_load),
                                    canvasWidth, canvasHeight, maxSize);
                            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setMiddleButton(R.string.ok, null);
                            builder.setMessage(msg);
                            builder.create().show();
                        } else {
                            if (memSize > memoryLimit) {
                                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                                builder.setCancelable(false);
                                builder.setMiddleButton(R.string.ok, null);
                                builder.setMessage(R.string.cant_import_memory_not_enough);
                                builder.create().show();
                            } else {
                                openDraft(drawInfo);
                            }
                        }

                    }
                }
            } else if (v.getId() == R.id.see_replay || v.getId() == R.id.see_replay_for_pad) {
                openReplay(drawInfo);
            }
        }
    }

    private void openReplay(DrawInfo drawInfo) {

        if (drawInfo.getExportDraftInfo().getPaintVer() > 30) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMiddleButton(R.string.ok, null);
            builder.setMessage(R.string.wrong_version);
            builder.create().show();
        } else {
            Intent intent = new Intent(activity, ReplayActivity.class);
            ReplayPaintBundle bundle = new ReplayPaintBundle();
            bundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
            bundle.setFolderName(drawInfo.getExportDraftInfo().getFolderName());
            bundle.setAutoPlay(false);
            intent.putExtra(StringDecryptor.decrypt(""), bundle.toBundle());
            ReplayActivity.drawInfo = drawInfo;
            activity.startActivity(intent);
        }
    }

    public void addFolders(List<DraftFolderModel> folders) {
        if (folders == null) {
            return;
        }
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        this.folders.addAll(folders);
    }

    public void addDrafts(List<DrawInfo> newDrafts) {
        if (newDrafts == null) {
            return;
        }
        if (this.drafts == null) {
            this.drafts = new ArrayList<>();
        }
        this.drafts.addAll(0, newDrafts);
        notifyDataSetChanged();
    }

    public void removeSelectedDrafts() {
        for (DrawInfo item : selectedDrafts) {
            if (drafts != null) {
                drafts.remove(item);
            }
        }
        selectedDrafts.clear();
        notifyDataSetChanged();
    }

    /*
        提供清空的通用方法
     */
    public void clearSelection(boolean isFromTab) {
        selectedDrafts.clear();
        selectedFolders.clear();
        if (listener != null && isFromTab) {
            listener.onSelectionCountChanged(0);
        }
    }

    public void removeSelectedFolders() {
        for (DraftFolderModel folderModel : selectedFolders) {
            if (folders != null) {
                folders.remove(folderModel);
            }
        }
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    public List<DrawInfo> getDrafts() {
        return drafts;
    }

    public List<DraftFolderModel> getFolders() {
        return folders;
    }

    @Override
    public int getItemViewType(int position) {
        if (DeviceUtils.isTablet()) { // isTablet
            if (position == 0) { // 判断是否是第一个，不是就是ITEM
                return 0;
            }
            if (folders != null && position <= folders.size()) {
                return 1; // FolderType
            } else {
                return 2; // ItemType
            }
        } else {
            if (position == 0) {
                return 3;
            } else if (folders != null && position <= folders.size()) {
                return 4;
            } else {
                return 5;
            }
        }
    }

    // 因为会有XX文件夹，所以不能单纯使用List的size
    @Override
    public int getItemCount() {
        // 如果有文件夹，就加文件夹的数量
        int folderCount = folders == null ? 0 : folders.size();
        int draftCount = drafts == null ? 0 : drafts.size();
        if (allFolders.size() <= 1 && folderCount == 0 && draftCount == 0) {
            return 0;
        } else {
            // 由于我们单独处理第一个item，所以我们需要加一个数量
            return folderCount + draftCount + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();


        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;

            p.setFullSpan(true);
            // 我们默认第一个item的高度是0
            p.height = 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int topSize;
        if ((position - 1) / spanCount == 0) { // 判断是否为第一行 - 这个位置有留空面
            topSize = DensityUtils.dpToPx(20);
        } else {
            topSize = ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin);
        }
        // 0的时候，是空白的
        if (viewType == 0 || viewType == 3) {
            return;
        }
        if (DeviceUtils.isTablet()) {
            // 真正有文件夹的类型
            if (viewType == 1) {
                DraftFolderHolder folderHolder = (DraftFolderHolder) holder;
                DraftFolderModel folder = folders.get(position - 1);  // 第一个位置为空白项
                if (mode == 2) {
                    folderHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long useTime = System.currentTimeMillis() - folder.getRecycleTime();
                    folderHolder.leftTimeText.setText(formatLeftTime(useTime));
                } else {
                    folderHolder.leftTimeLayout.setVisibility(View.GONE);
                }
                folderHolder.folderNameView.setText(folder.getName());
                // Pad模式
                folderHolder.folderNamePad.setText(folder.getName());
                int count = LocalDatabaseManager.getInstance().countItems(AppState.loginUser.getId(), true, false, folder.getId());
                folderHolder.itemCountView.setText(count + StringDecryptor.decrypt(""));
                // PAD模式
                folderHolder.itemCountPad.setText(count + StringDecryptor.decrypt(""));


                folderHolder.itemView.setTag(R.id.folder_name, folder);

                if (optType != DRAFT_OPT_TYPE.NORMAL) {
                    if (selectedFolders.contains(folder)) {
                        folderHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        folderHolder.foreviewItem.setSelected(true);
                    } else {
                        folderHolder.foreviewLayout.setVisibility(View.GONE);
                        folderHolder.foreviewItem.setSelected(false);
                    }
                } else {
                    folderHolder.foreviewLayout.setVisibility(View.GONE);
                    folderHolder.foreviewItem.setSelected(false);
                }

                ViewGroup.LayoutParams foreviewLayoutParams = folderHolder.foreviewLayout.getLayoutParams();
                ViewGroup.LayoutParams coverPathLayoutParams = folderHolder.folderImage.getLayoutParams();
                ViewGroup.LayoutParams coverParentLayoutParams = folderHolder.itemView.getLayoutParams();

                int totalWidth = AppState.brushSize;

                int itemWidth = (totalWidth - ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin) * spanCount * 2) / spanCount;
                // 宽高比固定为 175:135
                int normalWidth = 175;
                int normalHeight = 135;
                int itemHeight = (int) (itemWidth * 1.0f / normalWidth * normalHeight);


                if (itemWidth > 0 && itemHeight > 0) {

                    // 设置封面的位置
                    coverPathLayoutParams.width = itemWidth - DensityUtils.dpToPx(20);
                    coverPathLayoutParams.height = itemHeight - DensityUtils.dpToPx(20);
                    // 设置容器的位置
                    if (DeviceUtils.isTablet()) { // 如果是平板的话，就需要增加顶部，所以下面其实就是图片宽度高度加上顶部的45
                        coverParentLayoutParams.height = itemWidth + DensityUtils.dpToPx(45) + topSize;
                    } else {
                        coverParentLayoutParams.height = itemWidth;
                    }
                } else {
                    // 设置容器的位置
                    if (DeviceUtils.isTablet()) { // 如果是平板的话，就需要增加顶部，所以下面其实就是图片宽度高度加上顶部的45
                        coverParentLayoutParams.height = 300 + DensityUtils.dpToPx(45) + topSize;
                    } else {
                        coverParentLayoutParams.height = 300;
                    }
                    // 设置封面的位置
                    coverPathLayoutParams.width = 300 - DensityUtils.dpToPx(20);
                    coverPathLayoutParams.height = 300 - DensityUtils.dpToPx(20);
                }

                foreviewLayoutParams.width = coverPathLayoutParams.width;
                foreviewLayoutParams.height = coverPathLayoutParams.height;

                folderHolder.itemView.setLayoutParams(coverParentLayoutParams);
                folderHolder.folderImage.setLayoutParams(coverPathLayoutParams);
                folderHolder.foreviewLayout.setLayoutParams(coverPathLayoutParams);
            } else { // 如果没有上面从0和1进去的话，那么其实就是pad下面的item的绘制
                DraftItemHolder itemHolder = (DraftItemHolder) holder;
                DrawInfo drawInfo = drafts.get(position - (folders == null ? 0 : folders.size()) - 1); // 因为我们上面是减了1，所以这里需要加上
                ExportDraftInfoModel.ExportDraftInfo.Builder drawInfoBuilder = drawInfo.getExportDraftInfo();
                if (mode == 2) {
                    itemHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long useTime = System.currentTimeMillis() - drawInfoBuilder.getRecycleTime();
                    itemHolder.leftTimeText.setText(formatLeftTime(useTime));
                } else {
                    itemHolder.leftTimeLayout.setVisibility(View.GONE);
                }
                String createTime = DateUtils.formatDate(drawInfoBuilder.getModifyTime());
                // 普通Pad模式
                itemHolder.createTimeView.setText(createTime);
                // PAD模式
                itemHolder.createTimePad.setText(createTime);

                String title = drawInfoBuilder.getTitle();
                if (TextUtils.isEmpty(title)) {
                    itemHolder.titleView.setVisibility(View.GONE);
                    // Pad模式
                    itemHolder.titlePad.setVisibility(View.GONE);
                } else {
                    itemHolder.titleView.setVisibility(View.VISIBLE);
                    // Pad模式
                    itemHolder.titlePad.setVisibility(View.VISIBLE);
                    // 普通Pad模式
                    itemHolder.titleView.setText(title);
                    // PAD模式
                    itemHolder.titlePad.setText(title);
                }


                ViewGroup.LayoutParams coverPathLayoutParams = itemHolder.coverView.getLayoutParams();
                ViewGroup.LayoutParams coverParentLayoutParams = itemHolder.coverParent.getLayoutParams();
                ViewGroup.LayoutParams itemRootLayoutParams = itemHolder.itemRoot.getLayoutParams();
                ViewGroup.LayoutParams foreviewLayoutParams = itemHolder.foreviewLayout.getLayoutParams();

                int totalWidth = AppState.brushSize;
                int itemWidth = (totalWidth - ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin) * spanCount * 2) / spanCount;

                int coverWidth;
                int coverHeight;
                int normalCoverWidth = drawInfoBuilder.getCoverWidth();
                int normalCoverHeight = drawInfoBuilder.getCoverHeight();
                coverHeight = (int) (1.0f * itemWidth / normalCoverWidth * normalCoverHeight);
                // 封面比容器高时，按高度缩放
                if (coverHeight > itemWidth) {
                    coverWidth = (int) (1.0f * itemWidth * normalCoverWidth / normalCoverHeight);
                    coverHeight = itemWidth;
                } else {
                    coverWidth = itemWidth;
                }

                int topHeight = topSize; // 将顶部的尺寸直接增加上去就好了

                if (coverWidth > 0 && coverHeight > 0) {

                    coverPathLayoutParams.width = coverWidth - DensityUtils.dpToPx(20);
                    coverPathLayoutParams.height = coverHeight - DensityUtils.dpToPx(20);

                    // 设置container的Layout
                    coverParentLayoutParams.width = itemWidth;
                    coverParentLayoutParams.height = itemWidth;
                    // 设置item的layout
                    if (DeviceUtils.isTablet()) { // 如果是平板的话，就需要增加顶部，所以下面其实就是图片宽度高度加上顶部的45
                        itemRootLayoutParams.height = itemWidth + DensityUtils.dpToPx(45) + topHeight;
                    } else {
                        itemRootLayoutParams.height = itemWidth;
                    }
                } else {
                    // 设置封面的位置
                    coverPathLayoutParams.width = 300 - DensityUtils.dpToPx(20);
                    coverPathLayoutParams.height = 300 - DensityUtils.dpToPx(20);
                    // 设置container的Layoutparams
                    coverParentLayoutParams.width = 300;
                    coverParentLayoutParams.height = 300;
                    // 设置item的layoutparams
                    if (DeviceUtils.isTablet()) { // 如果是平板的话，就需要增加顶部，所以下面其实就是图片宽度高度加上顶部的45
                        itemRootLayoutParams.height = 300 + DensityUtils.dpToPx(45) + topHeight;
                    } else {
                        itemRootLayoutParams.height = 300;
                    }
                }

                // 设置选中遮罩的layoutParams
                foreviewLayoutParams.width = coverPathLayoutParams.width;
                foreviewLayoutParams.height = coverPathLayoutParams.height;


                itemHolder.coverView.setLayoutParams(coverPathLayoutParams);
                itemHolder.itemRoot.setLayoutParams(itemRootLayoutParams);
                itemHolder.coverParent.setLayoutParams(coverParentLayoutParams);
                itemHolder.foreviewLayout.setLayoutParams(foreviewLayoutParams);

                String coverPath = drawInfo.getCoverPath(false);
                File coverFile = new File(coverPath);
                // 获取其背景圆角
                itemHolder.coverParent.setBackground(ThemeDrawables.createBackground(DensityUtils.dpToPx(4),
                        Color.TRANSPARENT));
                if (coverFile.exists()) {


                    itemHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RequestOptions requestOptions =
                            null;
                    try {
                        requestOptions = new RequestOptions()
                                .override(coverPathLayoutParams.width, coverPathLayoutParams.height)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(String.valueOf(drawInfoBuilder.getModifyTime())));
                        requestOptions = requestOptions
                                .transform(new RoundedCornersTransformation(4));

                        GlideUtil.getActivityManager(activity)
                                .load(coverPath)
                                .apply(requestOptions)
                                .into(itemHolder.coverView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 无封面时使用容器尺寸
                    coverPathLayoutParams.width = coverParentLayoutParams.width;
                    coverPathLayoutParams.height = coverParentLayoutParams.height;


                    itemHolder.coverView.setLayoutParams(coverPathLayoutParams);
                    foreviewLayoutParams.width = coverPathLayoutParams.width - DensityUtils.dpToPx(20);
                    foreviewLayoutParams.height = coverPathLayoutParams.height - DensityUtils.dpToPx(20);
                    itemHolder.foreviewLayout.setLayoutParams(foreviewLayoutParams);

                    itemHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    File autoSavePaintDataFile = new File(drawInfo.getAutoSavePaintDataPath());
                    File autoSaveBrushDataFile = new File(drawInfo.getAutoSaveBrushDataPath());
                    int img;
                    if (drawInfoBuilder.getIsAutoSave()
                            && autoSavePaintDataFile.exists()
                            && autoSaveBrushDataFile.exists()) {
                        img = R.drawable.auto_save_hint;
                    } else {
                        img = R.drawable.draft_cover_lost;
                    }
                    RequestOptions requestOptions = null;
                    try {
                        requestOptions = new RequestOptions()
                                .override(coverPathLayoutParams.width, coverPathLayoutParams.height)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false);

                        GlideUtil.getActivityManager(activity)
                                .load(StringDecryptor.decrypt("") + img)
                                .apply(requestOptions)
                                .into(itemHolder.coverView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }

                }
                itemHolder.coverView.setTag(R.id.folder_name, drawInfo);
                itemHolder.replayButton.setTag(R.id.folder_name, drawInfo);
                // PAD模式
                itemHolder.replayButtonPad.setTag(R.id.folder_name, drawInfo);

                // 处理选中状态
                if (optType != DRAFT_OPT_TYPE.NORMAL) {
                    // 不是正常状态才要设置重玩按钮不显示
                    itemHolder.replayButton.setVisibility(View.INVISIBLE);
                    if (selectedDrafts.contains(drawInfo)) {
                        itemHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        itemHolder.foreviewItem.setSelected(true);
                    } else {
                        itemHolder.foreviewLayout.setVisibility(View.GONE);
                        itemHolder.foreviewItem.setSelected(false);
                    }
                } else {
                    itemHolder.foreviewLayout.setVisibility(View.GONE);
                    itemHolder.replayButton.setVisibility(View.VISIBLE);
                    itemHolder.foreviewItem.setSelected(false);
                }

            }
        } else { // 到这里，viewType为4或5
            if (viewType == 4) {
                DraftFolderHolder folderHolder = (DraftFolderHolder) holder;
                DraftFolderModel folder = folders.get(position - 1);  // 第一个位置为空白项
                if (mode == 2) {
                    folderHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long useTime = System.currentTimeMillis() - folder.getRecycleTime();
                    folderHolder.leftTimeText.setText(formatLeftTime(useTime));
                } else {
                    folderHolder.leftTimeLayout.setVisibility(View.GONE);
                }
                folderHolder.folderNameView.setText(folder.getName());
                int count = LocalDatabaseManager.getInstance().countItems(AppState.loginUser.getId(), true, false, folder.getId());
                folderHolder.itemCountView.setText(count + StringDecryptor.decrypt(""));
                folderHolder.itemView.setTag(R.id.folder_name, folder);

                if (optType != DRAFT_OPT_TYPE.NORMAL) {
                    if (selectedFolders.contains(folder)) {
                        folderHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        folderHolder.foreviewItem.setSelected(true);
                    } else {
                        folderHolder.foreviewLayout.setVisibility(View.GONE);
                        folderHolder.foreviewItem.setSelected(false);
                    }
                } else {
                    folderHolder.foreviewLayout.setVisibility(View.GONE);
                    folderHolder.foreviewItem.setSelected(false);
                }


                int height = (int) ((AppState.brushSize - (spanCount * 2 + 2) * ResourceUtils.getDimensionPixelSize(R.dimen.recyclerv_item_half_space)) / spanCount * 0.754717F);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = height;

            } else { // 手机下的草稿item
                DraftItemHolder itemHolder = (DraftItemHolder) holder;
                DrawInfo drawInfo = drafts.get(position - (folders == null ? 0 : folders.size()) - 1); // 因为我们上面是减了1，所以这里需要加上
                ExportDraftInfoModel.ExportDraftInfo.Builder drawInfoBuilder = drawInfo.getExportDraftInfo();
                if (mode == 2) {
                    itemHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                    long useTime = System.currentTimeMillis() - drawInfoBuilder.getRecycleTime();
                    itemHolder.leftTimeText.setText(formatLeftTime(useTime));
                } else {
                    itemHolder.leftTimeLayout.setVisibility(View.GONE);
                }
                String createTime = DateUtils.formatDate(drawInfoBuilder.getModifyTime());
                itemHolder.createTimeView.setText(createTime);


                String title = drawInfoBuilder.getTitle();
                if (TextUtils.isEmpty(title)) {
                    itemHolder.titleView.setVisibility(View.GONE);
                } else {
                    itemHolder.titleView.setVisibility(View.VISIBLE);
                    itemHolder.titleView.setText(title);
                }


                ViewGroup.LayoutParams coverPathLayoutParams = itemHolder.coverView.getLayoutParams();
                int totalWidth = AppState.brushSize;
                int margin = ResourceUtils.getDimensionPixelSize(R.dimen.draft_list_margin);
                int itemWidth =
                        (totalWidth - margin * (spanCount + 1)) / spanCount;

                int coverWidth;
                int coverHeight;
                coverWidth = itemWidth;
                coverHeight = (int) (1.0f * itemWidth / drawInfoBuilder.getCoverWidth() * drawInfoBuilder.getCoverHeight());

                if (coverWidth > 0 && coverHeight > 0) {
                    // 设置封面的位置
                    coverPathLayoutParams.width = itemWidth;
                    coverPathLayoutParams.height = coverHeight;
                } else {
                    // 设置封面的位置
                    coverPathLayoutParams.width = 300;
                    coverPathLayoutParams.height = 300;
                }
                itemHolder.coverView.setLayoutParams(coverPathLayoutParams);


                String coverPath = drawInfo.getCoverPath(false);
                File coverFile = new File(coverPath);
                if (coverFile.exists()) {
                    RequestOptions requestOptions = null;
                    try {
                        requestOptions = new RequestOptions()
                                .override(coverPathLayoutParams.width, coverPathLayoutParams.height)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(String.valueOf(drawInfoBuilder.getModifyTime())));
                        requestOptions = requestOptions
                                .transform(new RoundedCornersTransformation(4));

                        GlideUtil.getActivityManager(activity)
                                .load(coverPath)
                                .apply(requestOptions)
                                .into(itemHolder.coverView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                } else {

                    File autoSavePaintDataFile = new File(drawInfo.getAutoSavePaintDataPath());
                    File autoSaveBrushDataFile = new File(drawInfo.getAutoSaveBrushDataPath());
                    int img;
                    if (drawInfoBuilder.getIsAutoSave()
                            && autoSavePaintDataFile.exists()
                            && autoSaveBrushDataFile.exists()) {
                        img = R.drawable.auto_save_hint;
                    } else {
                        img = R.drawable.draft_cover_lost;
                    }
                    RequestOptions requestOptions = null;
                    try {
                        requestOptions = new RequestOptions()
                                .override(coverPathLayoutParams.width, coverPathLayoutParams.height)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false);

                        GlideUtil.getActivityManager(activity)
                                .load(StringDecryptor.decrypt("") + img)
                                .apply(requestOptions)
                                .into(itemHolder.coverView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }

                }
                itemHolder.coverView.setTag(R.id.folder_name, drawInfo);
                itemHolder.replayButton.setTag(R.id.folder_name, drawInfo);

                if (optType != DRAFT_OPT_TYPE.NORMAL) {


                    // 不是正常状态才要设置重玩按钮不显示
                    itemHolder.replayButton.setVisibility(View.INVISIBLE);
                    if (selectedDrafts.contains(drawInfo)) {
                        itemHolder.foreviewLayout.setVisibility(View.VISIBLE);
                        itemHolder.foreviewItem.setSelected(true);
                    } else {
                        itemHolder.foreviewLayout.setVisibility(View.GONE);
                        itemHolder.foreviewItem.setSelected(false);
                    }
                } else {
                    itemHolder.foreviewLayout.setVisibility(View.GONE);
                    itemHolder.replayButton.setVisibility(View.VISIBLE);
                    itemHolder.foreviewItem.setSelected(false);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mode == 2) {
            if (v.getId() == R.id.see_replay || v.getId() == R.id.see_replay_for_pad) {
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.folder_name);
                if (drawInfo == null) return;
                drawInfo.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                openReplay(drawInfo);
            } else if (v.getId() == R.id.draft_folder_item_layout) {
                DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.folder_name);
                if (folder == null) {
                    return;
                }

                //文件夹选中
                if (optType == DRAFT_OPT_TYPE.FOLDER_SELECT) {
                    if (!selectedFolders.contains(folder)) {
                        selectedFolders.add(folder);
                    } else {
                        selectedFolders.remove(folder);
                    }

                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }

            }
            // 草稿选择
            else if (v.getId() == R.id.draft_cover) {
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.folder_name);
                if (drawInfo == null) return;

                //选择模式下切换选中
                if (optType == DRAFT_OPT_TYPE.FOLDER_SELECT) {
                    if (!selectedDrafts.contains(drawInfo)) {
                        selectedDrafts.add(drawInfo);
                    } else {
                        selectedDrafts.remove(drawInfo);
                    }

                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            }
        }
        else if (mode == 1) {
            PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    handleItemClick(v);
                }

                @Override
                public void onPermissionsDenied(String[] deniedPermissions) {
                    // 权限被拒绝
                    DialogHelper.showSdPermissionDialog(activity, StringDecryptor.decrypt(""), "", NextStepType.UPLOAD.ordinal(), new DialogHelper.OnPermissionCancelListener() {
                        @Override
                        public void onCancel() {
                            ToastHelper.showToast(StringDecryptor.decrypt(""));
                        }
                    });
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0为空白，1为文件夹，2为item
        if (DeviceUtils.isTablet()) {
            if (viewType == 0) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout, parent, false);
                return new DraftItemHolder(emptyView, viewType);
            } else if (viewType == 1) {
                View folderItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_foler_item_layout, parent, false);
                return new DraftFolderHolder(folderItemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout, parent, false);
                return new DraftItemHolder(itemView, viewType);
            }
        } else {
            // 手机：3为空白，4为文件夹，5为item
            if (viewType == 3) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout_phone, parent, false);
                return new DraftItemHolder(emptyView, viewType);
            } else if (viewType == 4) {
                View folderItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_foler_item_layout_phone, parent, false);
                return new DraftFolderHolder(folderItemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout_phone, parent, false);
                return new DraftItemHolder(itemView, viewType);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.draft_folder_item_layout) {
            if (optType != DRAFT_OPT_TYPE.NORMAL) return true;
            DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.folder_name);
            if (listener != null) {
                listener.onFolderLongClick(folder);
            }
        } else if (id == R.id.draft_cover) {
            if (optType != DRAFT_OPT_TYPE.NORMAL) return true;
            DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.folder_name);
            if (listener != null) {
                listener.onDraftLongClick(drawInfo);
            }
        }
        return true;
    }


    public void updateData(List<DrawInfo> drafts, List<DraftFolderModel> folders, boolean clearSelection) {
        if (clearSelection) {
            clearSelection(false);
        } else {
            if (drafts != null) {
                int index = 0;
                for (DrawInfo drawInfo : selectedDrafts) {
                    String folderName = drawInfo.getExportDraftInfo().getFolderName();
                    for (DrawInfo draft : drafts) {
                        if (folderName.equals(draft.getExportDraftInfo().getFolderName())) {
                            selectedDrafts.set(index, draft);
                            break;
                        }
                    }
                    index++;
                }
            }

            if (folders != null) {
                int index = 0;
                for (DraftFolderModel foldermodel : selectedFolders) {
                    String id = foldermodel.getId();
                    for (DraftFolderModel model : folders) {
                        if (id.equals(model.getId())) {
                            selectedFolders.set(index, model);
                            break;
                        }
                    }
                    index++;
                }
            }
        }
        this.drafts = drafts;
        this.folders = folders;
        if (listener != null) {
            int dataCount = (drafts == null ? 0 : drafts.size()) + (folders == null ? 0 : folders.size());
            listener.onDataCountChanged(dataCount);
        }
    }


    public void selectAll() {
        selectedDrafts.clear();
        if (drafts != null) {
            selectedDrafts.addAll(drafts);
        }
        selectedFolders.clear();
        if (folders != null) {
            selectedFolders.addAll(folders);
        }

        if (listener != null) {
            listener.onSelectionCountChanged(selectedDrafts.size() + selectedFolders.size());
        }
    }

    public void setAllFolders(List<DraftFolderModel> folderModels) {
        this.allFolders = folderModels;
    }

    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    public void setOptType(DRAFT_OPT_TYPE optType) {
        this.optType = optType;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public List<DraftFolderModel> getSelectedFolders() {
        return selectedFolders;
    }

    public List<DrawInfo> getSelectedDrafts() {
        return selectedDrafts;
    }

    public DRAFT_OPT_TYPE getOptType() {
        return optType;
    }

    public void showRenameDraftDialog(DrawInfo drawInfo) {
        if (drawInfo != null) {
            View exportDraftView = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
            TextView optTypeView = (TextView) exportDraftView.findViewById(R.id.opt_type_tv);
            String title = drawInfo.getExportDraftInfo().getTitle();

            EditText editText = (EditText) exportDraftView.findViewById(R.id.edit_text);
            editText.setBackground(ThemeDrawables.createBackground(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F),
                    -855051));
            editText.setText(title);

            optTypeView.setText(R.string.modify_file_name);
            editText.setHint(R.string.modify_file_name_hint);

            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setContentView(exportDraftView);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(false);
            builder.setHideTitle(false);
            builder.setCornerRadius(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20.0F));
            builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newTitle = editText.getText().toString();
                    drawInfo.getExportDraftInfo().setTitle(newTitle);
                    if (LocalDatabaseManager.getInstance().saveDrawInfoRecord(drawInfo.getExportDraftInfo())
                            && drawInfo.saveExportDraftInfo(activity)) {
                        if (listener != null) {
                            listener.onDraftsChanged();
                        }
                    }
                }
            });
            builder.setMiddleButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    public void showRenameFolderDialog(DraftFolderModel folderModel) {
        if (folderModel != null) {
            View exportDraftView = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
            TextView optTypeView = (TextView) exportDraftView.findViewById(R.id.opt_type_tv);
            String title = folderModel.getName();

            EditText editText = (EditText) exportDraftView.findViewById(R.id.edit_text);
            editText.setBackground(ThemeDrawables.createBackground(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F),
                    -855051));
            editText.setText(title);

            optTypeView.setText(R.string.modify_folder_name);
            editText.setHint(R.string.modify_folder_name_hint);

            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setContentView(exportDraftView);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setHideTitle(false);
            builder.setCornerRadius(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20.0F));
            builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newTitle = editText.getText().toString();
                    folderModel.setName(newTitle);
                    if (LocalDatabaseManager.getInstance().saveFolder(folderModel)) {
                        LocalDatabaseManager.getInstance().loadDraftFolders();
                        if (listener != null) {
                            listener.onFoldersChanged();
                        }
                    }
                }
            });
            builder.setMiddleButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if (themeHelper != null) {
            themeHelper.build().setTheme(mode);
            notifyDataSetChanged();
        }
    }

    public interface DraftActionListener {
        void onFolderLongClick(DraftFolderModel folder);

        void onDraftsChanged();

        void onFolderClick(DraftFolderModel folder, boolean isAll);

        void onFoldersChanged();

        void onSelectionCountChanged(int selectedCount);

        void onDraftLongClick(DrawInfo drawInfo);

        // 回调当前的草稿和文件夹总数的Callback
        void onDataCountChanged(int size);
    }


    class DraftItemHolder extends RecyclerView.ViewHolder {

        View itemRoot;
        // Bg对应的mBgView，这样的好处就是可以通过setBackground来进行背景的绘制了
        View bgView;
        // 对应的container
        View coverParent;
        RImageView coverView;
        TextView createTimeView;
        ImageView replayButton;
        TextView titleView;
        View foreviewLayout;
        View foreviewItem; // 这里是觉得foreviewItem是带有选中样式的component
        View leftTimeLayout;
        TextView leftTimeText;
        // phone版本顶部占位view
        private View phoneView;
        // <--- Pad设备会用到的component --->
        private View padView;
        private ImageView replayButtonPad;
        private TextView titlePad;
        private TextView createTimePad;

        public DraftItemHolder(View itemView, int type) {
            super(itemView);
            itemRoot = itemView;
            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
            }
            if (type == 0 || type == 2 || type == 3 || type == 5) {
                bgView = itemRoot.findViewById(R.id.bgView);
                coverView = (RImageView) itemRoot.findViewById(R.id.draft_cover);
                createTimeView = (TextView) itemRoot.findViewById(R.id.draft_create_time);
                replayButton = (ImageView) itemRoot.findViewById(R.id.see_replay);
                titleView = (TextView) itemRoot.findViewById(R.id.draft_title);
                foreviewLayout = itemRoot.findViewById(R.id.layout_foreview);
                foreviewItem = itemRoot.findViewById(R.id.draft_item_foreview);
                leftTimeLayout = itemRoot.findViewById(R.id.left_time_fl);
                leftTimeText = itemRoot.findViewById(R.id.left_item_tv);
                phoneView  = itemRoot.findViewById(R.id.phone_view);
                // 这里是Pad设备的初始化
                int bottomBgColor = Color.TRANSPARENT;
                if (DeviceUtils.isTablet()) {
                    padView = itemRoot.findViewById(R.id.pad_view);
                    coverParent = itemRoot.findViewById(R.id.draft_cover_parent);
                    replayButtonPad = (ImageView) itemRoot.findViewById(R.id.see_replay_for_pad);
                    titlePad = (TextView) itemRoot.findViewById(R.id.draft_title_for_pad);
                    createTimePad = (TextView) itemRoot.findViewById(R.id.draft_create_time_for_pad);
                    padView.setVisibility(View.VISIBLE);
                    phoneView.setVisibility(View.GONE);
                    replayButtonPad.setVisibility(View.VISIBLE);
                    replayButton.setVisibility(View.GONE);
                    replayButtonPad.setOnClickListener(DraftAdapter.this);
                    themeHelper.addTextColor(R.attr.main_draft_name_text_color, titlePad, createTimePad);
                } else {
                    bottomBgColor = ThemeResolver.resolveAttr(activity, R.attr.main_draft_phone_bottom_view_bg_color).data;
                    themeHelper.addTextColor(R.attr.main_draft_name_text_color,
                            titleView, createTimeView, leftTimeText);
                    themeHelper.addBackgroundColor(R.attr.main_draft_phone_bottom_view_bg_color, bgView);
                }

                bgView.setBackground(ThemeDrawables.createBackground(DensityUtils.dpToPx(4), bottomBgColor));

                coverView.setOnClickListener(DraftAdapter.this);

                if (mode == 1) {
                    coverView.setOnLongClickListener(DraftAdapter.this);
                }
                replayButton.setOnClickListener(DraftAdapter.this);
            }
        }
    }

    class DraftFolderHolder extends RecyclerView.ViewHolder {
        TextView folderNameView;
        TextView itemCountView;
        View foreviewLayout;
        View foreviewItem;
        View leftTimeLayout;
        TextView leftTimeText;
        ImageView folderImage;
        // <--- 以下为Pad模式中的Component --->
        private View padView;
        private TextView folderNamePad;
        private TextView itemCountPad;
        // <--- 以下为Phone模式中的Component --->
        private View phoneView;

        public DraftFolderHolder(@NonNull View itemView) {
            super(itemView);
            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
            }
            folderNameView = (TextView) itemView.findViewById(R.id.folder_name);
            itemCountView = (TextView) itemView.findViewById(R.id.item_count);
            phoneView = itemView.findViewById(R.id.phone_view);
            foreviewLayout = itemView.findViewById(R.id.layout_foreview);
            foreviewItem = itemView.findViewById(R.id.draft_item_foreview);
            leftTimeLayout = itemView.findViewById(R.id.left_time_fl);
            leftTimeText = itemView.findViewById(R.id.left_item_tv);
            folderImage = itemView.findViewById(R.id.draft_folder_img_view);
            if (DeviceUtils.isTablet()) {
                // 初始化Pad模式中的Component
                padView = itemView.findViewById(R.id.pad_view);
                folderNamePad = itemView.findViewById(R.id.folder_name_for_pad);
                itemCountPad = itemView.findViewById(R.id.item_count_for_pad);
                padView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.GONE);
                themeHelper.addTextColor(R.attr.main_draft_name_text_color, folderNamePad, itemCountPad, leftTimeText);
            } else {
                themeHelper.addTextColor(R.attr.main_draft_name_text_color,
                        leftTimeText);
                themeHelper.addBackgroundColor(R.attr.main_draft_phone_bottom_view_bg_color, phoneView);
            }
            itemView.setOnClickListener(DraftAdapter.this);
            if (mode == 1) {
                itemView.setOnLongClickListener(DraftAdapter.this);
            }
        }
    }
}
