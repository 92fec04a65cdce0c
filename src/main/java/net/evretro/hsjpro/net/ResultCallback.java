package net.evretro.hsjpro.net;

import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;

/**
 * Receives the outcome of one request along with the param that started it.
 */
public interface ResultCallback<T> {

    void onError(IParam param, ApiException e);

    void onSuccess(IParam param, T data);
}
