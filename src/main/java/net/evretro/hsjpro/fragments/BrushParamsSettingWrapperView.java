package net.evretro.hsjpro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.BrushConverter;
import net.evretro.hsjpro.paint.manager.BrushArchive;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.manager.TextureManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.views.BrushParamsSettingView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.BaseBottomSheetDialog;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;

public class BrushParamsSettingWrapperView extends LinearLayout implements View.OnClickListener,
        BrushParamsSettingView.ValueChangeListener, ThemeChangeListener {
    private View divider_top;
    private View divider_left;
    private View view_divider;
    private Activity activity;
    private View closeView;
    private ImageView mMoreView;
    private BrushParamsSettingView brushParamsSettingView;
    private int key;
    private final PhotoPicker choosePictureHelper = new PhotoPicker();
    private BrushParamsSettingView.ValueChangeListener valueChangedListener;
    private CloseListener eventListener;
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;

    static class TexItem {
        public TexItem(String imagePath, String displayName, int index) {
            this.imagePath = imagePath;
            this.displayName = displayName;
            this.index = index;
        }

        public String imagePath;
        public String displayName;
        public int index;
    }

    static class TexAdapter extends RecyclerView.Adapter<TexViewHolder> {
        ArrayList<TexItem> items;
        Activity activity;
        View.OnClickListener clickListener;
        int texType;
        String selectedPath;

        public TexAdapter(Activity activity, ArrayList<TexItem> items, int texType, View.OnClickListener clickListener, String selectedPath) {
            this.activity = activity;
            this.items = items;
            this.texType = texType;
            this.clickListener = clickListener;
            this.selectedPath = selectedPath;
        }

        @NonNull
        @Override
        public TexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.shape_and_tex_view, null);
            return new TexViewHolder(activity, view, texType, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull TexViewHolder holder, int position) {
            TexItem item = items.get(position);
            if (TextUtils.isEmpty(item.displayName)) {
                holder.texName.setVisibility(View.GONE);
            } else {
                holder.texName.setVisibility(View.VISIBLE);
                holder.texName.setText(item.displayName);
            }
            holder.texImage.setImageBitmap
                    (TextureManager.getInstanceA().loadScaledBitmap(item.imagePath));
            holder.texImage.setTag(item);
            // Mark the item whose path matches the brush's current texture as selected
            if (texType == 1 && selectedPath.startsWith(StringDecryptor.decrypt("")) &&
                    selectedPath.equals(StringDecryptor.decrypt("") + item.index)) {
                holder.texImage.setSelected(true);
            } else if (texType == 2 && selectedPath.startsWith(StringDecryptor.decrypt("")) &&
                    selectedPath.equals(StringDecryptor.decrypt("") + item.index)) {
                holder.texImage.setSelected(true);
            } else {
                holder.texImage.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    static class TexViewHolder extends RecyclerView.ViewHolder {
        ImageView texImage;
        TextView texName;

        public TexViewHolder(Activity activity, View itemView, int texType, View.OnClickListener clickListener) {
            super(itemView);
            this.texImage = itemView.findViewById(R.id.tex_iv);
            Drawable strokeDrawable = ThemeDrawables.createShape(Color.TRANSPARENT, Color.TRANSPARENT,
                    com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1.0F),
                    ThemeResolver.resolve(activity, R.attr.colorAccent).data);
            Drawable normalDrawable = ThemeDrawables.createShape(Color.TRANSPARENT, Color.TRANSPARENT,
                    com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1.0F),
                    ThemeResolver.resolve(activity, R.attr.replied_comment_bg).data);
            texImage.setBackground(
                    ThemeDrawables.createStateList(strokeDrawable, normalDrawable, new int[]{android.R.attr.state_selected}, new int[]{})
            );
            texImage.setOnClickListener(clickListener);
            ViewGroup.LayoutParams param = texImage.getLayoutParams();
            int maxWidth = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60.0F);
            param.width = param.height = (int) Math.min(AppState.brushSize / 6.7f, maxWidth);
            texImage.setLayoutParams(param);
            texName = itemView.findViewById(R.id.tex_name);
        }
    }

    private class BrushOptListener implements PopupMenu.OnMenuItemClickListener {
        private BrushModel.Brush.Builder brush;
        private Context context;

        public BrushOptListener(Context context, BrushModel.Brush.Builder brush) {
            this.context = context;
            this.brush = brush;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.reset_brush:
                    showBrushOptDialog(R.id.reset_brush, brush);
                    break;
                case R.id.set_default:
                    showBrushOptDialog(R.id.set_default, brush);
                    break;
                case R.id.change_name:
                    if (!brush.getBuildIn()) {
                        String hint = String.format(ResourceUtils.getString(R.string.layer_rename_hint), 5);
                        final View popupView = LayoutInflater.from(context).inflate(R.layout.view_edit_nick, null);
                        CompatibalTextInputLayut tilLayout = popupView.findViewById(R.id.layout_text);
                        tilLayout.setHint(hint);
                        final EditText editText = tilLayout.getEditText();
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setSingleLine(true);
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        editText.setText(brush.getName());
                        editText.setSelection(editText.getText().length());
                        editText.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60.0F);
                        CommonDialog.Builder dialog = new CommonDialog.Builder(context);
                        dialog.setTitle(R.string.brush_rename);
                        dialog.setContentView(popupView);
                        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = editText.getText().toString();

                                brush.setName(name);
                            }
                        });
                        dialog.setNegativeButton(R.string.cancel, null);
                        dialog.create().show();
                    }
                    break;
                case R.id.share_brush:
                    ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
                    brushes.add(brush);
                    exportBrushFile(brushes);
                    break;
            }

            return false;
        }
    }


    private void exportBrushFile(final ArrayList<BrushModel.Brush.Builder> brushes) {
        final Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_nick, null);
        CompatibalTextInputLayut layout = (CompatibalTextInputLayut) view.findViewById(R.id.layout_text);
        layout.setHint(ResourceUtils.getString(R.string.brush_file_name));
        final EditText editText = layout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        String brushName = brushes.get(0).getName().trim();
        editText.setText(brushName);
        editText.setSelection(brushName.length());
        editText.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60.0F);
        TextView tv = view.findViewById(R.id.exportPathTv);
        tv.setVisibility(VISIBLE);
        tv.setText(String.format(ResourceUtils.getString(R.string.brush_export_path),
                FileHelper.getExternalDir(true) + File.separator + FileHelper.getExportFileName()));
        CommonDialog.Builder dialog = new CommonDialog.Builder(context);
        dialog.setTitle(String.format(ResourceUtils.getString(R.string.export_brush_to_strori),
                brushes.get(0).getName()));
        dialog.setContentView(view);
        dialog.setPositiveButtonText(ResourceUtils.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(fileName)) {
                    ToastHelper.showToast(ResourceUtils.getString(R.string.brush_name_cant_empty), ToastHelper.ToastType.ERROR);
                    return;
                }
                String parentDir = FileHelper.getBrushDir();
                if (parentDir != null) {
                    String brushFile = fileName + StringDecryptor.decrypt("");
                    File parentPath = new File(parentDir);
                    if (parentPath.exists() && parentPath.isDirectory()) {
                        File[] childFiles = parentPath.listFiles();
                        if (childFiles != null) {
                            for (File temp : childFiles) {
                                if (brushFile.equals(temp.getName())) {
                                    ToastHelper.showToast(ResourceUtils.getString(R.string.brush_exist_change_name), ToastHelper.ToastType.ERROR);
                                    return;
                                }
                            }
                        }
                    }
                    final String filePath = parentDir + File.separator + brushFile;
                    BrushArchive archive = new BrushArchive();
                    final String tempDirPath = FileHelper.getTempDir() + File.separator + StringDecryptor.decrypt("");
                    if (archive.exportBrushes(context, brushes, filePath, tempDirPath)) {
                        ToastHelper.showToast(R.string.export_brush_success, ToastHelper.ToastType.SUCCESS);
                    } else {
                        com.vondear.rxtools.RxFileTool.delete(filePath);
                    }
                    com.vondear.rxtools.RxFileTool.delete(tempDirPath);
                } else {
                    ToastHelper.showToast(R.string.sdcard_cant_use_export_fail, ToastHelper.ToastType.ERROR);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    public BrushParamsSettingWrapperView(Context context) {
        super(context);
    }

    public BrushParamsSettingWrapperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushParamsSettingWrapperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushParamsSettingWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initView() {
        view_divider = findViewById(R.id.view_divider);
        view_divider.setVisibility(GONE);
    }

    private void bindListener() {
    }

    /**
     * 初始化画笔数据
     */
    public void initData(Activity activity, int screenType, int selectedTab, boolean showOnBottom, int listKey, CloseListener eventListener) {
        this.activity = activity;
        this.key = listKey;
        this.eventListener = eventListener;
        if (closeView == null) {
            ViewStub tiltleView = (ViewStub) findViewById(R.id.title_layout_stub);
            tiltleView.setLayoutResource(showOnBottom ? R.layout.brush_params_setting_title_layout1 : R.layout.brush_params_setting_title_layout2);
            View inflatedTitle = tiltleView.inflate();
            this.mMoreView = inflatedTitle.findViewById(R.id.more);
            mMoreView.setOnClickListener(this);
            closeView = inflatedTitle.findViewById(showOnBottom ? R.id.close_iv1 : R.id.close_iv2);
            closeView.setOnClickListener(this);
        }

        brushParamsSettingView = findViewById(R.id.brush_params_setting_view);
        brushParamsSettingView.init(activity, screenType, selectedTab, showOnBottom, key,
                AppState.brushBuilders.get(listKey), new BrushParamsSettingView.BrushEditListener() {

                    @Override
                    public void onPickShapeTexture(BrushModel.Brush.Builder currentBrush) {
                        showChooseTexDialog(1, currentBrush);
                    }

                    @Override
                    public void onPickTexture(BrushModel.Brush.Builder currentBrush) {
                        showChooseTexDialog(2, currentBrush);
                    }
                }, this);
        // 设置主题
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        ColorfulTheme.ColorfulBuilder builder = colorfulBuilder;
        builder.addImageTint(R.attr.paint_setting_item_iv_tint_color, R.id.close_iv2, R.id.close_iv1);
        // 文字
        builder.addTextColor(R.attr.name_text_color, R.id.tv_brush_setting);
        builder.addListener(brushParamsSettingView);
    }

    public void closeView() {
        saveBrushParams();
        if (eventListener != null) {
            eventListener.onClose();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv1:
                saveBrushParams();
                Activity activity = (Activity) getContext();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case R.id.close_iv2:
                closeView();
                break;
            case R.id.more:
                showMortOptDialog();
                break;
        }
    }

    private void saveBrushParams() {
        BrushModel.Brush.Builder currentBrush = AppState.brushBuilders.get(key);
        LocalDatabaseManager.getInstance().saveBrush(currentBrush, null, 2);
    }

    private void showMortOptDialog() {
        final Context context = getContext();
        final BrushModel.Brush.Builder brush = AppState.brushBuilders.get(key);
        PopupMenu popup = new PopupMenu(context, mMoreView, Gravity.BOTTOM);
        popup.setOnMenuItemClickListener(new BrushOptListener(context, brush));
        popup.inflate(R.menu.brush_setting_memu2);
        Menu optMenu = popup.getMenu();
        MenuItem setDefault = optMenu.findItem(R.id.set_default);
        MenuItem changeName = optMenu.findItem(R.id.change_name);
        if (brush.getBuildIn()) {
            setDefault.setVisible(false);
            changeName.setVisible(false);
        }
        popup.show();
    }

    private void showBrushOptDialog(int id, final BrushModel.Brush.Builder brush) {
        String content = (id == R.id.reset_brush ?
                String.format(ResourceUtils.getString(R.string.ask_reset_brush), brush.getName()) :
                String.format(ResourceUtils.getString(R.string.ask_set_default_data), brush.getName()));
        final int itemId = id;
        CommonDialog.Builder dialog = new CommonDialog.Builder(getContext());
        dialog.setTitle(R.string.hint);
        dialog.setMessage(content);
        dialog.setPositiveButton(R.string.sure, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemId == R.id.reset_brush) {
                    BrushModel.Brush.Builder brushWrapper = BrushPackageManager.getInstance().findBrush(brush.getPkgId(), brush.getId(), true);
                    BrushConverter.copyBrush(brush, brushWrapper);
                    brush.setColor(AppState.brushColor);
                    brushParamsSettingView.refreshBrushData();
                    ToastHelper.showToast(R.string.reset_brush_success, ToastHelper.ToastType.WARNING);
                } else {
                    if (!brush.getBuildIn()) { // 内置画笔不可以设为默认
                        BrushPackageManager.getInstance().updateBrush(brush);
                        ToastHelper.showToast(R.string.set_default_brush_success, ToastHelper.ToastType.WARNING);
                    }
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    /**
     * 打开纹理选择对话框
     *
     * @param texType          类型：1-shape，2=tex
     * @param currentBrushItem 当前画笔
     */
    private void showChooseTexDialog(int texType, final BrushModel.Brush.Builder currentBrushItem) {
        final Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.choose_tex_dialog_layout, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(texType == 1 ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""));
        final View addView = view.findViewById(R.id.add_btn);
        addView.setVisibility(texType == 1 ? View.VISIBLE : View.GONE);
        addView.setVisibility(View.GONE);
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToast(StringDecryptor.decrypt(""));
            }
        });

        RecyclerView rv = view.findViewById(R.id.rv);
        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        rv.setItemAnimator(null);
        rv.setLayoutManager(manager);

        final String currentPath = (texType == 1 ? currentBrushItem.getMaskTexPath() : currentBrushItem.getTexPath());
        ArrayList<TexItem> items = new ArrayList<>();
        int count = 20;
        String pathPrefix = StringDecryptor.decrypt(texType == 1 ? "" : "");
        final String extStr = StringDecryptor.decrypt(texType == 1 ? "" : "");
        String[] chineseNames = null;
        if (texType == 2) {
            chineseNames = new String[]{StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("")
            };

        }
        if (texType == 1) count = 33;
        for (int i = 1; i <= count; ++i) {
            items.add(new TexItem(pathPrefix + i + extStr, chineseNames == null ? null : chineseNames[i - 1], i));
        }

        final TexAdapter adapter = new TexAdapter(activity, items, texType, new OnClickListener() {
            @Override
            public void onClick(View v) {
                TexItem item = (TexItem) v.getTag();
                BrushModel.Brush.Builder currentBrush = AppState.brushBuilders.get(key);
                if (texType == 1) {
                    currentBrush.setMaskTexPath(StringDecryptor.decrypt("") + item.index);
                } else {
                    currentBrush.setTexPath(StringDecryptor.decrypt("") + item.index);
                }
                brushParamsSettingView.refreshPreviewImg();
                brushParamsSettingView.refreshBrushData();
                dialog.dismiss();
            }
        }, currentPath);
        rv.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(uiMode);
        }
    }

    @Override
    public void onValueChanged(int valueId, float newValue) {
        if (this.valueChangedListener != null) {
            this.valueChangedListener.onValueChanged(valueId, newValue);
        }
    }

    public void setValueChangedListener(BrushParamsSettingView.ValueChangeListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void refreshBrushData() {
        if (this.brushParamsSettingView != null) {
            this.brushParamsSettingView.refreshBrushData();
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
