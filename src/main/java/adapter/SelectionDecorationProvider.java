package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What an animation frame list's adapter offers to its selection decoration: the view drawn on
 * the selection's top-right corner and the track header that sticks to the left edge.
 */
public interface SelectionDecorationProvider {

    View getCornerView(Rect selectionRect);

    RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent);
}
