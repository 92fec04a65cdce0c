/*
 * Shows a pannable, zoomable thumbnail of a PaintView's navigator texture on its own GL surface,
 * redrawn only on request. The PaintView calls back through onContentChanged once this view is
 * registered with it. Registration happens in setPaintView, onResume and on becoming visible, and
 * is undone on pause or when hidden. Touch input is read on the calling thread, and the gesture
 * state changes are queued with queueEvent. Those queued steps move the GLTool geometry that
 * onDrawFrame uses to blit the texture.
 */
package net.evretro.paintlib.views;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.AppContext;
import callback.ContentChangedListener;
import canvas.CanvasItem;
import glutil.ColorUtil;
import glutil.GLTool;
import net.evretro.paintlib.enums.BlitType;
import shader.BlitProgram;
import net.evretro.hsjpro.utils.DensityUtils;

/**
 * 导航面板控件
 */
public class NavigatorView extends GLTextureView
        implements GLTextureView.Renderer, View.OnTouchListener, ContentChangedListener {

    /**
     * Callbacks to the host: hideToolbar fires on each pan or pinch step that moves the image,
     * onClick on a short tap.
     */
    public interface NavigatorListener {
        void hideToolbar();

        void onClick();
    }

    /**
     * Sizes used for the last mGLTool.init, compared each frame to tell when the geometry must be
     * rebuilt.
     */
    private int mLayerWidth;
    private int mLayerHeight;
    private int mViewWidth;
    private int mViewHeight;

    /**
     * -1 means no anchor point, and the MOVE handler ignores moves until a real position is
     * stored.
     */
    private float mLastX = -1;
    private float mLastY = -1;

    /**
     * NONE is idle, MOVE is one-finger panning, SCALE is two-finger pinching.
     */
    enum TOUCH_STATE {
        NONE,
        MOVE,
        SCALE
    }

    private TOUCH_STATE mTouchState;
    /**
     * Pointer distance and midpoint from the previous pinch step, used to get the scale ratio and
     * the pan offset.
     */
    private float mLastDist;
    private float mLastCenterX, mLastCenterY;

    private GLTool mGLTool;
    /**
     * Passed to mGLTool.init only on its first call, then cleared.
     */
    private boolean mFirst = true;

    private BlitProgram blitProgram;

    /**
     * Surface size reported by onSurfaceChanged.
     */
    private int mWidth;
    private int mHeight;

    private PaintView mPaintView;

    // 最小启动滑动的距离
    private final int MIN_DISTANCE = 10;
    /**
     * Where and when the gesture began, used by ACTION_UP to recognise a tap.
     */
    private float downX;
    private float downY;
    private long downTime = 0;

    private boolean isScale = false; // 是否存在缩放
    private boolean isMoving = false; // 是否存在平移

    /**
     * Background clear colour as float RGBA, filled by ColorUtil.colorToFloats.
     */
    private float[] rgba = new float[4];

    private NavigatorListener listener;

    /**
     * Sent to the blit program on every frame.
     */
    private boolean mTakeColorOpen;

    public NavigatorView(Context context) {
        super(context);
        mTouchState = TOUCH_STATE.NONE;
    }

    public NavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchState = TOUCH_STATE.NONE;
        // Clips the view to a rounded outline with a 5dp radius.
        setOutlineProvider(new RoundOutlineProvider(DensityUtils.dipToPx(5.0F)));
        setClipToOutline(true);
        mGLTool = AppContext.getInstance().getGLTool();
        initGLParams();
        setOnTouchListener(this);
        setKeepScreenOn(true);
    }

    /**
     * Requests a GLES 3 context with 8-bit RGBA and no depth or stencil. It renders only after
     * requestRender and keeps the EGL context across pauses.
     */
    private void initGLParams() {
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 0,
                0);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Skips rendering while hidden, so a GONE navigator does no GPU work when the canvas changes.
     */
    @Override
    public void onContentChanged() {
        if (getVisibility() == VISIBLE) {
            requestRender();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, mWidth, mHeight);

        // The clear happens before the null checks, so the background colour still shows when
        // there is no PaintView or texture yet.
        GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);

        if (mPaintView == null) {
            return;
        }

        CanvasItem navigatorTex = mPaintView.getNavigatorTex();
        // A texture that is not ready leaves only the background on screen.
        if (navigatorTex == null || !navigatorTex.getLayer().getTexture().isReady())
            return;

        // 检测到视图大小和图层更新
        if (mWidth != mViewWidth || mHeight != mViewHeight ||
                mLayerWidth != navigatorTex.getWidth() ||
                mLayerHeight != navigatorTex.getHeight()) {
            // On the first frame the cached sizes are still 0, so any nonzero surface or texture
            // triggers init. After that, init runs again only on a resize.
            mViewWidth = mWidth;
            mViewHeight = mHeight;
            mLayerWidth = navigatorTex.getWidth();
            mLayerHeight = navigatorTex.getHeight();
            mGLTool.init(navigatorTex.getWidth(), navigatorTex.getHeight(),
                    mWidth, mHeight, 0, 0, mFirst);
            mFirst = false;
        }

        // Source colour is added unscaled and the destination is scaled by one minus source alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Built inside onDrawFrame, so construction runs with the GL context current.
        if (blitProgram == null) {
           blitProgram = new BlitProgram(getContext().getResources());
        }

        blitProgram.setTextureUnit(0);

        // Sets up a plain direct blit of the whole navigator texture, with the current pan and
        // zoom taken from mGLTool's buffers and matrix.
        blitProgram.setPositionBuffer(mGLTool.getVertexBuffer(), 3 * 4)
                .setTexCoordBuffer(mGLTool.getTexCoordBuffer(), 3 * 6)
                .setMvpMatrix(mGLTool.getMvpMatrix())
                .setTexture(navigatorTex.getTextureId())
                .setOpacity(1)
                .setBlitType(BlitType.BLIT_TYPE_DIRECT.ordinal())
                .setPremultiplied(false)
                .setMirrorX(false)
                .setMirrorY(false)
                .setInvertColor(false)
                .setGrayscale(false)
                .setMask(false)
                .setSize(navigatorTex.getWidth(), navigatorTex.getHeight())
                .setTakeColorOpen(mTakeColorOpen);

        // Six vertices, which make the two triangles of the textured quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        blitProgram.end();

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Requires setPaintView to have been called first, since mPaintView is dereferenced without a
     * null check.
     */
    @Override
    public void onPause() {
        super.onPause();

        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mPaintView.setNavigatorViewListener(null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mPaintView.setNavigatorViewListener(NavigatorView.this);
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for the viewport and the resize check in onDrawFrame.
        this.mWidth = width;
        this.mHeight = height;

        GLES20.glViewport(0, 0, mWidth, mHeight);

        GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final float secondX;
        final float secondY;
        final int pointerCount = event.getPointerCount();

        // Only the second pointer is read. It is 0,0 when one finger is down, which the pinch code
        // never uses because SCALE needs two pointers.
        if (pointerCount >= 2) {
            secondX = event.getX(1);
            secondY = event.getY(1);
        } else {
            secondX = secondY = 0;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downTime = System.currentTimeMillis();

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Only a single-finger down starts panning and sets the anchor.
                        if (pointerCount == 1) {
                            mTouchState = TOUCH_STATE.MOVE;
                            mLastX = x;
                            mLastY = y;
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // A tap needs no pan or pinch, under 600 ms and at most 10 px of movement on each
                // axis. For example, down at (100,100) and up at (108,95) after 300 ms calls
                // onClick, while an up at (112,100) does not.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (!isScale && !isMoving && System.currentTimeMillis() - downTime < 600
                            && Math.abs(x - downX) <= MIN_DISTANCE && Math.abs(y - downY) <= MIN_DISTANCE) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }
                // The tap-tracking flags are reset on every pointer release so the next gesture
                // starts clean.
                isScale = false;
                isMoving = false;
                downX = 0;
                downY = 0;
                downTime = 0;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // pointerCount still includes the lifting finger. A value of 2 means one
                        // finger remains, so the state returns to MOVE with the anchor cleared,
                        // and moves are ignored until a new ACTION_DOWN stores one.
                        if (pointerCount == 1) {
                            mTouchState = TOUCH_STATE.NONE;
                            mLastX = -1;
                            mLastY = -1;
                        } else if (pointerCount == 2) {
                            mTouchState = TOUCH_STATE.MOVE;
                            mLastX = -1;
                            mLastY = -1;
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_MOVE:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mTouchState == TOUCH_STATE.MOVE) {
                            if (mLastX == -1 || mLastY == -1) {
                                return;
                            }

                            // Once panning, each move translates by the delta from the previous
                            // point and then re-anchors there.
                            if (isMoving) {
                                mGLTool.translate(x - mLastX, y - mLastY);
                                if (listener != null) {
                                    listener.hideToolbar();
                                }
                                requestRender();
                                mLastX = x;
                                mLastY = y;
                            } else {
                                // Movement slop: panning starts only after moving more than 10 px
                                // from the anchor. The crossing event itself only re-anchors and
                                // does not translate, for example a jump from x=50 to x=63.
                                if (Math.abs(x - mLastX) > MIN_DISTANCE || Math.abs(y - mLastY) > MIN_DISTANCE) {
                                    isMoving = true;
                                    mLastX = x;
                                    mLastY = y;
                                }
                            }
                        } else if (mTouchState == TOUCH_STATE.SCALE) {
                            // The midpoint and distance of the two pointers give both the zoom and
                            // the pan of a pinch step.
                            final float centerX = (x + secondX) / 2;
                            final float centerY = (y + secondY) / 2;
                            final float dist = (float) Math.sqrt((x - secondX) * (x - secondX) +
                                    (y - secondY) * (y - secondY));
                            // A zero previous distance, when the pointers coincide, is skipped to
                            // avoid dividing by zero.
                            if (mLastDist > 0) {
                                // For example, a distance going from 200 to 220 gives a scale of
                                // 1.1 around the midpoint converted to canvas coordinates. The
                                // midpoint's shift is applied as a translation at the same time.
                                float scale = dist / mLastDist;

                                if (scale > 0) {
                                    float[] pos = mGLTool.screenToCanvas(centerX, centerY);
                                    mGLTool.scale(pos[0], pos[1], scale,
                                            centerX - mLastCenterX, centerY - mLastCenterY, 0);
                                    if (listener != null) {
                                        listener.hideToolbar();
                                    }
                                }
                            }

                            mLastDist = dist;
                            mLastCenterX = centerX;
                            mLastCenterY = centerY;
                            requestRender();
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Enters SCALE only when exactly two pointers are down and not already
                        // pinching, so a third finger does not reset the pinch baseline.
                        if (pointerCount == 2 && mTouchState != TOUCH_STATE.SCALE) {
                            mTouchState = TOUCH_STATE.SCALE;
                            mLastCenterX = (x + secondX) / 2;
                            mLastCenterY = (y + secondY) / 2;
                            mLastDist = (float) Math.sqrt((x - secondX) * (x - secondX) +
                                    (y - secondY) * (y - secondY));

                            isScale = true;
                        }
                    }
                });
                break;
        }
        return true;
    }

    /**
     * On becoming visible this view re-registers and asks the PaintView to render its canvas so
     * the thumbnail is current. Any other visibility unregisters it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (mPaintView != null) {
            if (visibility == VISIBLE) {
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.setNavigatorViewListener(NavigatorView.this);
                        mPaintView.renderCanvas();
                    }
                });
            } else {
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.setNavigatorViewListener(null);
                    }
                });
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Queued so the colour change and the redraw request run in order with the other queued steps.
     */
    public void setBgColor(final int color) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ColorUtil.colorToFloats(color, rgba);
                requestRender();
            }
        });
    }

    /**
     * Must be called before onPause or onResume. The background colour and colour-pick flag are
     * set directly on the calling thread, not through the queue.
     */
    public void setPaintView(PaintView paintView, NavigatorListener listener, int bgColor, boolean takeColorOpen) {
        mPaintView = paintView;

        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mPaintView.setNavigatorViewListener(NavigatorView.this);
            }
        });
        this.listener = listener;
        ColorUtil.colorToFloats(bgColor, rgba);
        mTakeColorOpen = takeColorOpen;
    }

    /**
     * Queued, like setBgColor, and followed by a redraw so the blit picks up the new flag.
     */
    public void setTakeColorOpen(final boolean takeColorOpen) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mTakeColorOpen = takeColorOpen;
                requestRender();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
