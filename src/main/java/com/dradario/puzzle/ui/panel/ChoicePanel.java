/*
 * Builds a fixed-layout two-option panel: a background image, a scaled title label and two equal
 * ChoiceButtons side by side along the bottom, with all three texts fetched from
 * callbacks.getValue by numeric key and cast to String. The panel attaches no click behaviour
 * itself; callers reach the buttons through the getters and add their own handling.
 */
package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.shader.label.ShadowLabelStyle;

public class ChoicePanel extends Group {

    private ChoiceButton leftButton;
    private ChoiceButton rightButton;

    public ChoicePanel(PlatformCallbacks callbacks, TextureRegion panelRegion, TextureRegion pressedRegion, TextureRegion highlightRegion, ShadowLabelStyle labelStyle, ShadowLabelStyle descStyle) {
        Image background = new Image(panelRegion);
        addActor(background);
        // Size comes from the background image, so the panel's bounds follow its artwork.
        setSize(background.getWidth(), background.getHeight());
        TextLabelGroup labelTitle = new TextLabelGroup((String)callbacks.getValue(35), descStyle);
        labelTitle.setPosition(16, 92);
        labelTitle.setOrigin(Align.left);
        labelTitle.setScale(1.3f);
        addActor(labelTitle);
        leftButton = new ChoiceButton(166, 64, pressedRegion, highlightRegion, labelStyle, (String)callbacks.getValue(29), 0);
        rightButton = new ChoiceButton(166, 64, pressedRegion, highlightRegion, labelStyle, (String)callbacks.getValue(30), 0);
        leftButton.setPosition(16, 16);
        // Both buttons are 166 wide, so the right one at 198 leaves the same 16-pixel gap after
        // the left button (16 + 166 + 16) as the left margin.
        rightButton.setPosition(198, 16);
        leftButton.setLabelY(11);
        rightButton.setLabelY(11);
        leftButton.setLabelAlignment(Align.center);
        rightButton.setLabelAlignment(Align.center);
        addActor(leftButton);
        addActor(rightButton);
    }

    public ChoiceButton getLeftButton() {
        return leftButton;
    }

    public ChoiceButton getRightButton() {
        return rightButton;
    }

    public void setHighlightRegions(TextureRegion leftRegion, TextureRegion rightRegion) {
        leftButton.setHighlightRegion(leftRegion);
        rightButton.setHighlightRegion(rightRegion);
    }
}
