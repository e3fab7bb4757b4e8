package com.dradario.game.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Switches between two stacked images, one for checked and one for unchecked, and flips the state
 * when its input listener reports a release inside it.
 */
public class ToggleButton extends Group {
    ToggleListener listener;

    private Image onImage;
    private Image offImage;
    private boolean checked;

    public ToggleButton(TextureRegion on, TextureRegion off) {
        onImage = new Image(on);
        offImage = new Image(off);
        addActor(offImage);
        // Until setChecked is first called, both images are visible, and the on image, added last,
        // draws over the off one.
        addActor(onImage);

        // The button takes its size from the off image.
        setWidth(offImage.getWidth());
        setHeight(offImage.getHeight());

        addListener(new ToggleInputListener(this));
    }

    public void setChecked(boolean checked) {
        onImage.setVisible(checked);
        offImage.setVisible(!checked);
        this.checked = checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    final boolean isInside(float x, float y) {
        // Uses local coordinates. Edges count as inside, so a release on the border still toggles.
        return  x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
    }
}
