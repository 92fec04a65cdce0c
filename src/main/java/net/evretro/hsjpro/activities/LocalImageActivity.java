package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vondear.rxtools.RxFileTool;
import com.vondear.rxtools.RxPermissionsTool;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.FolderHolder;
import net.evretro.hsjpro.holder.PlaceholderHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.AlbumAdapter;
import net.evretro.hsjpro.adapter.LocalImageAdapter;
import net.evretro.hsjpro.adapter.SelImgThumbNailAdapter;
import net.evretro.hsjpro.model.ImageFolder;
import net.evretro.hsjpro.model.ImageInfo;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.ImageFolderLoader;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.views.commonImagepre.ImageData;
import net.evretro.hsjpro.views.commonImagepre.ImagePreviewActivity;
import net.evretro.hsjpro.views.commonImagepre.ImagePreviewBuilder;
import net.evretro.hsjpro.views.commonImagepre.RestoreStyle;
import net.evretro.hsjpro.views.commonImagepre.ViewData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalImageActivity extends BaseActivity implements View.OnClickListener, ImageFolderLoader.LoadCallback {

    public static final String EXTRA_SELECT_MODE = StringDecryptor.decrypt("");

    public static final String EXTRA_MAX_COUNT = StringDecryptor.decrypt("");

    public static final String EXTRA_SHOW_CAMERA = StringDecryptor.decrypt("");

    public static final String EXTRA_IS_ORIGINAL = StringDecryptor.decrypt("");

    public static final String EXTRA_RESULT_PATH = StringDecryptor.decrypt("");

    public static final String EXTRA_RESULT_PATH_LIST = StringDecryptor.decrypt("");

    public static final String EXTRA_ORIGINAL_CHECKED = StringDecryptor.decrypt("");
    public static final String EXTRA_SHOW_ORIGINAL_OPTION = StringDecryptor.decrypt("");


    private TextView titleText;
    private ImageView arrowImage;

    private RecyclerView imageRecyclerView;
    private LocalImageAdapter imageAdapter;

    private RecyclerView albumRecyclerView;
    private AlbumAdapter albumAdapter;
    private CardView albumContainer;

    private View navigationBack;
    private LinearLayout titleLayout;
    private TextView confirmButton;
    private TextView previewButton;
    private CheckBox originalCheckBox;

    private int selectMode = 1;
    private boolean showCamera = true;
    private int maxSelectCount = 1;
    private boolean showOriginalOption = false;
    private boolean isOriginalImage = false;
    private int itemSpacing;

    private List<ImageFolder> folderList;
    private ImageFolder currentFolder;
    private ImageFolderLoader mediaPickerHelper;

    private Uri cameraUri;
    private String cameraImagePath;

    private static final String STATE_CAMERA_IMAGE_PATH = "camera_image_path";

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_IMAGE_PATH, cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImagePath = savedInstanceState.getString(STATE_CAMERA_IMAGE_PATH, cameraImagePath);
    }

    public static int spanCount = 3;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_local_image);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.navigation_title);
        arrowImage = (ImageView) findViewById(R.id.img_up);
        titleLayout = (LinearLayout) findViewById(R.id.ly_title);

        itemSpacing = DensityUtils.dpToPx(3.0F);

        imageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_image);
        if (DeviceUtils.isTablet()) {
            spanCount = 7;
        }
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        imageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int childCount = parent.getAdapter().getItemCount();
                int totalSpan = spanCount;
                if (position % spanCount == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = itemSpacing / 2;
                }
                if (position % totalSpan == totalSpan - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = itemSpacing / 2;
                }
                if (position / spanCount == 0) {
                    outRect.top = itemSpacing;
                } else {
                    outRect.top = itemSpacing / 2;
                }
                if (position / spanCount == (childCount - 1) / spanCount) {
                    outRect.bottom = itemSpacing;
                } else {
                    outRect.bottom = itemSpacing / 2;
                }
            }
        });

        albumRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_album);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(ThemeResolver.resolveAttribute(this, R.attr.all_line_gray).data).sizeResId(R.dimen.divider).build();
        albumRecyclerView.addItemDecoration(decoration);

        albumContainer = (CardView) findViewById(R.id.recyclerview_album_parent);

        navigationBack = findViewById(R.id.navigation_back);
        confirmButton = (TextView) findViewById(R.id.okbtn);
        confirmButton.setText(String.format(getString(R.string.sure_with_count), 0));
        previewButton = (TextView) findViewById(R.id.preview_tv);
        previewButton.setEnabled(false);

        originalCheckBox = (CheckBox) findViewById(R.id.ori_cb);

    }

    @Override
    public void bindListener() {
        navigationBack.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_SELECT_MODE)) {
            selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, 1);
        }
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxSelectCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);

        showOriginalOption = intent.getBooleanExtra(EXTRA_SHOW_ORIGINAL_OPTION, false);
        isOriginalImage = intent.getBooleanExtra(EXTRA_IS_ORIGINAL, false);
        originalCheckBox.setVisibility(showOriginalOption ? View.VISIBLE : View.GONE);

        mediaPickerHelper = new ImageFolderLoader(this, showCamera);
        mediaPickerHelper.setCallback(this);

        imageAdapter = new LocalImageAdapter(this, itemSpacing, maxSelectCount);
        imageAdapter.setOnSelectListener(new LocalImageAdapter.OnImageSelectListener() {
            @Override
            public void onImageClick(int position) {
                openImagePreview(position);
            }

            @Override
            public void onSelectionChanged(int selectedCount) {
                confirmButton.setText(String.format(getString(R.string.sure_with_count), selectedCount));
                previewButton.setEnabled(selectedCount > 0);
                previewButton.setText(selectedCount > 0 ? getString(R.string.preview) + StringDecryptor.decrypt("")
                        + selectedCount + StringDecryptor.decrypt("") : getString(R.string.preview));
                previewButton.setTextColor(ThemeResolver.resolveAttribute(LocalImageActivity.this, selectedCount > 0 ? R.attr.item_text_color : R.attr.time_text_color).data);
            }
        });
        imageAdapter.setHasStableIds(true);
        imageRecyclerView.setAdapter(imageAdapter);

        albumAdapter = new AlbumAdapter();
        albumAdapter.setContext(this);
        albumRecyclerView.setAdapter(albumAdapter);
        albumContainer.setVisibility(View.GONE);

        RxPermissionsTool.Builder req = RxPermissionsTool.with(this);
        req.addPermission(StringDecryptor.decrypt(""));
        List<String> perms = req.initPermission(2);
        if (perms.size() == 0) {
            mediaPickerHelper.loadFoldersAsync();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    File cameraFile = new File(cameraImagePath);
                    if (cameraFile.exists()) {
                        ArrayList<ImageInfo> imageList = new ArrayList<>();
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.path = cameraImagePath;
                        imageList.add(imageInfo);
                        finishWithImages(imageList);
                    } else {
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                    }
                    break;
                case 30303:
                    ArrayList<Integer> selectedPositions = data.getIntegerArrayListExtra(StringDecryptor.decrypt(""));
                    ArrayList<SelImgThumbNailAdapter.SelImgThumbNailItem> editItems = data.getParcelableArrayListExtra(StringDecryptor.decrypt(""));
                    boolean finish = data.getBooleanExtra(StringDecryptor.decrypt(""), false);

                    if (showOriginalOption) {
                        boolean originalChecked = data.getBooleanExtra(EXTRA_ORIGINAL_CHECKED, false);
                        originalCheckBox.setChecked(originalChecked);
                    }

                    if (editItems != null && currentFolder != null && currentFolder.getDatas() != null) {
                        ArrayList<ImageInfo> list = currentFolder.getDatas();
                        for (SelImgThumbNailAdapter.SelImgThumbNailItem item : editItems) {
                            if (list.size() > item.id) {
                                list.get(item.id).editPath = item.path;
                            }
                        }
                    }

                    if (imageAdapter != null) {
                        imageAdapter.restoreSelection(selectedPositions);
                        if (!finish) {
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            finishWithImages(imageAdapter.getSelectedImages());
                        }
                    }
                    break;
            }
        }
    }

    private void finishWithImages(ArrayList<ImageInfo> imageList) {
        if (imageList != null && imageList.size() > 0) {
            if (maxSelectCount == 1) {
                ImageInfo imageInfo = imageList.get(0);
                if (imageInfo != null) {
                    String imagePath = imageInfo.editPath == null ? imageInfo.path : imageInfo.editPath;
                    int[] widthAndHeight = selectMode == 2 ? ImageUtils.getImageSize(imagePath) : null;
                    if (widthAndHeight == null || widthAndHeight[0] > 0 && widthAndHeight[1] > 0) {
                        selectedPaths.add(imagePath);
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_RESULT_PATH, imagePath);
                        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginalImage);
                        if (showOriginalOption) {
                            intent.putExtra(EXTRA_ORIGINAL_CHECKED, originalCheckBox.isChecked());
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastHelper.showToastRes(R.string.pic_can_not_find, ToastHelper.ToastType.ERROR);
                    }
                }
            } else {
                for (ImageInfo imageInfo : imageList) {
                    String imagePath = imageInfo.editPath == null ? imageInfo.path : imageInfo.editPath;
                    int[] widthAndHeight = ImageUtils.getImageSize(imagePath);
                    if (widthAndHeight[0] > 0 && widthAndHeight[1] > 0) {
                        selectedPaths.add(imagePath);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_PATH_LIST, selectedPaths);
                intent.putExtra(EXTRA_IS_ORIGINAL, isOriginalImage);
                if (showOriginalOption) {
                    intent.putExtra(EXTRA_ORIGINAL_CHECKED, originalCheckBox.isChecked());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
        }
    }

    private void openImagePreview(int startPosition) {
        ArrayList<ViewData> viewDataList = new ArrayList<>();
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        int imageViewsCount = imageRecyclerView.getChildCount();
        for (int i = 0; i < imageViewsCount; i++) {
            View childView = imageRecyclerView.getChildAt(i);
            int index = imageRecyclerView.getChildAdapterPosition(childView) - 1;

            int[] location = new int[2];
            childView.getLocationOnScreen(location);
            ViewData viewData = new ViewData();
            viewData.locationX = location[0];
            viewData.locationY = location[1];
            viewData.viewWidth = childView.getMeasuredWidth();
            viewData.viewHeight = childView.getMeasuredHeight();
            viewData.viewIndex = index;
            viewDataList.add(viewData);
        }
        for (int i = 0; i < imageAdapter.getItemCount() - 1; i++) {
            ImageInfo imageInfo = currentFolder.getDatas().get(i);
            ImageData imageData = new ImageData();
            imageDataList.add(imageData);
            imageData.originalPath = imageInfo.path;
            imageData.width = imageInfo.width;
            imageData.height = imageInfo.height;
            imageData.thumbnailPath = imageInfo.editPath;
            imageData.author = null;
            imageData.isLocal = true;
        }
        ArrayList<Integer> selected = new ArrayList<>();
        ArrayList<Integer> alreadySelected = imageAdapter.getSelectedPositions();
        if (alreadySelected != null) {
            for (Integer pos : alreadySelected) {
                selected.add(pos - 1);
            }
        }
        ImagePreviewBuilder builder = ImagePreviewBuilder.create();
        builder.setTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        builder.setImageDataList(imageDataList);
        builder.setStartPosition(startPosition - 1);
        builder.setRestoreStyle(RestoreStyle.SCALE);
        builder.setViewDataList(viewDataList);
        builder.setOriginalOptions(showOriginalOption, originalCheckBox.isChecked());
        builder.setSelectedIndexes(selected, maxSelectCount);
        builder.show(this, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.SCALE, ImagePreviewActivity.ShowType.SELECT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // Remove cached files that were not returned as a result
        if (!selectedPaths.isEmpty()) {
            String cachePath = FileHelper.getDirPath(2);
            File dir = new File(cachePath);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!selectedPaths.contains(file.getPath())) {
                        RxFileTool.deleteFile(file);
                    }
                }
            }
        }
    }

    @Override
    public void onImagesLoaded(ImageFolder folder) {
        currentFolder = folder;
        imageAdapter.setFolder(currentFolder);
        imageAdapter.notifyDataSetChanged();
        titleText.setText(currentFolder.getName());
    }

    @Override
    public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
        folderList = folders;
        albumAdapter.setFolders(folderList);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.ly_title:
                if (albumContainer.getVisibility() == View.VISIBLE) {
                    albumContainer.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    albumContainer.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case R.id.okbtn:
                finishWithImages(imageAdapter.getSelectedImages());
                break;
            case R.id.preview_tv:
                previewSelectedImages();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCameraTask.run();
            } else {
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mediaPickerHelper.loadFoldersAsync();
            } else {
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAlbum(FolderHolder folderHolder) {
        mediaPickerHelper.loadFolderImagesAsync(folderHolder.folder);
        onClick(titleLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCamera(PlaceholderHolder placeholderHolder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchCameraTask.run();
        } else {
            RxPermissionsTool.Builder req = RxPermissionsTool.with(this);
            req.addPermission(StringDecryptor.decrypt(""));
            List<String> permList = req.initPermission(1);
            if (permList.size() == 0) {
                launchCameraTask.run();
            }
        }
    }

    Runnable launchCameraTask = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(StringDecryptor.decrypt(""));
            cameraImagePath = createCameraFilePath();
            File file = new File(cameraImagePath);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraUri = Uri.fromFile(file);
            } else {
                cameraUri = FileProvider.getUriForFile(LocalImageActivity.this, DeviceUtils.getAppDataDir(), file);
            }
            i.putExtra(StringDecryptor.decrypt(""), cameraUri);
            startActivityForResult(i, 101);
        }
    };

    public String createCameraFilePath() {
        String path = getExternalCacheDir().getAbsolutePath();
        String name = new SimpleDateFormat(StringDecryptor.decrypt("")).format(new Date()) + StringDecryptor.decrypt("");
        return path + File.separator + name;
    }

    public void previewSelectedImages() {
        ArrayList<Integer> selected = imageAdapter.getSelectedPositions();
        if (selected != null && selected.size() > 0) {
            openImagePreview(selected.get(0));
        }
    }

}
