package com.dradario.host;

import android.os.Environment;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dradario.c.a.editor.BaseScreen;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzles.android.PuzzleActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
        Launch l = new Launch();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        l.controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
        l.activity = l.controller.get();
        ShadowStatFs.registerStats(l.activity.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        l.game = (PuzzleGame) l.activity.getApplicationListener();
        l.display = new GdxDisplay(l.activity);
        l.display.until(() -> (boolean) get(l.game, "finished") && !(boolean) get(l.game, "ready"), 120);
        return l;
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
