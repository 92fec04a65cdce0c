/*
 * Extends a context-menu list with two features. Touches on a pinned header drawn by a
 * PinnedHeaderDecoration become header or button clicks, and an EmptyView is switched between
 * loading, error, no-data and hidden states. setAdapter moves a data observer from the old adapter
 * to the new one, so insertions, removals and full changes re-check the item count against
 * emptyMinCount. Touch handling reads the rectangles and position the decoration stored during its
 * last draw, claims ACTION_DOWN inside the header rect, and turns an ACTION_UP inside it into a
 * callback. Each feature does nothing until its listener or EmptyView has been set.
 */
package net.evretro.hsjpro.views.cloud;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.views.ContextMenuRecyclerView;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;

import emptystate.EmptyView;

import decoration.PinnedHeaderDecoration;

public class PinnedHeaderRecyclerView extends ContextMenuRecyclerView {

    /**
     * Only full changes, insertions and removals re-check emptiness, each time with the tip shown.
     * Range changes and moves keep the current state.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty(true);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty(true);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty(true);
        }
    };
    /**
     * True while the current gesture began inside the pinned header. It is set on DOWN and cleared
     * on CANCEL, on UP, or on the next DOWN.
     */
    private boolean mPinnedHeaderHandle;
    private OnPinnedHeaderClickListener mPinnedHeaderClickListener;
    private boolean isSearching = false;
    /**
     * Item counts at or below this value count as empty; with the default of 0, only an adapter
     * with no items does.
     */
    private int emptyMinCount = 0;
    private EmptyView emptyView;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkIfEmpty(boolean showTip) {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false, showTip);
    }

    private void setEmptyState(NO_DATA_TYPE state, boolean force) {
        setEmptyState(state, force, false);
    }

    /**
     * Returns null when no decoration implements the interface, which turns header clicks off.
     */
    public PinnedHeaderDecoration getPinnedHeaderDecoration() {
        int n = 0;
        RecyclerView.ItemDecoration decoration;
        // Walks the decorations up to getItemDecorationCount(); returns the
        // first PinnedHeaderDecoration found.
        while (n < getItemDecorationCount() && (decoration = getItemDecorationAt(n)) != null) {
            if (decoration instanceof PinnedHeaderDecoration) {
                return (PinnedHeaderDecoration) decoration;
            }
            n++;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mPinnedHeaderClickListener == null) {
            return super.onInterceptTouchEvent(event);
        }

        PinnedHeaderDecoration pinnedHeaderDecoration = getPinnedHeaderDecoration();
        if (pinnedHeaderDecoration == null) {
            return super.onInterceptTouchEvent(event);
        }

        Rect headerRect = pinnedHeaderDecoration.getHeaderRect();
        int headerPosition = pinnedHeaderDecoration.getHeaderPosition();
        if (headerRect == null || headerPosition == -1) {
            return super.onInterceptTouchEvent(event);
        }

        // Claiming a DOWN inside the header routes the rest of the gesture to this view's
        // onTouchEvent instead of to the children.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (headerRect.contains((int) event.getX(), (int) event.getY())) {
                    return true;
                }
                return super.onInterceptTouchEvent(event);
            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPinnedHeaderClickListener == null) {
            return super.onTouchEvent(event);
        }

        PinnedHeaderDecoration pinnedHeaderDecoration = getPinnedHeaderDecoration();
        if (pinnedHeaderDecoration == null) {
            return super.onTouchEvent(event);
        }

        Rect headerRect = pinnedHeaderDecoration.getHeaderRect();
        Rect buttonRect = pinnedHeaderDecoration.getButtonRect();
        int headerPosition = pinnedHeaderDecoration.getHeaderPosition();
        if (headerRect == null || headerPosition == -1) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPinnedHeaderHandle = false;
                if (headerRect.contains((int) event.getX(), (int) event.getY())) {
                    mPinnedHeaderHandle = true;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (mPinnedHeaderHandle) {
                    if (!headerRect.contains((int) event.getX(), (int) event.getY())) {
                        // finger left the header: cancel and hand the gesture back to the list
                        MotionEvent e = MotionEvent.obtain(event);
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(e);
                        // The copy is resent as DOWN so the list starts a fresh gesture at the
                        // current point and can scroll from there.
                        e = MotionEvent.obtain(event);
                        e.setAction(MotionEvent.ACTION_DOWN);
                        return super.dispatchTouchEvent(e);
                    }
                    // Moves that stay inside the header are consumed, so the list does not scroll
                    // underneath it.
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the gesture without a click.
                mPinnedHeaderHandle = false;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // A click needs both DOWN and UP inside the header rect. Inside the button rect it
                // goes to onButtonClick, elsewhere to onHeaderClick, both with the header's
                // adapter position.
                if (mPinnedHeaderHandle) {
                    if (headerRect.contains((int) x, (int) y)) {
                        if (buttonRect.contains((int) x, (int) y)) {
                            mPinnedHeaderClickListener.onButtonClick(headerPosition);
                        } else {
                            mPinnedHeaderClickListener.onHeaderClick(headerPosition);
                        }
                        mPinnedHeaderHandle = false;
                        return true;
                    }
                }
                mPinnedHeaderHandle = false;
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    public void reset() {
        setEmptyState(NO_DATA_TYPE.NONE, false);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering from the old adapter first means a replaced adapter no longer drives this
        // view's empty state.
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Checked right away without the tip, so an adapter that starts empty shows the empty view
        // immediately.
        checkIfEmpty(false);
    }

    public void setEmpty() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false);
    }

    public void setEmptyDrawable(Drawable drawable) {
        if (emptyView != null) {
            emptyView.setEmptyDrawable(drawable);
        }
    }

    public void setEmptyForce() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, true);
    }

    public void setEmptyMinCount(int cnt) {
        emptyMinCount = cnt;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public void setError() {
        setEmptyState(NO_DATA_TYPE.ERROR, false);
    }

    public void setErrorForce() {
        setEmptyState(NO_DATA_TYPE.ERROR, true);
    }

    public void setErrorWithTip() {
        setEmptyState(NO_DATA_TYPE.ERROR, true, true);
    }

    public void setIsSearching(boolean val) {
        isSearching = val;
    }

    public void setLoading() {
        setEmptyState(NO_DATA_TYPE.LOADING, false);
    }

    /**
     * Always forced, so the permission state shows even when items exist.
     */
    public void setNoWriteReadPermission() {
        setEmptyState(NO_DATA_TYPE.NO_WRITE_READ_PERMISSION, true);
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        mPinnedHeaderClickListener = listener;
    }

    /**
     * With force set, the given state is shown regardless of the count. Otherwise a count of at
     * most emptyMinCount shows it and anything larger shows NONE; for example, with emptyMinCount
     * 1, a one-item adapter counts as empty. The list is GONE whenever it counts as empty, so
     * reset on an empty adapter hides the list while the empty view shows NONE.
     */
    private void setEmptyState(NO_DATA_TYPE state, boolean force, boolean showTip) {
        // Both an EmptyView and an adapter must be present; until then, every state call is
        // ignored.
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        int count = getAdapter().getItemCount();
        boolean empty = count <= emptyMinCount;
        empty = force || empty;
        if (empty) {
            emptyView.showType(state, showTip);
        } else {
            emptyView.showType(NO_DATA_TYPE.NONE, showTip);
        }
        setVisibility(empty ? GONE : VISIBLE);
    }

    public interface OnPinnedHeaderClickListener {
        void onHeaderClick(int position);
        void onButtonClick(int position);
    }
}
