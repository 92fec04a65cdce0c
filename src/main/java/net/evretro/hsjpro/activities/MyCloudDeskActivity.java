package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.dialog.CloudDeskInfoDialog;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.CloudBaseFragment;
import net.evretro.hsjpro.fragments.CloudDeskBrushFragment;
import net.evretro.hsjpro.fragments.CloudDeskDraftFragment;
import net.evretro.hsjpro.fragments.CloudDeskPicFragment;
import net.evretro.hsjpro.fragments.CloudDraftV2Fragment;
import net.evretro.hsjpro.model.PicDataModel;
import net.evretro.hsjpro.model.cloud.CloudDeskModel;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFileProductModel;
import net.evretro.hsjpro.model.cloud.CloudFileProductUserModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudDeskInfoResult;
import net.evretro.hsjpro.model.result.cloud.CloudHasSameResult;
import net.evretro.hsjpro.model.result.cloud.CreateFolderResult;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.cloud.CloudInfoParam;
import net.evretro.hsjpro.net.param.cloud.CloudMoveFileParam;
import net.evretro.hsjpro.net.param.cloud.CloudMoveFolderParam;
import net.evretro.hsjpro.net.param.cloud.CreateFolderParam;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.ActionHandler;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.views.ClearEditText;
import net.evretro.hsjpro.views.NoScrollViewPager;
import net.evretro.hsjpro.views.ToggleSwitchView;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.manager.UploadManager;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.common.AppConfig;

import codec.StringDecoder;

import common.CircleCoverTransform;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import listener.OnDraftOpenListener;
import upload.UploadListener;

import net.evretro.hsjpro.managers.RetrofitClient;
import network.PublishStateHelper;

import prefs.CloudLayoutPrefs;
import util.DateFormatter;
import net.evretro.hsjpro.utils.DateUtils;
import util.DrawInfoUploader;
import net.evretro.hsjpro.utils.FileHelper;
import permissions.PermissionHelper;

import api.CloudApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.RequestCallback;

import config.NetworkState;

import display.DpConverter;

import net.evretro.hsjpro.launch.LoginGuard;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import events.CloudCateChangedEvent;
import events.FilesDeletedEvent;
import events.FolderDeletedEvent;
import events.PermissionGrantedEvent;
import events.ProductBoughtEvent;
import events.FilesUploadedEvent;
import events.FolderCreatedEvent;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCloudDeskActivity extends BaseActivity implements View.OnClickListener, RequestCallback<ResultBase>,
        UploadListener, EasyPermissions.PermissionCallbacks {
    public ImageView closeIcon;
    public ImageView searchIcon;
    public View leftLine;
    public View rightLine;
    public ImageView moreIcon;
    public ToggleSwitchView switchView;
    public View filterView;
    public View sortView;
    public TextView filterText;
    public TextView sortText;
    public ImageView arrowIcon;
    public View spanView;
    public ImageView spanCountIcon;
    public View searchBackground;
    public ClearEditText searchEditText;
    public NoScrollViewPager viewPager;
    public View functionView;
    public TextView installText;
    public View bottomView;
    public View bottomConfirmView;
    public TextView marketText;
    public TextView confirmText;
    public TextView uploadText;
    public ImageView infoIcon;
    public ImageView folderIcon;
    public ImageView deleteIcon;
    public ImageView settingIcon;
    public View detailInfoView;
    public ImageView detailCoverImage;
    public ImageView detailCloseIcon;
    public TextView detailNameText;
    public TextView detailFromText;
    public TextView detailSizeText;
    public TextView detailTimeText;
    public TextView detailAuthorText;
    public BubblePopup bubblePopup;
    public RelativePosition bubbleOffset = new RelativePosition(0, 0);

    public NetContract$Presenter presenter;

    public CloudDeskPicFragment picFragment;
    public CloudDeskBrushFragment brushFragment;
    public CloudDeskBrushFragment salixBrushFragment;
    public CloudDeskDraftFragment draftFragment;

    public Animation arrowUpAnimation;
    public Animation arrowDownAnimation;
    public TranslateAnimation slideInAnimation;
    public TranslateAnimation slideOutAnimation;
    public static final String CLOUD_INFO_TAG = StringDecoder.decode("");
    public String description = null;

    public ActionHandler cloudUploader;
    public DrawInfoUploader drawInfoUploader;
    public CloudDraftV2Fragment draftV2Fragment;
    public int currentTabIndex = 1;

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (0 == position) {
                draftV2Fragment = (CloudDraftV2Fragment) super.instantiateItem(container, position);
                return draftV2Fragment;
            } else if (1 == position) {
                brushFragment = (CloudDeskBrushFragment) super.instantiateItem(container, position);
                return brushFragment;
            } else if (2 == position) {
                salixBrushFragment = (CloudDeskBrushFragment) super.instantiateItem(container, position);
                return salixBrushFragment;
            } else if (3 == position) {
                picFragment = (CloudDeskPicFragment) super.instantiateItem(container, position);
                return picFragment;
            }
            draftFragment = (CloudDeskDraftFragment) super.instantiateItem(container, position);
            return draftFragment;
        }

        @Override
        public Fragment getItem(int position) {
            if (0 == position) {
                draftV2Fragment = CloudDraftV2Fragment.newInstance();
                return draftV2Fragment;
            } else if (1 == position) {
                brushFragment = CloudDeskBrushFragment.newInstance(1); // 画笔
                return brushFragment;
            } else if (2 == position) {
                salixBrushFragment = CloudDeskBrushFragment.newInstance(5); // 流叶笔
                return salixBrushFragment;
            } else if (3 == position) {
                picFragment = CloudDeskPicFragment.newInstance();
                return picFragment;
            } else {
                draftFragment = CloudDeskDraftFragment.newInstance();
                return draftFragment;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    public int sourceType = 0;
    public int currentPicCount = 0;

    public static void launchWithSource(Activity activity, int sourceType, int currentPicCount, int requestCode, boolean isPixelSource, boolean isD3Source) {
        Intent intent = new Intent(activity, MyCloudDeskActivity.class);
        intent.putExtra(StringDecoder.decode(""), sourceType);
        intent.putExtra(StringDecoder.decode(""), currentPicCount);
        intent.putExtra(StringDecoder.decode(""), isPixelSource);
        intent.putExtra(StringDecoder.decode(""), isD3Source);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean isFirstInfo = true;
    public boolean isPixelCanvasSource = false;
    public boolean isD3Source = false;
    public boolean isSelectMode = false;
    public boolean openPicTab = false;

    public static void startOpenPicTab(Activity activity, boolean openPicTab, int reqCode) {
        Intent intent = new Intent(activity, MyCloudDeskActivity.class);
        intent.putExtra(StringDecoder.decode(""), openPicTab);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void startSelectMode(Activity activity) {
        Intent intent = new Intent(activity, MyCloudDeskActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        activity.startActivity(intent);
    }

    public static ArrayList<DrawInfo> selectedDrawInfos = new ArrayList<>();
    public int shadowLimit = ResourceStrings.getDimensionPixelSize(R.dimen.shadowLimit);

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_my_cloud_desk);
    }

    @Override
    public boolean getDarkModeByUiMode(int uiMode) {
        return uiMode != UiMode.NIGHT.ordinal();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            sourceType = getIntent().getIntExtra(StringDecoder.decode(""), 0);
            currentPicCount = getIntent().getIntExtra(StringDecoder.decode(""), 0);
            isPixelCanvasSource = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
            isD3Source = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
            isSelectMode = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
            openPicTab = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        }

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(ResourceStrings.getString(R.string.cloud_draft));
        nameList.add(ResourceStrings.getString(R.string.storage_space_brush)); // 画笔
        nameList.add(ResourceStrings.getString(R.string.liuyebi)); // 流叶笔
        nameList.add(ResourceStrings.getString(R.string.chat_image)); // 图片
        nameList.add(ResourceStrings.getString(R.string.muban_back));
        switchView.setNames(nameList);
        switchView.changeOpenState(0);

        isFirstInfo = CloudLayoutPrefs.isFirstCloudInfo();
        if (isFirstInfo) {
            CloudInfoParam infoParam = new CloudInfoParam(2);
            presenter.request(infoParam);
        }

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // 打开图片页时锁定在图片tab
                viewPager.setCurrentItem(openPicTab ? 3 : 0);
                viewPager.setCanScroll(!openPicTab);
                switchView.setCanClickToSwitch(!openPicTab);
                spanView.setVisibility(viewPager.getCurrentItem() == 1 ? View.GONE : View.VISIBLE);
                updateTopBar(viewPager.getCurrentItem());
            }
        });
    }

    public final void updateTopBar(int viewPagerItem) {
        if (viewPagerItem == 0) {
            filterView.setVisibility(View.GONE);
            sortView.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.GONE);
            folderIcon.setVisibility(View.GONE);
            installText.setVisibility(View.GONE);
        } else {
            filterView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.GONE);
            settingIcon.setVisibility(View.VISIBLE);
            folderIcon.setVisibility(View.VISIBLE);
            installText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getStatusBarColor() {
        return CloudLayoutPrefs.getThemeMode() == UiMode.NIGHT.ordinal() ? ResourceStrings.getColor(R.color.bg_color_night) :
                Color.parseColor(System.getProperty("hsjpro.color", StringDecoder.decode("")));
    }

    public final String getSyncStatusText() {
        String syncStatus = getString(R.string.sync_success);
        CloudDraftStoreImpl syncManager = CloudDraftStoreImpl.INSTANCE;
        switch (syncManager.getCloudSyncStatus()) {
            case 1:
                int syncedCount = syncManager.countUploadingDrafts();
                int totalCount = syncManager.countDraftSyncStates();
                syncStatus = getString(R.string.syncing_with_count, syncedCount, totalCount);
                break;
            case 3:
                syncStatus = getString(R.string.sync_failed);
                break;
            case 0:
            case 2:
            default:
                syncStatus = getString(R.string.sync_success);
        }
        return syncStatus;
    }
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (null == editable || null == searchEditText.getText() ||
                    TextUtils.isEmpty(searchEditText.getText().toString())) {
                // 搜索框清空时恢复列表
                CloudBaseFragment cloudBaseFragment = getCurrentFragment();
                if (cloudBaseFragment != null) {
                    cloudBaseFragment.startSearch(getCurrentTabType(), "", getCurrentSelectedCount() != 0);
                }
            }
        }
    };

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        initAnimations();

        cloudUploader = new ActionHandler(mActivity);
        cloudUploader.setUploadListener(MyCloudDeskActivity.this);
        drawInfoUploader = new DrawInfoUploader(mActivity);
        drawInfoUploader.setUploadListener(this);
        presenter = new NetPresenter(this);
        searchBackground = findViewById(R.id.bg_search);
        marketText = findViewById(R.id.tv_market);
        closeIcon = findViewById(R.id.iv_close);
        moreIcon = findViewById(R.id.iv_more);
        searchIcon = findViewById(R.id.iv_search);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        switchView = findViewById(R.id.switchView);
        filterView = findViewById(R.id.view_filter);
        sortView = findViewById(R.id.view_sort);
        filterText = findViewById(R.id.tv_filter);
        sortText = findViewById(R.id.tv_sort);
        arrowIcon = findViewById(R.id.arrow);
        spanView = findViewById(R.id.span_view);
        spanCountIcon = findViewById(R.id.iv_span_count);
        searchEditText = findViewById(R.id.searchEt);
        GradientDrawable gradientDrawable = (GradientDrawable) searchEditText.getBackground();
        gradientDrawable.setColor(ThemeAttrResolver.resolve(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(gradientDrawable);
        viewPager = findViewById(R.id.viewPager);
        bottomView = findViewById(R.id.bottom_view);
        functionView = findViewById(R.id.function_view);
        bottomConfirmView = findViewById(R.id.bottom_confirm);
        confirmText = findViewById(R.id.tv_confirm);
        installText = findViewById(R.id.tv_install);
        uploadText = findViewById(R.id.tv_upload);
        infoIcon = findViewById(R.id.iv_info);
        folderIcon = findViewById(R.id.iv_folder);
        deleteIcon = findViewById(R.id.iv_delete);
        settingIcon = findViewById(R.id.iv_setting);
        detailInfoView = findViewById(R.id.detail_info_view);
        detailCoverImage = findViewById(R.id.iv_detail_cover);
        detailCloseIcon = findViewById(R.id.iv_detail_close);
        detailNameText = findViewById(R.id.tv_detail_name);
        detailFromText = findViewById(R.id.tv_detail_from);
        detailSizeText = findViewById(R.id.tv_detail_size);
        detailTimeText = findViewById(R.id.tv_detail_time);
        detailAuthorText = findViewById(R.id.tv_detail_author);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int textColor = ThemeAttrResolver.resolve(mActivity, R.attr.name_text_color).data;
            ThemeAttrResolver.applyTextColor(marketText, textColor);
            ThemeAttrResolver.applyTextColor(installText, textColor);
            ThemeAttrResolver.applyTextColor(uploadText, textColor);
        }
    }

    @Override
    public void bindListener() {
        marketText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        filterView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        spanView.setOnClickListener(this);
        installText.setOnClickListener(this);
        uploadText.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        folderIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        bottomConfirmView.setOnClickListener(this);
        detailCloseIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
        // 键盘搜索按钮
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getCurrentFragment().getRefreshLayout().setEnableLoadMore(true);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(""));
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(MyCloudDeskActivity.this.getCurrentFocus().getWindowToken(), 0);
                    }
                    // 搜索
                    searchCurrentTab();
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnClickListener(this);
        switchView.setChangeListener(new ToggleSwitchView.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                switchView.changeOpenState(i);
                updateTopBar(i);
                spanView.setVisibility(i != 1 && i != 2 ? View.VISIBLE : View.GONE);

                if (i != 0) {
                    boolean isDraggable = getCurrentFragment().isSelectable();
                    spanCountIcon.setSelected(isDraggable);
                }
                showDetailPanel(false);
                // 底部栏和编辑栏标题随pager切换
                if (i == 0) {
                    settingIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    leftLine.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.GONE);
                    sortView.setVisibility(View.VISIBLE);
                    rightLine.setVisibility(View.VISIBLE);
                } else if (i == 1 || i == 2) {
                    installText.setText(ResourceStrings.getString(R.string.install));
                    settingIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    leftLine.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.VISIBLE);
                    sortView.setVisibility(View.GONE);
                    rightLine.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    installText.setText(ResourceStrings.getString(R.string.im_import_draft));
                    settingIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.INVISIBLE);
                    searchEditText.setVisibility(View.INVISIBLE);
                    leftLine.setVisibility(View.INVISIBLE);
                    filterView.setVisibility(View.GONE);
                    sortView.setVisibility(View.GONE);
                    rightLine.setVisibility(View.INVISIBLE);
                } else {
                    installText.setText(ResourceStrings.getString(R.string.open));
                    settingIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    leftLine.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.VISIBLE);
                    sortView.setVisibility(View.GONE);
                    rightLine.setVisibility(View.VISIBLE);
                }

                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchEditText.setText(getCurrentFragment().getSearchKeyword() != null ?
                        getCurrentFragment().getSearchKeyword() : "");
                searchEditText.addTextChangedListener(searchTextWatcher);
                filterText.setText(getCurrentFragment().getCategoryName());
                sortText.setText(getCurrentFragment().getSortName());
                updateBottomBar(1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (113002 == param.code()) {
            if (param instanceof CloudInfoParam && resultBase instanceof CloudDeskInfoResult) {
                CloudInfoParam cloudInfoParam = (CloudInfoParam) param;
                CloudDeskInfoResult result = (CloudDeskInfoResult) resultBase;
                if (null != result.getData()) {
                    CloudDeskModel deskModel = result.getData();
                    if (cloudInfoParam.returnType == 1) {
                        showStorageInfo(deskModel.getUsedSize(), deskModel.getMaxSize());
                    } else {
                        description = deskModel.getDescription();
                        BaseDialogFragment.dismissByTag(getSupportFragmentManager(), CLOUD_INFO_TAG);
                        CloudDeskInfoDialog cdInfoDialog = new CloudDeskInfoDialog();
                        cdInfoDialog.show(getSupportFragmentManager(), CLOUD_INFO_TAG);
                        cdInfoDialog.setContent(description);

                        if (isFirstInfo) {
                            isFirstInfo = false;
                            CloudLayoutPrefs.setFirstCloudInfo(false);
                        }
                    }
                }
            }
        } else if (113001 == param.code()) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            if (param instanceof CreateFolderParam && resultBase instanceof CreateFolderResult) {
                CreateFolderParam folderParam = (CreateFolderParam) param;
                CreateFolderResult result = (CreateFolderResult) resultBase;

                CloudFolderModel folderModel = new CloudFolderModel();
                folderModel.setCate(folderParam.cate);
                folderModel.setName(folderParam.name);
                folderModel.setId(result.getData());
                EventBus.getDefault().post(new FolderCreatedEvent(false, folderModel));
                getCurrentFragment().addFolder(folderModel);
            }
        } else if (113006 == param.code() || 113007 == param.code()) {
            boolean isMoveFolder = param instanceof CloudMoveFolderParam;
            if (isMoveFolder || param instanceof CloudMoveFileParam) {
                int cate = isMoveFolder ? ((CloudMoveFolderParam) param).getCate() : ((CloudMoveFileParam) param).getCate();
                EventBus.getDefault().post(new CloudCateChangedEvent(cate));
            }
            ToastHelper.showNormal(StringDecoder.decode(""));
        }
    }

    @Override
    public void onError(IParam param, ApiException exception) {
        if (113002 == param.code()) {
            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + (exception.getMessage() != null ? exception.getMessage() : ""));
        } else if (113001 == param.code()) {
            ToastHelper.showNormal(StringDecoder.decode(""));
        } else if (113006 == param.code() || 113007 == param.code()) {
            ToastHelper.showNormal(StringDecoder.decode(""));
        }
    }

    public final void uploadFolder(CloudFolderModel parentFolder) {
        cloudUploader.uploadFolderAction(parentFolder, 2, openPicTab, !openPicTab);
    }

    public final void dismissBubble() {
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
            bubblePopup = null;
        }
    }

    public void deleteFolder(final CloudFolderModel folder, final int cate) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(folder.getId());
        RetrofitClient.getInstance().createApi(CloudApi.class)
                .deleteItems(AppState.loginUser.getId(), 1, cate, ids)
                .enqueue(new Callback<CloudHasSameResult>() {
                    @Override
                    public void onFailure(Call<CloudHasSameResult> call, Throwable t) {
                        ToastHelper.showNormal(ResourceStrings.getString(R.string.delete_failed) +
                                (t.getMessage() != null ? StringDecoder.decode("") + t.getMessage() : ""));
                    }

                    @Override
                    public void onResponse(Call<CloudHasSameResult> call, Response<CloudHasSameResult> response) {
                        CloudHasSameResult result = response.body();
                        if (null == result) {
                            ToastHelper.showNormal(StringDecoder.decode(""));
                            return;
                        }
                        if (result.getStatus() != 1) {
                            ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.delete_failed),
                                    TextUtils.isEmpty(result.getMsg()) ? "" : StringDecoder.decode("") + result.getMsg()));
                            return;
                        }
                        EventBus.getDefault().post(new FolderDeletedEvent(cate, ids));
                        getCurrentFragment().removeFolders(ids);
                        ToastHelper.showResourceWithType(R.string.delete_success, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                    }
                });
    }

    public final void deleteSelected(int cate) {
        if (getCurrentFragment().getSelectedFile() != null) {
            final ArrayList<Integer> folderIds = new ArrayList<>();
            final ArrayList<Integer> fileIds = new ArrayList<>();
            fileIds.add(getCurrentFragment().getSelectedFile().getId());
            folderIds.add(getCurrentFragment().getSelectedFile().getFolderId());
            // 通过接口删除
            RetrofitClient.getInstance().createApi(CloudApi.class)
                    .deleteItems(AppState.loginUser.getId(), 2, cate, fileIds)
                    .enqueue(new Callback<CloudHasSameResult>() {
                        @Override
                        public void onFailure(Call<CloudHasSameResult> call, Throwable t) {
                            ToastHelper.showNormal(ResourceStrings.getString(R.string.delete_failed) +
                                    (t.getMessage() != null ? StringDecoder.decode("") + t.getMessage() : ""));
                        }

                        @Override
                        public void onResponse(Call<CloudHasSameResult> call, Response<CloudHasSameResult> response) {
                            if (null == response.body()) {
                                ToastHelper.showNormal(StringDecoder.decode(""));
                                return;
                            }
                            CloudHasSameResult result = response.body();
                            if (result.getStatus() == 1) {
                                EventBus.getDefault().post(new FilesDeletedEvent(cate, folderIds, fileIds));
                                getCurrentFragment().removeFiles(folderIds, fileIds);
                                ToastHelper.showResourceWithType(R.string.delete_success, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                            } else {
                                ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.delete_failed),
                                        TextUtils.isEmpty(result.getMsg()) ? "" : StringDecoder.decode("") + result.getMsg()));
                            }
                        }
                    });
        } else {
            Draft selectedDraft = getCurrentFragment().getSelectedDraft();
            if (selectedDraft != null) {
                showDetailPanel(false);
                CloudDraftStoreImpl.INSTANCE.deleteDrafts(Arrays.asList(selectedDraft.getCloudDraft()));
                getCurrentFragment().refreshList();
            }
        }
    }

    public final void showKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(StringDecoder.decode(""));
        inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    public final void focusSearch(boolean isBack) {
        if (!searchEditText.isFocusable()) {
            showKeyboard();
            if (isBack) {
                searchEditText.setSelection(searchEditText.getText().length());
            }
        }
    }

    public final void searchCurrentTab() {
        if (null != searchEditText.getText() && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            getCurrentFragment().startSearch(getCurrentTabType(), searchEditText.getText().toString(), true);
            filterText.setText(getCurrentFragment().getCategoryName());
        } else {
            ToastHelper.showNormal(ResourceStrings.getString(R.string.please_input_search_keyword));
        }
    }

    public final int getCurrentTabType() {
        if (viewPager.getCurrentItem() == 0) {
            return 4;
        } else if (viewPager.getCurrentItem() == 1) {
            return 1;
        } else if (viewPager.getCurrentItem() == 2) {
            return 5;
        } else if (viewPager.getCurrentItem() == 3) {
            return 2;
        } else {
            return 3;
        }
    }
    public String getMarketUrl(boolean backupPage) {
        int isDarkMode = CloudLayoutPrefs.isNightMode() ? 1 : 0;
        String base = AppConfig.webBase + StringDecoder.decode("") + isDarkMode;
        if (backupPage){
            return base;
        }
        int tab = getCurrentTabType();
        int realTab = tab == 2 ? 4 : tab == 3 ? 3 : 2;
        return base + StringDecoder.decode("") + realTab;
    }

    public final CloudBaseFragment getCurrentFragment() {
        if (viewPager.getCurrentItem() == 0) {
            return draftV2Fragment;
        } else if (viewPager.getCurrentItem() == 1) {
            return brushFragment;
        } else if (viewPager.getCurrentItem() == 2) {
            return salixBrushFragment;
        } else if (viewPager.getCurrentItem() == 3) {
            return picFragment;
        }
        return draftFragment;
    }

    public final int getCurrentSelectedCount() {
        if (viewPager.getCurrentItem() == 1 && null != brushFragment) {
            return brushFragment.getCategory();
        } else if (viewPager.getCurrentItem() == 2 && null != salixBrushFragment) {
            return salixBrushFragment.getCategory();
        } else if (viewPager.getCurrentItem() == 3 && null != picFragment) {
            return picFragment.getCategory();
        } else if (viewPager.getCurrentItem() == 4 && null != draftFragment) {
            return draftFragment.getCategory();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_market:
                WebViewActivity.start(mActivity, "", getMarketUrl(true), true, false);
                break;
            case R.id.iv_info:
                // 详情
                showDetailPanel(true);
                break;
            case R.id.iv_more:
                showMoreMenu(v);
                break;
            case R.id.iv_detail_close:
                detailInfoView.setVisibility(View.VISIBLE);
                detailInfoView.clearAnimation();
                detailInfoView.startAnimation(slideOutAnimation);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_delete:
                // 删除
                showDeleteConfirm(getCurrentTabType());
                break;
            case R.id.iv_search:
                // 搜索
                hideSoftInput();
                searchCurrentTab();
                break;
            case R.id.search_edittext:
                focusSearch(false);
                break;
            case R.id.iv_setting: {
                CloudBaseFragment fragment = getCurrentFragment();
                if (fragment != null && null != fragment.getSelectedFile() && null != fragment.getAdapter2()) {
                    getCurrentFragment().showRenameDialog(getCurrentTabType(), 2, fragment.getSelectedFile(), -1);
                } else {
                    if (getCurrentTabType() == 1 || getCurrentTabType() == 5) {
                        ToastHelper.showNormalResource(R.string.please_select_brush);
                    } else {
                        ToastHelper.showNormalResource(R.string.please_select_draft);
                    }
                }
                break;
            }
            case R.id.view_filter:
                showFilterMenu();
                break;
            case R.id.view_sort:
                showSortMenu();
                break;
            case R.id.iv_folder:
                // 创建文件夹
                showCreateFolderDialog();
                break;
            case R.id.tv_install:
                // 导入到画布/打开
                importSelected();
                break;
            case R.id.tv_upload:
                // 上传
                if (!LoginGuard.requireLogin(mActivity)) {
                    Runnable uploadAction = new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager.getCurrentItem() == 0) {
                                DraftActivity.launch(mActivity, 8, 504, 20, 3, false, 2, false);
                            } else if (viewPager.getCurrentItem() == 1) {
                                ChooseBrushActivity.launch(mActivity, 500, 2, 100, false, 2, false, 1);
                            } else if (viewPager.getCurrentItem() == 2) {
                                ChooseBrushActivity.launch(mActivity, 500, 2, 100, false, 2, false, 2);
                            } else if (viewPager.getCurrentItem() == 3) {
                                Intent it = new Intent(mActivity, LocalImageActivity.class);
                                it.putExtra(StringDecoder.decode(""), 9);
                                it.putExtra(StringDecoder.decode(""), false);
                                it.putExtra(StringDecoder.decode(""), 3);
                                startActivityForResult(it, 501);
                            } else {
                                DraftActivity.launch(mActivity, 4, 502, 20, 2, false, 2, false);
                            }
                        }
                    };
                    PermissionHelper.requestStorage(mActivity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onHasPermission() {
                            uploadAction.run();
                        }

                        @Override
                        public void onNotHasPermission(String[] permissions) {
                            DialogHelper.showSdPermissionDialog(mActivity, ResourceStrings.getString(R.string.permission_backup_title), ResourceStrings.getString(R.string.permission_backup_desc), NextStepType.MAIN_INIT.ordinal(), null);
                        }
                    });
                }
                break;
            case R.id.span_view:
                CloudBaseFragment mCurrentFragment = getCurrentFragment();
                spanCountIcon.setSelected(mCurrentFragment.isDraggable());
                break;
            case R.id.bottom_confirm:
                // 确定
                onFilesSelected(1, -1, null);
                break;
            default:
                break;
        }
    }

    public final void showSortMenu() {
        PopupMenu sortPopupMenu = new PopupMenu(mActivity, sortText, Gravity.BOTTOM);
        sortPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int category;
                switch (item.getItemId()) {
                    case R.id.cloud_sort_time:
                        category = 0;
                        break;
                    case R.id.cloud_sort_size:
                        category = 1;
                        break;
                    default:
                        category = 2;
                        break;
                }
                getCurrentFragment().setSortType(getCurrentTabType(), category);
                sortText.setText(getCurrentFragment().getSortName());

                return false;
            }
        });
        sortPopupMenu.inflate(R.menu.menu_cloud_sort);
        sortPopupMenu.show();
    }

    public final void showFilterMenu() {
        if (getCurrentFragment().isLoading()) {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }

        PopupMenu filterPopupMenu = new PopupMenu(mActivity, filterText, Gravity.BOTTOM);
        filterPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int category;
                switch (item.getItemId()) {
                    case R.id.cloud_filter_buy:
                        category = 2;
                        break;
                    case R.id.cloud_filter_all:
                        category = 0;
                        break;
                    default:
                        category = 1;
                        break;
                }

                getCurrentFragment().setCategory(category);

                if ((null != searchEditText.getText() && !TextUtils.isEmpty(searchEditText.getText().toString())) || category != 0) {
                    String keyword = null != searchEditText.getText() ? searchEditText.getText().toString() : "";
                    getCurrentFragment().resetSearch(getCurrentTabType(), category, keyword, true);
                } else {
                    getCurrentFragment().resetSearch(getCurrentTabType(), category, "", false);
                }
                filterText.setText(getCurrentFragment().getCategoryName());

                return false;
            }
        });
        filterPopupMenu.inflate(R.menu.menu_cloud_search_filter);
        filterPopupMenu.show();
    }

    public final void importSelected() {
        if (getCurrentTabType() == 2) {
            if (isPixelCanvasSource) {
                ToastHelper.showNormalResource(R.string.pixel_canvas_cant_import_img);
                return;
            }

            if (isD3Source) {
                ToastHelper.showNormalResource(R.string.d3_cant_import_img);
                return;
            }
        }
        final CloudFileModel fileInfo = getCurrentFragment().getSelectedFile();
        if (fileInfo == null) {
            // 判断当前tab类型
            if (getCurrentTabType() == 1 || getCurrentTabType() == 5) {
                ToastHelper.showNormalResource(R.string.please_select_brush);
            } else if (getCurrentTabType() == 2) {
                ToastHelper.showNormalResource(R.string.please_select_img);
            } else {
                ToastHelper.showNormalResource(R.string.please_select_draft);
            }
            return;
        }
        CloudFolderModel folderInfo = new CloudFolderModel();
        CloudFolderModel selectFolder = getCurrentFragment().getSelectedFolder();
        if (selectFolder != null) {
            folderInfo.setName(selectFolder.getName());
            folderInfo.setId(selectFolder.getId());
            folderInfo.setCate(selectFolder.getCate());
        } else {
            folderInfo.setName(StringDecoder.decode(""));
            folderInfo.setId(fileInfo.getFolderId());
            folderInfo.setCate(fileInfo.getCate());
        }

        ArrayList<CloudFileModel> files = new ArrayList<>();
        files.add(fileInfo);
        folderInfo.setFiles(files);
        final CloudFolderModel folder = folderInfo;
        CloudFileProductModel productInfo = fileInfo.getProduct();
        final UploadManager.UploadParams params = new UploadManager.UploadParams();
        if (productInfo != null) {
            params.copyrighted = productInfo.isCopyrighted();
            CloudFileProductUserModel user = productInfo.getUser();
            if (user != null) {
                params.userId = user.getId();
                params.nick = user.getNick();
            }
        }

        if (getCurrentTabType() == 1 || getCurrentTabType() == 5) {
            final boolean isJsonFile = !TextUtils.isEmpty(fileInfo.getFileUrl()) && fileInfo.getFileUrl().endsWith(
                    StringDecoder.decode(""));
            PermissionHelper.requestPermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onHasPermission() {
                    cloudUploader.uploadToFolder(folder, 2, params, isJsonFile);
                }

                @Override
                public void onNotHasPermission(String[] permissions) {
                    DialogHelper.showSdPermissionDialog(MyCloudDeskActivity.this, ResourceStrings.getString(R.string.permission_backup_title), ResourceStrings.getString(R.string.permission_backup_desc), NextStepType.MAIN_INIT.ordinal(), new DialogHelper.OnPermissionCancelListener() {
                        @Override
                        public void onCancel() {
                            hidePermissionAlert();
                        }
                    });
                }
            });
        } else if (getCurrentTabType() == 2) {
            if(isSelectMode) {
                new CommonDialog.Builder(mActivity).setMessage(StringDecoder.decode(""))
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new MyCloudDeskActivity$CloudFolderClickListener(this, folder)).create().show();
            } else {
                addPicToFolder(folder);
            }
        } else {
            if (isSelectMode) {
                new CommonDialog.Builder(mActivity).setMessage(StringDecoder.decode(""))
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new MyCloudDeskActivity$CloudFolderBackupClickListener(this, folder, params))
                        .create().show();
            } else {
                DialogHelper.showOpenDraftConfirm(mActivity, new OnDraftOpenListener() {
                    @Override
                    public void onDraftOpen(DrawInfo drawInfo) {
                        cloudUploader.uploadFolderWith(folder, 2, params);
                    }
                });
            }
        }
    }

    public final void addPicToFolder(final CloudFolderModel folder) {
        int publishState = PublishStateHelper.getPublishState();
        // 画布图片数量已达上限时先提示发布限制
        if (!openPicTab && currentPicCount >= sourceType) {
            StringBuffer stringBuffer = new StringBuffer();
            int tipsType = -1;
            boolean btnCanClick = false;
            switch (publishState) {
                case 102:
                    stringBuffer.append(ResourceStrings.getString(R.string.lv0_add_pic_tip));
                    tipsType = 0;
                    btnCanClick = true;
                    break;
                case 103:
                case 104:
                case 105:
                    if (publishState == 103) {
                        tipsType = 0;
                    } else if (publishState == 104) {
                        tipsType = 1;
                    }
                    stringBuffer.append(String.format(ResourceStrings.getString(R.string.add_pic_not_publish_tip), currentPicCount));
                    break;
                case 106:
                    stringBuffer.append(ResourceStrings.getString(R.string.login_but_no_exception));
                    break;
                case 107:
                    stringBuffer.append(ResourceStrings.getString(R.string.no_login_add_pic_tip));
                    break;
                default:
                    break;
            }

            stringBuffer.append("\n\n").append(ResourceStrings.getString(R.string.add_pic_rules));

            CommonDialog.Builder builder = new CommonDialog.Builder(mActivity)
                    .setTitle(R.string.hint)
                    .setMessage(stringBuffer.toString());
            if (tipsType >= 0) {
                if (btnCanClick) {
                    builder.setExtraButton(R.string.goto_test, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, TestActivity.class));
                        }
                    });
                } else {
                    builder.setExtraButton(R.string.sure, null);
                }
                String defTipsAction = ResourceStrings.getString(R.string.open_up_membership);
                builder.setCancelButton(tipsType == 1 ? ResourceStrings.getString(R.string.update_vip) : defTipsAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppState.loginUser.hasLogin()) {
                            VipCenterActivity.launchAtIndex(mActivity, 122);
                        } else {
                            LoginGuard.requireLoginForResult(mActivity, 503);
                        }
                    }
                });
                builder.setSureButton(R.string.continue_add_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 继续添加
                        uploadFolder(folder);
                    }
                });
            } else {
                builder.setCancelButton(R.string.cancel, null);
                builder.setSureButton(R.string.continue_add_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadFolder(folder);
                    }
                });
            }

            builder.create().show();
        } else {
            uploadFolder(folder);
        }
    }

    public final void showDeleteConfirm(int cate) {
        String titleStr = StringDecoder.decode("");
        String tipsStr = ResourceStrings.getString(R.string.please_select_brush);

        if (cate == 2) {
            titleStr = StringDecoder.decode("");
            tipsStr = ResourceStrings.getString(R.string.please_select_img);
        } else if (cate == 3) {
            titleStr = StringDecoder.decode("");
            tipsStr = ResourceStrings.getString(R.string.please_select_draft);
        } else if (cate == 4) {
            titleStr = StringDecoder.decode("");
            tipsStr = ResourceStrings.getString(R.string.please_select_cloud_draft);
        }
        if (getCurrentFragment().getSelectedFile() != null || getCurrentFragment().getSelectedDraft() != null) {
            new CommonDialog.Builder(mActivity).setMessage(titleStr)
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSelected(cate);
                        }
                    }).create().show();
        } else {
            ToastHelper.showWithType(tipsStr, ToastHelper.ToastType.TOAST_TYPE_WARNING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 501) {
                // 选择图片
                if (data != null) {
                    ArrayList<PicDataModel> picList = data.getParcelableArrayListExtra(StringDecoder.decode(""));
                    if (picList != null && picList.size() > 0) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (PicDataModel picModel : picList) {
                            paths.add(picModel.getOriginalImgPath());
                        }
                        CloudSelectFolderActivity.filePaths = paths;
                        CloudSelectFolderActivity.start(mActivity, 2);
                    } else {
                        ToastHelper.showNormalResource(R.string.please_select_img);
                    }
                }
            } else if (requestCode == 504) {
                if (selectedDrawInfos != null && selectedDrawInfos.size() != 0) {
                    drawInfoUploader.uploadDrawInfos(selectedDrawInfos);
                }
            }
        }
    }

    public final void showMoreMenu(View view) {
        dismissBubble();
        ShadowLayout shadowLayout = (ShadowLayout) LayoutInflater.from(this).inflate(R.layout.layout_cloud_view, null);
        BubbleRelativeLayout bubbleRelativeLayout = shadowLayout.findViewById(R.id.bubbleView);
        View content = shadowLayout.findViewById(R.id.rl_content);
        TextView cloudState = shadowLayout.findViewById(R.id.tv_cloud_state);
        TextView cloudSyncTime = shadowLayout.findViewById(R.id.tv_cloud_sync_time);
        TextView cloudSize = shadowLayout.findViewById(R.id.tv_cloud_size);
        CircleProgressBar circleProgressBar = shadowLayout.findViewById(R.id.cp_cloud_size);
        View tvRetry = shadowLayout.findViewById(R.id.tv_retry);
        View tvSee = shadowLayout.findViewById(R.id.tv_see);
        View line = shadowLayout.findViewById(R.id.line);
        View introView = shadowLayout.findViewById(R.id.tv_paint_cloud_intro);
        shadowLayout.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        introView.setVisibility(View.VISIBLE);

        cloudState.setText(getSyncStatusText());
        CloudDraftStoreImpl syncManager = CloudDraftStoreImpl.INSTANCE;
        cloudSyncTime.setText(getString(R.string.cloud_sync_time, DateUtils.formatDate(syncManager.getSyncTime())));
        long maxCapacity = syncManager.getMaxCloudSize();
        long usedCapacity = syncManager.getUsedCloudSize();
        cloudSize.setText(getString(R.string.cloud_size_info,
                FileHelper.formatFileSize(usedCapacity),
                FileHelper.formatFileSize(maxCapacity)));
        circleProgressBar.setProgress((int) (usedCapacity * 100L / maxCapacity));
        if (syncManager.getCloudSyncStatus() == 3) {
            tvRetry.setVisibility(View.VISIBLE);
        }

        tvSee.setVisibility(View.GONE);

        int popupBgColor = ThemeAttrResolver.resolve(this, R.attr.item_clor).data;
        content.setBackground(DrawableFactory.createRoundDrawable(DensityUtils.dp2px(8.0F), popupBgColor));
        bubbleRelativeLayout.setArrowColor(popupBgColor);
        bubbleRelativeLayout.requestUpdateBubble();

        cloudState.setVisibility(View.GONE);
        cloudSyncTime.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id != R.id.tv_paint_cloud_intro) {
                    if (id == R.id.tv_retry) {
                        if (!NetworkState.isNetworkConnected(MyCloudDeskActivity.this)) {
                            ToastHelper.showNormalResource(R.string.connect_net_to_retry);
                            return;
                        }
                        CloudDraftStoreImpl.INSTANCE.restartAllErrorTasks();
                        dismissBubble();
                    }
                } else if (TextUtils.isEmpty(description)) {
                    CloudInfoParam infoParam = new CloudInfoParam(2);
                    presenter.request(infoParam);
                } else {
                    BaseDialogFragment.dismissByTag(MyCloudDeskActivity.this.getSupportFragmentManager(), CLOUD_INFO_TAG);
                    CloudDeskInfoDialog cdInfoDialog = new CloudDeskInfoDialog();
                    cdInfoDialog.show(MyCloudDeskActivity.this.getSupportFragmentManager(), CLOUD_INFO_TAG);
                    cdInfoDialog.setContent(description);
                }
            }
        };
        tvRetry.setOnClickListener(clickListener);
        tvSee.setOnClickListener(clickListener);
        introView.setOnClickListener(clickListener);


        bubblePopup = new BubblePopup(shadowLayout, bubbleRelativeLayout);
        int margin = -shadowLimit - DensityUtils.dp2px(4.0F);
        bubbleOffset.setHorizontalPos(0);
        bubbleOffset.setVerticalPos(2);
        int popupWidth = Math.min(DensityUtils.dp2px(240.0F), UserSession.screenWidth * 3 / 4);
        bubblePopup.setPopupSize(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubblePopup.setPadding(0, 0, DensityUtils.dp2px(8.0F), 0);
        bubblePopup.showArrowTo(view, bubbleOffset, 0, margin);
    }

    public final void showDetailPanel(boolean isShow) {
        if (isShow) {
            CloudFileModel fileModel = getCurrentFragment().getSelectedFile();
            if (fileModel != null) {
                // 圆角针对封面
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new CircleCoverTransform(DensityUtils.dp2px(2.0F)));
                String cTime = DateFormatter.formatDate(fileModel.getCreateTime(), StringDecoder.decode(""));

                String emptyText;
                if (viewPager.getCurrentItem() == 1) {
                    emptyText = ResourceStrings.getString(R.string.brush_file);
                    options.placeholder(R.drawable.ic_img_load_error)
                            .error(R.drawable.ic_img_load_error);
                    int tinkColor = ThemeAttrResolver.resolve(mActivity, R.attr.paint_icon_tink).data;
                    detailCoverImage.setColorFilter(tinkColor);
                } else if (viewPager.getCurrentItem() == 2) {
                    emptyText = ResourceStrings.getString(R.string.brush_salixleaf_file);
                    options.placeholder(R.drawable.ic_img_load_error)
                            .error(R.drawable.ic_img_load_error);
                    int tinkColor = ThemeAttrResolver.resolve(mActivity, R.attr.paint_icon_tink).data;
                    detailCoverImage.setColorFilter(tinkColor);
                } else if (viewPager.getCurrentItem() == 3) {
                    emptyText = ResourceStrings.getString(R.string.img_file);
                    options.placeholder(R.drawable.ic_img_load_error)
                            .error(R.drawable.ic_img_load_error);
                    detailCoverImage.setColorFilter(0);
                } else {
                    emptyText = ResourceStrings.getString(R.string.draft_file);
                    options.placeholder(R.mipmap.ic_cloud_draft_cover)
                            .error(R.mipmap.ic_cloud_draft_cover);
                    detailCoverImage.setColorFilter(0);
                }
                detailNameText.setText(StringDecoder.decode("") + (TextUtils.isEmpty(fileModel.getFileName()) ? emptyText : fileModel.getFileName()));
                detailFromText.setText(StringDecoder.decode("") + (fileModel.getSource() == 1 ?
                        StringDecoder.decode("") : StringDecoder.decode("")));
                detailSizeText.setText(StringDecoder.decode("") + FileHelper.formatFileSize(fileModel.getFileSize()));
                detailTimeText.setText(StringDecoder.decode("") + cTime);

                CloudFileProductModel productModel = fileModel.getProduct();
                if (productModel != null && productModel.getUser() != null) {
                    CloudFileProductUserModel productUserModel = productModel.getUser();
                    if (productUserModel.getId() <= 0 || !productModel.isCopyrighted()) {
                        detailAuthorText.setVisibility(View.GONE);
                    } else {
                        detailAuthorText.setVisibility(View.VISIBLE);
                        detailAuthorText.setText(String.format(ResourceStrings.getString(R.string.brush_creator_name_with_id), TextUtils.isEmpty(productUserModel.getNick()) ? "" : productUserModel.getNick(), productUserModel.getId()));
                    }
                } else {
                    detailAuthorText.setVisibility(View.GONE);
                }

                try {
                    GlideUtil.with(mActivity)
                            .load(fileModel.getCoverUrl())
                            .apply(options)
                            .into(detailCoverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                if (detailInfoView.getVisibility() == View.GONE) {
                    detailInfoView.setVisibility(View.VISIBLE);
                    detailInfoView.clearAnimation();
                    detailInfoView.startAnimation(slideInAnimation);
                }

                return;
            }

            Draft draft = getCurrentFragment().getSelectedDraft();
            if (draft != null) {
                // 圆角针对封面
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new CircleCoverTransform(DensityUtils.dp2px(2.0F)));
                String cTime = DateUtils.formatDate(draft.getLastUpdateTime());
                String emptyText = ResourceStrings.getString(R.string.default_draft_title);
                options.placeholder(R.mipmap.ic_cloud_draft_cover)
                        .error(R.mipmap.ic_cloud_draft_cover);
                detailCoverImage.setColorFilter(0);
                detailNameText.setText(StringDecoder.decode("") + (TextUtils.isEmpty(draft.getTitle()) ? emptyText : draft.getTitle()));
                detailFromText.setText(StringDecoder.decode("") + Draft.Companion.getLocalFolderPath(draft));
                detailSizeText.setText(StringDecoder.decode("") + FileHelper.formatFileSize(draft.getCloudDraft().getFileSize()));
                detailTimeText.setText(StringDecoder.decode("") + cTime);
                detailAuthorText.setVisibility(View.GONE);

                try {
                    GlideUtil.with(mActivity)
                            .load(CloudDraftStoreImpl.INSTANCE.getCloudDraftCoverUrl(draft.getCloudDraft()))
                            .apply(options)
                            .into(detailCoverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                if (detailInfoView.getVisibility() == View.GONE) {
                    detailInfoView.setVisibility(View.VISIBLE);
                    detailInfoView.clearAnimation();
                    detailInfoView.startAnimation(slideInAnimation);
                }

                return;
            }

            String msg;
            if (viewPager.getCurrentItem() == 0) {
                msg = ResourceStrings.getString(R.string.please_select_cloud_draft);
            } else if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                msg = ResourceStrings.getString(R.string.please_select_brush);
            } else if (viewPager.getCurrentItem() == 3) {
                msg = ResourceStrings.getString(R.string.please_select_img);
            } else {
                msg = ResourceStrings.getString(R.string.please_select_draft);
            }
            ToastHelper.showNormal(msg);
        } else {
            if (detailInfoView.getVisibility() == View.VISIBLE) {
                detailInfoView.clearAnimation();
                detailInfoView.startAnimation(slideOutAnimation);
            }
        }
    }

    public final void initAnimations() {
        arrowUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        arrowUpAnimation.setInterpolator(lin);
        arrowUpAnimation.setDuration(250);
        arrowUpAnimation.setFillAfter(true);
        arrowDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowDownAnimation.setInterpolator(lin);
        arrowDownAnimation.setDuration(250);
        arrowDownAnimation.setFillAfter(true);

        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(150);

        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideOutAnimation.setDuration(150);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailInfoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public final void showCreateFolderDialog() {
        String tipsStr = StringDecoder.decode("");
        String title;
        int cate = 3;
        if (viewPager.getCurrentItem() == 1) {
            title = StringDecoder.decode("");
            cate = 1;
        } else if (viewPager.getCurrentItem() == 2) {
            title = StringDecoder.decode("");
            cate = 5;
        } else if (viewPager.getCurrentItem() == 3) {
            title = StringDecoder.decode("");
            cate = 2;
        } else if (viewPager.getCurrentItem() == 4) {
            title = StringDecoder.decode("");
        } else {
            if (viewPager.getCurrentItem() == 0) {
                StringDecoder.decode("");
                return;
            }
            title = "";
            cate = 1;
        }
        final String dialogTitle = title;

        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.create_brush_folder_layout, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        final EditText groupNameEdit = contentView.findViewById(R.id.group_name);
        groupNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        groupNameEdit.setHint(tipsStr);
        int editBGColor = ThemeAttrResolver.resolve(this, R.attr.replied_comment_bg).data;
        int editLineColor = ThemeAttrResolver.resolve(this, R.attr.dialog_line).data;
        groupNameEdit.setBackground(DrawableFactory.createBorderDrawable(DpConverter.toPx(4.0F), editBGColor, 1, editLineColor));
        final int folderCate = cate;
        builder.setContentView(contentView)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String folderName = groupNameEdit.getText().toString();
                        if (!TextUtils.isEmpty(folderName)) {
                            CreateFolderParam createFolderParam = new CreateFolderParam(folderCate, folderName);
                            presenter.request(createFolderParam);
                        } else {
                            ToastHelper.showNormal(StringDecoder.decode("") + dialogTitle);
                        }
                    }
                }).create().show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new PermissionGrantedEvent(perms));
        hidePermissionAlert();
        CloudLayoutPrefs.setPermissionDenied(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        CloudLayoutPrefs.setPermissionDenied(true);
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showResourceWithType(R.string.request_permissions_error, ToastHelper.ToastType.TOAST_TYPE_WARNING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void hideDetailIfShown() {
        if (detailInfoView.getVisibility() == View.VISIBLE) {
            showDetailPanel(true);
        }
    }

    /**
     * 重命名
     */
    public void renameFile(final int cate, final int source, final int fileId, final String newName, final int folderId, final int position) {
        hideSoftInput();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBaseLoadingDialog(false, false, StringDecoder.decode(""));
            }
        });

        final Runnable dismissLoading = new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                    }
                });
            }
        };

        RetrofitClient.getInstance().createApi(CloudApi.class)
                .renameFile(AppState.loginUser.getId(), source, cate, fileId, newName)
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase resultBase = response.body();
                        if (resultBase != null && resultBase.getStatus() == 1) {
                            getCurrentFragment().updateItemName(cate, source, fileId, newName, folderId, position);
                        } else {
                            ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.rename_error), resultBase != null ? "" + StringDecoder.decode("") +  resultBase.getMsg() : ""));
                        }
                        dismissLoading.run();
                    }

                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.rename_error), t != null ? "" + StringDecoder.decode("")  + t.getMessage() : ""));
                        dismissLoading.run();
                    }
                });
    }

    public void moveFile(int cate, CloudFileModel fileModel, int target, int position) {
        CloudMoveFileParam moveFileParam = new CloudMoveFileParam(cate, fileModel.getFolderId(),
                fileModel.getId(), target, position);
        presenter.request(moveFileParam);
    }

    public void moveFolder(int cate, int currentFolder, int requestId, int position) {
        CloudMoveFolderParam moveFolderParam = new CloudMoveFolderParam(cate, currentFolder,
                requestId, position);
        presenter.request(moveFolderParam);
    }

    @Override
    public void onFilesSelected(int cate, int requestId, ArrayList<CloudFileModel> files) {
        if (requestId >= 0 && files != null && files.size() > 0) {
            getCurrentFragment().appendFiles(cate, requestId, files);
        }
        updateBottomBar(1);
    }

    @Override
    public void onSelectedPathsChanged(int cate, ArrayList<String> selectedPaths) {
        if (selectedPaths != null && selectedPaths.size() > 0) {
            if (isSelectMode) {
                String filePath = selectedPaths.get(0);
                if (!TextUtils.isEmpty(filePath)) {
                    // 打开画布
                    ImageUtils.ImageInfo imageSize = ImageUtils.getImageInfo(filePath);
                    PaintVariables variables = new PaintVariables();
                    variables.setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT)
                            .setFixDraft(false)
                            .setActiveId(PaintVariables.ACTIVE_ID_NONE)
                            .setActiveName(PaintVariables.ACTIVE_NAME_NONE)
                            .setWidth(imageSize.width)
                            .setHeight(imageSize.height)
                            .setParentFolderId("")
                            .setImgPath(filePath);
                    PaintActivity.start(mActivity, null, variables);
                }
            } else {
                // 导入画布
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), 0);
                intent.putExtra(StringDecoder.decode(""), selectedPaths.get(0));
                setResult(RESULT_OK, intent);
            }

            finish();
        } else {
            ToastHelper.showNormalResource(R.string.not_found_img);
        }
    }

    @Override
    public void onSelectedDrawInfosChanged(int cate, ArrayList<DrawInfo> drawInfos) {
        // 选择草稿结果回调
        if (drawInfos != null && drawInfos.size() > 0) {
            cloudUploader.resolveDrawInfo(drawInfos.get(0), new OnDraftOpenListener() {
                @Override
                public void onDraftOpen(DrawInfo drawInfo) {
                    if (isSelectMode) {
                        cloudUploader.uploadDrawInfo(drawInfo);
                    } else {
                        UserSession.selectedDrawInfo = drawInfo;

                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), 1);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateSuccessEvent(FolderCreatedEvent event) {
        if (event.success) {
            getCurrentFragment().addFolder(event.folder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccessEvent(FilesUploadedEvent event) {
        getCurrentFragment().appendFiles(event.cate, event.folderId, event.files);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyProductSuccess(ProductBoughtEvent event) {
        if (event.getBrushStatus() == 1) {
            if (brushFragment != null) {
                brushFragment.reloadFolders();
            }

            if (salixBrushFragment != null) {
                salixBrushFragment.reloadFolders();
            }
        }

        if (event.getPicStatus() == 1) {
            if (picFragment != null) {
                picFragment.refreshData();
            }
        }

        if (event.getDraftStatus() == 1) {
            if (draftFragment != null) {
                draftFragment.refreshData();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (brushFragment != null) {
            brushFragment.updateSpanCount();
        }

        if (salixBrushFragment != null) {
            salixBrushFragment.updateSpanCount();
        }

        if (picFragment != null) {
            picFragment.updateSpanCount();
        }

        if (draftFragment != null) {
            draftFragment.updateSpanCount();
        }
        if (null != draftV2Fragment) {
            draftV2Fragment.updateSpanCount();
        }
    }

    public void enterFolder(CloudFolderModel folder) {
        cloudUploader.uploadToFolder(folder, 2, null, folder.getCate() == 5);
    }

    public void setSpanSelected(boolean selected) {
        spanCountIcon.setSelected(selected);
    }

    public final void updateBottomBar(int type) {
        currentTabIndex = type;
        if (type == 1) {
            functionView.setVisibility(View.VISIBLE);
            bottomConfirmView.setVisibility(View.GONE);
            viewPager.setCanScroll(true);
            switchView.setClickable(true);
        } else {
            functionView.setVisibility(View.GONE);
            bottomConfirmView.setVisibility(View.VISIBLE);
            viewPager.setCanScroll(false);
            switchView.setClickable(false);
        }
    }

    public final void showStorageInfo(ArrayList<CloudDeskModel.UsedModel> usedModels, long totalSize) {
        int totalPercent = 0;
        long usedTotalSize = 0;
        if (usedModels != null) {
            for (CloudDeskModel.UsedModel usedModel : usedModels) {
                usedTotalSize += usedModel.getFileSize();
            }
        }

        if (totalSize > 0 && usedTotalSize > 0) {
            totalPercent = (int) (usedTotalSize * 1.0f / totalSize * 100);
            totalPercent = Math.max(Math.min(totalPercent, 100), 1);
        }

        View infoView = LayoutInflater.from(mActivity).inflate(R.layout.layout_cloud_info, null, false);
        TextView useSize = infoView.findViewById(R.id.tv_use);
        ProgressBar progressBar = infoView.findViewById(R.id.progressBar);
        progressBar.setProgress(totalPercent);
        useSize.setText(String.format(ResourceStrings.getString(R.string.cloud_desk_use), FileHelper.formatFileSize(usedTotalSize), FileHelper.formatFileSize(totalSize), "" + totalPercent + StringDecoder.decode("")));

        new CommonDialog.Builder(mActivity)
                .setContentView(infoView)
                .setExtraButton(R.string.sure, null)
                .create().show();
    }
}
