package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import callback.ResultCallback;

import cn.zenvano.painttools.utils.ToastHelper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ruffian.library.widget.RRelativeLayout;

import common.ReportApi;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import logging.LogUtils;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.AddImageView;
import net.evretro.hsjpro.views.AddImageViewContainer;
import net.evretro.hsjpro.views.TopBar;

import display.DpConverter;

import util.ApiRequests;
import prefs.CloudLayoutPrefs;
import helpers.ScreenModeHelper;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import com.ruffian.library.widget.helper.RBaseHelper;

public class ReportActivity extends BaseActivity implements View.OnClickListener
{
    public static final String extraUserName = StringDecoder.decode("");

    public static final String extraReportType = StringDecoder.decode("");

    public static final String extraTargetId = StringDecoder.decode("");

    public static final String extraTargetStringId = StringDecoder.decode("");

    public static final String extraAnonymous = StringDecoder.decode("");

    public static final String extraCategory = StringDecoder.decode("");
    @BindView(R.id.dialog)
    public RelativeLayout dialogView;
    @BindView(R.id.content)
    public RRelativeLayout contentView;
    @BindView(R.id.button_report)
    public View button_report;
    @BindView(R.id.textView_user)
    public TextView textView_user;
    @BindView(R.id.radioButton1)
    public AppCompatRadioButton radioButton1;
    @BindView(R.id.radioButton2)
    public AppCompatRadioButton radioButton2;
    @BindView(R.id.radioButton3)
    public AppCompatRadioButton radioButton3;
    @BindView(R.id.radioButton4)
    public AppCompatRadioButton radioButton4;
    @BindView(R.id.radioButton5)
    public AppCompatRadioButton radioButton5;
    @BindView(R.id.radioButton6)
    public AppCompatRadioButton radioButton6;
    @BindView(R.id.radioButton7)
    public AppCompatRadioButton radioButton7;
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;
    @BindView(R.id.editText_reason)
    public EditText editText_reason;
    @BindView(R.id.tv_buchong)
    public TextView tv_buchong;
    @BindView(R.id.tv_img_report)
    public TextView tv_img_report;
    @BindView(R.id.rootview)
    public RelativeLayout rootview;
    @BindView(R.id.topBar)
    public TopBar topBar;
    @BindView(R.id.img_container)
    public AddImageViewContainer img_container;

    public AddImageView currentImageView;

    public String uploadedPath = "";

    public List<String> uploadedPaths = new ArrayList<>();

    public List<AppCompatRadioButton> radioButtons = new ArrayList<>();

    public ReportApi reportApi;

    public ProgressDialog loadingDialog;

    public int category = 0;

    public String targetStringId;

    public int targetId;

    public int reportType;

    public int uiModeOrdinal;

    public int uploadIndex = -1;

    public boolean isUploading = false;

    public boolean isLandscapeDialog;

    public boolean isSubmitting = false;

    public int successCount, totalImageCount;

    // 100: image uploads finished, submit the report; 101: an image upload failed
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 100:
                    if (successCount != totalImageCount)
                        return;
                    showBaseLoadingDialog();
                    isSubmitting = true;
                    int index = -1;
                    for (int i = 0; i < radioButtons.size(); i++)
                    {
                        if (radioButtons.get(i).isChecked())
                        {
                            index = i;
                            break;
                        }
                    }
                    String str = editText_reason.getText().toString();
                    int type = mapRadioIndexToTypeValue(index);
                    if (type >= 0)
                    {
                        submitReport(type, str);
                    } else
                    {
                        ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    }
                    return;

                case 101:
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    return;
                default:
                    return;
            }
        }
    };

    // Maps the position in radioButtons (radioButton5 is listed last) to the report reason code
    public final int mapRadioIndexToTypeValue(int index)
    {
        switch (index)
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 5;
            default:
                return -1;
        }
    }

    public final void applyContentColors()
    {
        if (this.contentView == null)
        {
            return;
        }
        RBaseHelper helper = this.contentView.getHelper();
        int itemTextColor;
        if (this.isLandscapeDialog)
        {
            itemTextColor = ResourceStrings.getColor(R.color.item_text_color);
            helper.setBackgroundColorNormal(ResourceStrings.getColor(R.color.bg_item));
            this.button_report.setBackground(DrawableFactory.createSolidDrawable(DpConverter.toPx(8f), ResourceStrings.getColor(R.color.colorAccent)));
        } else
        {
            itemTextColor = ThemeAttrResolver.resolveAttr(this, R.attr.item_text_color).data;
            helper.setBackgroundColorNormal(ThemeAttrResolver.resolveAttr(this, R.attr.item_clor).data);
            this.button_report.setBackground(DrawableFactory.createSolidDrawable(DpConverter.toPx(8f), ThemeAttrResolver.resolveAttr(this, R.attr.colorAccent).data));
        }
        this.textView_user.setTextColor(itemTextColor);
        this.radioButton1.setTextColor(itemTextColor);
        this.radioButton2.setTextColor(itemTextColor);
        this.radioButton3.setTextColor(itemTextColor);
        this.radioButton4.setTextColor(itemTextColor);
        this.radioButton5.setTextColor(itemTextColor);
        this.radioButton6.setTextColor(itemTextColor);
        this.radioButton7.setTextColor(itemTextColor);
        this.tv_buchong.setTextColor(itemTextColor);
        this.editText_reason.setTextColor(itemTextColor);
        this.tv_img_report.setTextColor(itemTextColor);
    }

    public final void applyTheme(boolean isDialogMode)
    {
        int themeOrdinal;
        if (isDialogMode)
        {
            this.topBar.setNavigationIcon(null);
            int colorId = ResourceStrings.getColor(R.color.title_text_color);
            int radius = DensityUtil.dp2px(8f);
            Drawable drawable = DrawableFactory.createRoundedDrawable(
                    new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, 0);
            this.topBar.setTitleColor(colorId);
            this.topBar.setBackground(drawable);
            this.topBar.setBackground(drawable);
            this.topBar.setRightIconDrawable(getResources().getDrawable(R.mipmap.ic_close_circle));
            this.topBar.showRightIcon();
            this.topBar.setRightIconClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ReportActivity.this.finish();
                }
            });
            ThemeAttrResolver.tintImage(this.topBar.getImageView_right(), colorId);
            themeOrdinal = UiMode.NORMAL.ordinal();
        } else
        {
            int bgColor = ThemeAttrResolver.resolveAttr(this, R.attr.bg_color_new).data;
            Drawable drawable = DrawableFactory.createSolidDrawable(0, bgColor);
            this.topBar.hiddenRightIconAndText();
            this.topBar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_left_arrow));
            this.topBar.setBackground(drawable);
            this.topBar.setBackground(drawable);
            this.topBar.onUiModeChange(getTheme(), getThemeIdByUiMode(CloudLayoutPrefs.getUiMode()));
            themeOrdinal = this.uiModeOrdinal;
        }
        setTheme(getThemeIdByUiMode(themeOrdinal));
        applyContentColors();
    }

    public final boolean hasImageSupport()
    {
        return reportType == 1 || reportType == 2 || reportType == 4 || reportType == 6 || reportType == 7 || reportType == 9;
    }

    public final void showLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            return;
        }
        DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
        options.setMessage(StringDecoder.decode(""));
        options.setCancelOnTouchOutside(true);
        options.setCancelable(true);
        loadingDialog = DialogHelper.createProgressDialog(ReportActivity.this, options);
    }

    public final void dismissLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void openGallery()
    {
        Intent intent = new Intent();
        intent.setType(StringDecoder.decode(""));
        intent.setAction(StringDecoder.decode(""));
        startActivityForResult(intent, 0);
    }

    public final void updateDialogLayout()
    {
        if (dialogView == null)
        {
            return;
        }
        int i = 0;
        RBaseHelper helper = contentView.getHelper();
        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
        dialogParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        dialogParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (ScreenModeHelper.isDialogMode())
        {
            int verticalPadding = (int) ((((double) UserSession.screenHeight) * 0.19999999999999996d) / 2d);
            if (ScreenModeHelper.isCompact())
            {
                verticalPadding = (int) ((((double) UserSession.screenHeight) * 0.09999999999999998d) / 2d);
            }
            dialogView.setPadding(0, verticalPadding, 0, verticalPadding);
            contentParams.width = getDialogWidth();
            contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
            dialogView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
            i = DensityUtil.dp2px(8f);
            isLandscapeDialog = true;
        } else
        {
            dialogView.setPadding(0, 0, 0, 0);
            contentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            dialogView.setBackgroundColor(ThemeAttrResolver.resolveAttr(this, R.attr.item_color_new).data);
            isLandscapeDialog = false;
        }
        helper.setCornerRadius(i);
        dialogView.setLayoutParams(dialogParams);
        applyTheme(ScreenModeHelper.isDialogMode());
        rootview.setBackgroundColor(0x00000000);
    }

    public final void uploadImage(String filePath, final List<String> list)
    {
        reportApi.requestUpload(6, filePath, false, 0, new ReportApi.UploadCallback()
        {
            @Override
            public void onUploaded(String content, int uploadType)
            {
                uploadedPath = content;
                reportApi.uploadFile(filePath, content, uploadType, 18, new ReportApi.ImageUploadListener()
                {
                    @Override
                    public void onSuccess(String url)
                    {
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
                        successCount++;
                        uploadedPaths.add(url);
                        uploadNextImage(list);
                    }

                    @Override
                    public void onFailure(String errorMessage)
                    {
                        isUploading = false;
                        messageHandler.sendEmptyMessage(101);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long progress, long total)
                    {
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage)
            {
                isUploading = false;
                Message message = new Message();
                message.what = 101;
                message.obj = errorMessage;
                messageHandler.sendMessage(message);
                dismissLoadingDialog();
            }
        });
    }

    public final void uploadNextImage(List<String> list)
    {
        showLoadingDialog();
        uploadIndex++;
        if (uploadIndex >= list.size())
        {
            isUploading = false;
            dismissLoadingDialog();
            messageHandler.sendEmptyMessage(100);
            return;
        }
        uploadImage(list.get(uploadIndex), list);
    }

    public final void submitReport(int i, String str)
    {
        ApiRequests.submitReport(AppState.loginUser.getId(), reportType, targetId == -1 ? targetStringId : String.valueOf(targetId), i, str, uploadedPaths, category, new ResultCallback<ResultBase, String>()
        {
            @Override
            public void onSuccess(ResultBase resultBase)
            {
                ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                finish();
                isSubmitting = false;
                dismissBaseLoadingDialog();
            }

            @Override
            public void onError(String errorMessage)
            {
                ToastHelper.showWithType(errorMessage, ToastHelper.ToastType.TOAST_TYPE_ERROR);
                isSubmitting = false;
                dismissBaseLoadingDialog();
            }
        });
    }

    @Override
    public boolean isKeyboardStateListen()
    {
        return true;
    }

    @Override
    public boolean isStatusBarTranslucent()
    {
        return true;
    }

    @Override
    public void onWinSizeChanged()
    {
        super.onWinSizeChanged();
        updateDialogLayout();
    }

    @Override
    public void setActiContentView()
    {
        setContentView(R.layout.activity_report);
        this.uiModeOrdinal = CloudLayoutPrefs.getUiMode();
        if (ScreenModeHelper.isDialogMode())
        {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void initData(Bundle bundle)
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.reportApi = new ReportApi(8);
        Intent intent = getIntent();
        if (!intent.hasExtra(extraUserName))
        {
            return;
        }
        String stringExtra = intent.getBooleanExtra(extraAnonymous, true) ? intent.getStringExtra(extraUserName) : getString(R.string.anonymity);
        this.reportType = intent.getIntExtra(extraReportType, -1);
        this.targetId = intent.getIntExtra(extraTargetId, -1);
        if (this.targetId == -1)
        {
            this.targetStringId = intent.getStringExtra(extraTargetStringId);
        }
        this.category = intent.getIntExtra(extraCategory, 0);
        if (this.reportType == 1)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
        } else if (this.reportType == 2)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra);
        } else if (this.reportType == 3)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
        } else if (this.reportType == 6)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
        } else if (this.reportType == 7)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra);
        } else if (this.reportType == 5)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
        } else if (this.reportType == 9)
        {
            if (this.category <= 0)
            {
                this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
            } else
            {
                this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
            }
        } else if (this.reportType == 12)
        {
            this.textView_user.setText(StringDecoder.decode("") + stringExtra + StringDecoder.decode(""));
        }
        if (hasImageSupport())
        {
            this.img_container.setVisibility(View.VISIBLE);
            this.tv_img_report.setVisibility(View.VISIBLE);
        }
        updateDialogLayout();
    }

    @Override
    public void initView()
    {
        this.radioButtons.add(this.radioButton1);
        this.radioButtons.add(this.radioButton2);
        this.radioButtons.add(this.radioButton3);
        this.radioButtons.add(this.radioButton4);
        this.radioButtons.add(this.radioButton6);
        this.radioButtons.add(this.radioButton7);
        this.radioButtons.add(this.radioButton5);
        this.img_container.setMaxView(3);
    }

    @Override
    public void bindListener()
    {
        this.topBar.setNavigationClickListener(null);
        this.button_report.setOnClickListener(this);
        this.img_container.setOnImgClickListener(new AddImageViewContainer.ImgClickListener()
        {
            @Override
            public void onImgClick(AddImageView addImageView)
            {
                currentImageView = addImageView;
                openGallery();
            }
        });
        this.img_container.setOnClearClickListener(new AddImageViewContainer.ClearClickListener()
        {
            @Override
            public void onClear(AddImageView addImageView)
            {
                img_container.removeData(addImageView);
            }
        });
        this.img_container.addEmptyImgView();
    }

    @Override
    public void finish()
    {
        super.finish();
        if (rootview != null && isLandscapeDialog)
        {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            this.currentImageView.setImageURI(data.getData());
            this.img_container.notifyDataSetChanged();
        }
    }

    public int getDialogWidth()
    {
        if (ScreenModeHelper.isCompact() && !ScreenModeHelper.isLandscape(this))
        {
            return Math.min((int) (((double) UserSession.screenWidth) * 0.38d), 1260);
        }
        return Math.min((int) (((double) UserSession.screenWidth) * 0.58d), 1260);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() != R.id.button_report)
        {
            return;
        }
        this.successCount = 0;
        this.totalImageCount = 0;
        int index = -1;
        for (int i = 0; i < this.radioButtons.size(); i++)
        {
            if (this.radioButtons.get(i).isChecked())
            {
                index = i;
                break;
            }
        }
        if (index < 0)
        {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
            return;
        }
        String str = this.editText_reason.getText().toString();
        if (TextUtils.isEmpty(str))
        {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        } else if (str.length() > 150)
        {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        } else if (!this.isSubmitting)
        {
            this.uploadedPaths.clear();
            List<String> arrayList = new ArrayList<>();
            for (AddImageView addImageView : this.img_container.getData())
            {
                if (addImageView.hasImg())
                {
                    arrayList.add(addImageView.getImgPath());
                    this.totalImageCount++;
                }
            }
            if (arrayList.isEmpty())
            {
                submitReport(mapRadioIndexToTypeValue(index), str);
                return;
            }
            this.uploadIndex = -1;
            this.isUploading = true;
            uploadNextImage(arrayList);
        }
    }

    public static void startReportByName(Context context, int reportType, String userName, String targetStringId, boolean anonymous)
    {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(extraReportType, reportType);
        intent.putExtra(extraUserName, userName);
        intent.putExtra(extraTargetStringId, targetStringId);
        intent.putExtra(extraAnonymous, anonymous);
        context.startActivity(intent);
    }

    public static void startReportById(Context context, int reportType, String userName, int targetId, boolean anonymous)
    {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(extraReportType, reportType);
        intent.putExtra(extraUserName, userName);
        intent.putExtra(extraTargetId, targetId);
        intent.putExtra(extraAnonymous, anonymous);
        context.startActivity(intent);
    }
}
