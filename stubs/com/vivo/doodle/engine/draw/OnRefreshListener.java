// Stand-in for the vivo pen engine SDK (com.vivo.doodle), not served by any registry: reports no such device here.
package com.vivo.doodle.engine.draw;

public interface OnRefreshListener {
    void onRefresh();
}
