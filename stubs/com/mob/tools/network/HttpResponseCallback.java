/*
 * Stand-in for Mob's HTTP answer callback (com.mob.tools.network.HttpResponseCallback, not available).
 */
package com.mob.tools.network;

public interface HttpResponseCallback {

    void onResponse(HttpConnection conn) throws Throwable;
}
