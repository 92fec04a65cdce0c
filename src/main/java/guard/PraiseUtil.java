package guard;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.CourseService;

/** Likes a course, or takes the like back when the user already liked it (the model's isPraised). */
public final class PraiseUtil {
    public interface PraiseCallback {
        void onFailed(String msg);

        void onSuccess();
    }

    private PraiseUtil() {
    }

    public static void praise(CourseModel course, final PraiseCallback callback) {
        RetrofitClient.getInstance().createApi(CourseService.class)
                .praise(AppState.loginUser.getId(), course.getId(), course.isPraised() ? 0 : 1)
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result == null ? "" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        callback.onFailed(t.getMessage());
                    }
                });
    }
}
