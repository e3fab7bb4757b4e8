/*
 * Owns the popup graphics: an atlas, one button font drawn from a region of it, and a standalone
 * circle texture, all loaded by the constructor. Getters hand out the shared font, named atlas
 * regions for switches, progress bar ends, the popup background and three form regions each with a
 * _select variant, or a new region over the circle texture. dispose() frees all three resources.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * TextureRegion and BitmapFont manager for popups
 */
public class PopupScreenAssets {
    private TextureAtlas atlas;
    private BitmapFont buttonFont;
    private Texture blackCircleTexture;

    public PopupScreenAssets()  {
        atlas = new TextureAtlas("gfx/popup.pack");

        // Glyphs come from the atlas region, so the font is usable only while the atlas lives;
        // false keeps y pointing up.
        buttonFont = new BitmapFont(Gdx.files.internal("fonts/button_font.fnt"), atlas.findRegion("button_font"), false);
        blackCircleTexture = new Texture(Gdx.files.internal("gfx/black_circle.png"));
        blackCircleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Each call wraps the one shared texture in a new full-size region.
     */
    public TextureRegion getBlackCircle() {
        return new TextureRegion(blackCircleTexture);
    }

    public BitmapFont getButtonFont() {
        return buttonFont;
    }

    /**
     * Returns the same instance as getButtonFont(), so scale or color set through either getter
     * applies to both.
     */
    public BitmapFont getButtonFontAlt() {
        return buttonFont;
    }

    public TextureRegion getSwitchBodyGreen() {
        return atlas.findRegion("switch_body_green");
    }

    public TextureRegion getGreenCircle() {
        return atlas.findRegion("green_circle");
    }

    public TextureRegion getGreyCircle() {
        return atlas.findRegion("grey_circle");
    }

    public TextureRegion getSwitchBodyGrey() {
        return atlas.findRegion("switch_body_grey");
    }

    public TextureRegion getSwitchCircleGrey() {
        return atlas.findRegion("switch_circle_grey");
    }

    public TextureRegion getSwitchCircleGreen() {
        return atlas.findRegion("switch_circle_green");
    }

    public TextureRegion getProgressbarStart() {
        return atlas.findRegion("progressbar_start");
    }

    public TextureRegion getProgressbarEnd() {
        return atlas.findRegion("progressbar_end");
    }

    public TextureRegion getPopup() {
        return atlas.findRegion("popup");
    }

    public TextureRegion getForm1() {
        return atlas.findRegion("form1");
    }

    public TextureRegion getForm2() {
        return atlas.findRegion("form2");
    }

    public TextureRegion getForm3() {
        return atlas.findRegion("form3");
    }

    /**
     * Selected variants are separate atlas regions; a missing name yields null.
     */
    public TextureRegion getForm1Select() {
        return atlas.findRegion("form1_select");
    }

    public TextureRegion getForm2Select() {
        return atlas.findRegion("form2_select");
    }

    public TextureRegion getForm3Select() {
        return atlas.findRegion("form3_select");
    }

    public void dispose() {
        /*
        Dispose textures and clean memory
         */

        if (atlas != null) atlas.dispose();

        // A font built on a supplied region does not own that texture, so freeing it after the
        // atlas releases nothing twice.
        if (buttonFont != null) buttonFont.dispose();

        if (blackCircleTexture != null) blackCircleTexture.dispose();
    }
}
