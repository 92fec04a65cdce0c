/*
 * Base for cloud-desk pages that show folders of files in a RecyclerView grid, keeping the folder
 * list, the selection and the paging state that a CloudItemAdapter renders. File-list and search
 * requests go to presenter as pages of 50 with one-based page numbers, and the class implements
 * RequestCallback<ResultBase> for the replies. Each folder's file list follows an id convention:
 * real files have ids of zero or more, ids of -3 and below are placeholders that fill the last
 * grid row, and id -1 is a trailing load-more item. Edits strip placeholders, change the real
 * files, pad again, then re-add the load-more item, in that order. The inner ItemTouchHelper
 * callback drives drag and drop, and drops go to the hosting MyCloudDeskActivity with the ids of
 * the new neighbours.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.MyCloudDeskActivity;
import net.evretro.hsjpro.adapter.CloudItemAdapter;
import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.param.cloud.CloudSearchParam;
import net.evretro.hsjpro.net.param.cloud.GetFileListParam;

import display.DpConverter;

import codec.StringDecoder;

import callback.ItemActionListener;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import callback.RequestCallback;

public abstract class CloudBaseFragment extends MLazyLoadFragment implements RequestCallback<ResultBase>, ItemActionListener {
    /**
     * Used only as the message code the handler below reacts to; nothing in this class schedules a
     * delay with it.
     */
    public final int refreshDelayMs = 500;
    public boolean autoLoadMore = true;
    public boolean previewing;
    /**
     * Grid width used by padWithPlaceholders: with 4 columns a folder holding 6 real files gets 2
     * placeholders so its row is complete.
     */
    public int columnCount;
    public int sortType;
    public int sortDirection;
    public boolean loading;
    public CloudItemAdapter adapter;
    public int category;
    public boolean isFiltered;
    public String searchKeyword;
    public int searchPage;
    /**
     * The folders currently shown; the adapter reads and mutates these same model objects, so
     * every edit here must be followed by an adapter notification.
     */
    public ArrayList<CloudFolderModel> folders;
    public ArrayList<Integer> pendingIds;
    public ArrayList<CloudFolderModel> cachedFolders;
    /**
     * When true, a folder dropped at the last position is reported as going past the loaded
     * folders rather than after the current last one.
     */
    public boolean hasMoreFolders;
    public NetContract$Presenter presenter;
    /**
     * Page sizes sent with every request; the page number itself is kept zero-based locally and
     * turned into a one-based number when the request is built.
     */
    public final int pageSize;
    public final int searchPageSize;
    public final int folderPageSize;
    public Handler handler;


    {
        columnCount = 4;
        sortDirection = 1;
        pageSize = 50;
        searchPageSize = 50;
        folderPageSize = 50;

        folders = new ArrayList<>();
        pendingIds = new ArrayList<>();
        cachedFolders = new ArrayList<>();
        searchKeyword = "";
        category = 0;
        sortType = 0;
        isFiltered = false;
        searchPage = 0;
        previewing = false;
        hasMoreFolders = false;
        // Handler(Callback) binds to the looper of the constructing thread, so the fragment must
        // be created on a looper thread such as the main thread. Returning true marks every
        // message as handled, including codes other than refreshDelayMs.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == refreshDelayMs) {
                    getRefreshLayout();
                }
                return true;
            }
        });
    }

    public abstract boolean isSelectable();

    public abstract boolean isDraggable();

    /** Re-fits the grid to the screen (rotation, window size); pages with a grid of their own extend it. */
    public void updateSpanCount() {
    }

    /** The adapter has laid out the dragged folders and files again: the wait shown while dragging ends. */
    public void onFoldersChanged() {
        hideLoadingDialog();
    }

    /**
     * The base page has no pull-to-refresh layout, so resetSearch falls back to sending the search
     * request directly; subclasses that return a layout get the refresh-driven path instead.
     */
    public SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    /**
     * Drag-and-drop callback that works with the adapter: it lets the adapter veto drags, marks
     * items the dragged one hovers over, and restores them when the drag ends. overlappedHolders
     * holds the marked items between callbacks.
     */
    public class MyItemTouchHelper extends ItemTouchHelper.Callback {

        public List<RecyclerView.ViewHolder> overlappedHolders = new ArrayList<>();
        public Rect selectedRect = new Rect();
        public Rect targetRect = new Rect();
        public RecyclerView.ViewHolder selectedHolder;

        /**
         * Compares vertical centres of the two hit rectangles, which are in the parent's
         * coordinates. Example: target height 200 gives a tolerance of 50 (integer division), so
         * centres at 300 and 340 differ by 40 and count as aligned. The tolerance always comes
         * from the second argument's height.
         */
        public final boolean isVerticallyAligned(@NonNull RecyclerView.ViewHolder selectedViewHolder, RecyclerView.ViewHolder target) {
            if (target == null) return false;
            //检测所处位置是否符合drop
            selectedRect.setEmpty();
            targetRect.setEmpty();
            selectedViewHolder.itemView.getHitRect(selectedRect);
            target.itemView.getHitRect(targetRect);
            int y1 = (targetRect.top + targetRect.bottom) / 2;
            int y2 = (selectedRect.top + selectedRect.bottom) / 2;
            return Math.abs(y1 - y2) < targetRect.height() / 4;
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

            // Every aligned target the adapter accepts is marked, but the target actually returned
            // is still chosen by the default ItemTouchHelper logic.
            for (RecyclerView.ViewHolder target : dropTargets) {
                if (isVerticallyAligned(selected, target) && adapter.setDropTarget(selected, target, target.getAdapterPosition(), target.getAdapterPosition())) {
                    overlappedHolders.add(target);
                }
            }
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The drag has ended: the adapter finishes it for the holder remembered in
            // onSelectedChanged, then every marked holder gets its normal look back at its old
            // position.
            super.clearView(recyclerView, viewHolder);
            adapter.finishDrag(selectedHolder);
            //恢复其他viewholder的样式
            for (int i = 0; i < overlappedHolders.size(); i++) {
                RecyclerView.ViewHolder vh = overlappedHolders.get(i);
                adapter.resetHolder(vh, vh.getOldPosition());
            }
            overlappedHolders.clear();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only items the adapter agrees to drag get drag flags in all four directions; the
            // swipe flags are zero, so swiping is off.
            if (adapter.beginDragAt(viewHolder.getAdapterPosition()))
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            else return makeMovementFlags(0, 0);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While the finger is still down, marks are dropped from items the dragged item has
            // moved away from vertically. The ListIterator allows removal during the loop without
            // a ConcurrentModificationException.
            if (isCurrentlyActive) {
                ListIterator<RecyclerView.ViewHolder> it = overlappedHolders.listIterator();
                while (it.hasNext()) {
                    RecyclerView.ViewHolder vh = it.next();
                    if (!isVerticallyAligned(vh, viewHolder)) {
                        adapter.resetHolder(vh, vh.getOldPosition());
                        it.remove();
                    }
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // A move is applied only when the adapter allows the target position; returning true
            // tells ItemTouchHelper the item has moved, and false leaves it in place.
            if (adapter.isDraggableAt(target.getAdapterPosition())) {
                adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            } else return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When the drag ends, the holder passed here is null, so selectedHolder keeps the last
            // dragged holder for clearView to finish.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) selectedHolder = viewHolder;
            adapter.highlightHolder(viewHolder, actionState);
        }
    }

    /**
     * For each id, only the first folder with that id is collected. Ids with no matching folder
     * are ignored, and nothing happens if folders is null. The adapter must be set.
     */
    public void removeFolders(ArrayList<Integer> ids) {
        if (folders != null) {
            ArrayList<CloudFolderModel> rm = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                for (int j = 0; j < folders.size(); j++) {
                    if (id == folders.get(j).getId()) {
                        rm.add(folders.get(j));
                        break;
                    }
                }
            }
            folders.removeAll(rm);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新画廊中所有folder
     */
    public void refreshList() {
        // The draft selection is recomputed before the redraw so the adapter shows the new
        // selection.
        findFirstDraft();
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加单个folder
     *
     * @param folderModel
     */
    public void addFolder(CloudFolderModel folderModel) {
        folders.add(folderModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * 将folder中的这些file删除
     *
     * @param ids
     */
    public void removeFiles(ArrayList<Integer> folderIds, ArrayList<Integer> ids) {
        // previousFolderId ends as the id of the last matching folder in list order, and it stays
        // -1 if none match. findAdjacentFile then picks the first file overall. fileCount drops by
        // the number of files actually found, not by the number of ids given.
        if (folders != null) {
            ArrayList<CloudFileModel> toRemove = new ArrayList<>();
            int previousFolderId = -1;
            for (CloudFolderModel folderModel : folders) {
                toRemove.clear();
                //如果此folder有此file，则删除
                if (folderIds.contains(folderModel.getId())) {
                    // Placeholders are stripped first so they do not count when the list is padded
                    // again below.
                    removePlaceholders(folderModel);
                    previousFolderId = folderModel.getId();
                    //此folderModel中有需要删除的file
                    if (folderModel.getFiles() != null) {
                        //查找此folderModel中所有的file
                        for (CloudFileModel fm : folderModel.getFiles()) {
                            if (ids.contains(fm.getId())) {
                                toRemove.add(fm);
                            }
                        }
                        folderModel.setFileCount(folderModel.getFileCount() - toRemove.size());
                        //删除这些file
                        folderModel.getFiles().removeAll(toRemove);
                    }
                    //补占位file，使所有folder的file能对齐
                    padWithPlaceholders(folderModel);
                    // padWithPlaceholders removes the load-more item, so this call puts a fresh
                    // one back at the end if the folder still has more.
                    updateLoadMoreItem(folderModel);
                }

            }
            findAdjacentFile(previousFolderId);
            adapter.notifyDataSetChanged();
        }
    }

    public CloudItemAdapter getAdapter2() {
        return adapter;
    }

    /**
     * 从画廊中，找到第一个草稿
     */
    public Draft findFirstDraft(){
        // Looks only at the first folder. With no folders or no drafts there, null is returned and
        // also passed to the adapter as the selected draft.
        Draft first = null;
        if(folders != null && folders.size() != 0){
            List<Draft> drafts = folders.get(0).getCloudDrafts();
            if(drafts != null && !drafts.isEmpty()){
                first = drafts.get(0);
            }
        }
        if(adapter != null){
            adapter.setSelectedDraft(first);
        }
        return first;
    }

    /**
     * 从列表中，找出选中的文件
     */
    public CloudFileModel findAdjacentFile(int previousFolderId) {
        // With a positive folder id, it picks the first file of that folder, or else the first
        // file of the nearest non-empty folder after it, or else before it. Example: folders A, B
        // (id 8, empty), C(x); previousFolderId 8 gives x. If the id is not found, the result is
        // null. A non-positive id picks the first file of the first non-empty folder. The result
        // also becomes the adapter's selected file.
        CloudFileModel selectedFile = null;
        if (folders != null) {
            if (previousFolderId > 0) {
                for (int i = 0; i < folders.size(); i++) {
                    CloudFolderModel cloudFolderModel = folders.get(i);
                    if (cloudFolderModel.getId() == previousFolderId) {
                        if (cloudFolderModel.getFiles() != null && cloudFolderModel.getFiles().size() > 0) {
                            selectedFile = cloudFolderModel.getFiles().get(0);
                        } else {
                            //往后找
                            for (int j = i + 1; j < folders.size(); j++) {
                                if (folders.get(j).getFiles() != null && folders.get(j).getFiles().size() > 0) {
                                    selectedFile = folders.get(j).getFiles().get(0);
                                    break;
                                }
                            }
                        }
                        if (selectedFile == null) {//没找到
                            //往前
                            for (int j = i - 1; j >= 0; j--) {
                                if (folders.get(j).getFiles() != null && folders.get(j).getFiles().size() > 0) {
                                    selectedFile = folders.get(j).getFiles().get(0);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {//选择第一个文件
                //找出第一个文件夹中第一个文件
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getFiles() != null && folders.get(i).getFiles().size() > 0) {
                        selectedFile = folders.get(i).getFiles().get(0);
                        break;
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.setSelectedFile(selectedFile);
        }
        return selectedFile;
    }

    /**
     * The draft, file and folder selection live in the adapter; these getters return null before
     * an adapter exists.
     */
    public Draft getSelectedDraft(){
        if(adapter != null){
            return adapter.getSelectedDraft();
        }
        return null;
    }

    public CloudFileModel getSelectedFile(){
        if (adapter != null) {
            return adapter.getSelectedFile();
        }
        return null;
    }

    public CloudFolderModel getSelectedFolder(){
        if(adapter != null){
            return adapter.getSelectedFileFolder();
        }
        return null;
    }

    public void requestFileList(int category, int folderId, int pageNo, boolean autoLoadMore) {
        // The flag is raised before sending so isLoading reports the request as in flight; pageNo
        // 0 asks the server for page 1.
        loading = true;
        GetFileListParam param = new GetFileListParam(category, folderId, pageNo + 1, pageSize);
        param.setAutoLoadMore(autoLoadMore);
        presenter.request(param);
    }

    public boolean isLoading() {
        return loading;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        // Category 0 and 1 have their own labels; any other value gets the third label.
        if (category == 0) {
            return ResourceStrings.getString(R.string.all);
        } else if (category == 1) {
            return ResourceStrings.getString(R.string.upload);
        } else {
            return ResourceStrings.getString(R.string.book_buy);
        }
    }

    public String getSortName() {
        // Sort type 0 and 1 have their own labels; any other value gets the third label.
        if (sortType == 0) {
            return ResourceStrings.getString(R.string.time);
        } else if (sortType == 1) {
            return ResourceStrings.getString(R.string.size);
        } else {
            return ResourceStrings.getString(R.string.name);
        }
    }

    public void loadFirstPage(int category, CloudFolderModel folder) {
        // Fetches only while the folder's pageNo is still 0, so expanding a folder whose pages are
        // already loaded sends no request.
        if (folder != null && folder.getPageNo() == 0) {
            requestFileList(category, folder.getId(), folder.getPageNo(), false);
        }
    }

    public void loadMoreFiles(CloudFileModel fileModel, int position) {
        // fileModel is the load-more item; its folderId leads to the folder to page. The folder is
        // flagged as loading, and updateLoadMoreItem then finds the existing item and changes its
        // text to the loading text before the request goes out with the folder's own category and
        // pageNo.
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == fileModel.getFolderId()) {
                    //找到当前folder，修改loading状态为进行中
                    CloudFolderModel folder = folders.get(i);
                    if (folder.isHasMore()) {
                        folder.setIsLoading(1);
                        //更新提示信息
                        updateLoadMoreItem(folder);
                        //刷新列表
                        adapter.notifyItemChanged(position);
                        requestFileList(folder.getCate(), folder.getId(), folder.getPageNo(), false);
                    } else {
                        folder.setHasMore(false);
                        adapter.notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 追加指定folder的file
     *
     * @param folderId 用于查找目标folder
     * @param list     需要添加的file
     */
    public void appendFiles(int category, int folderId, ArrayList<CloudFileModel> list) {
        // The list is redrawn even when no folder matches folderId.
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                CloudFolderModel folder = folders.get(i);
                if (folder.getId() == folderId) {
                    // Placeholders and the old load-more item must go before appending, or new
                    // files would land after them in the grid.
                    removePlaceholders(folder);
                    if (folder.getFiles() == null) {
                        folder.setFiles(new ArrayList<>());
                    }
                    int count = 0;//累计追加的数量
                    // Null entries and files the list already contains, by the model's equals, are
                    // skipped. Only the files actually added raise fileCount. Example: 3 incoming
                    // with 1 duplicate adds 2.
                    for (CloudFileModel fm : list) {
                        //跳过重复数据
                        if (fm != null && !folder.getFiles().contains(fm)) {
                            folder.getFiles().add(fm);
                            count++;
                        }
                    }
                    folder.setFileCount(folder.getFileCount() + count);
                    padWithPlaceholders(folder);
                    //处理load more
                    updateLoadMoreItem(folder);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSortType(int sortDirection, int sortType) {
        this.sortType = sortType;
    }

    public void setSelectMode(boolean selectMode) {
        // activity is the fragment's host field from the parent class; only a MyCloudDeskActivity
        // host reacts to select mode.
        if (activity instanceof MyCloudDeskActivity) {
            ((MyCloudDeskActivity) activity).setSpanSelected(selectMode);
        }
    }

    /**
     * 重置搜索条件并开始搜索
     *
     * @param lastId
     * @param category
     * @param searchKeyword
     * @param isFilter
     */
    public void resetSearch(int lastId, int category, String searchKeyword, boolean isFilter) {
        // The search state is replaced and searchPage is reset to 0, so the next request asks for
        // page 1. lastId is used only on the direct-request path; with a refresh layout,
        // autoRefresh starts the reload through the layout instead.
        this.searchKeyword = searchKeyword;
        this.category = category;
        this.isFiltered = isFilter;
        this.searchPage = 0;
        if (adapter != null) adapter.setCompact(true);
        SmartRefreshLayout layout = getRefreshLayout();
        if (layout != null) {
            loading = true;
            getRefreshLayout().setEnableLoadMore(true);
            getRefreshLayout().setEnableRefresh(true);
            getRefreshLayout().autoRefresh();
        } else {
            requestSearch(lastId);
        }
    }

    public void startSearch(int lastId, String searchKeyword, boolean filter) {
        // Keeps the current category and changes only keyword and filter.
        resetSearch(lastId, category, searchKeyword, filter);
    }

    public void requestSearch(int lastId) {
        loading = true;
        // Builds the request from the fields set by resetSearch; searchPage 0 becomes page 1.
        CloudSearchParam param = new CloudSearchParam(lastId, category, searchKeyword, searchPage + 1, searchPageSize);
        presenter.request(param);
    }

    /**
     * 根据folder是否有更多，更新末尾的加载更多项
     *
     * @param folder 目标folder
     */
    public CloudFileModel updateLoadMoreItem(CloudFolderModel folder) {
        // Lazily creates the file list, then takes any id -1 item out and re-adds it at the end
        // only if the folder has more, so the load-more item always ends up last or absent. A
        // newly made item carries the click text. An item that already existed gets the loading
        // text, which is the state loadMoreFiles relies on. Returns the item, or null when there
        // is no more to load.
        if (folder == null) return null;
        ArrayList<CloudFileModel> fileModels = folder.getFiles();
        if (fileModels == null) {
            fileModels = new ArrayList<>();
            folder.setFiles(fileModels);
        }
        CloudFileModel more = null;
        for (int i = 0; i < fileModels.size(); i++) {
            if (-1 == fileModels.get(i).getId()) {
                more = fileModels.get(i);
                break;
            }
        }
        if (more != null) fileModels.remove(more);
        if (folder.isHasMore()) {//如果有更多则追加一个标识位
            if (more == null) {
                more = new CloudFileModel();
                more.setFolderId(folder.getId());
                more.setId(-1);
                more.setCate(folder.getCate());
                more.setFileName(ResourceStrings.getString(R.string.load_more_click));
                fileModels.add(more);
            } else {//如果存在LoadMore，则使用他
                ResourceStrings.getString(R.string.load_more);
                more.setFileName(ResourceStrings.getString(R.string.loading_more));
                fileModels.add(more);
            }
            return more;
        }
        return null;
    }

    /**
     * previous and next are the ids of the folders the moved one now sits between: index 0 sends
     * previous 0 and next -1. A last position sends previous -1 and next 0 when more folders exist
     * on the server, or previous as the folder before and next -1. Example: ids 5,7,9 with the
     * folder at index 1 sends previous 5 and next 9.
     */
    @Override
    public void onFolderDropped(int startPosition, CloudFolderModel toMovedFolder) {
        int index = adapter.indexOfFolder(toMovedFolder);
        int previous = 0;
        int next = -1;
        if (index != 0) {
            if (index == folders.size() - 1) {//最后一个
                if (hasMoreFolders) {//拖放到最后一个
                    previous = -1;
                    next = 0;
                } else {
                    previous = folders.get(index - 1).getId();
                }
            } else {
                previous = folders.get(index - 1).getId();
                next = folders.get(index + 1).getId();
            }
        }
        MyCloudDeskActivity deskActivity = getDeskActivity();
        if (deskActivity != null) {
            deskActivity.moveFolder(startPosition, toMovedFolder.getId(), previous, next);
        }
    }

    /**
     * Only real files, ids 0 and up, count as neighbours, so placeholders and the load-more item
     * are filtered out first. The folder returned by the adapter is used without a null check.
     * Example: real ids 10,20,30 and file 20 at index 1 send pos1 10 and pos2 30. If the file is
     * not among them, nothing is sent.
     */
    @Override
    public void onFileDropped(int position, CloudFileModel fileModel) {
        if (fileModel == null || folders == null) return;
        int index = -1;
        CloudFolderModel folderModel = adapter.findFolderOfFile(fileModel);
        if (folderModel.getFiles() != null) {//已经加载过
            int pos1 = -1, pos2 = -1;
            ArrayList<CloudFileModel> tmpList = new ArrayList<>();
            for (int i = 0; i < folderModel.getFiles().size(); i++) {
                if (folderModel.getFiles().get(i).getId() >= 0) {
                    tmpList.add(folderModel.getFiles().get(i));
                }
            }
            for (int i = 0; i < tmpList.size(); i++) {
                if (fileModel.getId() == tmpList.get(i).getId()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {//查找到
                // First place sends pos1 0 and pos2 -1. Last place sends the previous id while the
                // folder has more files, and otherwise pos1 -1 and pos2 0. A single file takes the
                // first-place branch.
                if (index == 0) {
                    pos1 = 0;
                    pos2 = -1;
                } else if (index == tmpList.size() - 1) {
                    //判断当前folder是否还有更多file
                    if (folderModel.isHasMore()) {//有更多，pos1需要补充
                        pos1 = tmpList.get(index - 1).getId();
                    } else {
                        pos2 = 0;
                        pos1 = -1;
                    }
                } else {//中间部分（tmpList.size() > 1）
                    pos1 = tmpList.get(index - 1).getId();
                    pos2 = tmpList.get(index + 1).getId();
                }
                //请求Activity开始加载
                previewing = true;
                MyCloudDeskActivity deskActivity = getDeskActivity();
                if (deskActivity != null)
                    deskActivity.moveFile(position, fileModel, pos1, pos2);
            }
        }
    }

    @Override
    public void onFileSelected(CloudFileModel fileModel) {
        MyCloudDeskActivity deskActivity = getDeskActivity();
        if (deskActivity != null) {
            deskActivity.hideDetailIfShown();
        }
    }

    @Override
    public void onFolderExpanded(int category, CloudFolderModel folderModel) {
        loadFirstPage(category, folderModel);
    }

    @Override
    public void onFolderMoreClick(View v, CloudFolderModel folderModel, int position) {
    }

    @Override
    public void onLoadMore(CloudFileModel fileModel, int position) {
        loadMoreFiles(fileModel, position);
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity; every caller here
     * checks for null.
     */
    public MyCloudDeskActivity getDeskActivity() {
        MyCloudDeskActivity deskActivity = null;
        if (getActivity() instanceof MyCloudDeskActivity) {
            deskActivity = (MyCloudDeskActivity) getActivity();
        }
        return deskActivity;
    }

    /**
     * 从指定folder中删除file
     * @param folderModel 目标folder
     * @param files 要删除的files
     */
    public void removeFilesFromFolder(CloudFolderModel folderModel, ArrayList<CloudFileModel> files) {
        // Matches by id, not by object, so copies of a file model still remove the listed entry.
        // fileCount, placeholders and the adapter are left untouched.
        if(folderModel != null && folderModel.getFiles() != null){//存在文件的folder
            if(files != null && files.size() > 0){
                ArrayList<CloudFileModel> toRemove = new ArrayList<>();
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    ids.add(files.get(i).getId());
                }
                for (int i = 0; i < folderModel.getFiles().size(); i++) {
                    if(ids.contains(folderModel.getFiles().get(i).getId())){
                        toRemove.add(folderModel.getFiles().get(i));
                    }
                }
                if(toRemove.size() > 0){
                    folderModel.getFiles().removeAll(toRemove);
                }
            }
        }
    }

    public void renameItem(int type, int category, int id, String name, int position) {
        MyCloudDeskActivity deskActivity = getDeskActivity();
        if (deskActivity != null) {
            // -1 is passed as the folder id for renames started here.
            deskActivity.renameFile(type, category, id, name, position, -1);
        }
    }

    public void showRenameDialog(int tab, int cate, CloudFileModel fileModel, int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_brush_folder_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // Tabs 1 and 5 share one title and default name, tab 2 has its own, and every other tab
        // uses the third.
        if (tab == 1 || tab == 5) {
            tvTitle.setText(StringDecoder.decode("jMzElubWhtzkjfvdleLihtfA"));
        } else if (tab == 2) {
            tvTitle.setText(StringDecoder.decode("jMzElubWhOvOj/rtleLihtfA"));
        } else {
            tvTitle.setText(StringDecoder.decode("jMzElubWh9jRj/rileLihtfA"));
        }
        EditText groupName = view.findViewById(R.id.group_name);
        groupName.setMaxEms(5);
        // The filters are set before setText, so an existing name longer than five characters is
        // cut to five; setMaxEms only sets the field's width.
        groupName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        if (!TextUtils.isEmpty(fileModel.getFileName())) {
            groupName.setText(fileModel.getFileName());
        } else {
            if (tab == 1 || tab == 5) {
                groupName.setText(ResourceStrings.getString(R.string.brush_file));
            } else if (tab == 2) {
                groupName.setText(ResourceStrings.getString(R.string.img_file));
            } else {
                groupName.setText(ResourceStrings.getString(R.string.draft_file));
            }
        }
        // Puts the cursor after the prefilled name.
        groupName.setSelection(groupName.getText().toString().length());
        // Rounded background of 4dp radius, with fill and stroke colours taken from the host's
        // theme attributes.
        groupName.setBackground(DrawableFactory.createRoundRect(DpConverter.dp2px(4.0f), ThemeAttrResolver.resolveAttr(activity, R.attr.replied_comment_bg).data,1, ThemeAttrResolver.resolveAttr(activity, R.attr.dialog_line).data));

        builder.setContentView(view).setNegativeButton(R.string.cancel,null).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and sends no rename; otherwise the file's own folder
                // id goes along so updateItemName can find the file later.
                String groupNameString = groupName.getText().toString();
                if (TextUtils.isEmpty(groupNameString)) {
                    ToastHelper.showNormal(StringDecoder.decode("gNzdmMz8hPXVjePnl9Xf"));
                } else {
                    MyCloudDeskActivity deskActivity = getDeskActivity();
                    if (deskActivity != null)
                        deskActivity.renameFile(tab, cate, fileModel.getId(), groupNameString, position, fileModel.getFolderId());
                }
            }

        }).create().show();
    }

    public void updateItemName(int tab, int cate, int id, String name, int position, int folderId) {
        // cate 1 renames a folder by id and cate 2 renames a file inside folderId; other values
        // change nothing. A negative position redraws the whole list instead of one item.
        if (cate == 1) {//folder
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == id) {
                        folders.get(i).setName(name);
                        break;
                    }
                }
                if (position < 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        } else if (cate == 2) {//file
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    // Only the folder with the given folderId is searched, so a file id is matched
                    // inside its own folder.
                    if (folders.get(i).getId() != folderId) continue;
                    CloudFolderModel folderModel = folders.get(i);
                    if (folderModel.getFiles() != null) {
                        for (int j = 0; j < folderModel.getFiles().size(); j++) {
                            if (folderModel.getFiles().get(j).getId() == id) {
                                folderModel.getFiles().get(j).setFileName(name);
                                break;
                            }
                        }
                    }
                    break;
                }
                if (position < 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Any id of -3 or lower is a placeholder made by padWithPlaceholders; the load-more item at -1
     * is kept.
     */
    public void removePlaceholders(CloudFolderModel folderModel) {
        if (folderModel == null) return;
        if (folderModel.getFiles() != null) {
            ArrayList<CloudFileModel> files = folderModel.getFiles();
            ArrayList<CloudFileModel> toRemove = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getId() <= -3) {
                    toRemove.add(files.get(i));
                }
            }
            files.removeAll(toRemove);
        }
    }

    /**
     * Removes the load-more item first so it is not counted, then tops the files up to a multiple
     * of columnCount. Example: 6 files with 4 columns gives rest 2, so ids -3 and -4 are added.
     * Eight files give rest 4, which is not below columnCount, so none are added. Callers strip
     * old placeholders first and re-add load-more afterwards.
     */
    public void padWithPlaceholders(CloudFolderModel folderModel) {
        if (folderModel == null) return;
        if (folderModel.getFiles() != null) {
            ArrayList<CloudFileModel> files = folderModel.getFiles();
            CloudFileModel loadMore = null;
            for (int i = 0; i < files.size(); i++) {
                if (-1 == files.get(i).getId()) {
                    loadMore = files.get(i);
                    break;
                }
            }
            if (loadMore != null) files.remove(loadMore);
            int rest = columnCount - files.size() % columnCount;
            if (rest > 0 && rest < columnCount) {
                int id = -3;
                for (int i = 0; i < rest; i++) {
                    CloudFileModel fileModel = new CloudFileModel();
                    fileModel.setId(id);
                    fileModel.setFolderId(folderModel.getId());
                    files.add(fileModel);
                    id--;
                }
            }
        }
    }
}
