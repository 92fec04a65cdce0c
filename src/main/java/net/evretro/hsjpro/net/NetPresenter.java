package net.evretro.hsjpro.net;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;

/**
 * Forwards requester results to a single callback and cancels in-flight requests when the observed
 * lifecycle is destroyed.
 */
public class NetPresenter implements NetContract$Presenter {

    /**
     * Raw-typed callback from the constructor. Every result is delivered as a ResultBase.
     */
    private ResultCallback<ResultBase> callback;
    private Requester requester;

    public NetPresenter(ResultCallback callback) {
        this.callback = callback;
        this.requester = new RetrofitRequester(this);
    }

    @Override
    public void cancel() {
        this.requester.cancel();
    }

    @Override
    public void onError(IParam param, ApiException e) {
        this.callback.onError(param, e);
    }

    @Override
    public void request(IParam param) {
        this.requester.request(param);
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        this.callback.onSuccess(param, data);
    }

    /**
     * Runs only if this presenter has been registered as an observer on a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        this.requester.cancel();
    }

}
