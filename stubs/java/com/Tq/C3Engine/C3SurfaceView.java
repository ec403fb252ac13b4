/*
 * Stand-in for the engine's GL surface view. There is no GL here: a thread of its own plays the
 * GL thread, as GLSurfaceView does: once the view has a size, surface created, surface changed
 * with that size, then frames (with the queued events run before each), paused by onPause.
 */
package com.Tq.C3Engine;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class C3SurfaceView extends View {
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<Runnable>();
    private Renderer renderer;
    private int width, height;
    private boolean sizeChanged, paused, stopped;

    public C3SurfaceView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer r) {
        renderer = r;
        Thread glThread = new Thread(new Runnable() {
            @Override
            public void run() {
                guardedRun();
            }
        }, "GLThread");
        glThread.setDaemon(true);
        glThread.start();
    }

    private void guardedRun() {
        boolean created = false;
        while (true) {
            List<Runnable> todo;
            boolean changed;
            synchronized (lock) {
                while (!stopped && (width == 0 || paused) && events.isEmpty()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (stopped) return;
                todo = new ArrayList<Runnable>(events);
                events.clear();
                changed = sizeChanged;
                sizeChanged = false;
            }
            for (Runnable r : todo) r.run();
            if (width == 0 || paused) continue;
            if (!created) {
                // This stub passes null for GL10 and EGLConfig, whereas GLSurfaceView hands the
                // renderer real objects; a renderer that uses them fails here.
                renderer.onSurfaceCreated(null, null);
                created = true;
            }
            if (changed) renderer.onSurfaceChanged(null, width, height);
            renderer.onDrawFrame(null);
            try {
                Thread.sleep(16); // the display's refresh, which eglSwapBuffers waits for
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void queueEvent(Runnable r) {
        synchronized (lock) {
            events.add(r);
            lock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * This stub returns at once. GLSurfaceView.onPause instead blocks until its GL thread has
     * paused, so in this stub a frame may still be drawn after the call returns.
     */
    public void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (lock) {
            width = w;
            height = h;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }
}
