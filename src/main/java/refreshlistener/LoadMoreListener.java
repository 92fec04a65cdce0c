package refreshlistener;

import refresh.RefreshEvent;

/**
 * Called when the user pulls a refresh layout up to load more.
 */
public interface LoadMoreListener {

    void onLoadMore(RefreshEvent refreshLayout);
}
