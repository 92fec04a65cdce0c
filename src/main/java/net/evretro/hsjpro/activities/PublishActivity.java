package net.evretro.hsjpro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.vondear.rxtools.RxImageTool;
import com.vondear.rxtools.RxTool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.album.model.PaintAlbum;
import net.evretro.hsjpro.api.PublishApi;
import net.evretro.hsjpro.callback.Callback;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.PublishDrafts;
import net.evretro.hsjpro.model.PublishDrafts.PublishDraftItem;
import net.evretro.hsjpro.model.TagVo;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.PublishResult;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.model.result.work.Picture;
import net.evretro.hsjpro.model.result.work.Recommend;
import net.evretro.hsjpro.model.result.work.TextWorkPic;
import net.evretro.hsjpro.model.result.work.Work;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.bean.TopicBean.DataBean;
import net.evretro.hsjpro.paint.gif.ImageFileChecker;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.BackgroundExecutor;
import net.evretro.hsjpro.utils.CharLimitWatcher;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.TimeFormatter;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.VipUtils;
import net.evretro.hsjpro.utils.WalletGuard;
import net.evretro.hsjpro.views.AtEditText;
import net.evretro.hsjpro.views.DrawIdeaView;
import net.evretro.hsjpro.views.TagsView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.TopicsView;
import net.evretro.hsjpro.views.commonImagepre.ImageData;
import net.evretro.hsjpro.views.commonImagepre.ImagePreviewActivity;
import net.evretro.hsjpro.views.commonImagepre.ImagePreviewBuilder;
import net.evretro.hsjpro.views.commonImagepre.RestoreStyle;
import net.evretro.hsjpro.views.commonImagepre.ViewData;
import net.evretro.hsjpro.watermark.WaterMarkParams;
import net.evretro.hsjpro.watermark.WaterMarkSettingActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 * 发布页面(新建发布与编辑后重发)
 * </pre>
 */
public class PublishActivity extends BaseActivity implements OnClickListener {

    public static final String EXTRA_PUBLISH_TYPE = StringDecryptor.decrypt("");
    public static final String EXTRA_COVER_PATH = StringDecryptor.decrypt("");
    public static final String EXTRA_CONTENT_FILE = StringDecryptor.decrypt("");
    public static final String EXTRA_VIDEO_PATH = StringDecryptor.decrypt("");
    public static final String EXTRA_TARGET_TYPE = StringDecryptor.decrypt("");
    public static final String EXTRA_STATUS = StringDecryptor.decrypt("");
    public static final String EXTRA_TOTAL_LINE_COUNT = StringDecryptor.decrypt("");
    public static final String EXTRA_ANIM_FRAME_COUNT = StringDecryptor.decrypt("");
    public static final String EXTRA_WIDTH = StringDecryptor.decrypt("");
    public static final String EXTRA_HEIGHT = StringDecryptor.decrypt("");
    public static final String EXTRA_IS_REPUBLISH = StringDecryptor.decrypt("");
    public static final String EXTRA_INTENT_RECOMMEND_TYPE = StringDecryptor.decrypt("");
    public static final String EXTRA_SOURCE_TAG = StringDecryptor.decrypt("");
    public static final String EXTRA_IS_LOCKED = StringDecryptor.decrypt("");
    public static final String EXTRA_CANVAS_WIDTH = StringDecryptor.decrypt("");
    public static final String EXTRA_CANVAS_HEIGHT = StringDecryptor.decrypt("");
    public static final String EXTRA_DRAW_IDEA = StringDecryptor.decrypt("");
    public static final String EXTRA_WORK_ID = StringDecryptor.decrypt("");

    public static final String EXTRA_DURATION = StringDecryptor.decrypt("");    // 创建时间
    public static final String EXTRA_IS_ORIGINAL = StringDecryptor.decrypt("");
    public static final String EXTRA_WORK = StringDecryptor.decrypt("");
    public static final String EXTRA_ALLOW_COMMENT = StringDecryptor.decrypt("");
    public static final String EXTRA_TOPICS = StringDecryptor.decrypt("");
    public static final String EXTRA_HAS_TAGS = StringDecryptor.decrypt("");


    private int publishType;


    private Work editWork;
    public static SliceInfo pendingSliceInfo;

    private View rootView;
    private View imageLayout;
    private TagsView tagsView;
    private TextView tagsHintText;
    private AtEditText contentEdit;
    private View publishSettingLayout;
    private View recommendLayout;
    private View tagLayout;
    private View albumLayout;
    private ImageView publishImage;
    private ImageView longTypeIcon;
    private ImageView videoFlag;
    private View publishImageParent;
    private TextView contentCountText;
    private TextView publishMethodText;
    private ProgressDialog progressDialog;
    private OssUploader uploader;
    private final ArrayList<OSSAsyncTask> uploadTasks = new ArrayList<>();
    private TextView selectedAlbumText;
    private TextView recommendTypeText;
    private TextView appNameText;
    private TextView cameraText;
    private DrawIdeaView drawIdeaView;
    private View watermarkSetting;
    private int uploadStepCount = 0;
    private String contentObjectKey;
    private String imageObjectKey;
    private String videoObjectKey;
    private int fileSize;
    private boolean isPublishing = false;

    private int publishStatus = 1;
    private boolean allowComment = true;

    private ArrayList<TopicBean.DataBean> topics;
    private boolean tagsVisible = false;
    private long createTime = 0;

    private String contentFilePath; // 更多内容的文件
    private boolean hasRecommendConflict = false;

    private int targetType;
    private String content;
    private String coverPath;
    private String videoPath;
    private int animFrameCount;
    private int coverWidth = 1;
    private int coverHeight = 1;


    private final ArrayList<Integer> selectedAlbumIds = new ArrayList<>();
    // 保存原专辑id列表
    private final ArrayList<Integer> originalAlbumIds = new ArrayList<>();
    // 保存原禁止屏幕截图状态
    private int originalForbidState = 0;


    /**
     * 是否重新发布
     */
    private boolean isRepublish;

    /**
     * 标签的推荐
     */
    private int intentRecommendType = -1;

    private String sourceTag;

    /**
     * 禁止屏幕截图
     */
    private View forbidScreenshotLayout;

    /**
     * 禁止屏幕截图开关
     */
    private SwitchCompat forbidScreenshotSwitch;

    /**
     * 作品是否锁定
     */
    private boolean isLocked = false;

    /*
     * 画布高度
     */
    private int canvasHeight;

    /*
     * 画布宽度
     */
    private int canvasWidth;

    private String workId;

    private int recommendType = -1;

    private int recommendStyle = -1;

    private boolean ignoreForbidChange = false;
    private boolean isOriginalPublish = false;
    private ImageUtils.LongImgType longImgType;
    private View dividerTop;
    private float coverScale;
    private View coverDivider;
    private View divider2;
    private final HashMap<String, Long> uploadedBytesByPath = new HashMap<>();
    private View albumDivider;
    private int coverDisplayHeight;
    private int coverDisplayWidth;
    private int totalLineCount;      // 总行数
    private WaterMarkParams waterMarkParams;

    private PublishDrafts drafts;
    private boolean draftSaved;
    private DrawIdea originalIdea;  // 作品原本关联的绘画想法
    private DrawIdea drawIdea;  // 当前关联的绘画想法
    private boolean isCancelled = false;
    private SliceInfo sliceInfo;
    private int sliceX;
    private int sliceY;

    private Call<PublishResult> publishCall;

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                case 102:
                    ToastHelper.showToast(StringDecryptor.decrypt(msg.what == 101 ? "" : ""), ToastHelper.ToastType.ERROR);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
            }
        }
    };

    private long uploadedBytesTotal = 0L;

    private List<Integer> getTopicIds() {    // 生成话题标签id列表
        List<Integer> ids = new ArrayList<>();
        if (topics == null) return ids;
        for (DataBean topic : topics) {
            ids.add(topic.getId());     // 加入话题列表
        }
        return ids;
    }

    private boolean canPublish() {
        if (isRepublish) {
            return true;
        } else if (targetType == 2) {
            if (!tagsVisible) {
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
                return false;
            }
            if (publishType == 1 && publishStatus == 1 && totalLineCount < 100) {
                showExitConfirmDialog();
                return false;
            }
        }
        return true;
    }

    private void clearDrafts() {    // 清空所有草稿
        if (drafts != null) {
            ArrayList<PublishDraftItem> drafList;   // 草稿队列
            drafList = drafts.getAllDrafts();   // 获取草稿队列
            if (drafList == null) return;
            drafList.clear();     // 删除所有记录
            JsonUtils.saveToAppFile(FileHelper.getPublishDraftsFile(), drafts);    // 保存队列
        }
    }

    private int[] getCoverSize() {
        int coverWidth = 0, coverHeight = 0;
        if (publishType == 2) {    // 编辑稿件
            if (editWork != null && editWork.getTargetType() != 0) {  // 获取稿件信息
                Picture pic = editWork.getPic();
                coverWidth = pic.getCoverWidth();
                coverHeight = pic.getCoverHeight();
            }
        } else {    // 新建稿件
            int[] sizes = ImageUtils.getImageSize(coverPath);    // 获取封面尺寸
            coverWidth = sizes[0];
            coverHeight = sizes[1];
        }
        return new int[]{coverWidth, coverHeight};
    }

    /**
     * 从作品提取相关话题列表
     */
    private ArrayList<DataBean> parseWorkTopics(Work work) {
        if (TextUtils.isEmpty(work.getTags()) || TextUtils.isEmpty(work.getFactionIds())) return null;
        ArrayList<DataBean> topics = new ArrayList<>();
        String[] tags = work.getTags().split(StringDecryptor.decrypt(""));      // 分割相关话题
        String[] ids = work.getFactionIds().split(StringDecryptor.decrypt(""));    // 分割话题ID
        for (int n = 0; n < tags.length; n++) {    // 遍历话题
            DataBean dataBean = new DataBean();
            if (n + 1 > ids.length) {   // 无id号
                dataBean.setId(0);
            } else {    // 有id号
                dataBean.setId(Integer.valueOf(ids[n]));
            }
            dataBean.setName(tags[n]);  // 话题名
            dataBean.setSelected(true); // 标记选中
            topics.add(dataBean);
        }
        return topics;
    }

    // ==================== 子流程方法 ====================

    /**
     * 拼接话题名
     */
    private String joinTopicNames() {
        if (topics == null) return "";
        StringBuilder sb = new StringBuilder();
        for (TopicBean.DataBean t : topics)
            sb.append(t.getName() + StringDecryptor.decrypt(""));
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 实例化上传对象
     */
    private void initUploader() {
        uploader = new OssUploader();
    }

    /**
     * 填充编辑稿件相关控件内容
     */
    @SuppressLint("CheckResult")
    private void fillWorkViews() {
        forbidScreenshotLayout.setVisibility(View.GONE);
        coverDivider.setVisibility(View.GONE);
        if (editWork != null) {
            showDrawIdea();
            contentEdit.setAtText(editWork.getContent() == null ? "" : editWork.getContent());    // 作品简介
            if (editWork.getTargetType() == 0 || targetType == 3) {
                albumLayout.setVisibility(View.GONE);
                albumDivider.setVisibility(View.GONE);
            }
            if (editWork.getTargetType() == 0) {
                contentEdit.setHint(StringDecryptor.decrypt(""));
            }
            if (editWork.getTargetType() == 0 && editWork.getPics() == null) {     // 无图片列表时隐藏上端图片
                publishImageParent.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                watermarkSetting.setVisibility(View.GONE);
                contentEdit.setHint(StringDecryptor.decrypt(""));
                imageLayout.getLayoutParams().height = DensityUtil.dp2px(150.0F);
            } else {
                String coverPath = null;
                int width = 0, height = 0, coverWidth = 0, coverHeight = 0;
                if (editWork.getPic() != null) {   // 编辑稿件(图片)
                    forbidScreenshotLayout.setVisibility(View.VISIBLE);
                    coverDivider.setVisibility(View.VISIBLE);
                    Picture pic = editWork.getPic();    // 图片对象
                    width = pic.getWidth();     // 图片宽度
                    height = pic.getHeight();   // 图片高度
                    coverWidth = pic.getCoverWidth();
                    coverHeight = pic.getCoverHeight();
                    coverPath = pic.getImgPath();    // 封面路径
                } else if (editWork.isShuoShuo()) {    // 编辑稿件(动态)
                    List<TextWorkPic> pics = editWork.getPics();
                    if (!pics.isEmpty()) {   // 图片列表有内容
                        TextWorkPic pic = pics.get(0);
                        coverPath = TextUtils.isEmpty(pic.getThumbImagePath()) ? pic.getImgPath() : pic.getThumbImagePath();
                        if (pic.getThumbWidth() > 0) {  // 缩略图宽度大于0
                            width = pic.getThumbWidth();
                        } else {  // 缩略图宽度等于0
                            width = pic.getWidth();
                        }
                        if (pic.getThumbHeight() > 0) {
                            height = pic.getThumbHeight();
                        } else {
                            height = pic.getHeight();
                        }
                        coverWidth = pic.getWidth();
                        coverHeight = pic.getHeight();
                    }
                }
                layoutCoverImage(coverWidth, coverHeight, width, height);
                try {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) publishImageParent.getLayoutParams();
                    RequestOptions requestOptions = new RequestOptions().centerCrop().override(params.width, params.height)
                            .skipMemoryCache(true)
                            .transform(new RoundedCornersTransformation(4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    GlideUtil.getFragmentActivityManager(this).load(coverPath).apply(requestOptions).into(publishImage);   // 设置图片
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            publishStatus = editWork.getStatus();
            if (publishStatus == 8 || publishStatus == 9) {
                publishStatus = editWork.getTargetStatus();
            }
            if (publishStatus == 7) {
                createTime = com.vondear.rxtools.RxTimeTool.string2Milliseconds(editWork.getCreateTime());
            }
            updateStatusText();     // 更新状态文本
            if (editWork.isShuoShuo()) {  // 编辑稿件(动态)
                tagLayout.setVisibility(View.GONE);
                watermarkSetting.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                dividerTop.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                return;
            }
            // 标签处理
            topics = parseWorkTopics(editWork);
            List<TagVo> tags = TopicsView.ConvertTagVoList(null, null, topics);
            if (tags.size() == 0) {// 话题size为0
                tagsView.setVisibility(View.GONE);
                tagsHintText.setVisibility(View.VISIBLE);
                tagsHintText.setText(StringDecryptor.decrypt(""));
            } else {
                tagsView.setVisibility(View.VISIBLE);
                tagsHintText.setVisibility(View.GONE);
                tagsView.setTagsAndListener(tags, false);     // 显示标签列表
                tagsVisible = true;
            }
            updateRecommendVisibility();

            Recommend recommend = editWork.getRecommend();    // 推荐对象
            if (recommend == null) return;   // 无推荐对象
            if (recommend.getRecommendType() == -1 || recommend.getRecommendStyle() == -1)    // 推荐属性无效
                return;
            String recommendText;
            if (recommend.getRecommendStyle() == 1) {    // 风格代号为1
                recommendText = ResourceUtils.getString(R.string.recommend_by_other);
            } else {
                recommendText = StringDecryptor.decrypt("");
            }
            if (!TextUtils.isEmpty(recommend.getRecommendTypeName())) { // 推荐类型名不为空
                recommendText = recommendText + StringDecryptor.decrypt("") + recommend.getRecommendTypeName();
            }
            recommendTypeText.setText(recommendText);
        }
    }

    private void setupNewPublish() {
        appNameText.setText(StringDecryptor.decrypt(""));
        forbidScreenshotLayout.setVisibility(View.GONE);
        coverDivider.setVisibility(View.GONE);
        if (targetType == 0 || targetType == 3) { // 隐藏标签栏等
            albumLayout.setVisibility(View.GONE);
            albumDivider.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            watermarkSetting.setVisibility(View.GONE);
            videoFlag.setVisibility(View.GONE);
            contentEdit.setHint(StringDecryptor.decrypt(""));
            cameraText.setVisibility(targetType == 0 ? View.VISIBLE : View.GONE);
        } else {
            int[] sizes = ImageUtils.getImageSize(coverPath);
            if (sizes[0] == 0 || sizes[1] == 0) {
                ToastHelper.showToastRes(R.string.getcover_exception, ToastHelper.ToastType.ERROR);
                finish();
                return;
            }
            if (targetType == 2) {
                forbidScreenshotLayout.setVisibility(View.VISIBLE);
                coverDivider.setVisibility(View.VISIBLE);
            }
            applyCoverSize(sizes[0], sizes[1]);
        }
        if (!TextUtils.isEmpty(coverPath)) {
            try {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) publishImageParent.getLayoutParams();
                RequestOptions requestOptions = new RequestOptions().centerCrop().override(params.width, params.height)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                GlideUtil.getFragmentActivityManager(this).load(StringDecryptor.decrypt("") + coverPath).apply(requestOptions).into(publishImage);   // 设置上传封面
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        updateRecommendVisibility();
        updateStatusText();
    }

    private void submitPublish(String content, String coverPath, String contentPath, String videoPath, int totalLineCount, int videoDuration, int videoFrameCount) {
        if (isCancelled) return;

        String canvasSize = StringDecryptor.decrypt("") + canvasWidth + StringDecryptor.decrypt("") + canvasHeight;
        String str_time = null;

        if (createTime > 0) {
            str_time = TimeFormatter.formatTimestampPrimary(createTime);
        }

        if (targetType == 0 || targetType == 3) {
            List<String> fileNames = null;
            List<Integer> widthList = null;
            List<Integer> heightList = null;
            if (!TextUtils.isEmpty(coverPath)) {    // 封面路径
                fileNames = new ArrayList<>();
                fileNames.add(coverPath);
                widthList = new ArrayList<>();
                heightList = new ArrayList<>();
                widthList.add(coverWidth);
                heightList.add(coverHeight);
            }
            publishCall = RetrofitClient.getInstance().createApi(PublishApi.class)
                    .publishMood(AppState.loginUser.getId()
                            , null, content, null,
                            publishStatus, fileNames
                            , widthList
                            , heightList
                            , str_time
                            , 0, null);
        } else if (targetType == 1) {
            publishCall = RetrofitClient.getInstance().createApi(PublishApi.class)
                    .publishPicture(
                            AppState.loginUser.getId()
                            , content
                            , coverPath
                            , coverWidth, coverHeight
                            , null, publishStatus);
        } else if (targetType == 2) {
            int isLocked_toInt = isLocked ? 1 : 0;    // 1--作品锁定 0--作品解锁
            int recommendType = allowComment ? intentRecommendType : -1;
            int recommendTypeDefine = hasRecommendConflict ? -1 : this.recommendType;
            int recommendStyleDefine = hasRecommendConflict ? -1 : this.recommendStyle;
            int[] coverSize = getCoverSize();
            HashMap<String, Object> waterMarkMap = new HashMap<>();

            if (waterMarkParams != null && waterMarkParams.type != -1) {
                waterMarkParams.computeLayout();
                waterMarkMap.put(StringDecryptor.decrypt(""), waterMarkParams.type);
                waterMarkMap.put(StringDecryptor.decrypt(""), waterMarkParams.getAlpha());
                waterMarkMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                waterMarkMap.put(StringDecryptor.decrypt(""), waterMarkParams.pixelX);
                waterMarkMap.put(StringDecryptor.decrypt(""), waterMarkParams.pixelY);
                waterMarkMap.put(StringDecryptor.decrypt(""), (int) waterMarkParams.sizePercent);
                waterMarkMap.put(StringDecryptor.decrypt(""), 0);
                waterMarkMap.put(StringDecryptor.decrypt(""), (int) waterMarkParams.angle);
            }

            // 长图时传切片位置和尺寸
            HashMap<String, Integer> imgeSizeMap = new HashMap<>();
            int drawWidth = coverWidth;
            int drawHeight = coverHeight;
            if (longImgType != ImageUtils.LongImgType.NONE) {      // 长图
                imgeSizeMap.put(StringDecryptor.decrypt(""), sliceX);
                imgeSizeMap.put(StringDecryptor.decrypt(""), sliceY);
                imgeSizeMap.put(StringDecryptor.decrypt(""), coverDisplayWidth);
                imgeSizeMap.put(StringDecryptor.decrypt(""), coverDisplayHeight);
                drawWidth = coverDisplayWidth;
                drawHeight = coverDisplayHeight;
            }

            int sliceCount = 0;
            List<Integer> keys = null;
            List<Integer> values = null;
            if (sliceInfo != null) {
                sliceCount = sliceInfo.sliceCount;
                keys = new ArrayList<>();
                values = new ArrayList<>();
                for (int i = 0; i < sliceInfo.sliceHeights.size(); i++) {
                    int height = sliceInfo.sliceHeights.valueAt(i);
                    if (height >= 100) {
                        keys.add(sliceInfo.sliceHeights.keyAt(i));
                        values.add(height);
                    }
                }
            }


            int drawIdeaId = drawIdea != null ? drawIdea.getId() : 0;

            publishCall = RetrofitClient.getInstance().createApi(PublishApi.class).publishImage(AppState.loginUser.getId(), null, content, coverPath, drawWidth, drawHeight, contentPath, totalLineCount, videoDuration, null, canvasSize, publishStatus, isLocked_toInt, recommendType, recommendTypeDefine, recommendStyleDefine, coverSize[0], coverSize[1], getTopicIds(), selectedAlbumIds, waterMarkMap, imgeSizeMap, fileSize, str_time, sliceCount, keys, values, videoPath, videoFrameCount, 2, forbidScreenshotSwitch.getVisibility() == View.VISIBLE && forbidScreenshotSwitch.isChecked() ? 1 : 0, drawIdeaId);
        } else {
            return;
        }

        publishCall.enqueue(new retrofit2.Callback<PublishResult>() {    // 发布稿件
            @Override
            public void onResponse(Call<PublishResult> call, Response<PublishResult> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                PublishResult result = response.body();     // 获取发表响应
                if (result != null && (result.getStatus() == 1 || result.getStatus() == 402)) {
                    onPublishSuccess();
                    setResult(Activity.RESULT_OK);
                    finish();
                    AppState.loginUser.setWorksCount(AppState.loginUser.getWorksCount() + 1);
                    EventBus.getDefault().post(AppState.loginUser);
                    if (result.getStatus() == 402) {
                        String content_tagpost = result.getMsg();
                        ToastHelper.showToast(StringDecryptor.decrypt("") + (TextUtils.isEmpty(content_tagpost) ? "" : content_tagpost), ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.SUCCESS);
                    }
                } else if (result != null && result.getStatus() == 61) {
                    showTagLimitDialog(result);
                } else if (!isCancelled) {
                    String content_tagpost = (result != null) ? result.getMsg() : "";
                    ToastHelper.showToast(StringDecryptor.decrypt("") + content_tagpost, ToastHelper.ToastType.ERROR);
                }
                isPublishing = false;
            }

            @Override
            public void onFailure(Call<PublishResult> call, Throwable t) {
                if (!isCancelled) {    // 不是取消状态
                    ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                isPublishing = false;
            }
        });
    }

    private void onPublishSuccess() {
        clearDrafts();
        draftSaved = true;
    }

    private void restoreDraftContent() {
        if (drafts == null)
            return;
        if (drafts.getAllDrafts() == null)
            return;
        // 恢复草稿箱相关内容
        for (PublishDrafts.PublishDraftItem i : drafts.getAllDrafts()) {    //搜索作品id相同的稿件并复制稿件内容
            if (i != null && workId.equals(i.getWorkId())) {
                contentEdit.setAtText(i.getContent());
                break;
            }
        }
    }

    private void removeTopicsFromCache(List<Integer> topicIds) {
        TopicBean topicsSave;   // 查找话题队列
        topicsSave = JsonUtils.readFromAppFile(FileHelper.getTopicCacheFile(), TopicBean.class);
        if (topicsSave == null || topicsSave.getData() == null || topicsSave.getData().size() <= 0)
            return;

        List<TopicBean.DataBean> topicList = topicsSave.getData();   // 话题列表
        ArrayList<DataBean> removeList = new ArrayList<>();    // 删除队列
        for (int n = 0; n < topicList.size(); n++) {  // 遍历话题列表
            if (topicIds.contains(topicList.get(n).getId())) {  // 遇到相同id号
                removeList.add(topicList.get(n));    // 添加删除队列
            }
        }
        if (removeList.size() <= 0) return;    // 无需要删除的内容时退出
        topicsSave.getData().removeAll(removeList);     // 去除指定内容
        JsonUtils.saveToAppFile(FileHelper.getTopicCacheFile(), topicsSave);   // 写入话题缓存
    }

    private void saveDraft() {  // 存储草稿
        if (drafts == null) {
            drafts = new PublishDrafts();
        }
        ArrayList<PublishDraftItem> drafts_list = drafts.getAllDrafts();
        if (drafts_list == null) {
            drafts_list = new ArrayList<>();
            drafts.setAllDrafts(drafts_list);
        }
        PublishDraftItem oldItem = null;
        for (PublishDraftItem i : drafts_list) {
            if (i != null && i.getWorkId().equals(workId)) {
                oldItem = i;
                break;
            }
        }
        if (oldItem == null) {
            oldItem = new PublishDraftItem();
            drafts_list.add(oldItem);
        }
        oldItem.setWorkId(workId);
        oldItem.setContent(contentEdit.getSubmitText());
        oldItem.setSaveTime(System.currentTimeMillis());
        JsonUtils.saveToAppFile(FileHelper.getPublishDraftsFile(), drafts);
    }

    private void showDrawIdea() {  // 显示绘画想法
        if (drawIdea != null) {
            drawIdeaView.setVisibility(View.VISIBLE);
            drawIdeaView.setDrawIdea(drawIdea, false);
        } else {
            drawIdeaView.setVisibility(View.GONE);
        }
    }

    private void applyWorkFields(Work work) {
        publishStatus = editWork.getStatus();
        if (publishStatus == 8 || publishStatus == 9) {
            publishStatus = editWork.getTargetStatus();
        }
        targetType = work.getTargetType();
        topics = work.getFaction();
        if (work.getIdea() != null) {
            originalIdea = work.getIdea();  //初始化原始的绘画想法
            drawIdea = originalIdea;
        }
        if (work.getPic() != null) {    // 图片作品
            totalLineCount = work.getPic().getTotalLineCount();
            animFrameCount = work.getPic().getAnimFrameCount();
            coverWidth = work.getPic().getWidth();
            coverHeight = work.getPic().getHeight();
            videoPath = work.getPic().getVideoPath();
        }
        if (work.getRecommend() != null) {
            recommendType = work.getRecommend().getRecommendType();
            recommendStyle = work.getRecommend().getRecommendStyle();
        }
    }

    private void applyCoverSize(int coverWidth, int coverHeight) {
        layoutCoverImage(coverWidth, coverHeight, coverWidth, coverHeight);
    }

    private void layoutCoverImage(int coverWidth, int coverHeight, int width, int height) {
        if (coverWidth > 0 && coverHeight > 0) {
            width = coverWidth;
            height = coverHeight;
        }
        longImgType = ImageUtils.getLongImgType(coverWidth, coverHeight);
        if (longImgType == ImageUtils.LongImgType.NONE || longImgType == ImageUtils.LongImgType.VERTICAL) {
            if (longImgType == ImageUtils.LongImgType.NONE) {
                sliceX = sliceY = 0;
                coverDisplayWidth = width;
                coverDisplayHeight = height;
            } else {
                sliceX = sliceY = 0;
                coverDisplayWidth = width;
                coverDisplayHeight = (int) (width * 2f);
            }
            coverScale = 1f * DeviceUtils.dpToPx(120.0F) / coverDisplayWidth;
        } else if (longImgType == ImageUtils.LongImgType.HORIZONTAL) {
            int sliceW = (int) (2f * height);
            sliceX = sliceY = 0;
            coverDisplayWidth = sliceW;
            coverDisplayHeight = height;
            coverScale = 1f * DensityUtil.dp2px(100.0F) / coverDisplayHeight;
        }

        if (longImgType != ImageUtils.LongImgType.NONE) {

            longTypeIcon.setVisibility(View.VISIBLE);
        } else {
            longTypeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            videoFlag.setVisibility(View.VISIBLE);
        } else {
            videoFlag.setVisibility(View.GONE);
        }
    }

    private void updateRecommendVisibility() {
        if (hasRecommendConflict) {    // 将高级推荐隐藏
            recommendLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
            return;
        }
        if (targetType != 2) {
            recommendLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
            return;
        }
        if ((publishStatus != 1 && publishStatus != 7) || totalLineCount < 300) {   // 状态不符或总行数不足300
            recommendLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
        }
    }

    private void updateStatusText() {   // 更新状态文本
        String statusString = "";
        switch (publishStatus) {
            case 1:
            case 7:
                statusString = StringDecryptor.decrypt("");
                break;
            case 4:
                statusString = StringDecryptor.decrypt("");
                break;
            case 6:
                statusString = StringDecryptor.decrypt("");
                break;
            case 3:
                statusString = StringDecryptor.decrypt("");
                break;
        }

        if (createTime == 0) {
            statusString += StringDecryptor.decrypt("");
        } else {
            statusString += StringDecryptor.decrypt("");
        }
        publishMethodText.setText(statusString);
    }

    private void setSelectedAlbums(List<PaintAlbum> selectedAlbumList) {
        selectedAlbumIds.clear();
        if (selectedAlbumList != null && selectedAlbumList.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < selectedAlbumList.size(); i++) {
                selectedAlbumIds.add(selectedAlbumList.get(i).getId());
                strBuffer.append(selectedAlbumList.get(i).getAlbumName());
                strBuffer.append(StringDecryptor.decrypt(""));
            }
            if (strBuffer.length() > 0) {
                strBuffer.deleteCharAt(strBuffer.length() - 1);
            }
            selectedAlbumText.setText(strBuffer.toString());
        } else {
            selectedAlbumText.setText("");
        }
    }

    private void onUploadStepDone(boolean isOriginal) {
        if (isRepublish) {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
            finish();
            return;
        }
        uploadStepCount++;
        if (targetType == 0 || targetType == 3) {
            if (uploadStepCount != 1) return;
            uiHandler.sendEmptyMessage(100);
            submitPlain(content, imageObjectKey);
        } else if (targetType == 1) {
            if (uploadStepCount == 1) {
                uiHandler.sendEmptyMessage(100);
                submitWithDefaults(content, imageObjectKey);
            }
        } else if (targetType == 2) {
            int expectedSteps = TextUtils.isEmpty(videoPath) ? 2 : 3;
            if (isOriginal)
                expectedSteps--;
            if (uploadStepCount != expectedSteps) return;
            uiHandler.sendEmptyMessage(100);
            submitPublish(content, imageObjectKey, contentObjectKey, videoObjectKey, totalLineCount, 30, animFrameCount);
        }
    }

    public void publish() {     // 编辑后重发
        if (!checkContentNotEmpty(content = contentEdit.getSubmitText())) {
            return;
        }
        // 修改内容验证
        if (content.equals(editWork.getContent())
                && editWork.getStatus() == publishStatus
                && !isTopicsChanged(editWork.getFaction()) // 判断标签是否修改过
                && isAlbumsUnchanged()  // 判断专辑是否修改过
                && isForbidScreenshotUnchanged() // 判断禁止截图设置是否修改过
                && isIdeaUnchanged() // 判断想法是否修改过
        ) {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
            return;
        }

        if (isPublishing) {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        isPublishing = true;
        //创建dialog
        DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
        options.setCancelable(true);
        options.setCancelOnTouchOutside(false);
        options.setMessage(StringDecryptor.decrypt(""));
        progressDialog = DialogHelper.createProgressDialog(this, options);

        List<Integer> topicIds = getTopicIds();
        StringBuilder sb = new StringBuilder();
        for (int id : topicIds) {
            sb.append(id + StringDecryptor.decrypt(""));
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        joinTopicNames();
    }

    public void submitPlain(String paramString, String fileName) {
        submitPublish(paramString, fileName, "", "", 0, 0, 0);
    }

    private void previewVideo() {
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), videoPath);
        startActivity(intent);
    }

    private void showTagLimitDialog(PublishResult result) {
        final List<Integer> removeTopicIds = new ArrayList<>();
        final List<DataBean> removeTopics = new ArrayList<>();
        StringBuffer strBuffer = new StringBuffer();
        if (result.getData().getMinLimitLevel() != null) {
            ArrayList<DataBean> sorted_tags = sortTopicsByLevel(result.getData().getMinLimitLevel());
            int lastTempLevel = 0;
            for (int index = 0; index < sorted_tags.size(); index++) {
                DataBean topicBean = sorted_tags.get(index);
                StringBuffer tempString = new StringBuffer();
                if (lastTempLevel != topicBean.getMinLimitLevel()) {
                    if (removeTopicIds.size() != 0) {
                        tempString.append(StringDecryptor.decrypt(""));
                        strBuffer.append(StringDecryptor.decrypt(""));
                        strBuffer.append(String.format(ResourceUtils.getString(R.string.tags_cant_publish_tips), removeTopics.get(removeTopics.size() - 1).getMinLimitLevel()));
                    }
                    tempString.append(StringDecryptor.decrypt(""));
                }
                tempString.append(StringDecryptor.decrypt(""));
                tempString.append(topicBean.getName());
                tempString.append(" ");
                strBuffer.append(tempString.toString());
                lastTempLevel = topicBean.getMinLimitLevel();
                removeTopicIds.add(topicBean.getId());
                removeTopics.add(topicBean);
            }
        }

        String showStr = StringDecryptor.decrypt("");

        if (removeTopicIds.size() > 0) {
            strBuffer.append(StringDecryptor.decrypt(""));
            strBuffer.append(String.format(ResourceUtils.getString(R.string.tags_cant_publish_tips), removeTopics.get(removeTopics.size() - 1).getMinLimitLevel()));
            strBuffer.append(StringDecryptor.decrypt(""));
            strBuffer.append(ResourceUtils.getString(R.string.tags_cant_publish_click_delete));
            showStr = strBuffer.toString();
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(Html.fromHtml(showStr));
        builder.setPositiveButtonText(ResourceUtils.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeTopicIds.size() <= 0) return;
                removeTopicsFromCache(removeTopicIds);
                ArrayList<DataBean> selectedList = new ArrayList<>();
                if (topics != null && topics.size() > 0) {
                    for (int number = 0; number < topics.size(); number++) {
                        if (removeTopicIds.contains(topics.get(number).getId())) {
                            selectedList.add(topics.get(number));
                        }
                    }
                    topics.removeAll(selectedList);
                }
                List<TagVo> tags = TopicsView.ConvertTagVoList(null, null, topics);
                if (tags.size() == 0) {
                    tagsView.setVisibility(View.GONE);
                    tagsHintText.setVisibility(View.VISIBLE);
                    tagsHintText.setText(StringDecryptor.decrypt(""));
                } else {
                    tagsView.setVisibility(View.VISIBLE);
                    tagsHintText.setVisibility(View.GONE);
                    tagsView.setTagsAndListener(tags, false);     // 显示标签列表
                    tagsVisible = true;
                }
            }
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.create().show();
    }

    public void uploadAndPublish() {    // 发布稿件
        if (!checkContentNotEmpty(content = contentEdit.getSubmitText())) {
            return;
        }
        if (isPublishing) {    // 正在发布中
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        isPublishing = true;
        isCancelled = false;
        uploadStepCount = 0;
        uploadedBytesTotal = 0L;
        uploadedBytesByPath.clear();
        String loadingStr = StringDecryptor.decrypt("");

        if (targetType == 0 ||
                targetType == 3) {
            loadingStr = StringDecryptor.decrypt("");
        }

        DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
        options.setCancelable(true);
        options.setCancelOnTouchOutside(false);
        options.setMessage(loadingStr);
        progressDialog = DialogHelper.createProgressDialog(this, options);
        progressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (publishCall != null && !publishCall.isCanceled()) {
                    publishCall.cancel();
                    publishCall = null;
                }
                for (OSSAsyncTask task : uploadTasks) {
                    if (!task.isCanceled()) {
                        task.cancel();
                    }
                }
                uploadTasks.clear();
                isCancelled = true;
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
                isPublishing = false;
            }
        });

        //根据不同类型构造不同的文件名
        imageObjectKey = PublishLauncher.buildUniqueName(1, isRepublish);
        if (targetType == 1 || targetType == 0 || targetType == 3) {
            if (targetType == 0 || targetType == 3) {
                if (TextUtils.isEmpty(coverPath)) {
                    submitPlain(content, null);
                    return;
                }
                imageObjectKey = PublishLauncher.buildUniqueName(3, isRepublish);
            }
            BackgroundExecutor.instance.execute(new Runnable() { // 执行后台任务
                @Override
                public void run() {

                    int drgree = ImageUtils.readPictureDegree(coverPath);    // 取旋转角
                    int[] sizes = ImageUtils.getImageSize(coverPath);    // 获取图片大小
                    int width = sizes[0];   // 图片宽
                    int height = sizes[1];  // 图片高
                    int maxSize = 720;      // 计算用尺寸
                    int scaledWidth = width;
                    int scaledHeight = height;
                    if (width >= height) {   // 宽>=高
                        if (height > maxSize) {    // 图片高度大于720
                            float scale = maxSize * 1f / height;
                            scaledWidth = (int) (width * scale);
                            scaledHeight = maxSize;
                        }
                    } else {    // 宽<高
                        if (width > maxSize) {
                            float scale = maxSize * 1f / width;
                            scaledHeight = (int) (height * scale);
                            scaledWidth = maxSize;
                        }
                    }

                    Bitmap bitmap = RxImageTool.getBitmap(coverPath, scaledWidth, scaledHeight);    // 获取图片
                    if (bitmap == null) {   // 取图片失败
                        isPublishing = false;
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                        return;
                    }
                    if (drgree != 0)  // 图片需要旋转
                        bitmap = ImageUtils.rotateBitmap(drgree, bitmap);
                    coverWidth = bitmap.getWidth();
                    coverHeight = bitmap.getHeight();
                    boolean isPaintFile = ImageFileChecker.isGifFile(new File(coverPath));
                    String fpath = FileHelper.getUploadImagePath(isPaintFile);   // 储存路径
                    FileOutputStream outputStream = null;
                    try {
                        if (isPaintFile) {
                            int userId = AppState.loginUser.getId();
                            if (userId == 3 || userId == 36740) {
                                FileInputStream inputStream = new FileInputStream(coverPath);
                                if (!ImageFileChecker.transcodeToFile(inputStream, inputStream.available(), 3 * 1024 * 1024, (long) (width * height), 250000, fpath)) {
                                    com.vondear.rxtools.RxFileTool.delete(fpath);    // 删除文件
                                    com.vondear.rxtools.RxFileTool.copyFile(coverPath, fpath);   // 拷贝原文件
                                }
                            } else {
                                outputStream = new FileOutputStream(new File(fpath));
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                            }
                        } else {
                            outputStream = new FileOutputStream(new File(fpath));
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                        }
                    } catch (FileNotFoundException e) {
                        isPublishing = false;
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                        return;
                    } catch (IOException ex) {
                        isPublishing = false;
                        ex.printStackTrace();
                        return;
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                    final String currentFilePath = fpath;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled)
                                uploadFile(currentFilePath, imageObjectKey, false);
                        }
                    });
                }
            });
        } else if (targetType == 2) {
            File imgaeFile = new File(coverPath);     // 获取封面
            File contentFile = new File(contentFilePath);
            File videoFile = null;
            if (!TextUtils.isEmpty(videoPath)) {
                videoFile = new File(videoPath);
            }
            if (!imgaeFile.exists() || ((!contentFile.isFile()) && !isOriginalPublish) || (videoFile != null && !videoFile.exists())) {
                if (!isCancelled) {
                    uiHandler.sendEmptyMessage(102);
                }
                isPublishing = false;
                return;
            }

            if (!isRepublish)
                uploadFile(coverPath, imageObjectKey, isOriginalPublish);   //上传封面图
            if (!isOriginalPublish) {
                contentObjectKey = PublishLauncher.buildUniqueName(2, isRepublish);
                fileSize = (int) new File(contentFilePath).length();     // 文件大小
                uploadFile(contentFilePath, contentObjectKey, isOriginalPublish);      //上传内容文件
            }
            if (!TextUtils.isEmpty(videoPath)) {
                videoObjectKey = PublishLauncher.buildUniqueName(4, isRepublish);
                uploadFile(videoPath, videoObjectKey, isOriginalPublish);      //上传视频
            }
        }
    }


    public void uploadFile(String filePath, final String objectKey, final boolean isOrigin) {

        try {
            long size = new File(filePath).length();
            uploadedBytesTotal += size;
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        OssUploader.UploadHandle handle = uploader.upload(filePath, objectKey, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess2(String filePath) {
                onUploadStepDone(isOrigin);
            }

            @Override
            public void onError(String error) {
                if (!isCancelled)
                    uiHandler.sendEmptyMessage(101);
                isPublishing = false;
            }

            @Override
            public void onProgress2(PutObjectRequest request, long uploaded, long total) {
                uploadedBytesByPath.put(request.getUploadFilePath(), uploaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            int totalUploaded = 0;
                            Iterator<Long> iterator = uploadedBytesByPath.values().iterator();
                            while (iterator.hasNext()) {
                                totalUploaded += iterator.next();
                            }
                            String uploadingStr = StringDecryptor.decrypt("");
                            if (targetType == 0 || targetType == 3) {
                                uploadingStr = StringDecryptor.decrypt("");
                            }
                            int percent = Math.min((int) (totalUploaded * 1f / uploadedBytesTotal * 100f), 100);
                            progressDialog.setMessage(uploadingStr + percent + StringDecryptor.decrypt(""));
                        }
                    }
                });
            }

        });
        if (handle != null) {
            uploadedBytesByPath.put(handle.request.getUploadFilePath(), 0L);
            uploadTasks.add(handle.task);
        }

    }

    private void previewImage() {
        ArrayList<ImageData> imageDatas = new ArrayList<>();
        ImageData imageData = new ImageData();
        imageData.isLocal = false;
        if (editWork != null && editWork.getPic() != null) {    // 获取编辑作品封面
            imageData.originalPath = editWork.getPic().getOrgPath();
        } else if (editWork != null && editWork.getPics() != null) { // 编辑动态
            if (editWork.getPics().size() > 0) {
                imageData.originalPath = editWork.getPics().get(0).getImgPath();
            }
        } else {  // 发表作品
            imageData.originalPath = coverPath;
            imageData.isLocal = true;
        }
        if (TextUtils.isEmpty(imageData.originalPath))
            return;
        imageData.width = (int) (publishImage.getMeasuredWidth() / coverScale);
        imageData.height = (int) (publishImage.getMeasuredHeight() / coverScale);
        imageDatas.add(imageData);
        Rect rect = new Rect();
        publishImage.getHitRect(rect);
        ArrayList<ViewData> images = new ArrayList<ViewData>();
        ViewData vc = new ViewData();
        vc.locationX = rect.left;
        vc.locationY = rect.top;
        vc.viewIndex = 0;
        vc.viewWidth = rect.width();
        vc.viewHeight = rect.height();
        images.add(vc);

        ImagePreviewBuilder builder = ImagePreviewBuilder.create();
        builder.setTitleGravity(81);
        builder.setImageDataList(imageDatas);
        builder.setStartPosition(0);
        builder.setRestoreStyle(RestoreStyle.ZOOM_OUT);
        builder.setViewDataList(images);
        builder.setShowIndicator(false);
        builder.sourceView(publishImage);
        builder.show(PublishActivity.this, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.ZOOM);
    }

    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(StringDecryptor.decrypt(""));
        builder.setMessage(StringDecryptor.decrypt(""));
        builder.setNegativeButton(StringDecryptor.decrypt(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which2) {
                dialog.dismiss();
                uploadAndPublish();
            }
        }).setPositiveButton(StringDecryptor.decrypt(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which2) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private ArrayList<DataBean> sortTopicsByLevel(List<DataBean> tags) {
        ArrayList<DataBean> sortedList = new ArrayList<>();
        sortedList.addAll(tags);
        Collections.sort(sortedList, new Comparator<DataBean>() {

            @Override
            public int compare(DataBean leftTopic, DataBean rightTopic) {
                try {
                    int lm = leftTopic.getMinLimitLevel();
                    long rm = rightTopic.getMinLimitLevel();
                    if (lm < rm)
                        return -1;
                    else if (lm > rm)
                        return 1;
                    else
                        return 0;
                } catch (Exception ec) {
                    return 0;
                }
            }
        });
        return sortedList;
    }

    private void submitWithDefaults(String paramString, String fileName) {
        submitPublish(paramString, fileName, "", "", 0, 0, 0);
    }

    private void openWatermark() {
        if (!VipUtils.isVip()) {
            VipUtils.showMemberDialog(this, 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginManager.getInstance().refreshUser(new LoginManager.LoginListener() {
                        @Override
                        public void onSuccess(LoginResult result) {
                            ToastHelper.showToastRes(R.string.get_person_info_success, ToastHelper.ToastType.INFO);
                            openWatermark();
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(String msg) {
                            ToastHelper.showToastRes(R.string.get_person_info_failed, ToastHelper.ToastType.ERROR);
                        }
                    });
                }
            });
            return;
        }
        String imagePath = null;
        int width = 0;
        int height = 0;
        boolean is_work = false;
        if (publishType == 2) {    // 旧稿件
            if (editWork != null && editWork.getTargetType() != 0) {
                is_work = true;
                Picture pic = editWork.getPic();
                imagePath = pic.getImgPath();
                width = pic.getCoverWidth();
                height = pic.getCoverHeight();
            }
        } else {
            int[] sizes = ImageUtils.getImageSize(coverPath);
            width = sizes[0];
            height = sizes[1];
            imagePath = coverPath;
        }
        if (TextUtils.isEmpty(imagePath))
            return;
        if (width == 0 || height == 0)
            return;
        WaterMarkSettingActivity.start(this, waterMarkParams, 1, imagePath, is_work ? 1 : 0, width, height);
    }

    //1.判断禁止屏幕截图情况
    private boolean isForbidScreenshotUnchanged() {
        int forbidScreenshotVisi = forbidScreenshotSwitch.getVisibility();
        if (forbidScreenshotVisi == View.GONE) return true;
        int checkState = forbidScreenshotSwitch.isChecked() ? 1 : 0;
        if (checkState != originalForbidState) {
            return false;
        }
        return true;
    }

    //2.判断标签是否修改
    private boolean isTopicsChanged(List<DataBean> currentTopicList) {
        //2.1指向同一对象
        if (currentTopicList == topics) {
            return false;
        }
        //2.2重新比较
        List<Integer> fromTopicId = new ArrayList<>();
        if (currentTopicList != null) {
            for (DataBean topic : currentTopicList) {
                fromTopicId.add(topic.getId());
            }
        }
        if (!fromTopicId.equals(getTopicIds())) {
            return true;
        }
        return false;
    }

    //3.判断专辑是否修改
    private boolean isAlbumsUnchanged() {
        //3.1比较两个数组的长度先
        if (selectedAlbumIds.size() != originalAlbumIds.size()) {
            return false;
        }
        //3.2重新比较
        for (int i = 0; i < selectedAlbumIds.size(); i++) {
            if (!originalAlbumIds.contains(selectedAlbumIds.get(i))) {
                return false;
            }
        }
        return true;
    }

    //4.判断作品简介是否为空
    private boolean checkContentNotEmpty(String currentContent) {
        //非重发且发布类型为0或3时才需要验证
        if (!isRepublish && (targetType == 0 || targetType == 3)) {
            //为空，提示
            if (TextUtils.isEmpty(currentContent)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
                    }
                });
                return false;
            }
            return true;
        }
        return true;
    }
    //判断绘图想法是否修改
    private boolean isIdeaUnchanged() {
        if (drawIdea == null && originalIdea == null) {
            return true;
        }
        if (originalIdea != null && drawIdea != null && originalIdea.getId() == drawIdea.getId()) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initUploader();
        Intent intent = getIntent();
        publishType = intent.getIntExtra(EXTRA_PUBLISH_TYPE, 1);
        if (publishType == 2) { // 编辑后重发
            editWork = intent.getParcelableExtra(EXTRA_WORK);
            if (editWork == null) {
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                finish();
                return;
            }
            appNameText.setText(StringDecryptor.decrypt(""));
            applyWorkFields(editWork);
            fillWorkViews();
            return;
        }
        targetType = intent.getIntExtra(EXTRA_TARGET_TYPE, 1);  // 获取作品类型
        coverPath = intent.getStringExtra(EXTRA_COVER_PATH);    // 封面地址
        contentFilePath = intent.getStringExtra(EXTRA_CONTENT_FILE);
        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
        totalLineCount = intent.getIntExtra(EXTRA_TOTAL_LINE_COUNT, 0);
        animFrameCount = intent.getIntExtra(EXTRA_ANIM_FRAME_COUNT, 0);
        coverWidth = intent.getIntExtra(EXTRA_WIDTH, 1);
        coverHeight = intent.getIntExtra(EXTRA_HEIGHT, 1);
        isRepublish = intent.getBooleanExtra(EXTRA_IS_REPUBLISH, false);
        intentRecommendType = intent.getIntExtra(EXTRA_INTENT_RECOMMEND_TYPE, -1);
        sourceTag = intent.getStringExtra(EXTRA_SOURCE_TAG);
        isLocked = intent.getBooleanExtra(EXTRA_IS_LOCKED, false);
        canvasWidth = intent.getIntExtra(EXTRA_CANVAS_WIDTH, -1);
        canvasHeight = intent.getIntExtra(EXTRA_CANVAS_HEIGHT, -1);
        workId = intent.getStringExtra(EXTRA_WORK_ID);
        drawIdea = intent.getParcelableExtra(EXTRA_DRAW_IDEA);
        isOriginalPublish = intent.getBooleanExtra(EXTRA_IS_ORIGINAL, false);
        if (drawIdea != null)
            showDrawIdea();
        if (PublishActivity.pendingSliceInfo != null) {
            sliceInfo = pendingSliceInfo;
            PublishActivity.pendingSliceInfo = null;
        }

        drafts = JsonUtils.readFromAppFile(FileHelper.getPublishDraftsFile(), PublishDrafts.class);   // 获取草稿队列
        if (drafts != null && drafts.getAllDrafts() != null) {
            boolean find = false;
            for (PublishDraftItem i : drafts.getAllDrafts()) {    //搜索作品id相同的稿件
                if (workId.equals(i.getWorkId())) {
                    find = true;
                    break;
                }
            }
            if (!find) drafts.getAllDrafts().clear();     //  清空所有草稿内容
        }
        setupNewPublish();
        restoreDraftContent();
    }

    @Override
    protected void initView() {
        TopBar topbar = findViewById(R.id.topbar);
        topbar.setRightIconClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (RxTool.isFastClick(2000))
                    return;
                new WalletGuard(mActivity).ensureWallet(new Callback() {
                    @Override
                    public void onFinish() {
                        if (canPublish()) {
                            if (publishType == 1) {     // 直接发布
                                uploadAndPublish();
                            } else {    // 修改后再发布
                                publish();
                            }
                        }
                    }
                });
            }
        });
        imageLayout = findViewById(R.id.layout_image);
        tagLayout = findViewById(R.id.layout_tag);
        dividerTop = findViewById(R.id.view_divider1);
        divider2 = findViewById(R.id.view_divider2);
        albumDivider = findViewById(R.id.view_divider_album);
        tagsView = findViewById(R.id.textView_tags);
        tagsHintText = findViewById(R.id.textView_tags_hint);

        publishImageParent = findViewById(R.id.imageView_publish_parent);
        publishImage = findViewById(R.id.imageView_publish);
        publishImage.setBackground(ThemeDrawables.createRoundRect(DensityUtil.dp2px(4.0F), ThemeResolver.resolveAttribute(this, R.attr.replied_comment_bg).data));

        videoFlag = findViewById(R.id.video_flag_iv);
        longTypeIcon = findViewById(R.id.longTypeIcon);
        contentEdit = findViewById(R.id.et_makecomplete_content);
        contentCountText = findViewById(R.id.txt_content_number);
        cameraText = findViewById(R.id.tv_camera);

        appNameText = findViewById(R.id.textView_app_name);
        albumLayout = findViewById(R.id.layout_album);
        publishSettingLayout = findViewById(R.id.layout_fabu);
        recommendLayout = findViewById(R.id.layout_tuijian);
        watermarkSetting = findViewById(R.id.waterMark_setting);

        publishMethodText = findViewById(R.id.textView_fabu_method);
        selectedAlbumText = findViewById(R.id.textView_selected_album);
        recommendTypeText = findViewById(R.id.textView_tuijian_type);

        forbidScreenshotLayout = findViewById(R.id.layout_forbid_screenshot);
        forbidScreenshotSwitch = findViewById(R.id.forbid_screenshot_switch);
        coverDivider = findViewById(R.id.view_divider6);
        drawIdeaView = findViewById(R.id.draw_idea_view);
        drawIdeaView.setBottomPadding(10);
        drawIdeaView.setItemHeight(30);
    }

    @Override
    protected void bindListener() {     // 按钮的各个响应(绑接)
        tagLayout.setOnClickListener(this);
        drawIdeaView.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        publishSettingLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        watermarkSetting.setOnClickListener(this);
        publishImage.setOnClickListener(this);

        // 作品简介
        CharLimitWatcher watcher = new CharLimitWatcher(1000, contentEdit, contentCountText, null);
        contentEdit.addTextChangedListener(watcher);

        forbidScreenshotSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreForbidChange) {
                    ignoreForbidChange = false;
                    return;
                }
                if (!SettingsPrefs.isDebugMode() && isChecked) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
                    builder.setMessageRes(R.string.fobid_screenshot_publish_tip);
                    builder.setExtraButton(R.string.no_more_hint, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingsPrefs.setDebugMode(true);
                        }
                    });
                    builder.setPositiveButton(R.string.got_it, null);
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_tag:
            case R.id.draw_idea_view:
                intent = new Intent(this, EditTagsActivity.class);
                intent.putParcelableArrayListExtra(StringDecryptor.decrypt(""), topics);
                if (drawIdea != null)
                    intent.putExtra(StringDecryptor.decrypt(""), drawIdea);
                intent.putExtra(StringDecryptor.decrypt(""), targetType);  // 作品类型
                startActivityForResult(intent, 10002);
                break;
            case R.id.imageView_publish:
                if (!TextUtils.isEmpty(videoPath)) {
                    previewVideo();
                    break;
                }

                if ((targetType == 0 || targetType == 3) && publishType != 2) { // 选择封面
                    intent = new Intent(this, LocalImageActivity.class);
                    intent.putExtra(StringDecryptor.decrypt(""), 2);
                    int userId = AppState.loginUser.getId();
                    if (userId != 3 && userId != 36740) {
                        intent.putExtra(StringDecryptor.decrypt(""), false);
                    }
                    startActivityForResult(intent, 100);
                } else {    // 直接预览
                    previewImage();
                }
                break;
            case R.id.layout_album:
                ChooseAlbumActivity.start(this, selectedAlbumIds);
                break;
            case R.id.layout_fabu:
                if (publishType == 2 && publishStatus == 7) {
                    ToastHelper.showMessage(StringDecryptor.decrypt(""));
                    return;
                }
                intent = new Intent(this, PublishSettingActivity.class);
                intent.putExtra(EXTRA_INTENT_RECOMMEND_TYPE, intentRecommendType);
                intent.putExtra(EXTRA_SOURCE_TAG, sourceTag);
                intent.putExtra(EXTRA_ALLOW_COMMENT, allowComment);
                intent.putExtra(EXTRA_STATUS, publishStatus);
                intent.putExtra(EXTRA_TARGET_TYPE, publishType);
                intent.putExtra(EXTRA_DURATION, createTime);
                startActivityForResult(intent, 10004);
                break;
            case R.id.layout_tuijian:
                if (publishType == 2) {
                    ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
                    break;
                }
                boolean hasVideo = editWork != null && editWork.getPic() != null && !TextUtils.isEmpty(editWork.getPic().getVideoPath())
                        || !TextUtils.isEmpty(videoPath);
                RecommendSettingActivity.start(this, recommendStyle, recommendType, hasVideo);
                break;
            case R.id.waterMark_setting:
                if (publishType == 2) {
                    ToastHelper.showToastRes(R.string.cant_modify_watermark, ToastHelper.ToastType.WARNING);
                    break;
                }
                openWatermark();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 100) {
            onGetPicture(data.getStringExtra(StringDecryptor.decrypt("")));
        } else if (requestCode == 10002) {
            tagsVisible = data.getBooleanExtra(EXTRA_HAS_TAGS, false);
            drawIdea = data.getParcelableExtra(StringDecryptor.decrypt(""));
            showDrawIdea();
            topics = data.getParcelableArrayListExtra(EXTRA_TOPICS);
            ArrayList<TagVo> tags = TopicsView.ConvertTagVoList(null, null, topics);
            tagsView.setVisibility(View.VISIBLE);
            tagsHintText.setVisibility(View.GONE);
            tagsView.setTagsAndListener(tags, false);
            hasRecommendConflict = false;
            ArrayList<String> defaultTags = DeviceUtils.getPresetNames();
            for (DataBean tag : topics) {
                if (defaultTags.contains(tag.getName())) {
                    hasRecommendConflict = true;
                    break;
                }
            }
            if (hasRecommendConflict && (recommendType != -1 || recommendStyle != -1)) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessageRes(R.string.miaotu_cannot_recommend);
                builder.setPositiveButton(R.string.got_it, null);
                builder.setCanceledOnTouchOutside(false);
                builder.setCancelable(false);
                builder.create().show();
            }
            updateRecommendVisibility();
            return;
        } else if (requestCode == 2001) {
            recommendType = data.getIntExtra(StringDecryptor.decrypt(""), -1);
            recommendStyle = data.getIntExtra(StringDecryptor.decrypt(""), -1);
            String recommendTypeText_n = data.getStringExtra(StringDecryptor.decrypt(""));
            if (recommendStyle == -1) {
                this.recommendTypeText.setText(R.string.publish_setting_none_recommend);
            } else if (recommendStyle == 0) {
                this.recommendTypeText.setText(StringDecryptor.decrypt("") + recommendTypeText_n);
            } else {
                this.recommendTypeText.setText(ResourceUtils.getString(R.string.recommend_by_other) + StringDecryptor.decrypt("") + recommendTypeText_n);
            }
        } else if (requestCode == 10004) {   // 发布设置
            if (publishType == 2 && data.getIntExtra(EXTRA_STATUS, 1) == 7 && editWork.getStatus() != 7) {
                ToastHelper.showMessage(StringDecryptor.decrypt(""));
                return;
            }
            publishStatus = data.getIntExtra(EXTRA_STATUS, 1);
            allowComment = data.getBooleanExtra(EXTRA_ALLOW_COMMENT, false);
            createTime = data.getLongExtra(EXTRA_DURATION, 0);
            updateStatusText();
            updateRecommendVisibility();
        } else if (requestCode == 1001) {   // 水印设置
            waterMarkParams = (WaterMarkParams) data.getSerializableExtra(StringDecryptor.decrypt(""));
            int drawW = data.getIntExtra(StringDecryptor.decrypt(""), 0);
            int drawH = data.getIntExtra(StringDecryptor.decrypt(""), 0);
            waterMarkParams.setSize(drawW, drawH);
        } else if (requestCode == 10005) {  // 设定专辑
            ArrayList<PaintAlbum> selectedAlbumList = data.getParcelableArrayListExtra(StringDecryptor.decrypt(""));
            setSelectedAlbums(selectedAlbumList);
        }
    }

    @Override
    protected void onDestroy() {    // 页面销毁
        super.onDestroy();
        hideSoftInput();
        EventBus.getDefault().unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onKeyboardOpen() {
    }

    @Override
    protected void onKeyboardClose() {
    }

    public void onGetPicture(String imagePath) {    // 封面图层得到图片
        try {
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornersTransformation(4));
            GlideUtil.getFragmentActivityManager(this).load(imagePath).apply(requestOptions).into(publishImage);
            cameraText.setVisibility(View.GONE);
            coverPath = imagePath;
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (publishType == 1 && !draftSaved) {
            saveDraft();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_publish);
        rootView = findViewById(R.id.rootview);
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isKeyboardStateListen() {
        return true;
    }

    public static class SliceInfo {
        public int sliceCount;
        public SparseIntArray sliceHeights;

        public SliceInfo(int sliceCount, SparseIntArray sliceHeights) {
            this.sliceCount = sliceCount;
            this.sliceHeights = sliceHeights;
        }
    }

}
