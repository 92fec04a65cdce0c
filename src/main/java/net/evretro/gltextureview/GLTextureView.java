package net.evretro.gltextureview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GL texture view the painting views extend: it renders continuously unless a subclass
 * chooses RENDERMODE_WHEN_DIRTY, and pauses its GL thread with the activity.
 */
public class GLTextureView extends BaseGLTextureView {

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRenderMode() {
        return RENDERMODE_CONTINUOUSLY;
    }

    public void onPause() {
        setPaused(true);
    }

    public void onResume() {
        setPaused(false);
    }
}
