package net.evretro.hsjpro.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mob.MobSDK;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.AppState;

/**
 * 协议与政策弹窗工具类
 */
public class PolicyDialog {

    private final PolicyLink privacyItem;
    private final PolicyLink hsjItem;
    private final Context context;
    public static final String POLICY_KEY = System.getProperty("hsjpro.pref.policy", StringDecryptor.decrypt(""));
    private View.OnClickListener acceptListener;

    public PolicyDialog(Context context){
        this(context, null);
    }
    
    /**
     * 检查政策是否已接受
     */
    public static boolean isPolicyAccepted() {
        return SettingsPrefs.getBoolean(POLICY_KEY, false);
    }

    public PolicyDialog(Context context, View.OnClickListener onAcceptListener) {
        this.context = context;
        this.acceptListener = onAcceptListener;
        privacyItem = new PolicyLink(this.context.getString(R.string.policy_privacy), AppConfig.picBase);
        hsjItem = new PolicyLink(this.context.getString(R.string.policy_hsj), AppConfig.imageBase);
        String tt = this.context.getString(R.string.policy_3rd);
    }

    class PolicyLink{
        String text;
        String url;
        public PolicyLink(String text, String url){
            this.text=text;
            this.url=url;
        }
    }

    // 创建链接文本
    private SpannableStringBuilder createLinkText(PolicyLink item) {
        SpannableStringBuilder builder = new SpannableStringBuilder(item.text);
        LinkSpan linkSpan = new LinkSpan(item.url);
        builder.setSpan(linkSpan, 0, item.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // 自定义点击事件
    private class LinkSpan extends ClickableSpan {
        private final String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.startWithOptions(context, null, url, true);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 取消下划线
        }
    }

    public Spannable buildLinks(String text) {
        return createLinkText(hsjItem).append(text).append(createLinkText(privacyItem));
    }

    public Spannable buildPolicyTip(String text) {
        SpannableStringBuilder basePolicyTip = new SpannableStringBuilder(this.context.getString(R.string.policy_tip));
        return basePolicyTip.append(this.buildLinks(text));
    }

    public Spannable buildPolicyPrefix(String text) {
        String basePolicyPrefix = this.context.getString(R.string.policy_prefix);
        return new SpannableStringBuilder(basePolicyPrefix).append(this.buildLinks(text));
    }

    /**
     * 显示政策弹窗
     */
    public void showPolicyDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null, false);

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogThemeRoundCorner)
                .setCancelable(false)
                .setView(dialogView)
                .create();
        dialog.show();

        if (dialog.getWindow() != null) {
            int margin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(37f);
            int maxWidth = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(300f);
            int width = Math.min(AppState.brushSize - (margin * 2), maxWidth);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView textView = dialogView.findViewById(R.id.tv_privacy);

        PolicyDialog policyDialog = new PolicyDialog(context);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(policyDialog.buildPolicyPrefix(StringDecryptor.decrypt("")));

        TextView cancelTv = dialogView.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出应用
                System.exit(0);
            }
        });
        TextView okTv = dialogView.findViewById(R.id.tv_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 初始化 MobSDK 并记录已同意政策
                MobSDK.init(DrawApplication.getInstance().getApplicationContext());
                MobSDK.submitPolicyGrantResult(true, null);
                SettingsPrefs.setBoolean(POLICY_KEY, true);
                dialog.dismiss();

                if (acceptListener != null) {
                    acceptListener.onClick(v);
                }
            }
        });
    }
}
