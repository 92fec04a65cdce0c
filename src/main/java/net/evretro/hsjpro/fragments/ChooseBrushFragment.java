package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import codec.StringDecoder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import display.DpConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CloudSelectFolderActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.hsjpro.paint.manager.BrushArchive;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.utils.FileHelper;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import brushes.BrushCopyrightUtil;

/**
 * Lists brush packages with their brushes and lets the user pick several of them.
 */

public class ChooseBrushFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public int userType;
    public boolean copyrightProtection;
    public boolean uploadDirectly;
    public ArrayList<BrushModel.Brush.Builder> selectedBrushes = new ArrayList<>();
    public HashMap<String, Boolean> selectedPackageStates = new HashMap<>();

    public List<BrushPackage> brushPackages = new CopyOnWriteArrayList<>();

    public static String modeKey = StringDecoder.decode("");
    public static String maxSelectKey = StringDecoder.decode("");
    public static String uploadDirectlyKey = StringDecoder.decode("");
    public static String userTypeKey = StringDecoder.decode("");
    public static String copyrightProtectionKey = StringDecoder.decode("");
    public static String brushTypeKey = StringDecoder.decode("");
    public static String marginKey = StringDecoder.decode("");
    public static String titleKey = StringDecoder.decode("");

    public int mode = 0;
    public int maxSelect = 1000;
    public int brushType = 1;
    public int margin = DensityUtil.dp(15.0F);
    public SelectionListener listener;

    public static ChooseBrushFragment newInstance(Intent intent, int brushType, int maxSelect, int margin) {
        Bundle args = new Bundle();
        ChooseBrushFragment fragment = new ChooseBrushFragment();
        if (intent != null) {
            int mode = intent.getIntExtra(modeKey, 0);
            int userType = intent.getIntExtra(userTypeKey, 0);
            boolean copyrightProtection = intent.getBooleanExtra(copyrightProtectionKey, false);
            boolean uploadDirectly = intent.getBooleanExtra(uploadDirectlyKey, false);
            args.putInt(modeKey, mode);
            args.putInt(userTypeKey, userType);
            args.putBoolean(copyrightProtectionKey, copyrightProtection);
            args.putBoolean(uploadDirectlyKey, uploadDirectly);
        }
        args.putInt(maxSelectKey, maxSelect);
        args.putInt(brushTypeKey, brushType);
        args.putInt(marginKey, margin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_choose_brush, null);
        initViews(root);
        onResumeData();
        return root;
    }

    public void initViews(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt(modeKey, 0);
            maxSelect = bundle.getInt(maxSelectKey, 0);
            userType = bundle.getInt(userTypeKey, 0);
            copyrightProtection = bundle.getBoolean(copyrightProtectionKey, false);
            uploadDirectly = bundle.getBoolean(uploadDirectlyKey, false);
            brushType = bundle.getInt(brushTypeKey, 1);
            margin = bundle.getInt(marginKey, DensityUtil.dp(15.0F));
        }

        brushPackages = BrushTypeChecker.getInstance().getPackages(brushType);
        if (brushPackages != null) {
            for (BrushPackage brushPackage : brushPackages) {
                selectedPackageStates.put(brushPackage.getId(), false);
            }
        }

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BrushAdapter());
        recyclerView.setItemAnimator(null);

        TypedValue tv = new TypedValue();
        getActivityTheme().resolveAttribute(R.attr.all_line_gray_new, tv, true);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(tv.data)
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setBackground(DrawableFactory.createRoundedBackground(
                DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttribute(getActivity(), R.attr.item_color_new).data));
        setMargin(margin);
    }

    public ArrayList<BrushModel.Brush.Builder> getSelectedBrushList() {
        return selectedBrushes;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLazyLoad() {
    }

    public void setMargin(int margin) {
        this.margin = margin;
        if (recyclerView != null && recyclerView.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = this.margin;
            layoutParams.rightMargin = this.margin;
        }
    }

    public void onConfirm() {

        if (selectedBrushes.isEmpty()) {
            ToastHelper.showResourceWithType(R.string.please_choose_brush, ToastHelper.ToastType.TOAST_TYPE_INFO);
            return;
        }

        if (selectedBrushes.size() > maxSelect) {
            ToastHelper.showWithType(
                    String.format(UiUtils.ResourceStrings.getString(R.string.most_sel_brush_hint), maxSelect),
                    ToastHelper.ToastType.TOAST_TYPE_INFO);
            return;
        }

        if (mode == 3) {
            if (uploadDirectly) {
                saveBrushes();
            } else {
                WebViewActivity.brushBuilders = selectedBrushes;
                WebViewActivity.isSalixLeaf = BrushTypeChecker.isSalixLeaf(brushType);
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), "");
                intent.putExtra(StringDecoder.decode(""), brushType);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (mode == 2) {
            CloudSelectFolderActivity.brushBuilders = selectedBrushes;
            WebViewActivity.isSalixLeaf = BrushTypeChecker.isSalixLeaf(brushType);
            CloudSelectFolderActivity.start(getActivity(), BrushTypeChecker.isSalixLeaf(brushType) ? 5 : 1);
            getActivity().finish();
        } else if (mode == 1) {
            // the selection is handed over without saving the brushes
            WebViewActivity.brushBuilders = selectedBrushes;
            WebViewActivity.isSalixLeaf = BrushTypeChecker.isSalixLeaf(brushType);
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(""), "");
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            saveBrushes();
        }
    }

    public final void saveBrushes() {
        String root = FileHelper.getBrushExportDir();
        String title = getString(BrushTypeChecker.isSalixLeaf(brushType) ?
                R.string.im_send_salixleaf_brush_name : R.string.im_send_brush_name);
        String fileName = String.format(title, AppState.loginUser.getId() + StringDecoder.decode("") + System.currentTimeMillis());
        String path = root + File.separator + fileName;

        BrushArchive exporter = new BrushArchive();
        String tempDir = FileHelper.getTempDir() + File.separator + StringDecoder.decode("");

        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        if (copyrightProtection) {
            for (int i = 0; i < selectedBrushes.size(); i++) {
                BrushModel.Brush.Builder brush = selectedBrushes.get(i);
                BrushModel.Brush.Builder obj = BrushModel.Brush.newBuilder(brush.build());
                obj.setOpenCopyrightProtection(true);
                obj.setMarketSellerId(AppState.loginUser.getId());
                obj.setMarketSellerNick(AppState.loginUser.getNick());
                brushes.add(obj);
            }
        } else {
            brushes.addAll(selectedBrushes);
        }

        if (exporter.exportBrushes(getActivity(), brushes, path, tempDir)) {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(""), path);
            ArrayList<String> brushNames = new ArrayList<>();
            ArrayList<String> brushIds = new ArrayList<>();
            for (BrushModel.Brush.Builder brush : brushes) {
                brushNames.add(brush.getName());
                brushIds.add(brush.getId());
            }
            intent.putStringArrayListExtra(StringDecoder.decode(""), brushNames);
            intent.putStringArrayListExtra(StringDecoder.decode(""), brushIds);
            intent.putExtra(StringDecoder.decode(""), brushType);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            FileHelper.deleteFile(path);
        }
        FileHelper.deleteFile(tempDir);
    }

    public final boolean isBrushSelectable(BrushModel.Brush.Builder brush) {
        if (UserSession.hasFullAccess()) return true;

        if (userType == 1) {
            if (BrushCopyrightUtil.isRestricted(brush)) {
                return false;
            }
        } else if (userType == 2) {
            if (BrushCopyrightUtil.isRestricted(brush) &&
                    brush.getOwnerId() != AppState.loginUser.getId()) {
                return false;
            }
        }
        return true;
    }

    public void onResumeData() {
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int themeId) {
    }

    public class BrushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        public RequestOptions requestOptions;

        public BrushAdapter() {
            int size = DpConverter.toPx(38.0F);
            requestOptions = new RequestOptions()
                    .override(size, size)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.pencil_ico)
                    .fitCenter();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.brush_group_checkbox: {
                    BrushPackage brushPackage = (BrushPackage) v.getTag();
                    if (!brushPackage.isLoaded()) {
                        brushPackage.reload();
                    }
                    ArrayList<BrushModel.Brush.Builder> brushList = brushPackage.getBrushesUser();
                    boolean desire = selectedPackageStates.containsKey(brushPackage.getId()) ?
                            !selectedPackageStates.get(brushPackage.getId()) : true;
                    boolean result = true;
                    if (desire) {
                        int repeatCount = 0;
                        for (int i = 0; i < brushList.size(); i++) {
                            if (selectedBrushes.contains(brushList.get(i))) {
                                repeatCount++;
                            }
                        }
                        if (selectedBrushes.size() + brushList.size() - repeatCount > maxSelect) {
                            ToastHelper.showWithType(
                                    String.format(UiUtils.ResourceStrings.getString(R.string.most_sel_brush_hint), maxSelect),
                                    ToastHelper.ToastType.TOAST_TYPE_INFO);
                            selectedPackageStates.put(brushPackage.getId(), false);
                            ((CheckBox) v).setChecked(false);
                            break;
                        }
                        ArrayList<BrushModel.Brush.Builder> needAddList = new ArrayList<>();
                        StringBuilder unpermittedBrushes = new StringBuilder();
                        int unpermittedBrushesSize = 0;
                        for (int i = 0; i < brushList.size(); i++) {
                            BrushModel.Brush.Builder b = brushList.get(i);
                            if (!selectedBrushes.contains(b)) {
                                if (isBrushSelectable(b)) {
                                    if (!listener.onSelectionCheck(BrushTypeChecker.isSalixLeaf(brushType))) {
                                        result = false;
                                        ToastHelper.showNormalResource(R.string.cant_sel_both_normalBru_and_salixleafBru);
                                        break;
                                    } else {
                                        needAddList.add(b);
                                        selectedBrushes.add(b);
                                    }
                                } else {
                                    unpermittedBrushesSize++;
                                    if (unpermittedBrushesSize > 10) continue;
                                    unpermittedBrushes.append(b.getName());
                                    unpermittedBrushes.append(StringDecoder.decode(""));
                                }
                            }
                        }
                        if (needAddList.size() > 0) {
                            String unpermitt = unpermittedBrushes.toString();
                            if (!unpermitt.isEmpty()) {
                                unpermitt = unpermitt.substring(0, unpermitt.length() - 1);
                                if (unpermittedBrushesSize > 10) {
                                    unpermitt += StringDecoder.decode("") + unpermittedBrushesSize + StringDecoder.decode("");
                                } else {
                                    unpermitt += StringDecoder.decode("");
                                }

                                final String message = (mode == 1) ?
                                        unpermitt + StringDecoder.decode("") :
                                        (mode == 2) ?
                                                unpermitt + StringDecoder.decode("") :
                                                unpermitt + StringDecoder.decode("");
                                /** 弹出确认框*/
                                new CommonDialog.Builder(getActivity())
                                        .setMessage(message)
                                        .setPositiveButton(R.string.ok, null)
                                        .create().show();
                            }
                        } else if (unpermittedBrushesSize > 0) {
                            ToastHelper.showNormal(StringDecoder.decode(""));
                        }
                        if (result)
                            selectedPackageStates.put(brushPackage.getId(), true);
                    } else {
                        selectedBrushes.removeAll(brushList);
                        selectedPackageStates.put(brushPackage.getId(), false);
                    }
                    if (listener != null)
                        listener.onSelectionCountChanged(selectedBrushes.size());
                    notifyDataSetChanged();
                    break;
                }
                case R.id.choose_brush_group_name_item: {
                    BrushPackage brushPackage = (BrushPackage) v.getTag();
                    brushPackage.setExpandChoose(!brushPackage.isExpandChoose());
                    if (brushPackage.isExpandChoose() && !brushPackage.isLoaded()) {
                        brushPackage.reload();
                    }
                    notifyDataSetChanged();
                    break;
                }
                case R.id.choose_brush_item: {
                    BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) v.getTag();
                    if (selectedBrushes.contains(brush)) {
                        selectedBrushes.remove(brush);
                        clearPackageSelected(brush);
                    } else {
                        if (selectedBrushes.size() >= maxSelect) {
                            ToastHelper.showWithType(
                                    String.format(UiUtils.ResourceStrings.getString(R.string.most_sel_brush_hint), maxSelect),
                                    ToastHelper.ToastType.TOAST_TYPE_INFO);
                            return;
                        }
                        if (!UserSession.hasFullAccess()) {
                            if (userType == 1) {
                                if (BrushCopyrightUtil.isRestricted(brush)) {
                                    ToastHelper.showNormal(StringDecoder.decode(""));
                                    return;
                                }
                            } else if (userType == 2) {
                                if (BrushCopyrightUtil.isRestricted(brush) &&
                                        brush.getOwnerId() != AppState.loginUser.getId()) {
                                    if (mode == 2) {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                    } else {
                                        ToastHelper.showNormal(StringDecoder.decode(""));
                                    }
                                    return;
                                }
                            }
                        }
                        if (listener.onSelectionCheck(BrushTypeChecker.isSalixLeaf(brushType))) {
                            selectedBrushes.add(brush);
                            updatePackageSelected(brush);
                        } else {
                            ToastHelper.showNormalResource(R.string.cant_sel_both_normalBru_and_salixleafBru);
                        }
                    }
                    if (listener != null)
                        listener.onSelectionCountChanged(selectedBrushes.size());
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int i = 0;
            for (BrushPackage brushPackage : brushPackages) {
                if (position == i) {
                    return 1;
                } else {
                    i++;
                    if (brushPackage.isExpandChoose()) {
                        i += brushPackage.getBrushesUser().size();
                    }
                }
            }
            return 2;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = UiUtils.ResourceStrings.getDimen(R.dimen.dp_46);
        }

        @Override
        public int getItemCount() {
            if (brushPackages == null) {
                return 0;
            }
            int count = brushPackages.size();
            for (BrushPackage brushPackage : brushPackages) {
                if (brushPackage.isExpandChoose()) {
                    count += brushPackage.getBrushesUser().size();
                }
            }
            return count;
        }

        public Object getItemAt(int position) {
            int i = 0;
            for (BrushPackage brushPackage : brushPackages) {
                if (position == i) {
                    return brushPackage;
                } else {
                    i++;
                    if (brushPackage.isExpandChoose()) {
                        if (position < i + brushPackage.getBrushesUser().size()) {
                            return brushPackage.getBrushesUser().get(position - i);
                        } else {
                            i += brushPackage.getBrushesUser().size();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            final Object item = getItemAt(position);
            if (item == null) return;

            if (type == 1) {
                BrushGroupViewHolder groupHolder = (BrushGroupViewHolder) holder;
                final BrushPackage brushPackage = (BrushPackage) item;
                groupHolder.name.setText(brushPackage.getName());
                groupHolder.icon.setSelected(brushPackage.isExpandChoose());

                boolean isSelected = selectedPackageStates.containsKey(brushPackage.getId()) ?
                        selectedPackageStates.get(brushPackage.getId()) :
                        false;
                groupHolder.checkBox.setChecked(isSelected);
                groupHolder.checkBox.setTag(brushPackage);
                groupHolder.itemView.setTag(brushPackage);
            } else {
                BrushViewHolder brushHolder = (BrushViewHolder) holder;
                final BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) item;
                String iconUrl = BrushTypeChecker.getIconPath(brush);
                if (!iconUrl.equals(brushHolder.icon.getTag(R.id.brush_icon))) {
                    try {
                        GlideUtil.with(getActivity()).asBitmap().load(iconUrl).apply(requestOptions).into(brushHolder.icon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
                brushHolder.icon.setTag(R.id.brush_icon, iconUrl);
                brushHolder.name.setText(brush.getName());
                brushHolder.checkBox.setChecked(selectedBrushes.contains(brush));
                brushHolder.itemView.setTag(brush);
                if (isBrushSelectable(brush)) {
                    brushHolder.itemView.setAlpha(1);
                } else {
                    brushHolder.itemView.setAlpha(0.5f);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_brush_group_name_item, null);
                RecyclerView.ViewHolder holder = new BrushGroupViewHolder(itemView);
                holder.itemView.setOnClickListener(this);
                ((BrushGroupViewHolder) holder).checkBox.setOnClickListener(this);
                return (BrushGroupViewHolder) holder;
            } else {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_brush_item, null);
                RecyclerView.ViewHolder holder = new BrushViewHolder(itemView);
                holder.itemView.setOnClickListener(this);
                return holder;
            }
        }

        // marks the brush's package as selected once all of its brushes are selected
        public final void updatePackageSelected(BrushModel.Brush.Builder brush) {
            if (brushPackages == null || brush == null) {
                return;
            }
            boolean isSelected = true;
            String packageId = "";
            for (int i = 0; i < brushPackages.size(); i++) {
                BrushPackage brushPackage = brushPackages.get(i);
                if (brushPackage.getBrushesUser() == null) continue;
                if (brushPackage.getBrushesUser().contains(brush)) {
                    packageId = brushPackage.getId();
                    ArrayList<BrushModel.Brush.Builder> brushList = brushPackage.getBrushesUser();
                    for (int k = 0; k < brushList.size(); k++) {
                        BrushModel.Brush.Builder b = brushList.get(k);
                        if (!selectedBrushes.contains(b)) {
                            isSelected = false;
                            break;
                        }
                    }
                }
            }
            if (isSelected && !TextUtils.isEmpty(packageId)) {
                selectedPackageStates.put(packageId, true);
            }
        }

        public final void clearPackageSelected(BrushModel.Brush.Builder brush) {
            if (brushPackages == null || brush == null) {
                return;
            }

            for (int i = 0; i < brushPackages.size(); i++) {
                BrushPackage brushPackage = brushPackages.get(i);
                if (brushPackage.getBrushesUser() == null) continue;
                if (brushPackage.getBrushesUser().contains(brush)) {
                    if (selectedPackageStates.get(brushPackage.getId())) {
                        selectedPackageStates.put(brushPackage.getId(), false);
                    }
                    break;
                }
            }
        }
    }

    public class BrushGroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

        public BrushGroupViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.group_icon);
            name = (TextView) itemView.findViewById(R.id.group_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.brush_group_checkbox);
            icon.setImageDrawable(DrawableFactory.createStateList(
                    ThemeAttrResolver.tintDrawable(getActivity(), R.mipmap.group_sel,
                            ThemeAttrResolver.resolveAttribute(getActivity(), R.attr.item_text_color).data),
                    ThemeAttrResolver.tintDrawable(getActivity(), R.mipmap.group_unsel,
                            ThemeAttrResolver.resolveAttribute(getActivity(), R.attr.item_text_color).data),
                    new int[]{android.R.attr.state_selected}, new int[]{}));
        }
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

        public BrushViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.brush_icon);
            name = (TextView) itemView.findViewById(R.id.brush_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.brush_checkbox);
            checkBox.setClickable(false);
        }
    }

    public interface SelectionListener {
        boolean onSelectionCheck(boolean checked);

        void onSelectionCountChanged(int count);
    }
}
