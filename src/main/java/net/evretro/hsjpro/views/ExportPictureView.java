/*
 * Shows a dialog of share targets and save options chosen by shareType, and reports the tapped
 * entry to a ShareActionListener before closing itself. shareType has to be set before the view is
 * created, because onCreateView builds the lists from it straight away, and it stays 0 otherwise.
 * All entries share one click listener that ignores taps within a second of the last accepted one.
 * Platform entries also share a listener that toasts the share outcome. For type 3 and any
 * unlisted type, a watermark switch is shown whose state is stored in settings and can be turned
 * off only by a logged-in user for whom VipUtils.isVip() is true.
 */
package net.evretro.hsjpro.views;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.themes.classic.CustomPlatformPageAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.launch.LoginGuard;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.VipUtils;

public class ExportPictureView extends BaseDialogFragment implements View.OnClickListener {

    /**
     * itemPos is the target of a CustomerLogo entry (0 for the album entry, 1 for local storage,
     * as built here) or 2 for any platform entry. platformInfo is that platform for platform
     * entries and null for logo entries. watermarkFlag is the value read from the fragment
     * arguments.
     */
    public interface ShareActionListener {
        /**
         * @param itemPos      点击的item位置
         * @param shareType    分享类型
         * @param platformInfo 平台信息
         * @param isCheck      水印开关是否已勾选
         */
        void onShareSelected(int itemPos, int shareType, Platform platformInfo, boolean isCheck, boolean watermarkFlag);
    }

    public interface ShareCallback {
        /**
         * @param isHaiBao 是否是海报分享
         */
        void onShareResult(Platform platformInfo, String platformName, int shareType, boolean isHaiBao);
    }

    /**
     * May stay null; taps then only close the dialog.
     */
    private ExportPictureView.ShareActionListener shareListener;

    private RecyclerView platformRecyclerView;
    private View watermarkLayout;
    private SwitchCompat watermarkSwitch;
    private RecyclerView logoRecyclerView;
    private View divider;
    /**
     * Read from the arguments in onCreateView, false when there are none, and passed on unchanged
     * to the listener.
     */
    private boolean watermarkFlag = false;
    /**
     * Read only once, in setupShareList during onCreateView; a later setShareType does not rebuild
     * the lists.
     */
    private int shareType;
    /**
     * Time of the last accepted tap in milliseconds, shared by every entry of both lists.
     */
    private long lastClickTime = 0;
    /**
     * Set in the type 3 and default branch and read by the switch listener.
     */
    private boolean watermarkUnlocked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.view_export_picture, container, false);
        applyDefaultWindowStyle(getDialog().getWindow(), mView);
        if (getArguments() != null) {
            watermarkFlag = getArguments().getBoolean(StringDecryptor.decrypt("GxsLAhc/Ex8XGhYZAw=="), false);
        }
        // Views have to be bound before setupShareList, which changes their visibility and sets
        // their adapters.
        bindViews(mView);
        setupDefaults();
        setupShareList();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, fixing the width to getDialogWidth and letting the
        // height wrap the content.
        getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindViews(View view) {
        platformRecyclerView = view.findViewById(R.id.recyclerView1);
        logoRecyclerView = view.findViewById(R.id.recyclerView2);
        watermarkSwitch = view.findViewById(R.id.water_mark_switch);
        watermarkLayout = view.findViewById(R.id.water_mark_switchLayout);
        divider = view.findViewById(R.id.view_divider);

    }

    private void setupDefaults() {

    }

    private void setupShareList() {
        platformRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        logoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        final View.OnClickListener onItemListener = new View.OnClickListener() {
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                // Example: a tap accepted at 5000 ms, a tap at 5600 ignored without updating
                // lastClickTime, then a tap at 6100 accepted because 1100 ms have passed.
                if (curClickTime - lastClickTime < 1000) { // 1秒内点击无效
                    return;
                }
                lastClickTime = curClickTime;
                // Save entries carry a CustomerLogo tag and report its target; any other tag is
                // taken as a Platform and reported as position 2.
                if (v.getTag() instanceof CustomerLogo) {
                    CustomerLogo logo = (CustomerLogo) ResHelper.forceCast(v.getTag());
                    if (shareListener != null) {
                        //告诉上层，点击了哪个item
                        shareListener.onShareSelected(logo.target, shareType, null, watermarkSwitch.isChecked(), watermarkFlag);
                    }
                } else {
                    final Platform platform = (Platform) ResHelper.forceCast(v.getTag());
                    if (shareListener != null) {
                        //告诉上层，点击了哪个item
                        shareListener.onShareSelected(2, shareType, platform, watermarkSwitch.isChecked(), watermarkFlag);
                    }
                }
                // The dialog closes after every accepted tap, whether or not a listener is set.
                dismiss();
            }
        };
        ShareToastListener platformActionListener = new ShareToastListener();
        final ArrayList<Object> platforms = new ArrayList<>();
        final ArrayList<Object> logos = new ArrayList<>();
        // Types 0 and 1 use both rows: five platforms on top, album and local storage below, and
        // no watermark switch. Types 2 and 5 put QQ, WeChat and local storage in the top row and
        // hide everything else.
        switch (shareType) {
            case 0:
            case 1:
                platforms.add(ShareSDK.getPlatform(QQ.NAME));
                platforms.add(ShareSDK.getPlatform(QZone.NAME));
                platforms.add(ShareSDK.getPlatform(Wechat.NAME));
                platforms.add(ShareSDK.getPlatform(WechatMoments.NAME));
                platforms.add(ShareSDK.getPlatform(SinaWeibo.NAME));

                logos.add(new CustomerLogo(getString(R.string.xiangce), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_photo), null, 0));//相册
                logos.add(new CustomerLogo(getString(R.string.local_storage), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_file), null, 1));
                watermarkLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

                break;
            case 2:
                platforms.add(ShareSDK.getPlatform(QQ.NAME));
                platforms.add(ShareSDK.getPlatform(Wechat.NAME));
                platforms.add(new CustomerLogo(getString(R.string.local_storage), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_file), null, 1));

                logoRecyclerView.setVisibility(View.GONE);
                watermarkLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            // The default label covers 3 and every value not listed, such as 4 or a negative
            // number; the bottom list stays empty here.
            case 3:
            default://带水印开关
                platforms.add(ShareSDK.getPlatform(QQ.NAME));
                platforms.add(ShareSDK.getPlatform(Wechat.NAME));
                platforms.add(new CustomerLogo(getString(R.string.xiangce), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_photo), null, 0));//相册
                platforms.add(new CustomerLogo(getString(R.string.local_storage), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_file), null, 1));
                watermarkUnlocked = false;
                // The watermark is unlocked only when a user is logged in and VipUtils.isVip() is
                // true.
                if (AppState.loginUser.hasLogin()) {
                    watermarkUnlocked = VipUtils.isVip();

                }

                // The stored state defaults to true. Only an unlocked user whose stored value is
                // false sees the switch off; otherwise the switch is shown on and true is written
                // back, so a locked user's stored value becomes true each time this dialog opens.
                boolean isChecked = SettingsPrefs.getBoolean(StringDecryptor.decrypt("DxoMLwUC"), true);
                if (watermarkUnlocked && !isChecked) {
                    watermarkSwitch.setChecked(false);
                } else {
                    watermarkSwitch.setChecked(true);
                    SettingsPrefs.setBoolean(StringDecryptor.decrypt("DxoMLwUC"), true);
                }

                // A one-element array lets the click listener below update the state from before
                // the tap, since a captured local cannot be reassigned.
                final boolean[] watermarkChecked = {watermarkSwitch.isChecked()};
                watermarkSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch has already toggled itself by the time this listener runs, so
                        // each branch sets its state explicitly from watermarkChecked[0].
                        if (AppState.loginUser.hasLogin()) {
                            if (watermarkUnlocked) {
                                //如果点击了校验之前是选中的，就变成非选中，这时校验要反过来设置
                                //如果点击了校验之前是非选中的，就变成了选中，这时校验也要反过来设置
                                watermarkSwitch.setChecked(!watermarkChecked[0]);
                                // For an unlocked user the state flips and is saved; true before
                                // the tap becomes false, and false is stored.
                                watermarkChecked[0] = watermarkSwitch.isChecked();
                                SettingsPrefs.setBoolean(StringDecryptor.decrypt("DxoMLwUC"), watermarkChecked[0]);
                            } else {
                                //如果点击了校验之前是选中的，校验还是要设置成选中
                                //如果点击了校验之前是非选中的，校验还是要设置成非选中
                                watermarkSwitch.setChecked(watermarkChecked[0]);
                                // A locked user keeps the previous state and is shown the member
                                // dialog, whose click listener closes this fragment; the unchanged
                                // value is stored again.
                                VipUtils.showMemberDialog(getActivity(), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ExportPictureView.this.dismiss();
                                    }
                                });
                                SettingsPrefs.setBoolean(StringDecryptor.decrypt("DxoMLwUC"), watermarkChecked[0]);
                            }
                        } else {

                            //如果点击了校验之前是选中的，校验还是要设置成选中
                            //如果点击了校验之前是非选中的，校验还是要设置成非选中
                            watermarkSwitch.setChecked(watermarkChecked[0]);
                            //弹出登陆框
                            CommonDialog.Builder goToLoginDialogBuilder = new CommonDialog.Builder(getActivity());
                            // A user who is not logged in keeps the previous state; the positive
                            // button hands this fragment and 1 to
                            // LoginGuard.requireLoginForFragment.
                            goToLoginDialogBuilder.setMessage(R.string.no_login_to_to_login);
                            goToLoginDialogBuilder.setNegativeButton(R.string.cancel, null);
                            goToLoginDialogBuilder.setPositiveButton(R.string.go_to_login, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginGuard.requireLoginForFragment(ExportPictureView.this, 1);
                                }
                            });
                            goToLoginDialogBuilder.create().show();
                        }
                    }
                });

                break;
            case 5:
                platforms.add(ShareSDK.getPlatform(QQ.NAME));
                platforms.add(ShareSDK.getPlatform(Wechat.NAME));
                platforms.add(new CustomerLogo(getString(R.string.local_storage), BitmapFactory.decodeResource(getResources(), R.mipmap.save_to_file), null, 1));
                logoRecyclerView.setVisibility(View.GONE);
                watermarkLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

        }
        // Only Platform entries get the toast listener; CustomerLogo entries are skipped.
        for (int i = 0; i < platforms.size(); i++) {
            Object obj = platforms.get(i);
            if (obj instanceof Platform) {
                Platform p = (Platform) obj;
                p.setPlatformActionListener(platformActionListener);
            }
        }
        CustomPlatformPageAdapter mPlatformAdapter = new CustomPlatformPageAdapter(mContext, platforms, onItemListener, 1);
        mPlatformAdapter.setHasStableIds(true);
        platformRecyclerView.setAdapter(mPlatformAdapter);

        // The bottom row gets an adapter only while visible, so types 2 and 5, which hide it,
        // never build one.
        if (logoRecyclerView.getVisibility() == View.VISIBLE) {
            CustomPlatformPageAdapter mLogoAdapter = new CustomPlatformPageAdapter(mContext, logos, onItemListener, 1);
            mLogoAdapter.setHasStableIds(true);
            logoRecyclerView.setAdapter(mLogoAdapter);
        }
    }


    /**
     * Shows a toast for each share outcome; a single instance is attached to every platform in the
     * list.
     */
    private static class ShareToastListener implements PlatformActionListener {
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            ToastHelper.showRes(R.string.ssdk_oks_share_completed);
        }

        public void onError(Platform platform, int action, Throwable t) {
            // A null Throwable gives an empty message and a toast with just the failure text; a
            // Throwable whose message is null shows no toast.
            String msg = t == null ? "" : t.getMessage();
            if (msg != null) {
                ToastHelper.showText(ResourceUtils.getString(R.string.ssdk_oks_share_failed) + msg);
            }
        }

        public void onCancel(Platform platform, int action) {
            ToastHelper.showRes(R.string.ssdk_oks_share_canceled);
        }
    }


    public void setShareListener(ExportPictureView.ShareActionListener listener) {
        this.shareListener = listener;
    }

    public void setShareType(int shareType) {
        // Takes effect only if called before the view is created.
        this.shareType = shareType;
    }

    @Override
    public void onClick(View v) {

    }
}
