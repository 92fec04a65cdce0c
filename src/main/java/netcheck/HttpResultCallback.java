package netcheck;

import java.util.ArrayList;

import net.evretro.hsjpro.model.net.HttpResultModel;

/**
 * Receives the results of the network check's HTTP probes (NetChecker.checkHttp).
 */
public interface HttpResultCallback {

    void onResult(ArrayList<HttpResultModel> results);
}
