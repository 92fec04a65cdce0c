/*
 * Contract for displaying a given empty state and toggling error tips.
 */
package net.evretro.hsjpro.views.emptyview;

public interface EmptyView {

    void showType(NO_DATA_TYPE state);

    void showErrorTips(boolean show);
}
