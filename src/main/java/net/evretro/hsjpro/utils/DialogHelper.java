package net.evretro.hsjpro.utils;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.MyCloudDeskActivity;
import net.evretro.hsjpro.activities.VipCenterActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.paint.views.CanvasRateView;
import net.evretro.hsjpro.paint.views.LayerImageView;
import net.evretro.hsjpro.views.BaseBottomSheetDialog;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.manager.ColorProfileManager;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.CreateBrushShapeBitmap;

import display.DpConverter;

import net.evretro.hsjpro.launch.LoginGuard;

import codec.StringDecoder;

import session.SettingsState;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import listener.OnDraftOpenListener;

import config.AppConfig;
import net.evretro.hsjpro.utils.PermissionHelper;
import prefs.CloudLayoutPrefs;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DialogHelper {

    public static void openCloudDesk(Activity activity) {
        if (LoginGuard.requireLogin(activity)) {
            return;
        }
        MyCloudDeskActivity.startOpenPicTab(activity, false, 0);
    }


    public static void requestAllFilesAccess(Object target, boolean fromAppSettings) {
        openManageStorageSettings(target, fromAppSettings);
    }

    public interface OnBrushSelectListener {
        void onBrushChosen(BrushPackage brushPackage);

        void onBrushCancel();

        void onBrushConfirmed(BrushPackage brushPackage, boolean created, boolean useCurrentBrush, boolean toExistingGroup);

        void onBrushEmpty();
    }

    public static class ImportBrushItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ImportBrushItemViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.group_name_tv);
            this.iconView = (ImageView) view.findViewById(R.id.select_icon_iv);
        }
    }

    public static void checkPermissionOrRun(final Activity activity, List<String> list, String str, final Runnable runnable) {
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, list)) {
            new AppSettingsDialog.Builder(activity).setTitle(ResourceStrings.getString(R.string.permission_request)).setRationale(str).build().show();
        } else if (runnable != null) {
            runnable.run();
        } else {
            ToastHelper.showWithType(ResourceStrings.getString(R.string.request_permission_fail), ToastHelper.ToastType.TOAST_TYPE_INFO);
        }
    }

    public static void checkPermission(Activity activity, List<String> list, String str) {
        checkPermissionOrRun(activity, list, str, null);
    }

    public static boolean lacksPermissions(Activity activity) {
        ArrayList arrayList = new ArrayList();
        String[] strArr = PermissionHelper.CAMERA_PERMISSIONS;
        if (strArr != null) {
            for (String str : strArr) {
                if (!TextUtils.isEmpty(str)) {
                    arrayList.add(str);
                }
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(activity, arrayList);
    }


    public static boolean lacksStoragePermissionFragment(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        }
        ArrayList arrayList = new ArrayList();
        for (String str : PermissionHelper.STORAGE_PERMISSIONS) {
            if (!TextUtils.isEmpty(str)) {
                arrayList.add(str);
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(fragment, arrayList);
    }

    public static void showPublishLimitDialog(Context context, TopicBean.DataBean dataBean, boolean z, OnConfirmListener onConfirmListener) {
        BaseUser baseUser = AppState.loginUser;
        if (dataBean.getMinLimitLevel() <= baseUser.getLevel() || z) {
            if (dataBean.getNeedSubsribe() == 1 && dataBean.getLevel() < 1) {
                new CommonDialog.Builder(context).setMessage(ResourceStrings.getString(R.string.level_toast_needsubscribe)).setPositiveButtonText(ResourceStrings.getString(R.string.sure), null).setCancelable(false).setCanceledOnTouchOutside(false).build().show();
            } else if (dataBean.getLevel() == 0) {
                new CommonDialog.Builder(context).setMessage(ResourceStrings.getString(R.string.level_toast_from_setting)).setSingleButtonText(ResourceStrings.getString(R.string.got_it), null).setCancelable(false).setCanceledOnTouchOutside(false).build().show();
            } else if (onConfirmListener != null) {
                onConfirmListener.onComplete();
            }
        } else {
            new CommonDialog.Builder(context).setRichMessage(Html.fromHtml(new StringBuffer().append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(dataBean.getName()).append(StringDecoder.decode("")).append(String.format(ResourceStrings.getString(R.string.tags_cant_publish_tips), Integer.valueOf(dataBean.getMinLimitLevel()))).toString())).setPositiveButtonText(ResourceStrings.getString(R.string.sure), null).setCancelable(false).setCanceledOnTouchOutside(false).build().show();
        }
    }

    @RequiresApi(api = 30)
    public static void requestManageStoragePermission(Activity activity) {
        if (Environment.isExternalStorageManager()) {
            return;
        }
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.addCategory(StringDecoder.decode(""));
        intent.setData(Uri.parse(StringDecoder.decode("") + DrawApplication.getInstance().getPackageName()));
        if (activity != null) {
            activity.startActivityForResult(intent, 654);
        }
    }

    public static boolean lacksStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        }
        ArrayList arrayList = new ArrayList();
        for (String str : PermissionHelper.STORAGE_PERMISSIONS) {
            if (!TextUtils.isEmpty(str)) {
                arrayList.add(str);
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(activity, arrayList);
    }

    public static void updateIccSelection(View view, RecyclerView recyclerView, RecyclerView recyclerView2, String tag) {
        view.setTag(tag);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView2.getAdapter().notifyDataSetChanged();
    }

    public static void onIccSaveClicked(View view, OnTagSelectedListener selectedListener, View v) {
        String tag = (String) view.getTag();
        if (tag != null) {
            selectedListener.onSelected(tag);
        }
    }

    public static void onCloudDeskStorageAction(boolean hasVip, Activity activity, boolean fromCloudDesk, View view) {
        if (!hasVip) {
            VipCenterActivity.launchForResult(activity, 145, 0);
        } else if (!fromCloudDesk) {
            DialogHelper.openCloudDesk(activity);
        }
    }



    public static void showDownloadResultDialog(Activity activity, int sourceBundleType, int totalCount, int successCount, String errorMessage, boolean isImport, View.OnClickListener onClickListener) {
        String typeName;
        String countPrefix = StringDecoder.decode("");
        if (sourceBundleType == 1 || sourceBundleType == 5) {
            countPrefix = StringDecoder.decode("");
            typeName = ResourceStrings.getString(R.string.storage_space_brush);
        } else if (sourceBundleType != 2) {
            countPrefix = ResourceStrings.getString(R.string.im_import_draft);
            typeName = ResourceStrings.getString(R.string.muban);
        } else {
            typeName = ResourceStrings.getString(R.string.tupian);
        }
        StringBuilder sb = new StringBuilder();
        if (successCount == totalCount) {
            sb.append(String.format(ResourceStrings.getString(R.string.cloud_download_success_count), countPrefix + totalCount, typeName));
        } else {
            sb.append(String.format(ResourceStrings.getString(R.string.cloud_download_success_fail_count), countPrefix + successCount, typeName, Integer.valueOf(totalCount - successCount)));
        }
        if (!(sourceBundleType == 1 || sourceBundleType == 5)) {
            if (sourceBundleType == 2) {
                sb.append("\n");
                sb.append(String.format(ResourceStrings.getString(R.string.save_pic_to_pos), FileHelper.getPictureDir()));
            }
        }
        int spanStart = -1;
        int spanEnd = -1;
        if (!TextUtils.isEmpty(errorMessage)) {
            if (isImport) {
                String boldPrefix = StringDecoder.decode("");
                sb.append("\n");
                sb.append(boldPrefix);
                sb.append(errorMessage);
                spanStart = sb.indexOf(boldPrefix);
                spanEnd = spanStart + boldPrefix.length();
            } else {
                sb.append(errorMessage);
            }
        }
        SpannableString spannableString = new SpannableString(sb.toString());
        if (spanStart >= 0 && spanEnd > spanStart && spanEnd < sb.length()) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false).setRichMessage(spannableString);
        if (!TextUtils.isEmpty(errorMessage)) {
            builder.setNegativeButton(R.string.copy_errormsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClipboardManager) DrawApplication.getInstance().getSystemService(StringDecoder.decode(""))).setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), sb.toString()));
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.TOAST_TYPE_INFO);
                    if (onClickListener != null) {
                        v.setTag(2);
                        onClickListener.onClick(v);
                    }
                }
            }).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        v.setTag(2);
                        onClickListener.onClick(v);
                    }
                }
            });
        } else {
            builder.setSingleButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        v.setTag(2);
                        onClickListener.onClick(v);
                    }
                }
            });
        }
        builder.build().show();
    }

    public static void showMessageDialog(Activity activity, int i, String message, View.OnClickListener onClickListener) {
        new CommonDialog.Builder(activity).setMessage(message).setSingleButton(R.string.got_it, onClickListener).build().show();
    }

    public static ProgressDialog createProgressDialog(Context context, ProgressDialogOptions progressDialogOptions) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(progressDialogOptions.message);
        progressDialog.setCancelable(progressDialogOptions.cancelable);
        progressDialog.setCanceledOnTouchOutside(progressDialogOptions.cancelOnTouchOutside);
        progressDialog.show();
        return progressDialog;
    }

    // Storage requests report back with request code 654, all others with 655.
    public static void openManageStorageSettings(Object target, boolean forStorage) {
        Activity activity;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (!(target instanceof Fragment)) {
            return;
        } else {
            activity = ((Fragment) target).getActivity();
        }
        if (activity == null) {
            return;
        }
        if (forStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionHelper.shouldRequestRuntimePermissions()) {
                SettingsState.openedSettings = true;
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(Uri.fromParts(StringDecoder.decode(""), activity.getPackageName(), null));
                activity.startActivityForResult(intent, forStorage ? 654 : 655);
                return;
            } else {
                requestManageStoragePermission(activity);
                return;
            }
        }
        SettingsState.openedSettings = true;
        Intent intent2 = new Intent(StringDecoder.decode(""));
        intent2.setData(Uri.fromParts(StringDecoder.decode(""), activity.getPackageName(), null));
        activity.startActivityForResult(intent2, forStorage ? 654 : 655);
    }

    public static void showUploadResultDialog(Activity activity, int i, int totalCount, int successCount, String errorMessage, final View.OnClickListener onClickListener) {
        String typeName;
        if (i == 1 || i == 5) {
            typeName = ResourceStrings.getString(R.string.storage_space_brush);
        } else if (i == 2) {
            typeName = ResourceStrings.getString(R.string.tupian);
        } else if (i == 4) {
            typeName = ResourceStrings.getString(R.string.cloud_draft);
        } else {
            typeName = ResourceStrings.getString(R.string.muban);
        }
        StringBuilder sb = new StringBuilder();
        if (successCount == totalCount) {
            sb.append(String.format(ResourceStrings.getString(R.string.upload_success), Integer.valueOf(totalCount), typeName));
        } else {
            sb.append(String.format(ResourceStrings.getString(R.string.cloud_upload_success_fail_count), Integer.valueOf(successCount), typeName, Integer.valueOf(totalCount - successCount)));
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            sb.append(errorMessage);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false).setMessage(sb.toString());
        if (!TextUtils.isEmpty(errorMessage)) {
            builder.setNegativeButton(R.string.copy_errormsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClipboardManager) DrawApplication.getInstance().getSystemService(StringDecoder.decode(""))).setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), sb.toString()));
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.TOAST_TYPE_INFO);
                    if (onClickListener != null) {
                        v.setTag(1);
                        onClickListener.onClick(v);
                    }
                }
            }).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        v.setTag(1);
                        onClickListener.onClick(v);
                    }
                }
            });
        } else {
            builder.setSingleButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        v.setTag(1);
                        onClickListener.onClick(v);
                    }
                }
            });
        }
        builder.build().show();
    }

    public static RecyclerView.Adapter setupPresetList(final Context context, final View selectedView, final RecyclerView recyclerView, final String[] strArr, final OnTagSelectedListener onTagSelectedListener) {
        final Drawable itemBackground = DrawableFactory.roundRect(DensityUtil.dp2px(4.0f), ThemeAttrResolver.resolve(context, R.attr.quxian_bg_color_2).data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<CanvasRateView.PresetItemViewHolder>() {
            private Drawable selectedIcon;

            {
                selectedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_xuanqu_select);
                Drawable drawable = selectedIcon;
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
            }

            @Override
            public int getItemCount() {
                return strArr.length;
            }

            @Override
            @NonNull
            public CanvasRateView.PresetItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int i) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_icc_file, parent, false);
                inflate.setOnClickListener(view -> {
                    String str = (String) view.getTag();
                    if (!TextUtils.isEmpty(str)) {
                        onTagSelectedListener.onSelected(str);
                    }
                });
                inflate.setBackground(itemBackground);
                return new CanvasRateView.PresetItemViewHolder(inflate);
            }

            @Override
            public void onBindViewHolder(@NonNull CanvasRateView.PresetItemViewHolder presetItemViewHolder, final int i) {
                String str = strArr[i];
                presetItemViewHolder.textView.setText(str);
                presetItemViewHolder.textView.setTag(str);
                if (Objects.equals(selectedView.getTag(), str)) {
                    presetItemViewHolder.textView.setCompoundDrawables(null, null, selectedIcon, null);
                } else {
                    presetItemViewHolder.textView.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        return recyclerView.getAdapter();
    }


    public static void showVideoRateIntro(Context context) {
        showVideoRateIntroWithFlag(context, false);
    }

    public static void showVideoRateIntroWithFlag(Context context, boolean isInvalid) {
        int messageRes = isInvalid ? R.string.video_rate_intro_not_take_effect : R.string.video_rate_intro;
        new CommonDialog.Builder(context)
            .setMessage(ResourceStrings.getString(messageRes))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setPositiveButton(R.string.got_it, null)
            .build()
            .show();
    }


    public static void showStorageFullDialog(Activity activity) {
        if (!AppState.loginUser.hasLogin()) {
            return;
        }
        boolean isMyCloudDesk = activity instanceof MyCloudDeskActivity;
        boolean hasVip = AppState.loginUser.getVipId() > 0;
        int messageRes = hasVip ? R.string.cloud_desk_storage_not_enough_v3 : R.string.cloud_desk_storage_not_enough_v2;

        CommonDialog.Builder builder = new CommonDialog.Builder(activity)
            .setTitle(R.string.hint)
            .setMessageRes(messageRes)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false);

        int positiveBtn = hasVip ? (isMyCloudDesk ? R.string.sure : R.string.go_cloud_desk) : R.string.go_open_vip;

        builder.setPositiveButton(positiveBtn, view -> onCloudDeskStorageAction(hasVip, activity, isMyCloudDesk, view))
            .setNegativeButton(R.string.cancel, null)
            .build()
            .show();
    }

    private static boolean lacksRecordPermission(Activity activity) {
        ArrayList<String> list = new ArrayList<>();
        for (String str : PermissionHelper.RECORD_PERMISSIONS) {
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(activity, list);
    }

    public static void showRecordPermissionDialog(Activity activity, String tab, String message, int i, final OnPermissionCancelListener onPermissionCancelListener) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionHelper.RECORD_PERMISSIONS, tab);
        }
        if (!CloudLayoutPrefs.shouldExplainRecord() || !lacksRecordPermission(activity)) {
            PermissionHelper.requestPermissions(activity, "", i, PermissionHelper.RECORD_PERMISSIONS);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = activity.getResources().getString(R.string.permission_record_tips_content);
        }
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle(R.string.permission_request).setMessage(message).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastHelper.showNormalResource(R.string.permission_authorize_fail);
                OnPermissionCancelListener onPermissionCancelListener2 = onPermissionCancelListener;
                if (onPermissionCancelListener2 != null) {
                    onPermissionCancelListener2.onCancel();
                }
            }
        }).setPositiveButton(R.string.permission_request_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAllFilesAccess(activity, false);
            }
        }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hidePermissionAlert();
                }
            }
        });
        dialog.show();
    }


    public static void showSdPermissionDialog(Activity activity, String tab, String message, int i, final OnPermissionCancelListener onPermissionCancelListener) {
        boolean showExplain = true;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionHelper.STORAGE_PERMISSIONS, tab);
        }
        if (!(CloudLayoutPrefs.shouldExplainStorage() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            showExplain = false;
        }
        if (!showExplain || !lacksStoragePermission(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PermissionHelper.shouldRequestRuntimePermissions()) {
                    PermissionHelper.requestPermissions(activity, "", i, PermissionHelper.STORAGE_PERMISSIONS);
                    return;
                } else {
                    requestManageStoragePermission(activity);
                    return;
                }
            }
            PermissionHelper.requestPermissions(activity, "", i, PermissionHelper.STORAGE_PERMISSIONS);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = activity.getResources().getString(R.string.permission_sd_tips_content);
        }
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle(R.string.permission_request).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudLayoutPrefs.setStorageExplained(true);
                CloudLayoutPrefs.setStorageDenied(true);
                ToastHelper.showNormalResource(R.string.permission_authorize_fail);
                OnPermissionCancelListener onPermissionCancelListener2 = onPermissionCancelListener;
                if (onPermissionCancelListener2 != null) {
                    onPermissionCancelListener2.onCancel();
                }
            }
        }).setPositiveButton(R.string.permission_request_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAllFilesAccess(activity, true);
            }
        }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hidePermissionAlert();
                }
            }
        });
        dialog.show();
    }

    public static void showCameraPermissionDialog(Activity activity, String tab, String message, int i, final OnPermissionCancelListener onPermissionCancelListener) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionHelper.CAMERA_PERMISSIONS, tab);
        }
        if (!CloudLayoutPrefs.shouldExplainCamera() || !lacksPermissions(activity)) {
            PermissionHelper.requestPermissions(activity, "", i, PermissionHelper.CAMERA_PERMISSIONS);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = activity.getResources().getString(R.string.permission_camera_tips_content);
        }
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle(R.string.permission_request).setMessage(message).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastHelper.showNormalResource(R.string.permission_authorize_fail);
                OnPermissionCancelListener onPermissionCancelListener2 = onPermissionCancelListener;
                if (onPermissionCancelListener2 != null) {
                    onPermissionCancelListener2.onCancel();
                }
            }
        }).setPositiveButton(R.string.permission_request_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAllFilesAccess(activity, false);
            }
        }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hidePermissionAlert();
                }
            }
        });
        dialog.show();
    }


    public static void showBrushDialog(Context context, OnBrushSelectListener onBrushSelectListener, int type, String name, boolean autoSelect, boolean createSingleGroup, boolean showDialog, BrushPackage brushPackage, boolean salixLeaf, String currentBrushName) {
        showBrushDialogFull(context, onBrushSelectListener, type, name, autoSelect, createSingleGroup, showDialog, brushPackage, salixLeaf, currentBrushName, false, null);
    }

    // A package with version -10 is only a placeholder in the list and is created on confirmation.
    public static void showBrushDialogFull(Context context, final OnBrushSelectListener onBrushSelectListener, int type, String name, boolean autoSelect, boolean createSingleGroup, boolean showDialog, BrushPackage brushPackage, final boolean salixLeaf, String currentBrushName, boolean install, final CreateBrushShapeBitmap createBrushShapeBitmap) {
        boolean hasDefault;
        final BrushTypeChecker brushTypeChecker = BrushTypeChecker.getInstance();
        final ArrayList<BrushPackage> packages = brushTypeChecker.getPackageList(salixLeaf);
        if (brushTypeChecker.getCustomPackageCount(salixLeaf) == 0) {
            if (brushPackage == null) {
                BrushPackage newPackage;
                if (!TextUtils.isEmpty(name)) {
                    newPackage = brushTypeChecker.newPackage(name.length() > 16 ? name.substring(0, 16) : name, salixLeaf, false);
                } else {
                    newPackage = brushTypeChecker.newPackage(StringDecoder.decode(""), salixLeaf, false);
                }
                newPackage.setVersion(-10);
                packages.add(0, newPackage);
                hasDefault = true;
            } else {
                hasDefault = false;
            }
        } else {
            if (brushPackage == null && type == 2) {
                String packageName = name;
                String defaultName = StringDecoder.decode("");
                if (!TextUtils.isEmpty(name)) {
                    if (name.length() > 16) {
                        packageName = name.substring(0, 16);
                    }
                } else {
                    packageName = defaultName;
                }
                BrushPackage newPackage = brushTypeChecker.newPackage(packageName, salixLeaf, false);
                newPackage.setVersion(-10);
                packages.add(0, newPackage);
            }
            hasDefault = false;
        }
        if (autoSelect) {
            if (packages.isEmpty()) {
                if (onBrushSelectListener != null) {
                    onBrushSelectListener.onBrushEmpty();
                }
                return;
            }
            BrushPackage first = packages.get(0);
            if (onBrushSelectListener != null) {
                if (first != null) {
                    boolean created = hasDefault;
                    if (type == 2 && first.getVersion() == -10) {
                        int countBefore = brushTypeChecker.getPackageCount(salixLeaf);
                        first = brushTypeChecker.createPackage(first.getName(), salixLeaf);
                        created = brushTypeChecker.getPackageCount(salixLeaf) == countBefore + 1;
                        onBrushSelectListener.onBrushChosen(first);
                    }
                    onBrushSelectListener.onBrushConfirmed(first, created, false, false);
                } else {
                    onBrushSelectListener.onBrushEmpty();
                }
            }
            return;
        } else if (showDialog) {
            if (packages.isEmpty()) {
                if (onBrushSelectListener != null) {
                    onBrushSelectListener.onBrushEmpty();
                }
                return;
            }
        } else {
            if (packages.isEmpty() && brushPackage == null) {
                if (onBrushSelectListener != null) {
                    onBrushSelectListener.onBrushEmpty();
                }
                return;
            }
            BrushPackage target;
            if (brushPackage == null) {
                target = packages.get(0);
            } else {
                target = brushPackage;
            }
            if (onBrushSelectListener != null) {
                if (target != null) {
                    boolean created;
                    if (type == 2 && (target.getVersion() == -10 || brushPackage != null && !brushTypeChecker.hasPackage(target.getId(), salixLeaf))) {
                        int countBefore = brushTypeChecker.getPackageCount(salixLeaf);
                        target = brushTypeChecker.createPackage(target.getName(), salixLeaf);
                        created = brushTypeChecker.getPackageCount(salixLeaf) == countBefore + 1;
                        onBrushSelectListener.onBrushChosen(target);
                    } else {
                        created = false;
                    }
                    onBrushSelectListener.onBrushConfirmed(target, created, false, brushPackage != null);
                } else {
                    onBrushSelectListener.onBrushEmpty();
                }
            }
            return;
        }

        View inflate = LayoutInflater.from(context).inflate(R.layout.create_brush_dialog_layout, null);
        View findViewById = inflate.findViewById(R.id.group_choose_layout);
        findViewById.setBackground(DrawableFactory.roundRectWithStroke(DpConverter.dpToPx(6.0f), ThemeAttrResolver.resolve(context, R.attr.replied_comment_bg).data, 1, ThemeAttrResolver.resolve(context, R.attr.dialog_line).data));
        final TextView textView = (TextView) inflate.findViewById(R.id.group_name_tv);
        View findViewById2 = inflate.findViewById(R.id.bottom_setting_layout);
        final SwitchCompat switchCompat = (SwitchCompat) inflate.findViewById(R.id.use_curbrush_switch);
        final SwitchCompat switchCompat2 = (SwitchCompat) inflate.findViewById(R.id.cut_edge_switch);
        View findViewById3 = inflate.findViewById(R.id.cut_edge_item);
        final LayerImageView layerImageView = (LayerImageView) inflate.findViewById(R.id.shape_iv);
        final TextView brushNameText = (TextView) inflate.findViewById(R.id.current_brush_name);
        brushNameText.setVisibility(View.GONE);
        if (type != 2) {
            if (!TextUtils.isEmpty(currentBrushName)) {
                brushNameText.setText(String.format(ResourceStrings.getString(R.string.curr_brush_name), currentBrushName));
            }
            boolean switchListenerSet = false;
            if (createBrushShapeBitmap != null) {
                if (createBrushShapeBitmap.getCropBitmap() == null || createBrushShapeBitmap.getWholeBitmap() == null) {
                    findViewById3.setVisibility(View.GONE);
                    layerImageView.setImageBitmap(switchCompat.isChecked() ? createBrushShapeBitmap.getBitmap() : null);
                    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                            brushNameText.setVisibility(z ? View.VISIBLE : View.GONE);
                            layerImageView.setImageBitmap(z ? createBrushShapeBitmap.getBitmap() : null);
                        }
                    });
                    switchListenerSet = true;
                } else {
                    layerImageView.setImageBitmap(createBrushShapeBitmap.isCrop() ? createBrushShapeBitmap.getCropBitmap() : createBrushShapeBitmap.getWholeBitmap());
                    switchCompat2.setChecked(createBrushShapeBitmap.isCrop());
                    switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                            layerImageView.setImageBitmap(z ? createBrushShapeBitmap.getCropBitmap() : createBrushShapeBitmap.getWholeBitmap());
                            createBrushShapeBitmap.setCrop(z);
                        }
                    });
                }
            } else {
                findViewById2.setVisibility(View.GONE);
            }
            if (!switchListenerSet) {
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                        brushNameText.setVisibility(z ? View.VISIBLE : View.GONE);
                    }
                });
            }
        } else {
            findViewById2.setVisibility(View.GONE);
            ((TextView) inflate.findViewById(R.id.title_tv)).setText(ResourceStrings.getString(install ? salixLeaf ? R.string.install_salixleaf_brushs : R.string.install_brushs : salixLeaf ? R.string.import_salixleaf_brush_to_group : R.string.import_brush_to_group));
        }
        final String groupTag = StringDecoder.decode("");
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(inflate).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBrushSelectListener != null) {
                    BrushPackage selected = (BrushPackage) textView.getTag();
                    if (selected != null) {
                        boolean created = false;
                        if (selected.getVersion() == -10) {
                            int countBefore = brushTypeChecker.getPackageCount(salixLeaf);
                            selected = brushTypeChecker.createPackage(selected.getName(), salixLeaf);
                            if (brushTypeChecker.getPackageCount(salixLeaf) == countBefore + 1) {
                                created = true;
                            }
                            onBrushSelectListener.onBrushChosen(selected);
                        }
                        onBrushSelectListener.onBrushConfirmed(selected, created, switchCompat.isChecked(), groupTag.equals(textView.getTag(R.id.iv_tag)));
                    } else {
                        onBrushSelectListener.onBrushEmpty();
                    }
                }
            }
        }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBrushSelectListener != null) {
                    onBrushSelectListener.onBrushCancel();
                }
            }
        });
        CommonDialog dialog = builder.build();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onBrushSelectListener != null) {
                    onBrushSelectListener.onBrushCancel();
                }
            }
        });
        dialog.show();
        textView.setText(createSingleGroup ? ResourceStrings.getString(R.string.create_single_group_file_and_import) : packages.get(0).getName());
        textView.setTag(packages.get(0));
        textView.setTag(R.id.iv_tag, createSingleGroup ? null : groupTag);
        int[] iArr = {(type == 2 && createSingleGroup) ? 0 : 1};
        findViewById.setOnClickListener(new GroupPopupClickListener(context, findViewById, textView, groupTag, iArr, packages, type, createSingleGroup, packages, hasDefault));
    }

    public static class ProgressDialogOptions {
        public boolean cancelOnTouchOutside;
        public boolean cancelable;
        public String message;

        public ProgressDialogOptions setCancelOnTouchOutside(boolean z) {
            this.cancelOnTouchOutside = z;
            return this;
        }

        public ProgressDialogOptions setCancelable(boolean z) {
            this.cancelable = z;
            return this;
        }

        public ProgressDialogOptions setMessage(String str) {
            this.message = str;
            return this;
        }
    }


    public static void showIccPicker(Context context, Boolean supportP3, OnTagSelectedListener onTagSelectedListener) {
        String[] rgbProfiles = ColorProfileManager.getInstance().listProfileAssets(context, 0);
        String[] cmykProfiles = ColorProfileManager.getInstance().listProfileAssets(context, 1);
        if (!ColorProfileManager.getInstance().isWideGamutEnabled() && supportP3 != null && supportP3.booleanValue()) {
            rgbProfiles = Arrays.copyOf(rgbProfiles, rgbProfiles.length + 1);
            rgbProfiles[rgbProfiles.length - 1] = context.getString(R.string.display_p3_icc_com);
            Arrays.sort(rgbProfiles);
        }
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_color_icc, null);
        contentView.setTag(ColorProfileManager.getInstance().getDisplayProfileName(ColorProfileManager.getInstance().currentProfileLabel()));
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_rgb);
        RecyclerView recyclerView2 = (RecyclerView) contentView.findViewById(R.id.recyclerView_cmyk);
        OnTagSelectedListener onTagSelectedListener2 = new OnTagSelectedListener() {
            @Override
            public void onSelected(String str) {
                updateIccSelection(contentView, recyclerView, recyclerView2, str);
            }
        };
        setupPresetList(context, contentView, recyclerView, rgbProfiles, onTagSelectedListener2);
        setupPresetList(context, contentView, recyclerView2, cmykProfiles, onTagSelectedListener2);
        if (!ColorProfileManager.getInstance().isHighMemory()) {
            contentView.findViewById(R.id.ll_cmyk).setVisibility(View.GONE);
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        final OnTagSelectedListener onTagSelectedListener3 = onTagSelectedListener;
        builder.setContentView(contentView).setAutoDismiss(false).setPositiveButton(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIccSaveClicked(contentView, onTagSelectedListener3, view);
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.build().show();
    }



    public interface OnConfirmListener {
        void onComplete();
    }

    public interface OnTagSelectedListener {
        void onSelected(String str);
    }

    public interface OnPermissionCancelListener {
        void onCancel();
    }

    public interface OnPictureSourceListener {
        void onCameraPicked();

        void onPicturePicked();
    }

    public static void showHeadPicker(final Activity activity, final PhotoPicker audioActionManager, boolean hideCamera) {
        final BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_head, null);
        if (hideCamera) {
            inflate.findViewById(R.id.textView_camera).setVisibility(View.GONE);
            inflate.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            inflate.findViewById(R.id.textView_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.isCameraUnsupported()) {
                        ToastHelper.showNormalResource(R.string.current_device_unsupport_the_function);
                        return;
                    }
                    if (PermissionHelper.checkCameraPermission(activity)) {
                        audioActionManager.openCamera();
                    }
                    baseBottomSheetDialog.dismiss();
                }
            });
        }
        inflate.findViewById(R.id.textView_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioActionManager.openGallery();
                baseBottomSheetDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomSheetDialog.dismiss();
            }
        });
        baseBottomSheetDialog.setContentView(inflate);
        baseBottomSheetDialog.show();
    }

    public static void showHeadPickerDefault(Activity activity, PhotoPicker audioActionManager) {
        showHeadPicker(activity, audioActionManager, false);
    }

    public static void showHeadPickerWithCallback(Activity activity, final OnPictureSourceListener onPictureSourceListener) {
        final BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_head, null);
        inflate.findViewById(R.id.textView_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isCameraUnsupported()) {
                    ToastHelper.showNormalResource(R.string.current_device_unsupport_the_function);
                    return;
                }
                OnPictureSourceListener onPictureSourceListener2 = onPictureSourceListener;
                if (onPictureSourceListener2 != null) {
                    onPictureSourceListener2.onCameraPicked();
                }
                baseBottomSheetDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.textView_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnPictureSourceListener onPictureSourceListener2 = onPictureSourceListener;
                if (onPictureSourceListener2 != null) {
                    onPictureSourceListener2.onPicturePicked();
                }
                baseBottomSheetDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseBottomSheetDialog.dismiss();
            }
        });
        baseBottomSheetDialog.setContentView(inflate);
        baseBottomSheetDialog.show();
    }

    public static void showOpenDraftConfirm(Context context, final OnDraftOpenListener onDraftOpenListener) {
        new CommonDialog.Builder(context).setMessageRes(R.string.open_clouddraft_and_closecurrentdraft).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.open, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDraftOpenListener != null) {
                    onDraftOpenListener.onDraftOpen(null);
                }
            }
        }).build().show();
    }


    public static void showSdPermissionDialogFragment(Fragment fragment, String tab, String message, int i, final OnPermissionCancelListener onPermissionCancelListener) {
        boolean showExplain = true;
        if (fragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) fragment.getActivity()).showPermissionTopAlert(PermissionHelper.STORAGE_PERMISSIONS, tab);
        }
        if (!(CloudLayoutPrefs.shouldExplainStorage() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            showExplain = false;
        }
        if (!showExplain || !lacksStoragePermissionFragment(fragment)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PermissionHelper.shouldRequestRuntimePermissions()) {
                    PermissionHelper.requestFragmentPermissions(fragment, "", i, PermissionHelper.STORAGE_PERMISSIONS);
                    return;
                } else {
                    requestManageStoragePermission(fragment.getActivity());
                    return;
                }
            }
            PermissionHelper.requestFragmentPermissions(fragment, "", i, PermissionHelper.STORAGE_PERMISSIONS);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = fragment.getResources().getString(R.string.permission_sd_tips_content);
        }
        CommonDialog dialog = new CommonDialog.Builder(fragment.getContext()).setTitle(R.string.permission_request).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudLayoutPrefs.setStorageExplained(true);
                CloudLayoutPrefs.setStorageDenied(true);
                OnPermissionCancelListener onPermissionCancelListener2 = onPermissionCancelListener;
                if (onPermissionCancelListener2 != null) {
                    onPermissionCancelListener2.onCancel();
                }
            }
        }).setPositiveButton(R.string.permission_request_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAllFilesAccess(fragment, true);
            }
        }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (fragment.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) fragment.getActivity()).hidePermissionAlert();
                }
            }
        });
        dialog.show();
    }

}
