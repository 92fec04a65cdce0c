/*
 * Shows cloud folders as one flat RecyclerView list: each folder is a header row, followed while
 * it is expanded by its files or, if it has no file list, by its drafts. Row positions are not
 * stored; getItemAt, getItemViewType and getItemCount each walk the folder list in the same way,
 * so any change to one must be made in all three. layoutMode decides which sub-layout a file row
 * shows and how its size is worked out. Dragging runs through beginDragAt, moveItem,
 * setDropTarget, resetHolder and finishDrag, which share the drag fields and changedFolders, and
 * it ends in applyFolderList. Clicks on rows, the folder menu icon and load-more text all reach
 * onClick, which tells them apart by view id.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.ResourceStrings;

import UiUtils.DensityUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Objects;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.fragments.CloudBaseFragment;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.utils.GlideUtil;

import codec.StringDecoder;

import common.CircleCoverTransform;
import session.UserSession;
import net.evretro.hsjpro.common.RoundedCornersTransformation;

import callback.ItemActionListener;

import util.DateFormatter;
import net.evretro.hsjpro.utils.TimeFormatter;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * The adapter is itself the click listener for file rows, folder headers, the folder menu icon and
 * load-more text, so every view it binds needs a matching id and model tag for onClick to act on
 * it.
 */
public class CloudItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    public Context context;
    public CloudBaseFragment fragment;

    public ItemActionListener actionListener;
    /**
     * Mode 4 also makes the constructor give draft covers a rounded-corner transform instead of
     * the circle transform that any other mode gets.
     */
    public int layoutMode = 1;//1、5 画笔，2 图片，其他 作品

    public View.OnClickListener itemClickListener;

    /**
     * Shared with the caller and changed in place by moveItem, finishDrag and onClick; when it is
     * null getItemCount returns 0, so no rows are requested.
     */
    public ArrayList<CloudFolderModel> folders;//目录
    /**
     * Matched against rows by id, not by reference, so a reloaded model with the same id still
     * shows as selected.
     */
    public CloudFileModel selectedFile;
    /**
     * Compared by id through Objects.equals in bindDraftViewHolder and through equals in onClick.
     */
    public Draft selectedDraft;

    /**
     * When true, file rows get a corner drawable built with zero radii, zero colour and zero
     * stroke width.
     */
    public boolean compact = false;
    /**
     * Divides the row width in every file layout and decides which column a file falls in (index %
     * columnCount) when margins and rounded corners are chosen.
     */
    public int columnCount = 4;

    public boolean isEditMode;
    /**
     * Gives rows with a negative file id an id for getItemId; values start at -1000 and rise by
     * one per new assignment, so the first such row gets -1000 and the next -999.
     */
    public int noneFileIdCounter = -1000;

    /**
     * Used for brush covers and for image covers when roundedCover is false.
     */
    public RequestOptions coverOptions = new RequestOptions()
            .placeholder(R.drawable.ic_img_place_holder)
            .error(R.drawable.ic_img_load_error);
    /**
     * Centre-crops and rounds image covers by 5dp; chosen in image mode only when configureLayout
     * passed roundedCover as true.
     */
    public RequestOptions roundedCoverOptions = new RequestOptions()
            .placeholder(R.drawable.ic_img_place_holder)
            .error(R.drawable.ic_img_load_error)
            .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp(5)));
    /**
     * The constructor adds a transform to this, and draft-mode binding can replace it with a copy
     * that carries a size override.
     */
    public RequestOptions draftCoverOptions = new RequestOptions()
            .placeholder(R.mipmap.ic_cloud_draft_cover)
            .error(R.mipmap.ic_cloud_draft_cover);

    /**
     * These drawables are built in the constructor and rebuilt by applyTheme from the current
     * theme attributes; configureLayout rebuilds only folderBg and expandedFolderBg.
     */
    public Drawable normalBg = null;
    public Drawable selectedBg = null;
    /**
     * Square variants, with radius 0, used for image-mode cells.
     */
    public Drawable normalSquareBg = null;
    public Drawable selectedSquareBg = null;
    /**
     * Header background for a collapsed folder, or an expanded folder with nothing to show below
     * it.
     */
    public Drawable folderBg = null;
    /**
     * Only the four top radius values are set, so an expanded header joins flat onto the file rows
     * below it.
     */
    public Drawable expandedFolderBg = null;
    public Drawable hiddenBg = null;
    public Drawable transparentBg = null;
    public int strokeColor = 0;
    /**
     * Theme attribute behind folder and file-row fills; configureLayout switches it, and
     * applyTheme keeps using the switched value.
     */
    public int bgColorAttr = R.attr.item_clor;
    /**
     * Read when the drawables are built, so changing it later affects only drawables built
     * afterwards; configureLayout sets it to 5dp.
     */
    public int cornerRadius = DensityUtil.dp(2);
    public int strokeWidth = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter;
     * FolderRefreshTask posts itself here to retry after a layout pass.
     */
    public Handler handler = new Handler();
    public boolean roundedCover;
    public View.OnLongClickListener longClickListener;
    /**
     * Set by moveItem, cleared when a new drag starts in highlightHolder and in finishDrag's
     * early-exit path; finishDrag uses it to tell whether anything moved.
     */
    public boolean pendingRefresh = false;
    /**
     * The row currently tinted as being dragged; its background is reset to colour 0 when the drag
     * ends or a new one starts.
     */
    public RecyclerView.ViewHolder highlightedHolder;
    /**
     * Set by beginDragAt; isDraggableAt accepts only rows of this kind, and setDropTarget
     * recolours the target only when it is true.
     */
    public boolean draggingFile = true;
    /**
     * Set by setDropTarget and cleared by resetHolder when that same holder is reset; finishDrag
     * moves a file into a folder only when both this and dragHolder are set.
     */
    public RecyclerView.ViewHolder dropTargetHolder;
    public RecyclerView.ViewHolder dragHolder;
    /**
     * Both are -1 until configureLayout; image-mode sizing then falls back to the screen width and
     * a spacing of 12, and skips per-column margins.
     */
    public int containerWidth = -1;
    public int itemSpacing = -1;

    /**
     * Folders touched by moveItem during the current drag; finishDrag copies them into its refresh
     * list and clears this list.
     */
    public ArrayList<CloudFolderModel> changedFolders = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Field initialisers run before this body, so cornerRadius is still 2dp and strokeWidth 0 when
     * the drawables below are built.
     */
    public CloudItemAdapter(Context context, CloudBaseFragment fragment, RecyclerView recyclerView, int layoutMode, ArrayList<CloudFolderModel> folders, ItemActionListener actionListener) {
        this.context = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.layoutMode = layoutMode;
        this.folders = folders;
        this.actionListener = actionListener;
        // The transform is applied to draftCoverOptions, which covers both draft rows and
        // draft-mode file rows.
        this.draftCoverOptions.transform(layoutMode == 4
                ? new RoundedCornersTransformation(cornerRadius)
                : new CircleCoverTransform(cornerRadius));
        // This block must stay in step with applyTheme, which rebuilds the same drawables the same
        // way.
        this.strokeColor = ThemeAttrResolver.resolve(context, R.attr.cloud_folder_bg_stroke_color).data;
        this.normalBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
        this.selectedBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, DensityUtil.dp(1), ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
        this.normalSquareBg = DrawableFactory.createRectDrawable(0, 0, this.strokeWidth, 0);
        this.selectedSquareBg = DrawableFactory.createRectDrawable(0, 0, DensityUtil.dp(1), ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
        this.folderBg = DrawableFactory.createRectDrawable(this.cornerRadius, ThemeAttrResolver.resolve(context, this.bgColorAttr).data, this.strokeWidth, this.strokeColor);
        this.expandedFolderBg = DrawableFactory.createCornerDrawable(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f}, ThemeAttrResolver.resolve(context, this.bgColorAttr).data, 0, this.strokeColor);
        this.hiddenBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
        this.transparentBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public CloudFileModel getSelectedFile() {
        return selectedFile;
    }

    /**
     * Linear scan by id; returns null when nothing is selected, the list is null, or no folder has
     * the selected file's folder id.
     */
    public CloudFolderModel getSelectedFileFolder() {
        if (selectedFile == null || folders == null) return null;
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getId() == selectedFile.getFolderId()) return folders.get(i);
        }
        return null;
    }

    public boolean isEditable() {
        return isEditMode;
    }

    /**
     * Returns the file's slot in its own folder's file list, matched by id. It returns -1 when the
     * list of folders is null, no folder matches, the folder has no file list, or the file is not
     * in it. In Java -1 % 4 is -1, so with 4 columns such a file counts as neither first nor last
     * column.
     */
    public int indexInFolder(CloudFileModel files) {
        if (this.folders == null) return -1;
        for (int i = 0; i < this.folders.size(); i++) {
            if (files.getFolderId() != this.folders.get(i).getId()) continue;
            CloudFolderModel folder = this.folders.get(i);
            if (folder.getFiles() == null) return -1;
            for (int j = 0; j < folder.getFiles().size(); j++) {
                if (files.getId() == folder.getFiles().get(j).getId()) return j;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Gives the folder an empty list on first use, so callers can add to or remove from the result
     * without a null check.
     */
    public final ArrayList<CloudFileModel> getOrCreateFiles(CloudFolderModel folder) {
        if (folder.getFiles() == null) folder.setFiles(new ArrayList<>());
        return folder.getFiles();
    }

    /**
     * Match is by id; a file not in the list gives 0, the same as the first slot.
     */
    public final int indexOfFile(CloudFolderModel folder, CloudFileModel file) {
        ArrayList<CloudFileModel> files = getOrCreateFiles(folder);
        if (files == null) return 0;
        for (int i = 0; i < files.size(); i++) {
            if (file.getId() == files.get(i).getId()) return i;
        }
        return 0;
    }

    /**
     * Match is by id; a null list of folders or no match gives 0, the same as the first folder.
     */
    public int indexOfFolder(CloudFolderModel target) {
        if (folders == null) return 0;
        for (int i = 0; i < folders.size(); i++) {
            if (target.getId() == folders.get(i).getId()) return i;
        }
        return 0;
    }

    /**
     * Returns the first folder whose id equals the file's folder id, or null when the file or the
     * list of folders is null or no folder matches.
     */
    public CloudFolderModel findFolderOfFile(CloudFileModel file) {
        if (file == null) return null;
        if (folders == null) return null;
        for (int i = 0; i < folders.size(); i++) {
            if (file.getFolderId() == folders.get(i).getId()) return folders.get(i);
        }
        return null;
    }

    /**
     * Walks folders and keeps a running offset: one slot per header, then the children of an
     * expanded folder. A folder with a file list (even an empty one) shows files and ignores its
     * drafts; drafts are counted only when files is null. Example: A expanded with 3 files, then B
     * collapsed, gives 0=A, 1 to 3 = A's files, 4=B. Positions past the end give null.
     */
    public Object getItemAt(int position) {
        int offset = 0;
        for (CloudFolderModel folder : folders) {
            if (position == offset) return folder;
            offset++;
            if (!folder.isExpand()) continue;
            if (folder.getFiles() != null) {
                if (position < offset + folder.getFiles().size()) return folder.getFiles().get(position - offset);
                offset += folder.getFiles().size();
                continue;
            }
            if (folder.getCloudDrafts() == null) continue;
            if (position < offset + folder.getCloudDrafts().size()) return folder.getCloudDrafts().get(position - offset);
            offset += folder.getCloudDrafts().size();
        }
        return null;
    }

    /**
     * The two parameters are not read; colours come from the adapter's context theme, and
     * cornerRadius and bgColorAttr keep any values configureLayout set. Every row is rebound at
     * the end.
     */
    public void applyTheme(Resources.Theme theme, int themeResId) {
        this.strokeColor = ThemeAttrResolver.resolve(context, R.attr.cloud_folder_bg_stroke_color).data;
        this.normalBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
        this.selectedBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, DensityUtil.dp(1), ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
        this.normalSquareBg = DrawableFactory.createRectDrawable(0, 0, this.strokeWidth, 0);
        this.selectedSquareBg = DrawableFactory.createRectDrawable(0, 0, DensityUtil.dp(1), ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
        this.folderBg = DrawableFactory.createRectDrawable(this.cornerRadius, ThemeAttrResolver.resolve(context, this.bgColorAttr).data, this.strokeWidth, this.strokeColor);
        this.expandedFolderBg = DrawableFactory.createCornerDrawable(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f}, ThemeAttrResolver.resolve(context, this.bgColorAttr).data, 0, this.strokeColor);
        this.hiddenBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
        this.transparentBg = DrawableFactory.createRectDrawable(this.cornerRadius, 0, this.strokeWidth, 0);
        notifyDataSetChanged();
    }

    /**
     * Runs on the calling thread right away; the task defers itself only when the RecyclerView is
     * computing a layout.
     */
    public final void applyFolderList(ArrayList<CloudFolderModel> folders) {
        new FolderRefreshTask(folders).run();
    }

    /**
     * The folders it holds are the ones to tidy, not the adapter's full list, which it never
     * replaces.
     */
    public class FolderRefreshTask implements Runnable {
        public ArrayList<CloudFolderModel> folders;

        public FolderRefreshTask(ArrayList<CloudFolderModel> folders) {
            this.folders = folders;
        }

        @Override
        public void run() {
            // RecyclerView throws if notifyDataSetChanged is called while it computes a layout, so
            // the task posts itself to run again after the current pass.
            if (recyclerView.isComputingLayout()) {
                handler.post(this);
                return;
            }
            // For each given folder the three fragment calls run in this order; a null or empty
            // list skips them but still rebinds every row below.
            if (folders != null && folders.size() > 0) {
                for (int i = 0; i < folders.size(); i++) {
                    if (fragment != null) {
                        fragment.removePlaceholders(folders.get(i));
                        fragment.padWithPlaceholders(folders.get(i));
                        fragment.updateLoadMoreItem(folders.get(i));
                    }
                }
            }
            notifyDataSetChanged();
            // onFoldersChanged is posted to the activity's UI thread after the rebind, and is
            // skipped when the fragment or its activity is null.
            if (fragment != null && fragment.getDeskActivity() != null) {
                fragment.getDeskActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.onFoldersChanged();
                    }
                });
            }
        }
    }

    /**
     * Swaps the reference without notifying the RecyclerView; the caller must trigger a rebind.
     */
    public void setFolders(ArrayList<CloudFolderModel> folders) {
        this.folders = folders;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * The listener is attached to the image-mode download icon while edit mode is on.
     */
    public void setEditMode(boolean isEditable, View.OnClickListener onClickListener) {
        this.isEditMode = isEditable;
        this.itemClickListener = onClickListener;
    }

    /**
     * Also switches to 5dp corners and a different fill attribute, but rebuilds only folderBg and
     * expandedFolderBg; the other drawables keep the old radius until applyTheme runs.
     */
    public void configureLayout(int containerWidth, int itemSpacing, boolean roundedCover) {
        this.containerWidth = containerWidth;
        this.itemSpacing = itemSpacing;
        this.roundedCover = roundedCover;
        cornerRadius = DensityUtil.dp(5);
        bgColorAttr = R.attr.paint_setting_cloud_pic_view_bg_color;
        this.folderBg = DrawableFactory.createRectDrawable(cornerRadius, ThemeAttrResolver.resolve(context, R.attr.paint_setting_cloud_pic_view_bg_color).data, strokeWidth, strokeColor);
        this.expandedFolderBg = DrawableFactory.createCornerDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f}, ThemeAttrResolver.resolve(context, bgColorAttr).data, 0, strokeColor);
    }

    public Draft getSelectedDraft() {
        return selectedDraft;
    }

    public void setSelectedDraft(Draft selectedDraft) {
        this.selectedDraft = selectedDraft;
    }

    public void setSelectedFile(CloudFileModel selectedFile) {
        this.selectedFile = selectedFile;
    }

    /**
     * A file row's id chooses its look: ids above -3 are real content, and -3 or lower become
     * blank grid cells. Then the id or edit mode decides the row background, and last the model
     * and position are stored as tags for onClick and dragging. The row view is picked by
     * layoutMode, matching the sub-view FileViewHolder made visible.
     */
    public final void bindFileViewHolder(FileViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams;
        CloudFileModel cloudFileModel = (CloudFileModel) getItemAt(position);
        holder.draftTime.setVisibility(View.GONE);
        if (cloudFileModel.getId() > -3) {
            int itemWidth;
            Drawable drawable;
            if (this.layoutMode == 1 || this.layoutMode == 5) {
                String coverUrl = cloudFileModel.getCoverUrl();
                // Cover loading is skipped when the URL is null or already stored as the icon's
                // tag, so rebinding the same file does not start a new Glide request.
                if (!(coverUrl == null || coverUrl.equals(holder.brushIcon.getTag()))) {
                    try {
                        GlideUtil.with(this.context).load(coverUrl).apply(this.coverOptions).into(holder.brushIcon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
                holder.brushIcon.setTag(cloudFileModel.getCoverUrl());
                holder.brushName.setText(cloudFileModel.getFileName());
                holder.brushIcon.setVisibility(View.VISIBLE);
                holder.brushName.setVisibility(View.VISIBLE);
                // Highlighted only when a selection exists and its id matches this row.
                if (this.selectedFile == null || this.selectedFile.getId() != cloudFileModel.getId()) {
                    drawable = normalBg;
                } else {
                    drawable = selectedBg;
                }
                holder.brushStroke.setBackground(drawable);
                // Example: screenWidth 1080 at density 3 gives dp(16)=48 and dp(10)=30, so with 4
                // columns (1080 - 48 - 90) / 4 = 235 pixels, with integer division dropping the
                // remainder.
                itemWidth = (UserSession.screenWidth - DensityUtil.dp(16) - DensityUtil.dp(10) * (this.columnCount - 1)) / this.columnCount;
                holder.brushStroke.getLayoutParams().width = itemWidth;
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(layoutParams);
            } else if (this.layoutMode == 2) {
                if (!(cloudFileModel.getCoverUrl() == null || cloudFileModel.getCoverUrl().equals(holder.imgIcon.getTag()))) {
                    try {
                        GlideUtil.with(this.context).asBitmap().load(cloudFileModel.getCoverUrl()).apply(this.roundedCover ? this.roundedCoverOptions : this.coverOptions).into(holder.imgIcon);
                    } catch (GlideUtil.GlideException e3) {
                        e3.printStackTrace();
                    }
                }
                holder.imgIcon.setTag(cloudFileModel.getCoverUrl());
                holder.imgIcon.setVisibility(View.VISIBLE);
                // In edit mode no image cell shows the selected stroke.
                if (this.isEditMode || this.selectedFile == null || this.selectedFile.getId() != cloudFileModel.getId()) {
                    drawable = this.normalSquareBg;
                } else {
                    drawable = this.selectedSquareBg;
                }
                holder.imgStroke.setBackground(drawable);
                int width = this.containerWidth;
                if (width <= 0) {
                    width = UserSession.screenWidth;
                }
                int spacing = this.itemSpacing;
                if (spacing <= 0) {
                    spacing = 12;
                }
                // Example at density 3 with width 1080, spacing 12 and 4 columns: 2 × dp(14) = 84
                // and 3 × dp(12) = 108, so (1080 - 192) / 4 = 222; the row height set next is
                // dp(12) + 222 = 258.
                itemWidth = (width - ((DensityUtil.dp(spacing + 2) * 2) + ((this.columnCount - 1) * DensityUtil.dp((float) spacing)))) / this.columnCount;
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = DensityUtil.dp((float) spacing) + itemWidth;
                holder.itemView.setLayoutParams(layoutParams);
                // Outer columns get the full spacing on their outer side and half on the inner
                // side; inner columns get half on both. With 3 columns, index 4 gives 4 % 3 = 1,
                // so both margins are half.
                if (this.containerWidth > 0) {
                    int index = indexInFolder(cloudFileModel);
                    boolean firstColumn = index % this.columnCount == 0;
                    boolean lastColumn = index % this.columnCount == this.columnCount - 1;
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.imgView.getLayoutParams();
                    int spacingPx = DensityUtil.dp((float) spacing);
                    marginLayoutParams.leftMargin = firstColumn ? spacingPx : spacingPx / 2;
                    marginLayoutParams.rightMargin = lastColumn ? spacingPx : spacingPx / 2;
                    marginLayoutParams.bottomMargin = spacingPx;
                }
                // The file URL is stored under img_path on the download icon so that
                // itemClickListener can read it from the view it receives.
                if (this.isEditMode) {
                    holder.downloadIcon.setTag(R.id.img_path, cloudFileModel.getFileUrl());
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setOnClickListener(this.itemClickListener);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            } else {
                // Draft-mode cell width: screen width minus 14dp on each side and 12dp between
                // columns, divided by columnCount.
                int dp = (UserSession.screenWidth - (DensityUtil.dp(14) * 2) - DensityUtil.dp(12) * (this.columnCount - 1)) / this.columnCount;
                String coverUrl = cloudFileModel.getCoverUrl();
                Object tag = holder.draftCoverIcon.getTag();
                if (!(coverUrl == null || coverUrl.equals(tag))) {
                    // The override is stored back into the shared draftCoverOptions field, so it
                    // stays in effect for later cover loads whose files carry no size of their
                    // own.
                    if (cloudFileModel.getCoverWidth() > 0 && cloudFileModel.getCoverHeight() > 0) {
                        int coverWidth = cloudFileModel.getCoverWidth();
                        int coverHeight = cloudFileModel.getCoverHeight();
                        if (coverWidth > 0 && coverHeight > 0) {
                            this.draftCoverOptions = this.draftCoverOptions.override(coverWidth, coverHeight);
                        }
                    }
                    try {
                        GlideUtil.with(this.context).load(cloudFileModel.getCoverUrl()).apply(this.draftCoverOptions).into(holder.draftCoverIcon);
                    } catch (GlideUtil.GlideException e2) {
                        e2.printStackTrace();
                    }
                }
                holder.draftCoverIcon.setTag(cloudFileModel.getCoverUrl());
                // An empty or null file name falls back to a string resource.
                holder.draftName.setText(TextUtils.isEmpty(cloudFileModel.getFileName()) ? ResourceStrings.getString(R.string.draft_file) : cloudFileModel.getFileName());
                holder.draftCoverIcon.setVisibility(View.VISIBLE);
                holder.draftName.setVisibility(View.VISIBLE);
                // The date pattern is produced at runtime by StringDecoder, not written as a
                // literal.
                holder.draftTime.setText(DateFormatter.formatDate(cloudFileModel.getCreateTime(), StringDecoder.decode("EQoTCV8iLF0UDA==")));
                // Ids of 0 or below are never drawn as selected in draft mode, even when they
                // match selectedFile.
                if (this.selectedFile == null || this.selectedFile.getId() != cloudFileModel.getId() || cloudFileModel.getId() <= 0) {
                    drawable = this.normalBg;
                } else {
                    drawable = this.selectedBg;
                }
                holder.draftStroke.setBackground(drawable);
                // One LayoutParams instance is given to both cover and stroke so they share the
                // computed height; the row adds the dp_40 dimension below for the name and time.
                FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                coverParams.height = dp;
                holder.draftCoverIcon.setLayoutParams(coverParams);
                holder.draftStroke.setLayoutParams(coverParams);
                ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemParams.height = dp + ResourceStrings.getDimensionPixelSize(R.dimen.dp_40);
                holder.itemView.setLayoutParams(itemParams);
            }
        } else {
            if (this.layoutMode == 1 || this.layoutMode == 5) {
                holder.brushIcon.setVisibility(View.INVISIBLE);
                holder.brushName.setVisibility(View.INVISIBLE);
                holder.brushStroke.setBackground(this.normalBg);
            } else if (this.layoutMode == 2) {
                holder.imgIcon.setVisibility(View.INVISIBLE);
                holder.imgStroke.setBackground(this.normalBg);
            } else {
                holder.draftCoverIcon.setVisibility(View.INVISIBLE);
                holder.draftName.setVisibility(View.INVISIBLE);
                holder.draftStroke.setBackground(this.normalBg);
            }
            holder.downloadIcon.setVisibility(View.INVISIBLE);
        }
        // Rows in folder 0 outside edit mode get the transparent background, matching that
        // folder's header, which bindItem shows without a frame.
        if (cloudFileModel.getFolderId() != 0 || isEditMode) {
            CloudFolderModel findFolderOfFile = findFolderOfFile(cloudFileModel);
            int bottomRightRadius;
            int bottomLeftRadius;
            int bgStrokeWidth;
            int bgColor;
            if (compact) {
                bottomRightRadius = 0;
                bottomLeftRadius = 0;
                bgStrokeWidth = 0;
                bgColor = 0;
            } else {
                bgStrokeWidth = this.strokeWidth;
                bgColor = ThemeAttrResolver.resolve(context, this.bgColorAttr).data;
                // When the folder has more to load, a load-more row follows and draws the rounded
                // bottom itself, so no file cell rounds its corners.
                if (!findFolderOfFile.isHasMore()) {
                    // 最后一行的首尾两格圆角
                    int index = indexInFolder(cloudFileModel);
                    int fileCount = findFolderOfFile.getFiles().size();
                    // Bottom-left rounds for a first-column cell in the last row. Example: 4
                    // columns and 6 files, index 4 gives (1 + 1) × 4 = 8 ≥ 6, so it rounds, while
                    // index 0 gives 4 < 6 and does not.
                    bottomLeftRadius = index % columnCount == 0 && (index / columnCount + 1) * columnCount >= fileCount ? cornerRadius : 0;
                    // Bottom-right rounds only when the last file also lands in the last column:
                    // with 4 columns, 8 files and index 7, 7 % 4 = 3, so it rounds; with 6 files
                    // the last index is 5 and 5 % 4 = 1, so it does not.
                    bottomRightRadius = index % columnCount == columnCount - 1 && index == fileCount - 1 ? cornerRadius : 0;
                } else {
                    bottomRightRadius = 0;
                    bottomLeftRadius = 0;
                }
            }
            // The top four radius values are zero, so file cells sit flat under the expanded
            // header.
            Drawable drawable = DrawableFactory.createCornerDrawable(new float[]{0.0f, 0.0f, 0.0f, 0.0f, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, bgColor, bgStrokeWidth, this.strokeColor);
            holder.itemView.setBackground(drawable);
        } else {
            holder.itemView.setBackground(this.transparentBg);
        }
        // onClick and finishDrag read the model tag; the position is stored under
        // layout_file_cloud as a second tag.
        holder.itemView.setTag(cloudFileModel);
        holder.itemView.setTag(R.id.layout_file_cloud, Integer.valueOf(position));
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Draft rows write only into the draft sub-views, which are visible only in holders created in
     * the draft layout mode. Unlike file rows, drafts get the transparent background and show
     * their time.
     */
    public final void bindDraftViewHolder(FileViewHolder holder, int position) {
        Draft draft = (Draft) getItemAt(position);
        int dp = (UserSession.screenWidth - (DensityUtil.dp(14) * 2) - DensityUtil.dp(12) * (this.columnCount - 1)) / this.columnCount;
        holder.draftTime.setVisibility(View.VISIBLE);
        // The URL is compared with equals straight away, so the store must return a non-null
        // value.
        String cloudDraftCoverUrl = CloudDraftStoreImpl.INSTANCE.getCloudDraftCoverUrl(draft.getCloudDraft());
        if (!cloudDraftCoverUrl.equals(holder.draftCoverIcon.getTag())) {
            try {
                GlideUtil.with(this.context).load(cloudDraftCoverUrl).apply(this.draftCoverOptions).into(holder.draftCoverIcon);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        holder.draftCoverIcon.setTag(cloudDraftCoverUrl);
        holder.draftName.setText(TextUtils.isEmpty(draft.getTitle()) ? ResourceStrings.getString(R.string.default_draft_title) : draft.getTitle());
        holder.draftCoverIcon.setVisibility(View.VISIBLE);
        holder.draftName.setVisibility(View.VISIBLE);
        holder.draftTime.setText(TimeFormatter.formatTimestampPrimary(draft.getCloudDraft().getUpdateTime()));
        // Objects.equals keeps the comparison safe when either draft id is null.
        holder.draftStroke.setBackground(this.selectedDraft != null && Objects.equals(this.selectedDraft.getId(), draft.getId()) ? this.selectedBg : this.normalBg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = dp;
        holder.draftCoverIcon.setLayoutParams(layoutParams);
        holder.draftStroke.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.height = dp + ResourceStrings.getDimensionPixelSize(R.dimen.dp_40);
        holder.itemView.setLayoutParams(itemParams);
        holder.itemView.setBackground(this.transparentBg);
        holder.itemView.setTag(draft);
        holder.itemView.setTag(R.id.layout_file_cloud, Integer.valueOf(position));
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Moves the model behind fromPosition so it takes the place of the row at toPosition, clamped
     * to the last row. A file goes into the target file's folder and a folder swaps order with
     * another folder; a file dropped on a header, or a folder on a file, changes nothing here.
     * pendingRefresh is set either way, and the unclamped toPosition is returned.
     */
    public int moveItem(int fromPosition, int toPosition) {
        if (this.folders == null) return toPosition;
        int targetPosition = toPosition >= getItemCount() ? getItemCount() - 1 : toPosition;
        Object itemAt2 = getItemAt(fromPosition);
        if (itemAt2 instanceof CloudFileModel) {
            CloudFileModel cloudFileModel = (CloudFileModel) itemAt2;
            CloudFolderModel fromFolder = findFolderOfFile(cloudFileModel);
            Object itemAt3 = getItemAt(targetPosition);
            // A header target is left to setDropTarget and finishDrag.
            if (!(itemAt3 instanceof CloudFolderModel)) {
                CloudFileModel targetFile = (CloudFileModel) itemAt3;
                CloudFolderModel toFolder = findFolderOfFile(targetFile);
                ArrayList<CloudFileModel> fromFiles = getOrCreateFiles(fromFolder);
                ArrayList<CloudFileModel> toFiles = getOrCreateFiles(toFolder);
                int indexOfFile = indexOfFile(fromFolder, cloudFileModel);
                int indexOfFile2 = indexOfFile(toFolder, targetFile);
                cloudFileModel.setFolderId(toFolder.getId());
                // Moving up removes the file and inserts it at the target's slot, pushing the
                // target down. Moving down inserts after the target first and then removes by the
                // old index: [a,b,c,d] with a moved onto c becomes [a,b,c,a,d] and then [b,c,a,d].
                if (fromPosition > toPosition) {
                    fromFiles.remove(cloudFileModel);
                    toFiles.add(indexOfFile2, cloudFileModel);
                } else {
                    if (indexOfFile2 + 1 > toFiles.size()) {
                        toFiles.add(cloudFileModel);
                    } else {
                        toFiles.add(indexOfFile2 + 1, cloudFileModel);
                    }
                    fromFiles.remove(indexOfFile);
                }
                // Within one folder this is -1 and then +1, so the count does not change.
                fromFolder.setFileCount(fromFolder.getFileCount() - 1);
                toFolder.setFileCount(toFolder.getFileCount() + 1);
                // RecyclerView is told about the raw positions, not the clamped target.
                notifyItemMoved(fromPosition, toPosition);
                if (!changedFolders.contains(fromFolder)) changedFolders.add(fromFolder);
                if (!changedFolders.contains(toFolder)) changedFolders.add(toFolder);
            }
        } else if (itemAt2 instanceof CloudFolderModel) {
            CloudFolderModel movedFolder = (CloudFolderModel) itemAt2;
            Object itemAt4 = getItemAt(targetPosition);
            if (itemAt4 instanceof CloudFolderModel) {
                CloudFolderModel cloudFolderModel = (CloudFolderModel) itemAt4;
                int indexOfFolder = indexOfFolder(movedFolder);
                int indexOfFolder2 = indexOfFolder(cloudFolderModel);
                // Example: [A,B,C] with C moved up onto A removes index 2 and inserts at 0, giving
                // [C,A,B].
                if (fromPosition > toPosition) {
                    this.folders.remove(indexOfFolder);
                    this.folders.add(indexOfFolder2, movedFolder);
                } else {
                    // Moving down inserts after the target folder index, then removes by the
                    // original index.
                    if (indexOfFolder2 + 1 >= this.folders.size()) {
                        this.folders.add(movedFolder);
                    } else {
                        this.folders.add(indexOfFolder2 + 1, movedFolder);
                    }
                    this.folders.remove(indexOfFolder);
                }
                notifyItemMoved(fromPosition, toPosition);
                if (movedFolder != null && !changedFolders.contains(movedFolder)) {
                    changedFolders.add(movedFolder);
                }
                if (cloudFolderModel != null && !changedFolders.contains(cloudFolderModel)) {
                    changedFolders.add(cloudFolderModel);
                }
            }
        }
        // Set even when nothing moved, so finishDrag treats any move callback as a change to
        // apply.
        this.pendingRefresh = true;
        return toPosition;
    }

    /**
     * Files with id 0 or above and folders with id above 0 can start a drag; it records which
     * kind, so the same drag never mixes files and folders.
     */
    public boolean beginDragAt(int position) {
        if (position < 0) return false;
        Object itemAt = getItemAt(position);
        if (itemAt instanceof CloudFileModel) {
            CloudFileModel cloudFileModel = (CloudFileModel) itemAt;
            if (cloudFileModel.getId() >= 0) {
                this.draggingFile = true;
                return true;
            }
        } else {
            if (itemAt instanceof CloudFolderModel) {
                CloudFolderModel cloudFolderModel = (CloudFolderModel) itemAt;
                if (cloudFolderModel.getId() > 0) {
                    this.draggingFile = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * `false |` leaves the comparison unchanged; the row must be of the kind chosen by the last
     * beginDragAt and pass the same id rule.
     */
    public boolean isDraggableAt(int position) {
        if (position < 0) return false;
        Object itemAt = getItemAt(position);
        if (this.draggingFile) {
            if (itemAt instanceof CloudFileModel) {
                return false | (((CloudFileModel) itemAt).getId() >= 0);
            }
        } else if (itemAt instanceof CloudFolderModel) {
            return false | (((CloudFolderModel) itemAt).getId() > 0);
        }
        return false;
    }

    /**
     * Action state 2 is ItemTouchHelper's drag state; any other state clears the tint and forgets
     * the holder.
     */
    public void highlightHolder(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2) {
            this.pendingRefresh = false;
            RecyclerView.ViewHolder viewHolder2 = this.highlightedHolder;
            if (viewHolder2 != null) viewHolder2.itemView.setBackgroundColor(0);
            this.highlightedHolder = viewHolder;
            // 0x21000000 is black at alpha 0x21, about 13% opacity.
            this.highlightedHolder.itemView.setBackgroundColor(0x21000000);
            return;
        }
        RecyclerView.ViewHolder viewHolder3 = this.highlightedHolder;
        if (viewHolder3 != null) viewHolder3.itemView.setBackgroundColor(0);
        this.highlightedHolder = null;
    }

    /**
     * Only a folder header whose tag is a folder can be a target. File drags outline it with a 1dp
     * accent stroke, and folder 0 gets no fill. Folder drags record the holders without
     * recolouring, and the method returns true to accept the target.
     */
    public boolean setDropTarget(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2, int pos, int action) {
        Object tag = viewHolder2.itemView.getTag();
        if ((viewHolder2 instanceof FolderViewHolder) && (tag instanceof CloudFolderModel)) {
            if (this.draggingFile) {
                Drawable bg = DrawableFactory.createRectDrawable(this.cornerRadius, ((CloudFolderModel) tag).getId() > 0 ? ThemeAttrResolver.resolve(context, this.bgColorAttr).data : 0, DensityUtil.dp(1), ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
                viewHolder2.itemView.setBackground(bg);
            }
            this.dragHolder = viewHolder;
            this.dropTargetHolder = viewHolder2;
            return true;
        }
        return false;
    }

    /**
     * Restores a header's background by the same rule bindItem uses, since setDropTarget may have
     * replaced it. The drag holders are cleared only when the reset holder is the current target.
     */
    public void resetHolder(RecyclerView.ViewHolder viewHolder, int action) {
        if (viewHolder instanceof FolderViewHolder) {
            Object tag = ((FolderViewHolder) viewHolder).itemView.getTag();
            if (tag instanceof CloudFolderModel) {
                CloudFolderModel cloudFolderModel = (CloudFolderModel) tag;
                if (cloudFolderModel.isExpand()) {
                    if (cloudFolderModel.getFiles() != null && cloudFolderModel.getFiles().size() > 0 || cloudFolderModel.isHasMore()) {
                        Drawable testCardFolder = DrawableFactory.createCornerDrawable(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f}, ThemeAttrResolver.resolve(context, this.bgColorAttr).data, 0, this.strokeColor);
                        viewHolder.itemView.setBackground(testCardFolder);
                    } else {
                        viewHolder.itemView.setBackground(this.folderBg);
                    }
                } else {
                    viewHolder.itemView.setBackground(this.folderBg);
                }
            }
        }
        if (this.dropTargetHolder == viewHolder) {
            this.dragHolder = null;
            this.dropTargetHolder = null;
        }
    }

    /**
     * Ends a drag. It shows a loading dialog and drops the drag tint. When nothing moved and no
     * drop target was found, it refreshes with an empty list. Otherwise it gathers the changed
     * folders, moves a file dropped on a folder header into that folder, tells the listener which
     * row was dropped, and refreshes the gathered folders.
     */
    public void finishDrag(RecyclerView.ViewHolder viewHolder) {
        if (this.fragment != null && this.fragment.getDeskActivity() != null) {
            this.fragment.getDeskActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog text is produced at runtime by StringDecoder.
                    fragment.showLoadingDialog(false, false, StringDecoder.decode("jt7Jle7HhPjHjuXaXlxB"));
                }
            });
        }
        RecyclerView.ViewHolder viewHolder2 = this.highlightedHolder;
        if (viewHolder2 != null) viewHolder2.itemView.setBackgroundColor(0);
        final ArrayList<CloudFolderModel> affected = new ArrayList<>();
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                pendingRefresh = false;
                applyFolderList(affected);
            }
        };
        Object tag = viewHolder.itemView.getTag();
        // The early path clears pendingRefresh through done; the main path leaves it set until the
        // next drag starts.
        if (!this.pendingRefresh && (this.dragHolder == null || this.dropTargetHolder == null)) {
            done.run();
            return;
        }
        // Copied before the list is cleared, so later drags start with an empty change set.
        if (this.changedFolders != null && this.changedFolders.size() > 0) {
            affected.addAll(this.changedFolders);
            this.changedFolders.clear();
        }
        if (tag instanceof CloudFileModel) {
            CloudFileModel cloudFileModel = (CloudFileModel) tag;
            if (this.dragHolder != null && this.dropTargetHolder != null) {
                Object tag2 = this.dragHolder.itemView.getTag();
                Object tag3 = this.dropTargetHolder.itemView.getTag();
                if (tag2 instanceof CloudFileModel) {
                    if (tag3 instanceof CloudFolderModel) {
                        CloudFileModel cloudFileModel2 = (CloudFileModel) tag2;
                        CloudFolderModel findFolderOfFile = findFolderOfFile(cloudFileModel2);
                        CloudFolderModel cloudFolderModel = (CloudFolderModel) tag3;
                        cloudFileModel2.setFolderId(cloudFolderModel.getId());
                        cloudFileModel.setFolderId(cloudFolderModel.getId());
                        cloudFileModel2.setFolderId(cloudFolderModel.getId());
                        // The file leaves its old folder and is appended to the end of the target
                        // folder's list; both counts change by one.
                        getOrCreateFiles(findFolderOfFile).remove(cloudFileModel2);
                        getOrCreateFiles(cloudFolderModel).add(cloudFileModel2);
                        findFolderOfFile.setFileCount(findFolderOfFile.getFileCount() - 1);
                        cloudFolderModel.setFileCount(cloudFolderModel.getFileCount() + 1);
                        if (!affected.contains(findFolderOfFile)) affected.add(findFolderOfFile);
                        if (!affected.contains(cloudFolderModel)) affected.add(cloudFolderModel);
                    }
                }
            }
            // The listener gets the model from the released row's tag, whether or not it moved
            // into a new folder.
            if (this.actionListener != null) this.actionListener.onFileDropped(this.layoutMode, cloudFileModel);
        } else {
            // Any tag that is not a file is cast as a folder, which holds because only files and
            // folders can start a drag.
            CloudFolderModel cloudFolderModel = (CloudFolderModel) tag;
            if (this.actionListener != null) {
                this.actionListener.onFolderDropped(this.layoutMode, cloudFolderModel);
            }
        }
        // affected can be empty here when only the drop target was set and moveItem recorded
        // nothing.
        applyFolderList(affected);
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The view type numbers match getItemViewType: 1 builds a folder header, 2 a file or draft
     * row, and any other value a load-more row.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate;
        if (i == 1) {
            return new FolderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_folder_cloud, viewGroup, false));
        }
        if (i == 2) {
            // Inflating with a null parent drops the XML root's layout params; bindFileViewHolder
            // sets explicit LayoutParams on every bind.
            inflate = LayoutInflater.from(this.context).inflate(R.layout.item_file_cloud, null);
            // layoutMode is read only at creation, so changing it later does not switch the
            // visible sub-view of holders that already exist.
            return new FileViewHolder(inflate, this.layoutMode);
        }
        inflate = LayoutInflater.from(this.context).inflate(R.layout.item_file_loadmore, null);
        return new LoadMoreViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(viewHolder, i, false);
    }

    /**
     * onBindViewHolder passes false; when the third argument is true, a folder header's background
     * is replaced by a tinted drawable after the normal choice.
     */
    public void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int i, boolean z) {
        int itemViewType = getItemViewType(i);
        if (itemViewType == 1) {
            CloudFolderModel cloudFolderModel = (CloudFolderModel) getItemAt(i);
            FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;
            // Edit mode recolours the texts and tints a wrapped copy of the arrow drawable, so
            // other users of the original drawable keep their colour.
            if (this.isEditMode) {
                folderViewHolder.nameView.setTextColor(ThemeAttrResolver.resolve(context, R.attr.paint_setting_export_text_color).data);
                folderViewHolder.countView.setTextColor(ThemeAttrResolver.resolve(context, R.attr.paint_setting_cloud_folder_count_color).data);
                Drawable drawable = folderViewHolder.arrowIcon.getDrawable();
                if (drawable != null) {
                    Drawable wrap = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrap, ThemeAttrResolver.resolve(context, R.attr.paint_setting_export_text_color).data);
                    folderViewHolder.arrowIcon.setImageDrawable(wrap);
                }
            }
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Folder -2 still takes a row position but is drawn GONE with zero height.
            if (cloudFolderModel.getId() == -2) {
                layoutParams.height = 0;
                folderViewHolder.itemView.setVisibility(View.GONE);
            } else {
                layoutParams.height = ResourceStrings.getDimensionPixelSize(R.dimen.dp_36);
                folderViewHolder.itemView.setVisibility(View.VISIBLE);
                folderViewHolder.arrowIcon.setSelected(cloudFolderModel.isExpand());
                folderViewHolder.nameView.setText(cloudFolderModel.getName());
                TextView textView = folderViewHolder.countView;
                textView.setText("" + cloudFolderModel.getFileCount());
                folderViewHolder.moreIcon.setTag(cloudFolderModel);
                folderViewHolder.moreIcon.setTag(R.id.iv_more, i);
                folderViewHolder.moreIcon.setOnClickListener(this);
                folderViewHolder.itemView.setTag(cloudFolderModel);
                folderViewHolder.itemView.setOnClickListener(this);
                // Folder 0 outside edit mode shows only its name, with no arrow, count, menu or
                // frame; onClick also ignores taps on it.
                if (cloudFolderModel.getId() == 0 && !this.isEditMode) {
                    folderViewHolder.arrowIcon.setVisibility(View.GONE);
                    folderViewHolder.countView.setVisibility(View.GONE);
                    folderViewHolder.moreIcon.setVisibility(View.GONE);
                    folderViewHolder.itemView.setBackground(hiddenBg);
                } else {
                    folderViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                    folderViewHolder.countView.setVisibility(View.VISIBLE);
                    folderViewHolder.moreIcon.setVisibility(View.VISIBLE);
                    // An expanded folder with files or more to load uses the top-rounded drawable
                    // so it joins its rows; with nothing below it uses the full frame.
                    if (!cloudFolderModel.isExpand()) {
                        folderViewHolder.itemView.setBackground(folderBg);
                    } else if ((cloudFolderModel.getFiles() != null && cloudFolderModel.getFiles().size() > 0) || cloudFolderModel.isHasMore()) {
                        folderViewHolder.itemView.setBackground(expandedFolderBg);
                    } else {
                        folderViewHolder.itemView.setBackground(folderBg);
                    }
                }
                if (z) {
                    Drawable createTintedDrawable = DrawableFactory.createTintedDrawable(cornerRadius, ThemeAttrResolver.resolve(context, bgColorAttr).data);
                    folderViewHolder.itemView.setBackground(createTintedDrawable);
                }
                // In edit mode the menu icon is hidden and the count gets 12dp of right padding to
                // fill its space.
                if (isEditMode) {
                    folderViewHolder.moreIcon.setVisibility(View.GONE);
                    folderViewHolder.countView.setPadding(0, 0, DensityUtil.dp(12), 0);
                }
            }
            folderViewHolder.itemView.setLayoutParams(layoutParams);
        } else if (itemViewType == 2) {
            // Type 2 covers both files and drafts, so the model's class chooses the binder.
            if (getItemAt(i) instanceof CloudFileModel) {
                bindFileViewHolder((FileViewHolder) viewHolder, i);
            } else {
                bindDraftViewHolder((FileViewHolder) viewHolder, i);
            }
        } else {
            // The load-more row's model is the folder's id -1 entry; its file name is the label,
            // and it goes back to onClick through the tags.
            CloudFileModel cloudFileModel = (CloudFileModel) getItemAt(i);
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
            loadMoreViewHolder.loadMoreText.setText(cloudFileModel.getFileName());
            loadMoreViewHolder.loadMoreText.setTag(cloudFileModel);
            loadMoreViewHolder.loadMoreText.setTag(R.id.tv_loadmore, i);
            // Bottom radii close off the folder's rounded block; folder 0 gets the frameless
            // background, as its header and files do.
            if (cloudFileModel.getFolderId() == 0) {
                loadMoreViewHolder.loadMoreText.setBackground(hiddenBg);
            } else {
                float[] fArr = {0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                Drawable drawable2 = DrawableFactory.createCornerDrawable(fArr, ThemeAttrResolver.resolve(context, bgColorAttr).data, 0, strokeColor);
                loadMoreViewHolder.loadMoreText.setBackground(drawable2);
            }
        }
    }

    /**
     * Must agree with getItemAt and getItemCount on the row layout. Returns 1 for a folder header,
     * 3 for a file with id -1 inside a folder that has more to load, and 2 otherwise. Draft rows
     * of expanded folders are counted into the offset the same way getItemAt counts them.
     */
    @Override
    public int getItemViewType(int position) {
        // Starts as 2 and becomes 1 on a header match; the loop keeps walking, but later offsets
        // are already past position, so no later 3 can replace the 1.
        int i = 2;
        int offset = 0;
        for (CloudFolderModel folder : folders) {
            if (position == offset) {
                i = 1;
            }
            offset = offset + 1;
            if (folder.isExpand()) {
                if (folder.getFiles() != null) {
                    // Only expanded folders with more to load are searched for a load-more entry.
                    if (folder.isHasMore()) {
                        for (int y = 0; y < folder.getFiles().size(); y++) {
                            if (-1 == folder.getFiles().get(y).getId() && position == offset + y) {
                                return 3;
                            }
                        }
                    }
                    offset += folder.getFiles().size();
                } else if (folder.getCloudDrafts() != null) {
                    offset += folder.getCloudDrafts().size();
                }
                continue;
            }
            folder.getCloudDrafts();
        }
        return i;
    }

    /**
     * One row per folder plus the children of each expanded folder, with files taking priority
     * over drafts exactly as in getItemAt.
     */
    @Override
    public int getItemCount() {
        if (this.folders == null) {
            return 0;
        }
        int count = this.folders.size();
        for (CloudFolderModel folder : this.folders) {
            if (folder.isExpand()) {
                if (folder.getFiles() != null) {
                    count += folder.getFiles().size();
                } else {
                    if (folder.getCloudDrafts() == null) continue;
                    count += folder.getCloudDrafts().size();
                }
            }
        }
        return count;
    }

    /**
     * Drafts use their remote draft id, folders their id, and files with a negative id a lazily
     * assigned value from noneFileIdCounter that stays with the model.
     */
    @Override
    public long getItemId(int position) {
        Object item = getItemAt(position);
        if (item instanceof Draft) {
            return ((Draft) item).getRemoteDraftId();
        } else if (item instanceof CloudFolderModel) {
            return ((CloudFolderModel) item).getId();
        } else if (item instanceof CloudFileModel) {
            int id = ((CloudFileModel) item).getId();
            // The value 0 marks a file that has no assigned id yet.
            if (id < 0) {
                if (((CloudFileModel) item).getNoneFileItemId() == 0) {
                    ((CloudFileModel) item).setNoneFileItemId(this.noneFileIdCounter++);
                }
                return ((CloudFileModel) item).getNoneFileItemId();
            }
            return id;
        }
        return super.getItemId(position);
    }

    /**
     * Dispatches on the clicked view's id: a file or draft row selects its item, a folder header
     * toggles expansion, the menu icon opens folder options, and load-more text asks for more
     * files. Each branch does nothing when the tag has an unexpected type.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_file_cloud) {
            if (view.getTag() instanceof CloudFileModel) {
                CloudFileModel cloudFileModel = (CloudFileModel) view.getTag();
                // Clicking the file that is already selected, or a blank cell with id -3 or lower,
                // does nothing; a new selection rebinds every row so the old highlight clears.
                if (cloudFileModel.getId() > -3 && (this.selectedFile == null || cloudFileModel.getId() != this.selectedFile.getId())) {
                    this.selectedFile = cloudFileModel;
                    notifyDataSetChanged();
                    if (this.actionListener != null) {
                        this.actionListener.onFileSelected(cloudFileModel);
                        return;
                    }
                    return;
                }
                return;
            } else if (view.getTag() instanceof Draft) {
                Draft draft = (Draft) view.getTag();
                // The listener is told of a draft selection with a null file.
                if (this.selectedDraft != null && draft.getId().equals(this.selectedDraft.getId())) {
                    return;
                }
                this.selectedDraft = draft;
                notifyDataSetChanged();
                if (this.actionListener != null) {
                    this.actionListener.onFileSelected(null);
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (id == R.id.layout_folder_cloud) {
            if (!(view.getTag() instanceof CloudFolderModel)) {
                return;
            }
            CloudFolderModel cloudFolderModel = (CloudFolderModel) view.getTag();
            // Folder 0 can be toggled only in edit mode, where it is first marked as expandable.
            if (this.folders == null || (cloudFolderModel.getId() == 0 && !this.isEditMode)) {
                return;
            }
            if (this.isEditMode && cloudFolderModel.getId() == 0) {
                cloudFolderModel.setDefaultFolderExpandable(true);
            }
            int i = 0;
            while (i < this.folders.size()) {
                if (this.folders.get(i).getId() == cloudFolderModel.getId()) {
                    // `true ^ x` is `!x`; the folder is found in the list by id, and the listener
                    // hears only about expansion, not collapse.
                    this.folders.get(i).setExpand(true ^ cloudFolderModel.isExpand());
                    if (this.folders.get(i).isExpand() && this.actionListener != null) {
                        this.actionListener.onFolderExpanded(this.layoutMode, cloudFolderModel);
                    }
                    break;
                } else {
                    i++;
                }
            }
            notifyDataSetChanged();
        } else if (id == R.id.iv_more) {
            if (view.getTag() instanceof CloudFolderModel) {
                CloudFolderModel cloudFolderModel = (CloudFolderModel) view.getTag();
                // The position was stored as a tag under iv_more by bindItem.
                int intValue = (Integer) view.getTag(R.id.iv_more);
                if (this.actionListener != null) {
                    this.actionListener.onFolderMoreClick(view, cloudFolderModel, intValue);
                }
            }
        } else if (id == R.id.tv_loadmore && (view.getTag() instanceof CloudFileModel)) {
            CloudFileModel cloudFileModel = (CloudFileModel) view.getTag();
            int position = (Integer) view.getTag(R.id.tv_loadmore);
            if (this.actionListener != null) {
                CloudFolderModel findFolderOfFile = findFolderOfFile(cloudFileModel);
                // A folder whose loading flag is 1 skips the request, so repeated taps do not
                // start a second load; a file with no known folder still triggers one.
                if (findFolderOfFile == null) {
                    this.actionListener.onLoadMore(cloudFileModel, position);
                } else if (findFolderOfFile.getIsLoading() != 1) {
                    this.actionListener.onLoadMore(cloudFileModel, position);
                }
            }
        }
    }

    public boolean isFolderPosition(int position) {
        //判断是否是目录
        return getItemViewType(position) == 1;
    }

    /**
     * True for a folder row at position 0 or for folder -2, whatever position it has.
     */
    public boolean isHeaderAt(int position) {
        Object item = getItemAt(position);
        return (item instanceof CloudFolderModel) && (((CloudFolderModel) item).getId() == -2 || position == 0);
    }

    /**
     * Views are looked up once; listeners and tags are set on each bind in bindItem.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowIcon;
        public TextView nameView;
        public TextView countView;
        public ImageView moreIcon;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            arrowIcon = itemView.findViewById(R.id.iv_arror);
            nameView = itemView.findViewById(R.id.tv_group_name);
            countView = itemView.findViewById(R.id.tv_count);
            moreIcon = itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * The click listener is set once here rather than on bind; onClick recognises the view by its
     * tv_loadmore id.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView loadMoreText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.tv_loadmore);
            loadMoreText.setOnClickListener(CloudItemAdapter.this);
        }
    }

    /**
     * Holds all three alternative row layouts; the constructor shows the one for the layout mode
     * it is given and hides the other two.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public View brushView;//画笔
        public ImageView brushIcon;
        public TextView brushName;
        public View brushStroke;

        public View imgView;//图片
        public ImageView imgIcon;
        public View imgStroke;
        public ImageView downloadIcon;

        public View draftView;//作品
        public View draftCover;
        public ImageView draftCoverIcon;
        public View draftStroke;
        public TextView draftName, draftTime;

        public FileViewHolder(@NonNull View view, int layoutitem) {
            super(view);
            // longClickListener is read when the holder is built, so setOnLongClickListener must
            // be called before rows are first created.
            view.setOnLongClickListener(longClickListener);
            brushView = view.findViewById(R.id.brush_view);
            brushIcon = view.findViewById(R.id.iv_brush_icon);
            brushName = view.findViewById(R.id.tv_brush_name);
            brushStroke = view.findViewById(R.id.brush_stroke);

            imgView = view.findViewById(R.id.img_view);
            imgIcon = view.findViewById(R.id.iv_img);
            imgStroke = view.findViewById(R.id.img_stroke);
            downloadIcon = view.findViewById(R.id.iv_download);

            draftView = view.findViewById(R.id.draft_view);
            draftCover = view.findViewById(R.id.draft_cover);
            draftCoverIcon = view.findViewById(R.id.iv_draft_cover);
            draftStroke = view.findViewById(R.id.draft_stroke);
            draftName = view.findViewById(R.id.tv_draft_name);
            draftTime = view.findViewById(R.id.tv_draft_time);
            // Hidden by default; bindDraftViewHolder shows it and bindFileViewHolder hides it
            // again, since holders are reused between drafts and files.
            draftTime.setVisibility(View.GONE);

            // Modes 1 and 5 share the brush view, 2 uses the image view, and any other value falls
            // through to the draft view.
            if (layoutitem == 1 || layoutitem == 5) {
                brushView.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
                draftView.setVisibility(View.GONE);
            } else if (layoutitem == 2) {
                brushView.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                draftView.setVisibility(View.GONE);
            } else {
                brushView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                draftView.setVisibility(View.VISIBLE);
            }
        }
    }
}
