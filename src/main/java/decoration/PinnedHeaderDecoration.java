package decoration;

import android.graphics.Rect;

/**
 * An item decoration that draws the current section header pinned at the top of a list; the list asks
 * it where the header (and the header's button) is drawn and which adapter position it belongs to.
 */
public interface PinnedHeaderDecoration {

    int getHeaderPosition();

    Rect getHeaderRect();

    Rect getButtonRect();
}
