/*
 * Callback for a brush change, receiving the new stroke type.
 */
package com.hihonor.android.magicx.app.penengine.view;

public interface IDoubleClickListener {
    void onChangeBrush(int strokeType);
}
