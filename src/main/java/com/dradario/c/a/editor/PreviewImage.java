/*
 * Logo centred inside progressBackground, which must already exist when this is built. The centre
 * origin makes the scaling in updateProgressIcon grow it around its middle.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

class PreviewImage extends Image {
    final PuzzleScreen owner;

    PreviewImage(PuzzleScreen owner, TextureRegion logo) {
        super(logo);
        this.owner = owner;
        this.setPosition(owner.progressBackground.getWidth() / 2f - this.getWidth() / 2f,
                owner.progressBackground.getHeight() / 2f - this.getHeight() / 2f);
        this.setOrigin(Align.center);
    }
}
