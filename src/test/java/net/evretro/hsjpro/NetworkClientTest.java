package net.evretro.hsjpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import retrofit2.Response;

/** The network client the Application sets up at start asks the server that the setting (hsjpro.server) names. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    @Test
    public void asksTheServerTheSettingNames() throws IOException {
        Response<LoginUser> answer = RetrofitClient.getInstance().createApi(LoginApi.class).getPerson(404, 0, 0).execute();

        assertEquals(StubServer.start(), answer.raw().request().url().resolve("/").toString());
        assertTrue(answer.isSuccessful());
        assertEquals(0, answer.body().getStatus()); // the server knows no user 404: it answers, the app reads it
    }
}
