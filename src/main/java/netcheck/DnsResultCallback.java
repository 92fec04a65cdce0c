package netcheck;

import java.util.ArrayList;

import net.evretro.hsjpro.model.net.DnsResultModel;

/**
 * Receives the results of the network check's DNS lookups (NetChecker.checkDns), on a background thread.
 */
public interface DnsResultCallback {

    void onResult(ArrayList<DnsResultModel> results);
}
