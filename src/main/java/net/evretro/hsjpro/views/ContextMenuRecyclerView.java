/*
 * A RecyclerView for long-press context menus. When a child asks to show a menu, it resolves that
 * child's adapter position, records the position with the adapter's item id, and then hands over
 * to the normal menu flow, which reads the record back through getContextMenuInfo. In type 0 the
 * child itself is located. In type 1 the view stored in the child's tag under item_group_name is
 * located instead.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;

/**
 * <p>
 * desc ; 我是专门用于长按弹出菜单的recyclerview
 * </p>
 */
public class ContextMenuRecyclerView extends RecyclerView {
    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public RecyclerContextMenuInfo(int position, long id) {
        }
    }

    /**
     * Holds the record from the latest successful request; a failed request leaves the previous
     * one in place.
     */
    private RecyclerContextMenuInfo recyclerContextMenuInfo;
    /**
     * Only 0 and 1 are handled; any other value leaves the position at -1, so no menu opens.
     */
    private int contextMenuType = 0;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return recyclerContextMenuInfo;
    }

    public void setContextMenuType(int contextMenuType) {
        this.contextMenuType = contextMenuType;
    }

    @Override
    public boolean showContextMenuForChild(View view) {
        int position = -1;
        try {
            if (contextMenuType == 0) {
                position = getChildPosition(view);
            } else if (contextMenuType == 1) {
                position = getChildPosition((View) view.getTag(R.id.item_group_name));
            }
            if (position >= 0) {
                // The info is stored before calling super so that the menu built during that call
                // reads this item's position and id.
                long id = getAdapter().getItemId(position);
                recyclerContextMenuInfo = new RecyclerContextMenuInfo(position, id);
                return super.showContextMenuForChild(view);
            }
        } catch (Exception e) {
        }
        // Reached when no position was found or any step threw, such as a missing tag or adapter;
        // no menu is shown.
        return false;
    }
}
