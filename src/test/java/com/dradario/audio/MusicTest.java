/*
 * Checks the music playlist and the sound effects through fields of the MusicManager singleton:
 * playing() finds the track whose Music reports isPlaying, and plays() counts the stream ids a
 * libGDX sound has kept. The test switches rotation on, starts a puzzle, moves time on to see the
 * next track start, then rotates, misplaces, moves and finally solves pieces, checking that each
 * effect fires exactly once at its step.
 */
package com.dradario.audio;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.dradario.Player;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /** The playlist index of the track playing, or -1. */
    public static int playing() {
        Array<Music> tracks = Launch.get(MusicManager.getInstance(), "tracks");
        for (int i = 0; i < tracks.size; i++) if (tracks.get(i).isPlaying()) return i;
        // -1 when no track plays, which InGameMenuTest uses to see music switched off.
        return -1;
    }

    /** How often an effect was played (libGDX keeps its last 8 streams). */
    static int plays(String effect) { return Launch.<IntArray>get(Launch.get(MusicManager.getInstance(), effect), "streamIds").size; }

    @Test
    public void playlistPlaysInPlayAndEffectsFollowTheGame() throws Exception {
        Launch app = Launch.start();
        SelectionDialog dialog = Player.openNewGame(app, 0);
        // Rotation is switched on in the dialog so that tapping a tray piece turns it and plays
        // rotateSound.
        app.display.tap(Launch.<Actor>get(dialog, "rotateToggle")).frames(20);
        Player.accept(app);
        int track = playing();
        assertNotEquals(-1, track);
        // The main looper is moved on by 1100 ms and two frames are drawn; the playlist must then
        // be on the following index.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        app.display.frames(2);
        assertEquals(track + 1, playing());

        Piece p = Player.tray(app).get(0);
        app.display.tap(p).frames(15);
        assertEquals(1, plays("rotateSound"));
        Vector2 to = Player.target(app, p);
        // 216 is used as the step to the neighbouring cell, going down when the target is above y
        // 400 and up otherwise.
        Player.drop(app, p, to.x, to.y + (to.y < 400 ? 216 : -216)); // the next cell
        assertEquals(1, plays("slideSound"));
        assertEquals(1, plays("putSound"));
        Vector2 at = GdxDisplay.centre(p);
        // Dragging the piece from the wrong cell to its target plays moveSound, and finishSound
        // stays silent until the puzzle is solved.
        app.display.drag(at.x, at.y, to.x, to.y, 10).frames(20);
        assertEquals(1, plays("moveSound"));
        assertEquals(0, plays("finishSound"));
        Player.solve(app);
        assertEquals(1, plays("finishSound"));
    }
}
