package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RequestCallback;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import codec.StringDecoder;

import org.greenrobot.eventbus.EventBus;

import events.FilesUploadedEvent;
import events.FolderCreatedEvent;
import events.PermissionGrantedEvent;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.SelectCloudFolderAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.model.JSModel;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.model.result.cloud.CreateFolderResult;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.cloud.CreateFolderParam;
import net.evretro.hsjpro.net.param.cloud.GetFolderListParam;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ActionHandler;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawInfo;

import prefs.CloudLayoutPrefs;
import permissions.PermissionHelper;

import pub.devrel.easypermissions.EasyPermissions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import display.DpConverter;

import upload.UploadListener;

/**
 * 我的文件夹选择界面
 */

public class CloudSelectFolderActivity extends BaseActivity implements View.OnClickListener,
        RequestCallback<ResultBase>, UploadListener, EasyPermissions.PermissionCallbacks {

    public int folderType = 1;
    public TopBar mTopbar;
    public SmartRefreshLayout refreshLayout;
    public EmptyRecyclerView recyclerView;
    public NoDataAndErrorDataView noDataView;
    public NetContract$Presenter mPresenter;
    public TextView tvCreateFolder;
    public TextView tvUpload;
    public int pageIndex = 1;//当前页码
    public int loadLimit = 50;
    public int pageSize = 20;//每页的条目个数
    public SelectCloudFolderAdapter adapter;
    public ArrayList<Integer> selectedFolderIds = new ArrayList<>();//已经加载数据中的文件夹id
    public ActionHandler mUploadHelper;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CloudSelectFolderActivity.class);
        intent.putExtra(StringDecoder.decode(""), type);
        activity.startActivity(intent);
    }

    public static ArrayList<BrushModel.Brush.Builder> brushBuilders = new ArrayList<>();// 笔刷文件备份

    public static ArrayList<DrawInfo> drawInfos = new ArrayList<>();//画笔文件备份

    public static ArrayList<String> filePaths = new ArrayList<>();//背景文件备份

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_cloud_desk_select_folder);
    }

    @Override
    public void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                requestFolderList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestFolderList();
            }
        });

        mTopbar.setNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearAndFinish();
            }
        });
        tvCreateFolder.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            folderType = getIntent().getIntExtra(StringDecoder.decode(""), 1);
        }

        adapter = new SelectCloudFolderAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtil.dp2px(8.0F);
            }
        });
        noDataView.setVisibility(View.GONE);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        mUploadHelper = new ActionHandler(mActivity);
        mUploadHelper.setUploadListener(this);
        mPresenter = new NetPresenter(this);
        mTopbar = findViewById(R.id.topbar);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(noDataView);
        tvCreateFolder = findViewById(R.id.tv_create_folder);
        tvUpload = findViewById(R.id.tv_upload);
        tvUpload.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil.dp2px(5.0F), ThemeAttrResolver.resolveAttr(mActivity, R.attr.colorAccent).data));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int tinColor = ThemeAttrResolver.resolveAttr(mActivity, R.attr.paint_icon_tink).data;
            ThemeAttrResolver.applyTint(tvCreateFolder, tinColor);
        }

    }

    @Override
    public void onClick(View v) {
        String folderName;
        String title;
        switch (v.getId()) {
            case R.id.tv_create_folder:
                //新建文件夹
                folderName = StringDecoder.decode("");
                title = StringDecoder.decode("");
                if (folderType == 2) {
                    // 背景
                    title = StringDecoder.decode("");
                    folderName = StringDecoder.decode("");
                } else if (folderType == 3) {
                    // 图片
                    title = StringDecoder.decode("");
                    folderName = StringDecoder.decode("");
                }
                final String titleText = title;
                CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.create_brush_folder_layout, null);
                TextView tvTitle = inflate.findViewById(R.id.tv_title);
                tvTitle.setText(title);
                final EditText nameEdit = inflate.findViewById(R.id.group_name);
                nameEdit.setText(folderName);
                nameEdit.setBackground(DrawableFactory.createBorderedDrawable(DpConverter.dp(4.0F), ThemeAttrResolver.resolveAttr(this, R.attr.replied_comment_bg).data, 1, ThemeAttrResolver.resolveAttr(this, R.attr.dialog_line).data));
                builder.setContentView(inflate)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String name = nameEdit.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    ToastHelper.showNormal(StringDecoder.decode("") + titleText);
                                    return;
                                }
                                CreateFolderParam param = new CreateFolderParam(folderType, name);
                                mPresenter.request(param);
                            }
                        }).create().show();
                break;

            case R.id.tv_upload:
                //上传
                if (adapter.getSelectedFolder() != null) {
                    PermissionHelper.requestPermission(this, new PermissionHelper.PermissionCallback() {

                        @Override
                        public void onHasPermission() {
                            new CommonDialog.Builder(mActivity)
                                    .setMessage(String.format(ResourceStrings.getString(R.string.ask_upload_to_folder), adapter.getSelectedFolder().getName()))
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.sure, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            //开始上传
                                            startUpload(folderType, adapter.getSelectedFolder().getId());
                                        }
                                    }).create().show();
                        }

                        @Override
                        public void onNotHasPermission(String[] notHasPermission) {
                            DialogHelper.showSdPermissionDialog(CloudSelectFolderActivity.this,
                                    ResourceStrings.getString(R.string.permission_backup_title),
                                    ResourceStrings.getString(R.string.permission_backup_desc),
                                    NextStepType.MAIN_INIT.ordinal(), new DialogHelper.OnPermissionCancelListener() {

                                        @Override
                                        public void onCancel() {
                                            hidePermissionAlert();
                                        }
                                    });
                        }
                    });
                } else {
                    ToastHelper.showNormalResource(R.string.please_select_folder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新文件夹列表
     */
    public final void requestFolderList() {
        GetFolderListParam folderListParam = new GetFolderListParam(folderType, 1, pageIndex, pageSize, loadLimit);
        mPresenter.request(folderListParam);
    }

    /**
     * 清除缓存文件，并退出
     */
    public void clearAndFinish() {
        if (brushBuilders != null) {
            brushBuilders.clear();
            brushBuilders = null;
        }
        if (drawInfos != null) {
            drawInfos.clear();
            drawInfos = null;
        }
        if (filePaths != null) {
            filePaths.clear();
            filePaths = null;
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        clearAndFinish();
    }

    @Override
    public void onSelectedDrawInfosChanged(int cate, ArrayList<DrawInfo> drawInfos) {

    }

    @Override
    public void onSelectedPathsChanged(int cate, ArrayList<String> filePaths) {

    }

    @Override
    public void onFilesSelected(int cate, int clickPosition, ArrayList<CloudFileModel> models) {
        //清空缓存
        if (brushBuilders != null) {
            brushBuilders.clear();
            brushBuilders = null;
        }
        if (drawInfos != null) {
            drawInfos.clear();
            drawInfos = null;
        }
        if (filePaths != null) {
            filePaths.clear();
            filePaths = null;
        }
        if (clickPosition >= 0 && models != null && models.size() > 0) {
            EventBus.getDefault().post(new FilesUploadedEvent(cate, clickPosition, models));
        }
        finish();
    }

    /**
     * 开始上传
     */
    public void startUpload(int folderType, int folderId) {
        JSModel.UploadV2Model uploadV2Model = new JSModel.UploadV2Model();
        uploadV2Model.setOssScene(5);
        uploadV2Model.setOssBucket(2);
        uploadV2Model.setSpace(1);
        uploadV2Model.setSuffix(StringDecoder.decode(""));

        JSModel.UploadV2Model coverModel = new JSModel.UploadV2Model();
        coverModel.setOssScene(5);
        coverModel.setOssBucket(2);
        coverModel.setSpace(1);
        coverModel.setSuffix(StringDecoder.decode(""));

        uploadV2Model.setCoverModel(coverModel);

        if (folderType == 1 || folderType == 5) {
            //笔刷
            boolean isCustom = folderType == 5;

            uploadV2Model.setSuffix(isCustom ? StringDecoder.decode("") : StringDecoder.decode(""));
            uploadV2Model.setFolderName(StringDecoder.decode(""));
            uploadV2Model.setOssType(11);
            uploadV2Model.setMaxCount(99);

            coverModel.setFolderName(StringDecoder.decode(""));
            coverModel.setOssType(11);

            mUploadHelper.uploadBrushes(folderId, brushBuilders, 2, uploadV2Model, isCustom);
        } else if (folderType == 2) {
            //背景
            uploadV2Model.setFolderName(StringDecoder.decode(""));
            uploadV2Model.setOssType(10);
            uploadV2Model.setMaxCount(50);

            coverModel.setFolderName(StringDecoder.decode(""));
            coverModel.setOssType(10);

            mUploadHelper.uploadFiles(folderId, filePaths, 2, uploadV2Model);
        } else {
            //画笔
            uploadV2Model.setSuffix(StringDecoder.decode(""));
            uploadV2Model.setFolderName(StringDecoder.decode(""));
            uploadV2Model.setOssType(9);
            uploadV2Model.setMaxCount(50);

            coverModel.setFolderName(StringDecoder.decode(""));
            coverModel.setOssType(9);
            mUploadHelper.uploadDrawInfos(folderId, drawInfos, 2, uploadV2Model);
        }

    }

    @Override
    public void onSuccess(IParam request, ResultBase iResult) {
        if (113008 == request.code()) {
            CloudGetFolderListResult folderListResult = (CloudGetFolderListResult) iResult;

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (folderListResult.getData() == null || folderListResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
                if (pageIndex == 1) {
                    adapter.setSelectedFolder(null);
                    adapter.setFolders(new ArrayList<>());
                    selectedFolderIds.clear();
                }
            } else {
                refreshLayout.setEnableLoadMore(true);
                //初始化 刷新
                if (pageIndex == 1) {
                    //设置默认选中项
                    adapter.setSelectedFolder(folderListResult.getData().get(0));
                    adapter.setFolders(folderListResult.getData());

                    selectedFolderIds.clear();
                    if (adapter.getFolders() != null) {
                        for (int i = 0; i < adapter.getFolders().size(); i++) {
                            selectedFolderIds.add(adapter.getFolders().get(i).getId());
                        }
                    }

                } else {
                    //加载更多：找出本页中已经加载过的文件夹
                    ArrayList<Integer> intersection = new ArrayList<>();
                    for (int i = 0; i < folderListResult.getData().size(); i++) {
                        if (selectedFolderIds.contains(folderListResult.getData().get(i).getId())) {
                            intersection.add(folderListResult.getData().get(i).getId());
                        }
                    }
                    if (intersection.size() > 0) {
                        //有重复的文件夹，就从已有列表中去掉
                        ArrayList<CloudFolderModel> models = new ArrayList<>();
                        if (adapter.getFolders() != null) {
                            for (int i = 0; i < adapter.getFolders().size(); i++) {
                                if (intersection.contains(adapter.getFolders().get(i).getId())) {
                                    models.add(adapter.getFolders().get(i));
                                }

                                if (!selectedFolderIds.contains(adapter.getFolders().get(i).getId())) {
                                    //不存在则添加到缓存中
                                    selectedFolderIds.add(adapter.getFolders().get(i).getId());
                                }
                            }
                            //先删除要添加的文件夹，然后新增，这样可以保证最后只出现一个重复的数据
                            adapter.getFolders().removeAll(models);
                        }
                    }

                    adapter.addFolders(folderListResult.getData());
                }
            }

            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            pageIndex++;
        } else if (113001 == request.code()) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            if (request instanceof CreateFolderParam && iResult instanceof CreateFolderResult) {
                CreateFolderParam param = (CreateFolderParam) request;
                CreateFolderResult createFolderResult = (CreateFolderResult) iResult;
                CloudFolderModel folderModel = new CloudFolderModel();
                folderModel.setCate(param.cate);
                folderModel.setName(param.name);
                folderModel.setId(createFolderResult.getData());
                EventBus.getDefault().post(new FolderCreatedEvent(true, folderModel));
                if (adapter.getFolders() == null) {
                    adapter.setFolders(new ArrayList<>());
                }

                adapter.addFolder(folderModel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(IParam request, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + ((e != null && !TextUtils.isEmpty(e.getMessage())) ? StringDecoder.decode("") + e.getMessage() : ""));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new PermissionGrantedEvent(perms));
        CloudLayoutPrefs.setRequestingPermission(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        CloudLayoutPrefs.setRequestingPermission(true);
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showResourceWithType(R.string.request_permissions_error, ToastHelper.ToastType.TOAST_TYPE_WARNING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
