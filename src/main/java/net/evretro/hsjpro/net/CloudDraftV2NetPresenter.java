/*
 * Answers cloud-draft list, file and search requests from drafts held by the CloudDraftStoreImpl
 * singleton, and returns each result through the RequestCallback given at construction. request
 * records the current param and then republishes the cached list, asks the store to reload, or
 * filters the cached drafts for a search. Drafts reach publishDrafts through the listener
 * registered in the constructor, which keeps those with a remote ID. publishDrafts stores and
 * sorts them, then shapes the result by the code of the param requested last. cancel or onDestroy
 * removes the listener.
 */
package net.evretro.hsjpro.net;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.math.BigInteger;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.CloudDraft;
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;
import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.model.result.cloud.CloudSearchResult;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.IQueryFieldParam;
import net.evretro.hsjpro.net.param.cloud.CloudSearchParam;
import net.evretro.hsjpro.net.param.cloud.GetFolderListParam;

import callback.RequestCallback;

import org.jsoup.internal.StringUtil;

public class CloudDraftV2NetPresenter implements NetContract$Presenter {

    /**
     * Stays null until the store first reports drafts; the copies taken from it in request and
     * changeSortMode are skipped until it has been set.
     */
    List<Draft> drafts = null;
    RequestCallback<ResultBase> resultCallback;
    /**
     * Holds the last param passed to request; publishDrafts reads its code, so a store event that
     * arrives after a newer request is delivered as that newer request's result.
     */
    IParam currentParam;
    DraftStore.DraftListener draftListener;
    /**
     * 0 sorts by update time, newest first; 1 by file size, largest first; any other value sorts
     * by title in natural order.
     */
    private int sortMode = 0;
    private Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

    public CloudDraftV2NetPresenter(RequestCallback<ResultBase> callback) {
        resultCallback = callback;
        // Only the drafts half of the pair is used; a null payload publishes an empty list, so the
        // drafts field becomes empty rather than keeping the previous list.
        draftListener = new DraftStore.DraftListener() {
            @Override
            public void onDraftsLoaded(@Nullable Pair<? extends List<CloudDraftFolder>, ? extends List<CloudDraft>> data) {

                List<Draft> d = new ArrayList<>();

                if (data != null) {
                    List<CloudDraft> drafts = new ArrayList<>();

                    if (data.component2() != null) {
                        for (CloudDraft draft : data.component2()) {
                            //只保留有远程 ID 的草稿
                            if (draft.getRemoteDraftId() != 0) {
                                drafts.add(draft);
                            }
                        }
                    }

                    d = CloudDraftStoreImpl.INSTANCE.buildDraftList(null, drafts, Integer.MAX_VALUE);
                }

                publishDrafts(d);
            }
        };

        CloudDraftStoreImpl.INSTANCE.addOnDraftEventListener(draftListener);
    }

    @Override
    public void request(IParam param) {
        currentParam = param;
        // 113008: 文件夹列表
        if (param.code() == 113008) {
            // The cached list is reused only when the param is a GetFolderListParam without
            // refreshData and drafts have already arrived; otherwise the store is asked to reload.
            // A copy is passed because publishDrafts keeps and sorts the list it is given.
            if (param instanceof GetFolderListParam && !((GetFolderListParam) param).refreshData && drafts != null) {
                publishDrafts(new ArrayList<>(drafts));
            } else {
                CloudDraftStoreImpl.INSTANCE.reloadCloudData();
            }
        }
        // 113009: 文件列表，113003: 搜索
        if (param.code() == 113009) {
            CloudDraftStoreImpl.INSTANCE.reloadCloudData();
        } else if (param.code() == 113003) {
            if (!(param instanceof CloudSearchParam)) {
                return;
            }

            CloudSearchParam search = (CloudSearchParam) param;

            CloudSearchResult result2 = new CloudSearchResult();
            List<Draft> resultList2;

            resultList2 = new ArrayList<>();
            if (this.drafts != null) {
                // 在已加载的草稿中进行搜索
                for (Draft d : this.drafts) {
                    // Case-sensitive substring match over the cached list, which is already in the
                    // current sort order, so the matches keep that order; while drafts is null the
                    // result is empty.
                    if (d.getTitle().contains(search.getKeyword())) {
                        resultList2.add(d);
                    }
                }
            }

            result2.setCloudDraftV2data(new ArrayList<>(resultList2));

            resultCallback.onSuccess(param, result2);
        }
    }

    public void onRequestStart(IParam param) {

    }


    @Override
    public void onSuccess(IParam param, ResultBase result) {

    }


    @Override
    public void onError(IParam param, ApiException e) {

    }


    public void onRequestFinish(IParam param) {

    }

    public void onQueryFieldRequest(IQueryFieldParam param) {

    }

    /*切换排序方式*/
    public void changeSortMode(int id) {
        sortMode = id;
        // A search is rerun after re-sorting so its matches come back in the new order; other
        // requests republish a copy, which publishDrafts sorts again. Nothing is sent before any
        // drafts have loaded.
        if (currentParam instanceof CloudSearchParam) {
            sortDrafts();
            request(currentParam);
        } else if (drafts != null) {
            publishDrafts(new ArrayList<>(drafts));
        }
    }


    /**
     * 更新草稿列表，排序后按当前请求回调结果
     *
     * @param newDrafts
     */
    private void publishDrafts(List<Draft> newDrafts) {
        // The passed list becomes the cache and is sorted in place, which is why callers hand in a
        // fresh list or a copy.
        drafts = newDrafts;

        sortDrafts();

        if (currentParam != null) {

            if (currentParam.code() == 113008) {
                ArrayList<CloudFolderModel> result = new ArrayList<>();
                CloudFolderModel folder = new CloudFolderModel();

                // Wraps all drafts in one expanded folder with id -2, passing the drafts field
                // itself, whereas the file-list branch passes a new ArrayList.
                folder.setId(-2);
                folder.setExpand(true);
                folder.setCloudDrafts(drafts);

                result.add(folder);

                CloudGetFolderListResult result2 = new CloudGetFolderListResult();
                result2.setData(result);


                resultCallback.onSuccess(currentParam, result2);

            } else if (currentParam.code() == 113009) {
                CloudGetFileListResult result = new CloudGetFileListResult();
                result.setCloudDraftV2data(new ArrayList<>(drafts));
                resultCallback.onSuccess(currentParam, result);
            }
        }
    }

    private void sortDrafts() {
        if (drafts != null) {

            // Sorts the shared field in place; Collections.sort is stable, so drafts with equal
            // update time or size keep their earlier relative order.
            Collections.sort(drafts, new Comparator<Draft>() {
                @Override
                public int compare(Draft o1, Draft o2) {

                    if (sortMode == 0) {
                        return o1.getCloudDraft().getUpdateTime() > o2.getCloudDraft().getUpdateTime() ? -1
                                : (o1.getCloudDraft().getUpdateTime() < o2.getCloudDraft().getUpdateTime() ? 1 : 0);
                    } else if (sortMode == 1) {
                        return o1.getCloudDraft().getFileSize() > o2.getCloudDraft().getFileSize() ? -1
                                : (o1.getCloudDraft().getFileSize() < o2.getCloudDraft().getFileSize() ? 1 : 0);
                    } else {
                        return naturalCompare(o1.getTitle(), o2.getTitle(), collator);
                    }
                }
            });

        }
    }

    /**
     * Walks both titles index by index, collecting digits found at the same position into runs and
     * comparing other characters one at a time with the collator. When both runs end together,
     * their numeric values decide: "a12b" and "a13b" build runs 12 and 13, reach "b" at the same
     * index, and return negative.
     */
    private int naturalCompare(String a, String b, Comparator<Object> order) {
        int a_len = a.length();
        int b_len = b.length();
        int len = a_len - b_len > 0 ? b_len : a_len;
        StringBuilder aBuilder = new StringBuilder();
        StringBuilder bBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String aChar = a.substring(i, i + 1);
            String bChar = b.substring(i, i + 1);
            if (StringUtil.isNumeric(aChar) && StringUtil.isNumeric(bChar)) {
                aBuilder.append(aChar);
                bBuilder.append(bChar);
            } else {
                if (aBuilder.length() != 0 && bBuilder.length() != 0) {
                    // One run goes on while the other has stopped, so the string with more digits
                    // holds the larger number and sorts after: "a12x" comes after "a1xy".
                    if (StringUtil.isNumeric(aChar) || StringUtil.isNumeric(bChar)) {
                        if (StringUtil.isNumeric(aChar)) {
                            return 1;
                        } else if (StringUtil.isNumeric(bChar)) {
                            return -1;
                        }
                    } else {
                        // Both digit runs ended here, so their numeric order decides.
                        return new BigInteger(aBuilder.toString()).compareTo(new BigInteger(bBuilder.toString()));
                    }
                }
                int cn = order.compare(aChar, bChar);
                if (cn != 0) {
                    return cn;
                }
            }
        }
        if (a_len == b_len && aBuilder.length() != 0 && bBuilder.length() != 0) {
            return new BigInteger(aBuilder.toString()).compareTo(new BigInteger(bBuilder.toString()));
        }
        // Otherwise the shorter string comes first. For "file2" and "file10", the first four
        // characters match, the digits 2 and 1 start runs, the shorter string ends, and lengths 5
        // and 6 put "file2" first.
        return Integer.compare(a_len, b_len);
    }

    @Override
    public void cancel() {
        // Detaches the listener, so later store events no longer reach resultCallback; onDestroy
        // does the same when a lifecycle reaches ON_DESTROY.
        CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(draftListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(draftListener);
    }
}
