package callback;

import net.evretro.hsjpro.net.ResultCallback;

/**
 * A screen's answer to its NetPresenter requests: the presenter's {@link ResultCallback}
 * (onSuccess / onError), under the name these screens implement.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
