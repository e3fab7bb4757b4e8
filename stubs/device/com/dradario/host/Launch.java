package com.dradario.host;

import android.os.AsyncTask;
import android.os.Environment;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dradario.c.a.editor.BaseScreen;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzles.android.PuzzleActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's start (README): launches PuzzleActivity in Robolectric through the display stand-in,
 * runs frames until the splash is gone and the menu is up, and prints the screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public ActivityController<PuzzleActivity> controller;
    public PuzzleActivity activity;
    public PuzzleGame game;
    public GdxDisplay display;

    /** Starts the app with the device facts the host supplies (free space, media length) and waits for the menu. */
    public static Launch start() throws Exception {
        newProcess(); // each test is a new process: no singleton of an earlier test's app
        Launch l = new Launch();
        // Every media file reports 1000 ms and prepares at once, unlike MediaPlayer, which reports
        // the file's own length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        l.controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
        l.activity = l.controller.get();
        // Both directories report 1<<20 = 1048576 blocks, with 1<<19 = 524288 free and available,
        // not the device's real figures.
        ShadowStatFs.registerStats(l.activity.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        l.game = (PuzzleGame) l.activity.getApplicationListener();
        l.display = new GdxDisplay(l.activity);
        l.display.until(() -> (boolean) get(l.game, "finished") && !(boolean) get(l.game, "ready"), 120);
        return l.synced();
    }

    /** A new process: the app's singletons start empty again (the stored settings stay). */
    public static void newProcess() throws Exception {
        // Unlike a real new process, only these seven static fields go back to null; any other
        // static of the app keeps an earlier test's value.
        for (String f : new String[]{"prefs.PrefsManager.sInstance", "prefs.PrefsManager.sPreferences", "mosaic.ThemeManager.instance",
                "audio.MusicManager.instance", "puzzles.android.utils.DialogHelper.currentDialog", "download.DownloadManager2.instance",
                "shop.card.ShelfCard.overlayEffect"}) {
            Field field = Class.forName("com.dradario." + f.substring(0, f.lastIndexOf('.'))).getDeclaredField(f.substring(f.lastIndexOf('.') + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs frames, 10 ms of real time apart, until work on other threads has made the condition true; fails after 10 s. */
    public Launch await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) throw new AssertionError("not reached in 10 s");
            Thread.sleep(10);
            display.frame();
        }
        return this;
    }

    /** Waits until sign-in's four snapshot fetches (AsyncTasks) have reached the game: one refreshes the menu, which then ignores touches for 0.3 s. */
    public Launch synced() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0}; // checks in a row with no fetch, decode thread, posted call or input block left (the menu's refresh blocks 0.3 s)
        return await(() -> (get(activity, "snapshotSync") != null && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && activity.getRunnables().isEmpty() && stage().getRoot().getActions().isEmpty() && Thread.getAllStackTraces().values().stream()
                .noneMatch(t -> Arrays.stream(t).anyMatch(f -> f.getClassName().split("\\$")[0].equals("com.dradario.puzzles.save.SnapshotSync"))) ? ++quiet[0] : (quiet[0] = 0)) >= 20);
    }

    /** Closes the app as the system does (finish, pause, stop, destroy); the frames that pause waits for run on a thread of their own, as on the GL thread. */
    public void close() throws Exception {
        activity.finish();
        AtomicBoolean closed = new AtomicBoolean();
        // Unlike a GL thread, this one draws frames only while pause, stop and destroy run, and it
        // stops right after.
        Thread gl = new Thread(() -> {
            while (!closed.get()) {
                display.graphics.onDrawFrame(GdxDisplay.GL10_STUB);
                Thread.yield();
            }
        });
        gl.start();
        controller.pause().stop().destroy();
        closed.set(true);
        gl.join();
    }

    public BaseScreen screen() { return game.getCurrentScreen(); }

    public Stage stage() { return (Stage) get(screen(), "stage"); }

    /** The visible actors of a type on the current screen's stage, in drawing order. */
    public <T extends Actor> List<T> actors(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(stage().getRoot(), type, out);
        return out;
    }

    private static <T extends Actor> void collect(Actor a, Class<T> type, List<T> out) {
        if (!a.isVisible()) return;
        if (type.isInstance(a)) out.add(type.cast(a));
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, type, out);
    }

    /** Reads a field of the app that it keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    @Test
    public void launch() throws Exception {
        Launch l = start();
        System.out.println("Screen: " + l.screen().getClass().getSimpleName() + " (mode " + l.screen().getMode() + ")");
        for (String text : GdxDisplay.texts(l.stage())) System.out.println("  " + text.replace('\n', ' '));
    }
}
