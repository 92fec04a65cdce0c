package net.evretro.hsjpro.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.exception.ApiErrorMapper;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.utils.SettingsPrefs;

import okhttp3.ResponseBody;

/**
 * Sends GET requests through ApiService, parses them with Gson into param.clazz(), and reports
 * back on the main thread.
 */
public class RetrofitRequester implements Requester {

    /**
     * Holds every subscription so that cancel can dispose all of them at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private NetContract$Presenter presenter;
    private ApiService api;

    public RetrofitRequester(NetContract$Presenter presenter) {
        this.api = RetrofitClient.getInstance().createApi(ApiService.class);
        this.presenter = presenter;
    }

    @Override
    public void cancel() {
        this.disposables.clear();
    }

    @Override
    public void request(IParam param) {
        // The URL and query map both come from the param.
        Observable<ResponseBody> response = this.api.get(param.url(), RequestHeaders.fieldsToMap(param));
        subscribe(param, response);
    }

    /**
     * Transport errors are mapped first. Any Gson parse error or API status other than 1 becomes
     * an error. Callbacks run on the main thread.
     */
    private void subscribe(final IParam param, Observable<ResponseBody> source) {
        disposables.add(source
                .onErrorResumeNext(new ErrorMapper<ResponseBody>())
                .flatMap(new Function<ResponseBody, ObservableSource<ResultBase>>() {
                    @Override
                    public ObservableSource<ResultBase> apply(ResponseBody resultBody) throws Exception {
                        String json = resultBody.string();
                        // The marker replacement happens here only on first run. The Jackson
                        // converter replaces it every time.
                        if (SettingsPrefs.isFirstRun()) {
                            if (!TextUtils.isEmpty(json)) {
                                json = json.replace(StringDecryptor.decrypt("CwATGR8ITwARBhcLABMGDwReBhYe"),
                                        StringDecryptor.decrypt("AR4NXgIODxQRGBIDHgZBDxUE"));
                            }
                        }
                        // If the json string is empty, Gson returns null and the status check
                        // throws a NullPointerException. That exception becomes a generic error.
                        ResultBase result = new Gson().fromJson(json, param.clazz());
                        // Only status 1 counts as success. Any other status is passed through as
                        // an ApiException carrying the server's message.
                        if (result.getStatus() == 1) {
                            return Observable.just(result);
                        }
                        return Observable.error(new ApiException(result.getStatus(), result.getMsg()));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultBase>() {
                    @Override
                    public void accept(ResultBase resultBase) {
                        presenter.onSuccess(param, resultBase);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // API errors keep their own code. Any other Throwable is reported under
                        // param.code() with its message.
                        if (throwable instanceof ApiException) {
                            presenter.onError(param, (ApiException) throwable);
                        } else {
                            presenter.onError(param, new ApiException(param.code(), throwable.getMessage()));
                        }
                    }
                }));
    }

    /**
     * Converts any upstream Throwable into the ApiException chosen by ApiErrorMapper.
     */
    private static class ErrorMapper<T> implements Function<Throwable, ObservableSource<T>> {

        @Override
        public ObservableSource<T> apply(Throwable throwable) {
            return Observable.error(ApiErrorMapper.toApiException(throwable));
        }
    }
}
