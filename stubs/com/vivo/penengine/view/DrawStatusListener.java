// Stand-in for the vivo pen engine SDK (com.vivo.penengine), not served by any registry: reports no such device here.
package com.vivo.penengine.view;

import com.vivo.penengine.entity.PenInternal;
import com.vivo.penengine.entity.StepTypeInternal;

public interface DrawStatusListener {
    void onPenChange(PenInternal.PenType penType);

    void onSave(boolean isSaved, String savePath);

    void onPathLoaded(boolean loadSuccess);

    void onStepChanged(StepTypeInternal stepType);
}
