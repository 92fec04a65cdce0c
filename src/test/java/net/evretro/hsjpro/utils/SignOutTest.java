package net.evretro.hsjpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.holder.IndexHolder;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.Wallet;
import net.evretro.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    private IndexHolder posted;

    @Subscribe
    public void onIndex(IndexHolder holder) {
        posted = holder;
    }

    /** The sign-out the web page's "log out" and the token-expired receiver call: the user the start loads is cleared. */
    @Test
    public void signOutClearsTheSignedInUser() throws Exception {
        StubServer.start();
        String phone = "13800000031";
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
        AppState.wallet = new Wallet();
        assertTrue(AppState.loginUser.hasLogin());

        EventBus.getDefault().register(this);
        try {
            LoginManager.getInstance().confirmLogout(RuntimeEnvironment.getApplication(), false);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertFalse(AppState.loginUser.hasLogin());
        assertNull(AppState.wallet);
        assertEquals(-1, posted.value);
    }
}
