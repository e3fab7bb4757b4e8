/*
 * A panel with music and sound switches that take their starting state from GameSettings and save
 * each change back, plus a back button that slides the panel's parent off screen. Icons, labels
 * and switches sit at fixed coordinates in two rows, music above sound, 120 units apart. Each
 * toggle also reports the change through PlatformCallbacks.trackerEvent. The music toggle
 * additionally flips MusicManager playback.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.audio.MusicManager;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.stats.GameScreenAssets;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.puzzle.ui.panel.ToggleListener;
import com.dradario.puzzle.ui.panel.ToggleSwitch;
import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

public class SettingsPanel extends TexturedPanel {
    private SelectableItem backButton;

    private DistanceFieldLabel titleLabel;

    public SettingsPanel(final PlatformCallbacks platform, GameScreenAssets assets) {
        super(assets);

        Image musicImage = new Image(assets.getMusic());
        Image soundImage = new Image(assets.getSound());

        // Both rows sit below y 600, where the header begins; the labels and switches below use
        // matching heights in each row.
        musicImage.setPosition(32f, 507f);
        soundImage.setPosition(32f, 387f);

        addActor(musicImage);
        addActor(soundImage);

        ShadowLabelStyle blackLabelStyle = new ShadowLabelStyle(assets.getRobotoRegularFont(), Color.BLACK);
        ShadowLabelStyle whiteLabelStyle = new ShadowLabelStyle(assets.getRobotoMediumFont(), Color.WHITE);

        titleLabel = new DistanceFieldLabel((String) platform.getValue(51), whiteLabelStyle);
        titleLabel.setPosition(156f, 635f);
        addActor(titleLabel);

        TextLabelGroup musicLabel = new TextLabelGroup((String) platform.getValue(53), blackLabelStyle);
        TextLabelGroup soundLabel = new TextLabelGroup((String) platform.getValue(54), blackLabelStyle);

        musicLabel.setScale(1.3f);
        soundLabel.setScale(1.3f);

        musicLabel.setAlignment(Align.left);
        soundLabel.setAlignment(Align.left);

        musicLabel.setPosition(158f, 506f);
        soundLabel.setPosition(158f, 386f);

        addActor(musicLabel);
        addActor(soundLabel);

        backButton = new SelectableItem(120f, assets.getArrow(), assets.getCircle());
        // Puts the button's top edge on the panel's top edge at 720, in the left corner of the
        // header.
        backButton.setPosition(0f, 720f - backButton.getHeight());
        backButton.setOnTapListener(new OnTapListener() {

            @Override
            public void onTap(SelectableItem item) {
                // Slides the parent, not this panel, to x -1280 + PuzzleGame.scale over 0.4 s and
                // then removes it.
                getParent().addAction(Actions.sequence(Actions.moveTo(-1280f + PuzzleGame.scale, 0f, 0.4f, Interpolation.pow2In), Actions.removeActor()));
                // Input on the panel is disabled for the same 0.4 s as the slide, so taps during
                // the exit are ignored.
                SettingsPanel.this.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.delay(0.4f, Actions.touchable(Touchable.enabled))));
            }
        });
        addActor(backButton);

        final ToggleSwitch musicToggle = new ToggleSwitch(assets.getSwitchBodyGrey(), assets.getSwitchBodyGreen(), assets.getSwitchCircleGrey(), assets.getSwitchCircleGreen(), assets.getGreyCircle(), assets.getGreenCircle());
        final ToggleSwitch soundToggle = new ToggleSwitch(assets.getSwitchBodyGrey(), assets.getSwitchBodyGreen(), assets.getSwitchCircleGrey(), assets.getSwitchCircleGreen(), assets.getGreyCircle(), assets.getGreenCircle());

        // One GameSettings instance is shared by both toggle listeners and the starting setOn
        // calls.
        final GameSettings settings = new GameSettings();
        musicToggle.setListener(new ToggleListener() {

            @Override
            public void onToggled(ToggleSwitch toggle, boolean on) {
                settings.setMusic(on);
                // toggleMusic takes no argument, so the new playback state comes from
                // MusicManager, not from on.
                MusicManager.getInstance().toggleMusic();
                // The event label describes the transition: on true sends "off->on", false sends
                // "on->off".
                platform.trackerEvent("music", (on ? "off->on" : "on->off"));
            }
        });

        soundToggle.setListener(new ToggleListener() {

            @Override
            public void onToggled(ToggleSwitch toggle, boolean on) {
                settings.setSound(on);
                platform.trackerEvent("soundEffects", (on ? "off->on" : "on->off"));
            }
        });

        // The listeners are attached before the switches receive their saved state.
        musicToggle.setOn(settings.getMusic());
        soundToggle.setOn(settings.getSound());

        musicToggle.setPosition(460f, 490);
        soundToggle.setPosition(460f, 370f);

        addActor(musicToggle);
        addActor(soundToggle);
    }
}
