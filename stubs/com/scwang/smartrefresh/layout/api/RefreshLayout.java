// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
package com.scwang.smartrefresh.layout.api;

import refresh.RefreshEvent;

/** The refresh layout as creators and listeners see it (the app's listeners receive it as a RefreshEvent). */
public interface RefreshLayout extends RefreshEvent {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
