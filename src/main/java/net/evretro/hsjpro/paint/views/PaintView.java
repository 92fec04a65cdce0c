package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;

import net.evretro.gltextureview.GLTextureView;

/**
 * The painting view of PaintActivity: a GL texture view that draws the canvas's layers. It holds
 * here what the files in the build use of it; its members come in with the painting screen.
 */
public class PaintView extends GLTextureView {

    /** How PaintRenderer blits a texture: a plain copy, or a layer composite (the shader's branch). */
    public enum BlitType {
        NORMAL,
        LAYER
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
