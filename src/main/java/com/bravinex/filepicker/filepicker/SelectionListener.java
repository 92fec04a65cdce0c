/*
 * Callback receiving each selection size change as a delta to add to a running total.
 */
package com.bravinex.filepicker.filepicker;

public interface SelectionListener {
    void onSelectedSizeChanged(long deltaSize);
}
