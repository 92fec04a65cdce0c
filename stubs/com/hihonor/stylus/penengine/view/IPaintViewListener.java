// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.stylus.penengine.view;

public interface IPaintViewListener {
    void onLoaded();

    void onEngineInit();

    void onStepChanged(int step);
}
