package net.evretro.hsjpro.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.GiftTableItemAdapter;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.model.result.FreeGiftStatusResult;
import net.evretro.hsjpro.model.result.GiftsTable;
import net.evretro.hsjpro.model.result.GiveGiftResult;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.work.Work;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.wallet.GiveGiftParam;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import display.DpConverter;

import codec.StringDecoder;

import audio.DictionaryReloadResult;
import audio.DictionaryReloader;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import service.GiftApiService;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import callback.RequestCallback;

import event.PayPwdSetEvent;
import event.PhoneBindEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import UiUtils.ResourceStrings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wallet.WalletManager;

public class GiveGiftView extends BaseDialogFragment implements View.OnClickListener, RequestCallback<ResultBase> {
    public Work work;
    public RecyclerView giftRecyclerView;
    public GiftTableItemAdapter giftAdapter;
    public View bottomLayout;
    public TextView coinCountView;
    public Button sendButton;
    public NoDataAndErrorDataView emptyDataView;
    public View iconCountLayout;
    public TextView freeFlowerCountView;

    public GiftsTable.GiftItem selectedGift;
    public boolean useFreeFlower = false;
    public NetContract$Presenter presenter;
    public Activity activity;
    public View dialogView;
    public boolean walletLoading = false;
    public boolean freeGiftLoading = false;
    public GiftSendCallback giftCallback;
    public WalletManager userManager;
    public String giftWords;
    public boolean givingGift = false;


    public interface GiftSendCallback{
        void onSuccess2(int hot, int giftId, String words, int coin);
        void onError(int code);
    }

    public static String getGiftWords(GiveGiftView view) {
        return view.giftWords;
    }

    public static String setGiftWordsFor(GiveGiftView view, String words) {
        view.giftWords = words;
        return words;
    }

    public static void checkLoginAndSendFor(GiveGiftView view, int coin, String words) {
        view.checkLoginAndSend(coin, words);
    }

    public static void sendGiftFor(GiveGiftView view, String words, String token) {
        view.sendGift(words, token);
    }

    public static WalletManager getUserManagerFor(GiveGiftView view) {
        return view.userManager;
    }

    @Override
    public void onError(IParam param, ApiException e) {
        if(102006 == param.code()) {
            givingGift = false;
            if(54 == e.getCode() || 55 == e.getCode()) {
                userManager.handleError(e.getCode(), null);
            } else {
                if(e.isNetworkError()) {
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                } else {
                    ToastHelper.showWithType(StringDecoder.decode("") + e.getDisplayMessage(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                }
            }
            giftCallback.onError(e.getCode());
        }
    }

    public final void bindListeners() {
        EventBus.getDefault().register(this);
        sendButton.setOnClickListener(this);
        iconCountLayout.setOnClickListener(this);
        freeFlowerCountView.setOnClickListener(this);
        emptyDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                refreshStatus(true);
            }
        });
    }

    public final void loadWalletInfo(final boolean showLoading) {
        if(walletLoading) {
            return;
        }
        walletLoading = true;
        bottomLayout.setVisibility(View.INVISIBLE);
        giftRecyclerView.setVisibility(View.INVISIBLE);
        if(showLoading) {
            emptyDataView.showType(NO_DATA_TYPE.LOADING, false);
        } else {
            emptyDataView.showType(NO_DATA_TYPE.NONE, false);
        }

        DictionaryReloader.getInstance().load(new DictionaryReloadResult.Callback() {
            @Override
            public void onSuccess(Object ob) {
                setupGiftList();
                walletLoading = false;
                loadFreeGiftStatus(showLoading);
            }

            @Override
            public void onFailed(String msg) {
                walletLoading = false;
                applyFreeGiftStatus(null);
            }
        });
    }

    public final void loadFreeGiftStatus(boolean showLoading) {
        if(freeGiftLoading) {
            return;
        }
        bottomLayout.setVisibility(View.INVISIBLE);
        giftRecyclerView.setVisibility(View.INVISIBLE);
        freeGiftLoading = true;
        if(showLoading) {
            emptyDataView.showType(NO_DATA_TYPE.LOADING, false);
        } else {
            emptyDataView.showType(NO_DATA_TYPE.NONE, false);
        }
        RetrofitClient.getInstance().createApi(GiftApiService.class)
                .getFreeGiftStatus(AppState.loginUser.getId())
                .enqueue(new Callback<FreeGiftStatusResult>() {
                    @Override
                    public void onResponse(Call<FreeGiftStatusResult> call, Response<FreeGiftStatusResult> response) {
                        applyFreeGiftStatus(response.body());
                        freeGiftLoading = false;
                    }

                    @Override
                    public void onFailure(Call<FreeGiftStatusResult> call, Throwable t) {
                        applyFreeGiftStatus(null);
                        freeGiftLoading = false;
                    }
                });


    }

    public final void showConfirmDialog() {
        if(selectedGift == null) {
            return;
        }
        if(givingGift) {
            ToastHelper.showNormalResource(R.string.giving_gift_plase_wait);
            return;
        }
        String workerName = work.getUser().getRealName();
        int coin = selectedGift.getWorldCoin();
        String text;
        if(coin <= 0) {
            text = String.format(getString(R.string.sure_give_free_gift), workerName, selectedGift.getName());
        } else {
            text = String.format(getString(R.string.sure_give_gift), coin, workerName, selectedGift.getName());
        }
        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        View giftWordsLayout = LayoutInflater.from(getContext()).inflate(R.layout.give_gift_words_layout, null);
        TextView textView = giftWordsLayout.findViewById(R.id.gift_words_tv);
        textView.setText(text);
        EditText et = giftWordsLayout.findViewById(R.id.gift_words_et);
        // 等级不足 1 时不显示附言输入框
        if (AppState.loginUser.getLevel() < 1) {
            et.setVisibility(View.GONE);
        } else {
            et.setVisibility(View.VISIBLE);
        }
        et.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(8), 0xfff2f3f5));
        builder.setContentView(giftWordsLayout)
                .setPositiveButton(R.string.ok, new WordsConfirmListener(this, et, coin))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    public final void sendGift(String words, String token) {
        if(selectedGift != null) {
            GiveGiftParam param;
            givingGift = true;
            param = new GiveGiftParam(selectedGift.getId(), useFreeFlower ? 2 : 1, work.getId(), words, token);
            presenter.request(param);
        }
    }

    public final void initData() {
        if(work == null) {
            dismiss();
            return;
        }
        presenter = new NetPresenter(this);
        userManager = new WalletManager(getContext());
        refreshStatus(false);
    }

    public final void initViews(View view) {
        sendButton = view.findViewById(R.id.button_send);
        sendButton.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolveAttribute(activity, R.attr.colorAccent).data));
        giftRecyclerView = view.findViewById(R.id.recyclerView);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        setupGiftList();
        bottomLayout = view.findViewById(R.id.bottom_layout);
        coinCountView = view.findViewById(R.id.coin_count_tv);
        freeFlowerCountView = view.findViewById(R.id.free_flower_count_tv);
        emptyDataView = view.findViewById(R.id.view_no_data);
        iconCountLayout = view.findViewById(R.id.icon_count_layout);
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        if(102006 == param.code()) {
            userManager.clearPendingOrder();
            givingGift = false;
            GiveGiftResult result = (GiveGiftResult) data;
            if(giftCallback != null) {
                giftCallback.onSuccess2(selectedGift.getHot(), selectedGift.getId(), giftWords, result.getData());
            }
            ToastHelper.showResourceWithType(R.string.give_gift_success, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
        }
    }

    public final void playEnterAnimation() {
        Animation enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_enter);
        dialogView.startAnimation(enterAnimation);
    }

    public final void checkLoginAndSend(final int coin, final String words) {
        if(coin <= 0) {
            sendGift(words, "");
        } else {
            Runnable task = new GiftSendTask(this, coin, words);
            if(userManager.isLoggedIn()) {
                task.run();
            } else {
                // 登录
                LoginHelper loginHelper = new LoginHelper();
                loginHelper.login(new LoginHelper.LoginCallback() {
                    @Override
                    public void onCancel() {
                        givingGift = false;
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                       task.run();
                    }

                    @Override
                    public void onFailure(String string) {
                        givingGift = false;
                    }
                });
            }
        }
    }

    public final void setupGiftList () {
        GiftsTable giftsTable = Dictionary.INSTANCE.getGiftTable();
        if (giftsTable != null) {
            ArrayList<GiftsTable.GiftItem> giftItems = giftsTable.getGiftItems();
            ArrayList<GiftsTable.GiftItem> giftItemsShow = new ArrayList<>();
            boolean checkYouth = AppState.loginUser.checkHasOpenYouth();//开启青少年模式
            if(giftItems != null) {
                for (int i = 0; i < giftItems.size(); i++) {
                    GiftsTable.GiftItem giftItem = giftItems.get(i);
                    //如果开青少年模式，则只显示免费礼物
                    if(checkYouth && giftItem.getWorldCoin() != 0){
                        continue;
                    }
                    //跳过隐藏的礼物
                    if(!giftItem.isHidden()) {
                        giftItemsShow.add(giftItems.get(i));
                    }
                }
            }

            giftAdapter = new GiftTableItemAdapter(activity, giftItemsShow);
            giftRecyclerView.setAdapter(giftAdapter);
        }
    }

    public final void applyFreeGiftStatus(FreeGiftStatusResult result) {
        if(result == null) {
            emptyDataView.showType(NO_DATA_TYPE.ERROR, false);
            return;
        }
        userManager.setWallet(result.getWallet());
        int worldCoinCount = 0;
        if(result.getWallet() != null) {
            worldCoinCount = result.getWallet().getBalance();
        }
        int leftFreeFlower = result.getTodayLastCount();
        coinCountView.setText(
                String.format(ResourceStrings.getString(R.string.world_coin_count), worldCoinCount));
        freeFlowerCountView.setText(
                String.format(ResourceStrings.getString(R.string.left_free_flower), leftFreeFlower));
        giftRecyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        emptyDataView.showType(NO_DATA_TYPE.NONE, false);
    }


    public final void refreshStatus (boolean showLoading) {
        GiftsTable giftsTable = Dictionary.INSTANCE.getGiftTable();
        if (giftsTable == null || giftsTable.getGiftItems() == null || giftsTable.getGiftItems().isEmpty()) {
            loadWalletInfo(showLoading);
        } else {
            loadFreeGiftStatus(showLoading);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_close:
                dismiss();
                break;
            case R.id.button_send:
                if(giftAdapter != null) {
                    selectedGift = giftAdapter.getCurrentItem();
                    showConfirmDialog();
                }
                break;
            case R.id.free_flower_count_tv:
                new CommonDialog.Builder(activity)
                        .setMessage(R.string.free_flower_intro)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .create()
                        .show();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.mystyle;
        lp.gravity = Gravity.BOTTOM;
        dialogView = inflater.inflate(R.layout.view_give_gift, (ViewGroup) window.findViewById(android.R.id.content), false);
        float r = DpConverter.dpToPx(8);
        Drawable bg = DrawableFactory.createRoundRectWithRadii(new float[]{r, r, r, r, 0, 0, 0, 0}, ThemeAttrResolver.resolveAttribute(activity, R.attr.dialog_bg_color).data);
        dialogView.setBackground(bg);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews(dialogView);
        bindListeners();
        initData();
        playEnterAnimation();
        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(presenter != null) {
            presenter.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(PhoneBindEvent event) {
        userManager.getWallet().setIsPhoneSeted(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(PayPwdSetEvent event) {
        userManager.getWallet().setIsPayPwdSeted(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
