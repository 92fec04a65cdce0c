// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** The Material spinner header. */
public class MaterialHeader extends View implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
    }
}
