package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.lihang.ShadowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.adapter.BrushGroupAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.BasePaintView;
import net.evretro.hsjpro.paint.BrushConverter;
import net.evretro.hsjpro.paint.manager.BrushArchive;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.BrushItemDecoration;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;

public class SelectPenView extends ShadowLayout  implements View.OnClickListener,
        View.OnLongClickListener,
        BrushSeekbarView.SeekbarListener,
        ThemeChangeListener,
        PhotoPicker.PictureCallback{
    public static final String keyBrushParamsSettingWrapperView = StringDecryptor.decrypt("");
    private int mKey;
    BasePaintView basePaintView;
    private ImageView set_pen_params;
    public static final int FILE_SELECT_CODE = 0;
    private View mMoreView;//更多
     View tv_cancle_select;//选择模式
     View delete_brush_iv;
     View create_new_folder;
     TextView brush_name;
     Activity activity;
    private RecyclerView brush_recyclerView;
    BubbleLinearLayout bubbleLinearLayout;
    private BrushSeekbarView liuliangView;
    private SelectPenViewEventListener selectPenViewEventListener;
    private int type = 1;
    Handler mHandle = new Handler();
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    private boolean settingAll;
    // 记录被修改过的笔刷，key为笔刷id
    private HashMap<String, BrushModel.Brush.Builder> changedBrushes = new HashMap<String, BrushModel.Brush.Builder>();
    private final PhotoPicker choosePictureHelper = new PhotoPicker();
    BrushGroupAdapter brushGroupAdapter;
    int operaType = 1;//默认为 1 为默认模式 2为选择删除模式

    RequestOptions options = new RequestOptions()
            .override(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20))
            .skipMemoryCache(false )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.pencil_ico)
            .fitCenter();

    public SelectPenView(Context context) {
        super(context);
    }

    public SelectPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindColorBuilder(Activity activity) {
        this.activity = activity;
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        colorfulBuilder.addBackgroundColor(R.attr.all_line_gray, R.id.view_divider);
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, R.id.set_pen_params, R.id.more, R.id.delete_brush_iv, R.id.create_new_folder);
        colorfulBuilder.addTextColor(R.attr.name_text_color,R.id.brush_name);
        colorfulBuilder.addTextColor(R.attr.item_text_color,R.id.tv_cancle_select);
        colorfulBuilder.addListener(liuliangView);
    }

    public int getBasePaintViewHeight() {
        return basePaintView.getHeight();
    }

    public int getBasePaintViewWidth() {
        return basePaintView.getWidth();
    }


    public BubbleLinearLayout getBubbleLinearLayout() {
        return bubbleLinearLayout;
    }


    public void initAdapter(final int btnType) {
        if (brush_recyclerView == null) {

            brush_recyclerView = (RecyclerView) findViewById(R.id.brush_recyclerView);


            brush_recyclerView.setItemAnimator(null);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (brushGroupAdapter.getItemViewType(position) == 1) ? 2 : 1;
                }
            });
            brush_recyclerView.setLayoutManager(manager);
            brush_recyclerView.addItemDecoration(new BrushItemDecoration(2, DensityUtils.dpToPx(2.0f)));

            brushGroupAdapter = new BrushGroupAdapter(activity, BrushPackageManager.getInstance().getPackages(), btnType, mKey, operaType,
                    this, this, brush_recyclerView, new BrushPreviewCallback(this));
            brushGroupAdapter.setHasStableIds(true);
            colorfulBuilder.addListener(brushGroupAdapter);
            brush_recyclerView.setItemAnimator(null);
            brush_recyclerView.setAdapter(brushGroupAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(new MyItemTouchHelper());
            touchHelper.attachToRecyclerView(brush_recyclerView);
        }
    }

    public void initData(final int mKey, final int btnType) {
        // 设置各种参数，最小最大等。
        liuliangView.setupInfo(null, StringDecryptor.decrypt(""), 0, 1f, 0, BrushSeekbarView.SettingType.DECIMAL, 0.01f, this);
        this.mKey = mKey;
        basePaintView.init(mKey, false);
        this.type = btnType;

        if (brush_recyclerView != null) {
            brushGroupAdapter.setBrushType(btnType);
            brushGroupAdapter.notifyDataSetChanged();
        }
        // 应用当前笔刷的设置
        setSetting(AppState.brushBuilders.get(this.mKey));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean hasSucess = false;
                ArrayList<FileEntity> list = com.bravinex.filepicker.filepicker.FilePickerManager.getInstance().selectedFiles;

                for (int i = 0; i < list.size(); i++) {

                    //获取选择器返回的数据
                    String path = list.get(i).getPath();
                    if (path == null) {
                        continue;
                    }

                    String defaultName = null;
                    File pkgFile = new File(path);
                    if (pkgFile.exists()) {
                        String fileName = pkgFile.getName();
                        if (!TextUtils.isEmpty(fileName)) {
                            defaultName = FileHelper.getFileNameWithoutExtension(fileName);
                            if (TextUtils.isEmpty(defaultName)) {
                                defaultName = null;
                            }
                        }
                    }

                    final BrushArchive archive = new BrushArchive();
                    final String archivePath = path;

                    DialogHelper.showBrushDialog(activity, new DialogHelper.OnBrushSelectListener() {
                        @Override
                        public void onBrushChosen(net.evretro.paintlib.model.BrushPackage chosen) {
                            BrushPackage bp = BrushPackageLoadCallback.toLocalPackage(chosen);
                            brushGroupAdapter.uncheckPackage(bp);
                            brushGroupAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onBrushCancel() {
                        }

                        @Override
                        public void onBrushEmpty() {
                        }

                        @Override
                        public void onBrushConfirmed(net.evretro.paintlib.model.BrushPackage chosen, boolean override, boolean useCurrentBrush, boolean toExistingGroup) {
                            BrushPackage bp = BrushPackageLoadCallback.toLocalPackage(chosen);

                            ArrayList<BrushModel.Brush.Builder> brushes = archive.importBrushes(activity, archivePath, null, bp);

                            if (brushes != null) {
                                bp.reload();
                                brushGroupAdapter.notifyDataSetChanged();

                                for(BrushModel.Brush.Builder brush : brushes){
                                    if (brush != null) {
                                        changedBrushes.put(brush.getId(), brush);
                                    }
                                }

                            }
                        }
                    }, 2, defaultName, false, false, true, null, false, null);

                    hasSucess = true;
                }

                if (!hasSucess) {
                    ToastHelper.showText(ResourceUtils.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
                }

                com.bravinex.filepicker.filepicker.FilePickerManager.getInstance().selectedFiles.clear();
            }
        }

        choosePictureHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        BrushModel.Brush.Builder selectedBrush = AppState.brushBuilders.get(mKey);

        switch (v.getId()) {
            case R.id.more:
                showMortOptDialog();
                break;
            case R.id.create_new_folder:
                CommonDialog.Builder builder = new CommonDialog.Builder(context);
                View view = LayoutInflater.from(context).inflate(R.layout.create_brush_folder_layout, null);
                EditText groupName = (EditText) view.findViewById(R.id.group_name);
                groupName.setBackground(ThemeDrawables.createRoundRect(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4f),
                        -855051));
                builder.setContentView(view);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = groupName.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.show(StringDecryptor.decrypt(""));
                            return;
                        }

                        BrushPackage brushPackage = BrushPackageManager.getInstance().createPackage(name);

                        brushGroupAdapter.uncheckPackage(brushPackage);
                        brushGroupAdapter.notifyDataSetChanged();
                    }
                });

                CommonDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.tv_cancle_select:
                operaType = 1;
                brushGroupAdapter.setSelectMode(operaType);
                tv_cancle_select.setVisibility(View.GONE);
                create_new_folder.setVisibility(View.VISIBLE);
                delete_brush_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_brush_iv:

                if (!selectedBrush.getBuildIn()) {
                    showBrushOptDialog(R.id.delete_brush, selectedBrush);
                } else {
                    ToastHelper.show(StringDecryptor.decrypt(""));
                }
                break;

            case R.id.set_pen_params:
                showBrushSetting();
                break;
            case R.id.brush_icon:
                selectedBrush = (BrushModel.Brush.Builder) v.getTag(R.id.add_btn);
                if (operaType == 1) {
                    if (!selectedBrush.equals(AppState.brushBuilders.get(mKey))) {
                        brushGroupAdapter.notifyDataSetChanged();
                        selectedBrush.setColor(AppState.brushColor);
                        AppState.brushBuilders.put(mKey, selectedBrush);
                        if (type == 1) {
                            SettingsPrefs.setUserToken(selectedBrush.getId());
                        } else if (type == 2) {
                            SettingsPrefs.setDefaultSavePath(selectedBrush.getId());
                        } else {
                            SettingsPrefs.setProfileImage(selectedBrush.getId());
                        }
                        setSetting(selectedBrush);
                        if (selectPenViewEventListener != null) {
                            selectPenViewEventListener.onBrushChanged();
                        }
                    } else {
                        showBrushSetting();
                    }
                } else {
                    if (selectedBrush.getBuildIn()) {
                        ToastHelper.showRes(R.string.nosupport_select_buildin_brush, ToastHelper.ToastType.WARNING);
                    } else {
                        brushGroupAdapter.toggleBrush(selectedBrush);
                    }
                }

                break;

            case R.id.group_name_layout:
                BrushPackage brushPackage = (BrushPackage) v.getTag();

                if (brushPackage != null) {
                    brushPackage.setExpand(!brushPackage.isExpand());
                    brushGroupAdapter.notifyDataSetChanged();
                    LocalDatabaseManager.getInstance().saveBrushPackage(brushPackage);
                }
                break;
        }
    }

    private void showBrushSetting() {
        if (DeviceUtils.isTablet()) {
            if (selectPenViewEventListener != null) {
                selectPenViewEventListener.onBrushSettingShow();
            }
        } else {
            if (selectPenViewEventListener != null) {
                selectPenViewEventListener.onBrushSettingHide();
            }
        }
    }


    // showBrushOptDialog相关的方法
    final void exportBrushFile(final ArrayList<BrushModel.Brush.Builder> brushes, final boolean isExportGroup) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
        CompatibalTextInputLayut textInputLayut = (CompatibalTextInputLayut) view.findViewById(R.id.layout_text);
        textInputLayut.setHint(ResourceUtils.getString(isExportGroup ? R.string.brush_group_file_name : R.string.brush_file_name));
        final EditText input = textInputLayut.getEditText();
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        String defaultName = brushes.get(0).getName().trim();
        input.setText(defaultName);
        input.setSelection(defaultName.length());

        input.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f);

        TextView tv = (TextView) view.findViewById(R.id.exportPathTv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(String.format(ResourceUtils.getString(R.string.brush_export_path), FileHelper.getBrushExportDir()));

        String brushHint = String.format(ResourceUtils.getString(R.string.export_brush_to_strori), brushes.get(0).getName());
        String dialogTitle = isExportGroup
                ? String.format(ResourceUtils.getString(R.string.export_brushs_to_strori), brushes.get(0).getName(), brushes.size())
                : brushHint;

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setContentView(view);
        builder.setPositiveButtonText(ResourceUtils.getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String brushName = input.getText().toString().trim();
                        if (TextUtils.isEmpty(brushName)) {
                            if (isExportGroup) {
                                ToastHelper.showText(ResourceUtils.getString(R.string.brush_group_name_cant_empty), ToastHelper.ToastType.ERROR);
                            } else {
                                ToastHelper.showText(ResourceUtils.getString(R.string.brush_name_cant_empty), ToastHelper.ToastType.ERROR);
                            }
                            return;
                        } else {
                            String dirPath = FileHelper.getBrushExportDir();
                            if (dirPath != null) {
                                brushName += StringDecryptor.decrypt("");
                                File dir = new File(dirPath);
                                if (dir.exists() && dir.isDirectory()) {
                                    File[] files = dir.listFiles();
                                    if (files != null) {
                                        for (File file : files) {
                                            if (brushName.equals(file.getName())) {
                                                ToastHelper.showText(ResourceUtils.getString(R.string.brush_exist_change_name), ToastHelper.ToastType.ERROR);
                                                return;
                                            }
                                        }
                                    }
                                }

                                String exportPath = dirPath + File.separator + brushName;
                                BrushArchive archive = new BrushArchive();
                                final String tmpPath = FileHelper.getTempDir() + File.separator + StringDecryptor.decrypt("");
                                boolean exportSuccess = archive.exportBrushes(activity, brushes, exportPath, tmpPath);
                                if (exportSuccess) {
                                    ToastHelper.showRes(R.string.export_brush_success, ToastHelper.ToastType.SUCCESS);
                                } else {
                                    com.vondear.rxtools.RxFileTool.delete(exportPath);
                                }
                                com.vondear.rxtools.RxFileTool.delete(tmpPath);
                            } else {
                                ToastHelper.showRes(R.string.sdcard_cant_use_export_fail, ToastHelper.ToastType.ERROR);
                            }
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 执行笔刷的删除操作
     *
     * @param brush 需要删除的笔刷
     */
    private void deleteBrush(BrushModel.Brush.Builder brush) {
        if (!brush.getBuildIn()) {
            // step1 记录需要清理的纹理
            recordNeedCheckIfShouldClearTex(brush);

            // step2 更新笔刷信息
            if (brush.equals(AppState.brushBuilders.get(mKey))) {
                AppState.brushBuilders.put(mKey, BrushPackageManager.getInstance().findMatchingBrush(brush));
            }
            BrushPackageManager.getInstance().removeBrush(brush);

            changedBrushes.remove(brush.getId());


            brushGroupAdapter.notifyDataSetChanged();

            // step3 保存当前笔刷id
            if (type == 3) {
                SettingsPrefs.setProfileImage(AppState.brushBuilders.get(mKey).getId());
            } else if (AppState.brushBuilders.get(mKey).getEraser()) {
                SettingsPrefs.setDefaultSavePath(AppState.brushBuilders.get(mKey).getId());
            } else {
                SettingsPrefs.setUserToken(AppState.brushBuilders.get(mKey).getId());
            }
            setSetting(AppState.brushBuilders.get(mKey));

        }
    }

    private void deleteBrushs() {
        if (brushGroupAdapter.getSelectedBrushes() != null) {
            ArrayList<BrushModel.Brush.Builder> brushes = brushGroupAdapter.getSelectedBrushes();
            for (int i = 0; i < brushes.size(); i++) {
                //去掉
                BrushModel.Brush.Builder builder = brushes.get(i);
                deleteBrush(builder);
            }
            brushes.clear();
            ToastHelper.showRes(R.string.delete_brush_success, ToastHelper.ToastType.NORMAL);
        }

    }

    private void recordNeedCheckIfShouldClearTex(BrushModel.Brush.Builder brush) {
        if (brush != null) {
            BrushModel.Brush.Builder builder = BrushPackageManager.getInstance().findBrush(brush.getPkgId(), brush.getId(), true);
            if (builder != null &&
                    BrushConverter.isCustomTex(builder) &&
                    !mClearTexs.contains(builder.getMaskTexPath())) {
                mClearTexs.add(builder.getMaskTexPath());
            }

            if (BrushConverter.isCustomTex(brush)) {
                if (!mClearTexs.contains(brush.getMaskTexPath())) {
                    mClearTexs.add(brush.getMaskTexPath());
                }
            }
        }
    }

    private ArrayList<String> mClearTexs = new ArrayList<String>();

    private final ArrayList<String> mClearIcons = new ArrayList<String>();

    private void recordNeedCheckIfShouldClearIcon(BrushModel.Brush.Builder brush) {
    }

    private void setBrushInfos(BrushModel.Brush.Builder brush) {
        setBrushName(brush);
        setBrushIcon(brush);
        setBrushCreator(brush);
        setTexFrom(brush);
    }

    private void setTexFrom(BrushModel.Brush.Builder brush) {

    }

    private void setBrushCreator(BrushModel.Brush.Builder brush) {

    }

    private void setBrushIcon(BrushModel.Brush.Builder brush) {

    }

    private void setBrushName(BrushModel.Brush.Builder brush) {

    }

    final void showBrushOptDialog(final int itemId, final BrushModel.Brush.Builder brush) {
        String dialogHint;
        if (itemId == R.id.reset_brush) {
            dialogHint = String.format(ResourceUtils.getString(R.string.ask_reset_brush), brush.getName());
        } else if (itemId == R.id.create_new_brush) {
            dialogHint = String.format(ResourceUtils.getString(R.string.ask_create_brush), brush.getName());
        } else if (itemId == R.id.delete_brush) {
            String brushHint = String.format(ResourceUtils.getString(R.string.ask_delete_brush), brush.getName());
            if (operaType == 1) {
                dialogHint = String.format(ResourceUtils.getString(R.string.ask_delete_brush), brush.getName());
            } else {
                ArrayList<BrushModel.Brush.Builder> brushes = brushGroupAdapter.getSelectedBrushes();
                if (brushes.size() == 0) {
                    ToastHelper.showRes(R.string.no_select_unbuildin_brushs, ToastHelper.ToastType.NORMAL);
                    return;
                }
                dialogHint = String.format(ResourceUtils.getString(R.string.ask_delete_brushs), brushes.get(0).getName(), brushes.size());
            }

        } else {
            dialogHint = String.format(ResourceUtils.getString(R.string.ask_set_default_data), brush.getName());
        }


        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle(R.string.hint);
        builder.setMessage(dialogHint);
        builder.setPositiveButton(R.string.sure,

                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (itemId == R.id.reset_brush) {
                            recordNeedCheckIfShouldClearTex(brush);
                            BrushConverter.copyBrush(brush, BrushPackageManager.getInstance().findBrush(brush.getPkgId(), brush.getId(), true));
                            brush.setColor(AppState.brushColor);
                            setSetting(brush);
                            requestGetPreviewSmall();

                            ToastHelper.showRes(R.string.reset_brush_success, ToastHelper.ToastType.NORMAL);
                        } else if (itemId == R.id.delete_brush) {

                                if (operaType == 1) {
                                    // 删除当前的笔刷(单个)
                                    deleteBrush(brush);
                                    if (!brush.getBuildIn()) {
                                        ToastHelper.showRes(R.string.delete_brush_success, ToastHelper.ToastType.NORMAL);
                                        brushGroupAdapter.notifyDataSetChanged();
                                    }
                                }  else {
                                    // 删除选中的笔刷(批量)
                                    deleteBrushs();
                                    brushGroupAdapter.setSelectMode(2);

                                }

                        } else {
                            if (!brush.getBuildIn()) {
                                BrushPackageManager.getInstance().updateBrush(brush);
                                ToastHelper.showRes(R.string.set_default_brush_success, ToastHelper.ToastType.NORMAL);
                            }
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    // showMortOptDialog相关的方法
    private void showMortOptDialog() {
        Context context = getContext();
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mKey);
        PopupMenu morePopupMenu = new PopupMenu(context, mMoreView, Gravity.BOTTOM);
        morePopupMenu.setOnMenuItemClickListener(new BrushOptionMenuListener(this, builder, context));
        morePopupMenu.inflate(R.menu.brush_setting_menu);
        Menu menu = morePopupMenu.getMenu();
        MenuItem selectItem = menu.findItem(R.id.select_brushs);
        MenuItem createNewBrush = menu.findItem(R.id.create_new_brush);
        MenuItem resetBrush = menu.findItem(R.id.delete_brush);
        MenuItem shareBrush = menu.findItem(R.id.share_brush);
        MenuItem importBrush = menu.findItem(R.id.import_brush);
        MenuItem restoreBrush = menu.findItem(R.id.old_brush);
        if (operaType == 1) {//正常模式下没有删除
            resetBrush.setVisible(false);
        } else {//选择模式下
            selectItem.setVisible(false);
            createNewBrush.setVisible(false);
            importBrush.setVisible(false);
            restoreBrush.setVisible(false);
        }
        morePopupMenu.show();
    }


    /**
     * 根据保存的画笔对象信息来设置画笔参数底栏
     *
     * @param brush
     */
    public void setSetting(BrushModel.Brush.Builder brush) {

        settingAll = true;
        brush_name.setText(brush.getName());
        liuliangView.setProgressFromBrushValue(brush.getBrushFlow());
        settingAll = false;

        if (brushGroupAdapter != null) {
            brushGroupAdapter.notifyDataSetChanged();
        }
        this.onRequestGetPreview();
    }

    @Override
    public void onGetPicture(String folder) {
        String rawPath = folder.replace(StringDecryptor.decrypt(""), "");
        boolean mask = rawPath.contains(StringDecryptor.decrypt(""));

        com.vondear.rxtools.RxFileTool.copyFile(folder, rawPath);
        com.vondear.rxtools.RxFileTool.delete(folder);
        String path = rawPath.substring(rawPath.lastIndexOf(StringDecryptor.decrypt("")) + 1);

        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mKey);
        if (mask) {
            recordNeedCheckIfShouldClearTex(builder);
            builder.setMaskTexPath(path);
            setSetting(builder);
            setTexture(builder);
            setTexFrom(builder);
            LocalDatabaseManager.getInstance().saveBrush(builder, null, 2);
        } else {
            recordNeedCheckIfShouldClearIcon(builder);
            builder.setIconPath(path);
            setBrushIcon(builder);
            LocalDatabaseManager.getInstance().saveBrush(builder, null, 2);

            brush_recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    brushGroupAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    private void setTexture(BrushModel.Brush.Builder builder) {

    }

    @Override
    public void onGetTakePicture(File file) {

    }


    @Override
    public void onStartTrackListener(BrushSeekbarView seekbarView) {

    }

    @Override
    public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {
        requestGetPreviewSmall();
    }

    public void onSwitchCheckListener(BrushSeekbarView seekbarView, boolean isCheck) {

    }

    @Override
    public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mKey);
        switch (seekbarView.getId()) {
            case R.id.liuliang:
                if (builder.getBrushFlow() != value) {
                    builder.setBrushFlow(value);
                    if (!changedBrushes.containsKey(builder.getId())) {
                        changedBrushes.put(builder.getId(), builder);
                    }
                }
                break;
        }
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int uiModeType) {
        if (colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(uiModeType);
        }
        int fill_color = ThemeResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data;
        bubbleLinearLayout.setArrowColor(fill_color);
        bubbleLinearLayout.setFillColor(fill_color);
        bubbleLinearLayout.setArrowWidth(DensityUtils.dpToPx(16));
        bubbleLinearLayout.setArrowHeight(DensityUtils.dpToPx(10));
        bubbleLinearLayout.requestUpdateBubble();
    }

    public void onClickEditValueView(BrushSeekbarView seekbarView) {

    }

    @Override
    public void onRequestGetPreview() {
        basePaintView.drawSampleLine();
    }

    public void requestGetPreviewSmall() {
        if (brushGroupAdapter != null) {
            brushGroupAdapter.setNeedRefresh(true);
            brushGroupAdapter.notifyDataSetChanged();
        }
    }

    public void saveChangedBrushes(boolean saveAll) {
        if (changedBrushes.size() > 0) {
            ArrayList<BrushModel.Brush.Builder> list = new ArrayList<BrushModel.Brush.Builder>(changedBrushes.values());
            LocalDatabaseManager.getInstance().saveBrushes(list, null, 2);
        }
        if (saveAll||changedBrushes.size() > 0) {
            BrushModel.BrushPkgs.Builder builder = BrushModel.BrushPkgs.newBuilder();
            List<BrushPackage> packages = BrushPackageManager.getInstance().getPackages();
            for (BrushPackage brushPackage : packages) {
                if (!brushPackage.isBuildin()){
                    BrushModel.BrushPkg.Builder pkgBuilder = BrushModel.BrushPkg.newBuilder()
                            .setId(brushPackage.getId())
                            .setName(brushPackage.getName())
                            .setVer(brushPackage.getVersion());
                    for (BrushModel.Brush.Builder brush : brushPackage.getBrushesUser()) {
                        if (!brush.getBuildIn()){
                            pkgBuilder.addBrushesUser(brush.build());
                        }
                    }
                    for (BrushModel.Brush.Builder brush : brushPackage.getBrushesDefault()) {
                        if (!brush.getBuildIn()){
                            pkgBuilder.addBrushesDefault(brush.build());
                        }
                    }
                    builder.addPkgs(pkgBuilder.build());
                }
            }

           if(builder.getPkgsCount()>0) {
               // 数量大于0就保存
               FileHelper.writeToFile(FileHelper.getBrushPkgsPath(), builder.build());
           }


        }
        changedBrushes.clear();
    }

    public void setArrowTo(View targetView) {
        if (bubbleLinearLayout != null) {
            bubbleLinearLayout.setArrowTo(targetView);
        }

    }

    public void setSelectPenViewEventListener(SelectPenViewEventListener selectPenViewEventListener) {
        this.selectPenViewEventListener = selectPenViewEventListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        basePaintView = (BasePaintView) findViewById(R.id.basePaintView);
        set_pen_params = (ImageView) findViewById(R.id.set_pen_params);
        mMoreView = findViewById(R.id.more);
        delete_brush_iv = findViewById(R.id.delete_brush_iv);
        create_new_folder = findViewById(R.id.create_new_folder);
        tv_cancle_select = findViewById(R.id.tv_cancle_select);
        brush_name = (TextView) findViewById(R.id.brush_name);
        bubbleLinearLayout = (BubbleLinearLayout) findViewById(R.id.select_pen_bubbleview);
        liuliangView = (BrushSeekbarView) findViewById(R.id.liuliang);
        // 隐藏流量的加减号
        RelativeLayout.LayoutParams addMinusParams = (RelativeLayout.LayoutParams) liuliangView.findViewById(R.id.add_minus_view).getLayoutParams();
        addMinusParams.leftMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(27);
        liuliangView.findViewById(R.id.setting_minus).setVisibility(View.GONE);
        liuliangView.findViewById(R.id.setting_add).setVisibility(View.GONE);

        set_pen_params.setOnClickListener(this);
        delete_brush_iv.setOnClickListener(this);
        create_new_folder.setOnClickListener(this);
        tv_cancle_select.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        brush_name.setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (operaType == 2) {
            return true;
        }
        Context context = getContext();
        final BrushPackage brushPackage = (BrushPackage) v.getTag();

        if (brushPackage != null &&
                (!brushPackage.isBuildin() || brushPackage.getId().equals(StringDecryptor.decrypt("")))) {
            // 内置的分组不能删除
            PopupMenu morePopupMenu = new PopupMenu(context, v, Gravity.BOTTOM);
            morePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.delete_group) {

                        int delCount = type == 2 ?
                                brushPackage.getNormalBrushes().size() :
                                brushPackage.getEraserBrushes().size();
                        if (delCount > 0) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(context);
                            builder.setTitle(R.string.hint);
                            builder.setMessage(ResourceUtils.getString(type == 2 ? R.string.delete_brush_invalid_hint2 : R.string.delete_brush_invalid_hint));
                            builder.setPositiveButton(R.string.ok, null);
                            CommonDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            CommonDialog.Builder builder = new CommonDialog.Builder(context);
                            builder.setTitle(R.string.hint);
                            builder.setMessage(String.format(ResourceUtils.getString((R.string.delete_brush_group_hint)),brushPackage.getName()));
                            builder.setPositiveButton(R.string.sure, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mKey);
                                    BrushModel.Brush.Builder newBrush = BrushPackageManager.getInstance().removePackage(brushPackage, builder);
                                    AppState.brushBuilders.put(mKey, newBrush);
                                    brushGroupAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, null);
                            CommonDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (id == R.id.rename_group) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.create_brush_folder_layout, null);
                        final EditText groupName = (EditText) view.findViewById(R.id.group_name);
                        groupName.setText(brushPackage.getName());
                        groupName.setSelection(groupName.getText().toString().length());
                        groupName.setBackground(ThemeDrawables.createRoundRect(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4f), -855051));
                        builder.setContentView(view);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = groupName.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    ToastHelper.show(StringDecryptor.decrypt(""));
                                    return;
                                }

                                BrushPackageManager.getInstance().renamePackage(brushPackage, name);
                                brushGroupAdapter.notifyDataSetChanged();
                            }
                        });
                        CommonDialog dialog =  builder.create();
                        dialog.show();
                    }

                    return false;
                }
            });
            morePopupMenu.inflate(R.menu.brush_group_menu);
            Menu menu = morePopupMenu.getMenu();
            morePopupMenu.show();
            return true;
        }

        return false;
    }

    public interface SelectPenViewEventListener {
        void onBrushSettingShow();

        void onBrushSettingHide();

        void onBrushChanged();
    }


    /**
     * 笔刷管理模块支持拖动排序和拖动归属文件夹的实现类
     */
    public class MyItemTouchHelper extends ItemTouchHelper.Callback {
        private RecyclerView.ViewHolder mDragHolder;
        private List<RecyclerView.ViewHolder> mDropTargetHolders = new ArrayList<>();
        private Rect mTmpRect1 = new Rect();
        private Rect mTmpRect2 = new Rect();

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (brushGroupAdapter.isMovableAt(viewHolder.getAdapterPosition())) {
                brushGroupAdapter.prepareDrag(viewHolder.getAdapterPosition());
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT |
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            return makeMovementFlags(0, 0);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            if (brushGroupAdapter.isDraggableAt(target.getAdapterPosition())) {
                int sourcePosition = source.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();
                brushGroupAdapter.onItemMove(sourcePosition, targetPosition);

                return true;
            }

            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                mDragHolder = viewHolder;
            }

            brushGroupAdapter.updateHighlight(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            brushGroupAdapter.onItemDrop(mDragHolder);

            for (int i = 0; i < mDropTargetHolders.size(); ++i) {
                RecyclerView.ViewHolder holder = mDropTargetHolders.get(i);
                brushGroupAdapter.onItemClear(holder, holder.getOldPosition());
            }

            mDropTargetHolders.clear();
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                for (int i = 0; i < mDropTargetHolders.size(); ++i) {
                    RecyclerView.ViewHolder holder = mDropTargetHolders.get(i);
                    if (!isVerticallyOverlapping(holder, viewHolder)) {
                        brushGroupAdapter.onItemClear(holder, holder.getOldPosition());
                        mDropTargetHolders.remove(i);
                        --i;
                    }
                }
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
                                                        @NonNull List<RecyclerView.ViewHolder> dropTargets,
                                                        int curX, int curY) {

            for (RecyclerView.ViewHolder target : dropTargets) {
                if (isVerticallyOverlapping(selected, target) &&
                        brushGroupAdapter.canDropOver(selected, target, target.getAdapterPosition(), target.getAdapterPosition())) {
                    mDropTargetHolders.add(target);
                }
            }

            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        private boolean isVerticallyOverlapping(RecyclerView.ViewHolder holder1, RecyclerView.ViewHolder holder2) {
            if (holder2 == null) {
                return false;
            }

            mTmpRect1.setEmpty();
            mTmpRect2.setEmpty();
            holder1.itemView.getHitRect(mTmpRect1);
            holder2.itemView.getHitRect(mTmpRect2);

            int center2Y = (mTmpRect2.top + mTmpRect2.bottom) / 2;
            int center1Y = (mTmpRect1.top + mTmpRect1.bottom) / 2;

            return Math.abs(center2Y - center1Y) < (mTmpRect2.height() / 4);
        }
    }
}
