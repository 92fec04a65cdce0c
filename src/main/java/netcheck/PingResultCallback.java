package netcheck;

import java.util.ArrayList;

import net.evretro.hsjpro.model.net.PingResultModel;

/**
 * Receives the results of the network check's pings (NetChecker.checkPing), on a background thread.
 */
public interface PingResultCallback {

    void onResult(ArrayList<PingResultModel> results);
}
