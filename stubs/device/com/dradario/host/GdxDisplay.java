package com.dradario.host;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.shadows.ShadowLooper;

/**
 * Device stand-in (the display): plays GLSurfaceView's GL thread on the calling thread, one frame of
 * 1/60 s per call, and a finger on the screen. Screen coordinates are view pixels, y down.
 */
public final class GdxDisplay {
    /**
     * Every GL10 call here does nothing and returns null, except glGetString, which returns a
     * fixed version text; a real GL10 passes the call to the driver.
     */
    static final GL10 GL10_STUB = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
        (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0 robolectric" : null);

    public final AndroidGraphics graphics;
    private final Field lastFrameTime;

    public GdxDisplay(AndroidApplication app) throws Exception {
        graphics = (AndroidGraphics) app.getGraphics();
        lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
        lastFrameTime.setAccessible(true);
        graphics.onSurfaceCreated(GL10_STUB, null);
        // The surface is always 1280x720 here, not the size of a laid-out view.
        graphics.onSurfaceChanged(GL10_STUB, 1280, 720); // runs create() and resize()
    }

    /** One frame; the main looper runs first, as the UI thread would between frames. */
    public GdxDisplay frame() {
        ShadowLooper.idleMainLooper();
        // Unlike GLSurfaceView's GL thread, which measures the time between frames, each frame
        // here reports about 1/60 s however much real time has passed, and it runs on the calling
        // thread.
        try { lastFrameTime.setLong(graphics, System.nanoTime() - 16_666_667L); } catch (IllegalAccessException e) { throw new AssertionError(e); }
        graphics.onDrawFrame(GL10_STUB);
        return this;
    }

    public GdxDisplay frames(int n) { for (int i = 0; i < n; i++) frame(); return this; }

    /** Runs frames until the condition holds; fails after maxFrames. */
    public GdxDisplay until(BooleanSupplier done, int maxFrames) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == maxFrames) throw new AssertionError("not reached in " + maxFrames + " frames");
            frame();
        }
        return this;
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
        frame();
    }

    /** One finger: press, move, release (one frame each), for drags that hold before letting go. */
    public GdxDisplay press(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); return this; }

    public GdxDisplay move(float x, float y) { touch(MotionEvent.ACTION_MOVE, x, y); return this; }

    public GdxDisplay release(float x, float y) { touch(MotionEvent.ACTION_UP, x, y); return this; }

    public GdxDisplay tap(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y); return this; }

    /** Presses at (x1, y1), moves in steps to (x2, y2), releases there. */
    public GdxDisplay drag(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        touch(MotionEvent.ACTION_UP, x2, y2);
        return this;
    }

    /** Two fingers about (cx, cy), side by side d1 apart, spread (or closed) in steps to d2 apart, then lifted. */
    public GdxDisplay pinch(float cx, float cy, float d1, float d2, int steps) {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch2(MotionEvent.ACTION_DOWN, 1, cx, cy, d1);
        touch2(MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, d1);
        for (int i = 1; i <= steps; i++) touch2(MotionEvent.ACTION_MOVE, 2, cx, cy, d1 + (d2 - d1) * i / steps);
        touch2(MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, d2);
        return touch2(MotionEvent.ACTION_UP, 1, cx, cy, d2);
    }

    private GdxDisplay touch2(int action, int fingers, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -d : d) / 2;
            coords[i].y = cy;
            coords[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
        return frame();
    }

    public GdxDisplay back() {
        View v = graphics.getView();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frame();
    }

    /** The centre of an actor in screen coordinates. */
    public static Vector2 centre(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return a.getStage().stageToScreenCoordinates(p);
    }

    public GdxDisplay tap(Actor a) { Vector2 p = centre(a); return tap(p.x, p.y); }

    /** The texts of the visible labels on a stage, in drawing order. */
    public static List<String> texts(Stage stage) {
        List<String> out = new ArrayList<>();
        collect(stage.getRoot(), out);
        return out;
    }

    private static void collect(Actor a, List<String> out) {
        if (!a.isVisible()) return;
        if (a instanceof Label && ((Label) a).getText().length > 0) out.add(((Label) a).getText().toString());
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, out);
    }
}
