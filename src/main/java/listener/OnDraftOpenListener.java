package listener;

import net.evretro.paintlib.model.DrawInfo;

/**
 * Told when a draft is to be opened (DialogHelper's confirm dialog, the cloud desk's draft picker).
 */
public interface OnDraftOpenListener {
    void onDraftOpen(DrawInfo drawInfo);
}
