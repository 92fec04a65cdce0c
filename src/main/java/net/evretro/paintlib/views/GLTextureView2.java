package net.evretro.paintlib.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayDeque;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view: a TextureView drawn by a Renderer on its own GL thread (EGL10), set up like
 * GLSurfaceView (context and window-surface factories, client version, config sizes, render mode,
 * context kept over pause). The thread starts when the SurfaceTexture is available; events and
 * render requests made before then wait for it.
 */
public class GLTextureView2 extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView2";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT = 0x40;
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /** Returns whether a frame was drawn (it is then posted to the view). */
        boolean onDrawFrame(GL10 gl);

        /** On the GL thread, with the context still current, before it goes. */
        void onSurfaceDestroyed();
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    public interface EGLWindowSurfaceFactory {
        EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

        void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
    }

    /** A context of the client version set with setEGLContextClientVersion. */
    public class EglContextFactory implements EGLContextFactory {
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public class EglWindowSurfaceFactory implements EGLWindowSurfaceFactory {
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    private final Object lock = new Object();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private Renderer renderer;
    private EGLContextFactory contextFactory;
    private EGLWindowSurfaceFactory surfaceFactory;
    private int clientVersion = 2;
    private int[] configSizes = {8, 8, 8, 8, 16, 0};
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private boolean preserveContextOnPause;
    private boolean renderRequested = true;
    private boolean paused;
    private GLThread glThread;

    public GLTextureView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        surfaceFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSizes = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        if (contextFactory == null) {
            contextFactory = new EglContextFactory();
        }
        if (surfaceFactory == null) {
            surfaceFactory = new EglWindowSurfaceFactory();
        }
    }

    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveContextOnPause = preserve;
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

    /** Stops drawing; without a preserved context the GL thread ends and the renderer is told the surface went. */
    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
        if (!preserveContextOnPause) {
            stopThread();
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
            renderRequested = true;
            if (glThread == null && getSurfaceTexture() != null) {
                startThread(getSurfaceTexture(), getWidth(), getHeight());
            }
            lock.notifyAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopThread();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            startThread(surface, width, height);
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
        stopThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void startThread(SurfaceTexture surface, int width, int height) {
        if (glThread == null) {
            glThread = new GLThread(surface, width, height);
            glThread.start();
        }
    }

    private void stopThread() {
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

    private class GLThread extends Thread {
        final SurfaceTexture surface;
        int width;
        int height;
        boolean sizeChanged = true;
        boolean exit;
        private EGL10 egl;
        private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
        private EGLContext context = EGL10.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
        private EGLConfig config;

        GLThread(SurfaceTexture surface, int width, int height) {
            super(TAG);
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
                GL10 gl = (GL10) context.getGL();
                if (renderer != null) {
                    renderer.onSurfaceCreated(gl, config);
                }
                while (true) {
                    Runnable event;
                    boolean resized;
                    int w;
                    int h;
                    synchronized (lock) {
                        while (!exit && events.isEmpty()
                                && (paused || !(renderRequested || renderMode == RENDERMODE_CONTINUOUSLY))) {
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
                            renderer.onSurfaceChanged(gl, w, h);
                        }
                        if (renderer.onDrawFrame(gl)) {
                            egl.eglSwapBuffers(display, eglSurface);
                        }
                    }
                }
                if (renderer != null) {
                    renderer.onSurfaceDestroyed();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                releaseEgl();
            }
        }

        private boolean initEgl() {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (!egl.eglInitialize(display, new int[2])) {
                Log.e(TAG, "eglInitialize failed");
                return false;
            }
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, configSizes[0], EGL10.EGL_GREEN_SIZE, configSizes[1],
                    EGL10.EGL_BLUE_SIZE, configSizes[2], EGL10.EGL_ALPHA_SIZE, configSizes[3],
                    EGL10.EGL_DEPTH_SIZE, configSizes[4], EGL10.EGL_STENCIL_SIZE, configSizes[5],
                    EGL10.EGL_RENDERABLE_TYPE, clientVersion >= 3 ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                Log.e(TAG, "eglChooseConfig failed");
                return false;
            }
            config = configs[0];
            context = contextFactory.createContext(egl, display, config);
            eglSurface = surfaceFactory.createWindowSurface(egl, display, config, surface);
            if (context == null || context == EGL10.EGL_NO_CONTEXT || eglSurface == null
                    || eglSurface == EGL10.EGL_NO_SURFACE || !egl.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                Log.e(TAG, "EGL context or surface failed: 0x" + Integer.toHexString(egl.eglGetError()));
                return false;
            }
            return true;
        }

        private void releaseEgl() {
            if (egl == null || display == EGL10.EGL_NO_DISPLAY) {
                return;
            }
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                surfaceFactory.destroySurface(egl, display, eglSurface);
            }
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                contextFactory.destroyContext(egl, display, context);
            }
            egl.eglTerminate(display);
        }
    }
}
