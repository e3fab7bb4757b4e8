/*
 * Checks the new-game dialog against saved settings: values written to GameSettings before opening
 * show in the slider, knob, label, rotate switch and shape. Cancel closes the dialog and keeps the
 * menu. Changes made in the dialog start a board with those settings and are saved back.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ShapeType;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.puzzle.ui.panel.SnapSlider;
import com.dradario.puzzle.ui.panel.ToggleSwitch;
import com.google.android.gms.games.snapshot.Snapshots;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
    @Test
    public void dialogShowsSavedSettingsCancelKeepsMenuAcceptStartsBoard() throws Exception {
        Snapshots.SAVED.clear(); // no cloud save of an earlier test
        Launch app = Launch.start();
        GameSettings saved = new GameSettings();
        saved.setPieces(25);
        saved.setRotate(true);
        saved.setType(ShapeType.ARC);

        SelectionDialog dialog = Player.openNewGame(app, 0);
        SnapSlider slider = Launch.get(dialog, "sizeSlider");
        Actor knob = Launch.get(slider, "thumb");
        assertEquals(25, slider.getValue());
        // For 25 pieces the knob centre sits at 25 percent of the slider width, within 1 unit.
        assertEquals(slider.getWidth() * 0.25f, knob.getX() + knob.getWidth() / 2, 1);
        assertTrue(GdxDisplay.texts(app.stage()).contains("25"));
        assertTrue(((ToggleSwitch) Launch.get(dialog, "rotateToggle")).isOn());
        assertEquals(ShapeType.ARC, dialog.getShape());

        Player.press(app, "cancelButton");
        app.display.frames(60);
        assertTrue(app.actors(SelectionDialog.class).isEmpty());
        assertTrue(app.screen() instanceof GameScreen);

        dialog = Player.openNewGame(app, 1);
        // A tap at 9 percent of the slider width, turned from stage into screen coordinates,
        // selects 9 pieces.
        Vector2 left = slider.localToStageCoordinates(new Vector2(slider.getWidth() * 0.09f, slider.getHeight() / 2));
        left = app.stage().stageToScreenCoordinates(left);
        // The taps chain: size, rotate off, square shape, then 30 frames.
        app.display.tap(left.x, left.y).tap((Actor) Launch.get(dialog, "rotateToggle")).tap((Actor) Launch.get(dialog, "squareOption")).frames(30);
        PuzzleScreen puzzle = Player.accept(app);
        assertEquals("gfx/abstract/2.jpg", puzzle.levelId);
        // 9 pieces give gridSize 3, a 3 by 3 board.
        assertEquals(3, puzzle.gridSize);
        assertFalse(puzzle.rotate);
        // saved, created before the dialog opened, now returns the dialog's values.
        assertEquals(9, saved.getPieces());
        assertFalse(saved.getRotate());
        assertEquals(ShapeType.SQUARE, saved.getType());
        assertEquals(9, Player.tray(app).size());
    }
}
