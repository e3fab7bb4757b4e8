/*
 * A menu panel on the TexturedPanel base that stacks ChoiceButton rows below the header and sends
 * their selections to one ChoiceListener. The constructor builds three rows. It adds a fourth only
 * when GameSettings.getInApp() is false. Every row gets the same icon offset, label scale and
 * label position. Each row carries the integer value the listener later receives. Taps reach a
 * listener only after setChoiceListener. setThemeTextures swaps the highlight and secondary
 * regions of every row after rebuilding the panel's own textures.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.PlatformCallbacks;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.stats.GameScreenAssets;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

public class ChoicePanel extends TexturedPanel {
    private Group itemGroup;

    private ChoiceListener choiceListener;
    private ChoiceButton firstChoice;
    private ChoiceButton secondChoice;
    private ChoiceButton thirdChoice;
    private ChoiceButton extraChoice;

    public ChoicePanel(PlatformCallbacks platform, final GameScreenAssets assets, TextureRegion highlightRegion, TextureRegion secondaryRegion) {
        super(assets);

        itemGroup = new Group() {
            {
                setSize(getWidth(), getHeight());
            }
        };
        addActor(itemGroup);

        DistanceFieldLabel titleLabel;

        ShadowLabelStyle blackLabelStyle = new ShadowLabelStyle(assets.getRobotoRegularFont(), Color.BLACK);
        ShadowLabelStyle whiteLabelStyle = new ShadowLabelStyle(assets.getRobotoMediumFont(), Color.WHITE);

        titleLabel = new DistanceFieldLabel((String) platform.getValue(49), whiteLabelStyle);
        titleLabel.setPosition(156f, 635f);

        TextureRegion blackCircle = assets.getBlackCircle();

        // Row values are 1, 4 and 3 from top to bottom, and 5 for the optional fourth row;
        // listeners receive these values, not row positions.
        firstChoice = new ChoiceButton(panelWidth, headerHeight, new Image(assets.getRestart()), blackCircle, highlightRegion, blackLabelStyle, (String) platform.getValue(50), 1);
        secondChoice = new ChoiceButton(panelWidth, headerHeight, new Image(assets.getAudio()), blackCircle, highlightRegion, blackLabelStyle, (String) platform.getValue(51), 4);
        thirdChoice = new ChoiceButton(panelWidth, headerHeight, new Image(assets.getTheme()), blackCircle, highlightRegion, blackLabelStyle, (String) platform.getValue(52), 3);

        // Left alignment puts the label at x 0 only until setLabelX below moves it to 162, past
        // the icon placed at x 32.
        firstChoice.setLabelAlignment(Align.left);
        secondChoice.setLabelAlignment(Align.left);
        thirdChoice.setLabelAlignment(Align.left);

        firstChoice.setLabelScale(1.3f);
        secondChoice.setLabelScale(1.3f);
        thirdChoice.setLabelScale(1.3f);

        firstChoice.setLabelY(33f);
        secondChoice.setLabelY(33f);
        thirdChoice.setLabelY(33f);

        firstChoice.setLabelX(162f);
        secondChoice.setLabelX(162f);
        thirdChoice.setLabelX(162f);

        // When getInApp() is true the third row is the bottom row and gets the full-width
        // secondary image. Otherwise the fourth row gets it and the third keeps the label-area
        // width.
        boolean product = new GameSettings().getInApp();

        firstChoice.setSecondaryImage(secondaryRegion, false);
        secondChoice.setSecondaryImage(secondaryRegion, false);
        thirdChoice.setSecondaryImage(secondaryRegion, product);

        // Rows stack downward one row height apart, starting just under the header: with a 720
        // tall panel and 120 tall rows, y is 480, 360, 240 and, for a fourth row, 120.
        firstChoice.setY(getHeight() - firstChoice.getHeight() * 2f);
        secondChoice.setY(firstChoice.getY() - firstChoice.getHeight());
        thirdChoice.setY(secondChoice.getY() - firstChoice.getHeight());

        itemGroup.addActor(firstChoice);
        itemGroup.addActor(secondChoice);
        itemGroup.addActor(thirdChoice);

        if (!product) {
            extraChoice = new ChoiceButton(panelWidth, headerHeight, new Image(assets.getNoads()), blackCircle, highlightRegion, blackLabelStyle, (String) platform.getValue(66), 5);

            extraChoice.setLabelAlignment(Align.left);
            extraChoice.setLabelScale(1.3f);
            extraChoice.setLabelY(33f);
            extraChoice.setLabelX(162f);
            extraChoice.setSecondaryImage(secondaryRegion, true);
            extraChoice.setY(thirdChoice.getY() - firstChoice.getHeight());

            itemGroup.addActor(extraChoice);
        }

        // Added last, so the title draws above the rows, inside the header band.
        itemGroup.addActor(titleLabel);
    }

    /**
     * Detaches the fourth row from the panel, but the field stays set, so later listener and
     * texture updates still reach the detached button.
     */
    public void removeExtraChoice() {
        if (extraChoice != null) {
            extraChoice.remove();
        }
    }

    /**
     * The fourth row is updated only if the constructor created it.
     */
    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
        firstChoice.setChoiceListener(listener);
        secondChoice.setChoiceListener(listener);
        thirdChoice.setChoiceListener(listener);
        if (extraChoice != null) {
            extraChoice.setChoiceListener(listener);
        }
    }

    public void setThemeTextures(Texture highlight, Texture secondary) {
        // refreshAll rebuilds the header and body textures before the rows change; the two new
        // regions below are shared by every row.
        refreshAll();
        TextureRegion highlightRegion = new TextureRegion(highlight);
        TextureRegion secondaryRegion = new TextureRegion(secondary);

        firstChoice.setHighlightRegion(highlightRegion);
        firstChoice.setSecondaryRegion(secondaryRegion);
        secondChoice.setHighlightRegion(highlightRegion);
        secondChoice.setSecondaryRegion(secondaryRegion);
        thirdChoice.setHighlightRegion(highlightRegion);
        thirdChoice.setSecondaryRegion(secondaryRegion);
        if (extraChoice != null) {
            extraChoice.setHighlightRegion(highlightRegion);
            extraChoice.setSecondaryRegion(secondaryRegion);
        }
    }
}
