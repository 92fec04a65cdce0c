package util;

import java.util.List;

import callback.ResultCallback;

import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ReportService;

/** Requests the report screen makes; the callback gets the result (status 1) or the server's message. */
public final class ApiRequests {
    private ApiRequests() {
    }

    public static void submitReport(int userId, int reportType, String targetId, int type, String content,
                                    List<String> imagePaths, int category, final ResultCallback<ResultBase, String> callback) {
        RetrofitClient.getInstance().createApi(ReportService.class)
                .submitReport(userId, reportType, targetId, type, content, imagePaths, category)
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result == null ? "" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }
                });
    }
}
