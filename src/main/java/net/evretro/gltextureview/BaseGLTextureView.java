package net.evretro.gltextureview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayDeque;

/**
 * A TextureView that renders with OpenGL ES 3 on its own thread (EGL14), like GLSurfaceView. The
 * thread starts when the view's SurfaceTexture becomes available; until then requests and queued
 * events wait for it.
 */
public abstract class BaseGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    private final Object lock = new Object();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private Renderer renderer;
    private GLThread glThread;
    private boolean renderRequested = true;
    private boolean paused;

    public BaseGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** RENDERMODE_WHEN_DIRTY draws on requestRender only; RENDERMODE_CONTINUOUSLY draws every frame. */
    protected abstract int getRenderMode();

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /** Runs the event on the GL thread, before the next frame. */
    public void queueEvent(Runnable event) {
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    protected void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
            lock.notifyAll();
        }
    }

    /** Stops the GL thread; it releases the EGL context and surface as it ends. */
    public void surfaceDestroyed() {
        GLThread thread;
        synchronized (lock) {
            thread = glThread;
            glThread = null;
            if (thread != null) {
                thread.exit = true;
                lock.notifyAll();
            }
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            glThread = new GLThread(surface, width, height);
            glThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            if (glThread != null) {
                glThread.width = width;
                glThread.height = height;
                glThread.sizeChanged = true;
                renderRequested = true;
                lock.notifyAll();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        final SurfaceTexture surface;
        int width;
        int height;
        boolean sizeChanged = true;
        boolean exit;
        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("GLTextureView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            try {
                if (!initEgl()) {
                    return;
                }
                if (renderer != null) {
                    renderer.onSurfaceCreated();
                }
                while (true) {
                    Runnable event;
                    boolean resized;
                    int w;
                    int h;
                    synchronized (lock) {
                        while (!exit && events.isEmpty()
                                && (paused || !(renderRequested || getRenderMode() == RENDERMODE_CONTINUOUSLY))) {
                            lock.wait();
                        }
                        if (exit) {
                            break;
                        }
                        event = events.poll();
                        resized = false;
                        if (event == null) {
                            renderRequested = false;
                            resized = sizeChanged;
                            sizeChanged = false;
                        }
                        w = width;
                        h = height;
                    }
                    if (event != null) {
                        event.run();
                        continue;
                    }
                    if (renderer != null) {
                        if (resized) {
                            renderer.onSurfaceChanged(w, h);
                        }
                        renderer.onDrawFrame();
                    }
                    EGL14.eglSwapBuffers(display, eglSurface);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                releaseEgl();
            }
        }

        private boolean initEgl() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                Log.e(TAG, "eglInitialize failed");
                return false;
            }
            int[] configAttribs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, 0x40 /* EGL_OPENGL_ES3_BIT_KHR */, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                Log.e(TAG, "eglChooseConfig failed");
                return false;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
            if (context == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                Log.e(TAG, "EGL context or surface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return false;
            }
            return true;
        }

        private void releaseEgl() {
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, eglSurface);
                }
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        }
    }
}
