package net.evretro.hsjpro.net;

import net.evretro.hsjpro.net.param.IParam;

/**
 * Performs requests for a presenter. cancel drops every request still pending.
 */
public interface Requester {

    void request(IParam param);

    void cancel();
}
