package net.evretro.hsjpro.net;

import androidx.lifecycle.LifecycleObserver;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;

/**
 * Contract between a Requester and its owner. It is a LifecycleObserver so it can be attached to a
 * lifecycle.
 */
public interface NetContract$Presenter extends LifecycleObserver {

    void cancel();

    void onError(IParam param, ApiException e);

    void request(IParam param);

    void onSuccess(IParam param, ResultBase data);
}
