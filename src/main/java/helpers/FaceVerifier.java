package helpers;

import android.app.Activity;

import listeners.VerifyCallback;

import net.evretro.hsjpro.activities.FaceVerifyActivity;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.FaceRstResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether the signed-in user has passed face verification (LoginApi.queryFaceResult:
 * status 2 is passed), and opens the verification screen when a verified user is needed.
 */
public class FaceVerifier {
    public interface Callback {
        void onVerified();

        void onError(int code, String message);
    }

    private final Activity activity;

    public FaceVerifier(Activity activity) {
        this.activity = activity;
    }

    public void getIsFaceVerify(final Callback callback) {
        RetrofitClient.getInstance().createApi(LoginApi.class).queryFaceResult(AppState.loginUser.getId(), 0)
                .enqueue(new retrofit2.Callback<FaceRstResult>() {
                    @Override
                    public void onResponse(Call<FaceRstResult> call, Response<FaceRstResult> response) {
                        FaceRstResult result = response.body();
                        if (result != null && result.getData() != null && result.getData().getStatus() == 2) {
                            callback.onVerified();
                        } else {
                            callback.onError(result == null ? -1 : result.getStatus(), result == null ? "" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<FaceRstResult> call, Throwable t) {
                        callback.onError(-1, t.getMessage());
                    }
                });
    }

    /** Passes at once for a verified user; otherwise the user goes through the verification screen. */
    public void verify(final VerifyCallback callback) {
        getIsFaceVerify(new Callback() {
            @Override
            public void onVerified() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                FaceVerifyActivity.start(activity, false);
            }
        });
    }
}
