package net.evretro.hsjpro.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.evretro.hsjpro.activities.LoginActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import events.PayResultEvent;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** What WeChat sends the app's entry (its class by default): an answer through the SDK's own message channel. */
    private static Intent fromWechat(BaseResp resp, String entryClass) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entryClass;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    private static SendAuth.Resp authorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Signed out: the code WeChat returns goes to the sign-in screen, which asks the server (no WeChat account is known). */
    @Test
    public void aSignedOutUsersCodeGoesToTheSignInScreen() throws Exception {
        AppState.loginUser = new LoginUser();
        AppState.loginUser.setId(-1);
        Robolectric.buildActivity(LoginActivity.class).setup();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(authorized("wx-code-1"), null)).setup().get();

        assertTrue(entry.isFinishing());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("invalid code"));
    }

    /** Signed in: the code binds WeChat to the account through the server, which refuses an unknown code. */
    @Test
    public void aSignedInUsersCodeIsSentToBindWechat() throws Exception {
        String phone = "13900000421";
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86").execute().body().getUser();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(authorized("wx-code-2"), null)).setup().get();

        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("invalid code"));
        waitFor(entry::isFinishing);
    }

    public static class PayEvents {
        final List<PayResultEvent> seen = new ArrayList<>();

        @Subscribe
        public void onPay(PayResultEvent event) {
            seen.add(event);
        }
    }

    /** A WeChat payment answer, even a successful one, marks nothing paid: it goes back to the paying page with its code. */
    @Test
    public void aPaymentAnswerIsHandedBackWithoutMarkingAnythingPaid() {
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = "member";

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWechat(resp, WXPayEntryActivity.class.getName())).setup().get();
        EventBus.getDefault().unregister(events);

        assertTrue(entry.isFinishing());
        assertTrue(events.seen.isEmpty());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(BaseResp.ErrCode.ERR_OK, back.getIntExtra("", -1));
    }
}
