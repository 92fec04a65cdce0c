package refreshlistener;

import refresh.RefreshEvent;

/**
 * Called when the user pulls a refresh layout down to refresh.
 */
public interface RefreshListener {

    void onRefresh(RefreshEvent refreshLayout);
}
