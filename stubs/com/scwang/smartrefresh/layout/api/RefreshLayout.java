// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as creators and listeners see it. */
public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
