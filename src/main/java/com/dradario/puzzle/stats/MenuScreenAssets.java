/*
 * Owns the menu screen's graphics: an atlas, two bitmap fonts that draw their glyphs from regions
 * of that atlas, and a standalone circle texture. Everything is loaded in the constructor; getters
 * return the shared fonts, a named atlas region, or a new region wrapping the circle texture. All
 * returned objects depend on textures freed by dispose(), so none may be used after it.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * TextureRegion and BitmapFont manager for the menu screen
 */
public class MenuScreenAssets {
    private TextureAtlas atlas;
    private BitmapFont mainRobotoRegularFont, buttonFont;
    private Texture blackCircleTexture;

    public MenuScreenAssets() {
        atlas = new TextureAtlas("gfx/menu_screen.pack");

        // The font reads glyphs from the atlas region rather than its own page image, which ties
        // its lifetime to the atlas; false leaves y pointing up.
        mainRobotoRegularFont = new BitmapFont(Gdx.files.internal("fonts/main_roboto_regular.fnt"),
                atlas.findRegion("main_roboto_regular"), false);
        buttonFont = new BitmapFont(Gdx.files.internal("fonts/button_font.fnt"),
                atlas.findRegion("button_font"), false);
        blackCircleTexture = new Texture(Gdx.files.internal("gfx/black_circle.png"));
        blackCircleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * A fresh region per call, covering the whole shared texture.
     */
    public TextureRegion getBlackCircle() {
        return new TextureRegion(blackCircleTexture);
    }

    public BitmapFont getMainRobotoRegularFont() {
        return mainRobotoRegularFont;
    }

    public BitmapFont getButtonFont() {
        return buttonFont;
    }

    /**
     * Returns null if the pack has no region of this name.
     */
    public TextureRegion getWhiteCircle() {
        return atlas.findRegion("white_circle");
    }

    public TextureRegion getCreateSquare() {
        return atlas.findRegion("create_square");
    }

    public TextureRegion getProgressEnd() {
        return atlas.findRegion("progress_end");
    }

    public TextureRegion getProgressStart() {
        return atlas.findRegion("progress_start");
    }

    public TextureRegion getLeaderboard() {
        return atlas.findRegion("leaderboard");
    }

    public TextureRegion getShopButton() {
        return atlas.findRegion("shop_button");
    }

    public TextureRegion getCamButton() {
        return atlas.findRegion("cam_button");
    }

    public TextureRegion getCheck() {
        return atlas.findRegion("check");
    }

    public TextureRegion getInProgress() {
        return atlas.findRegion("in_progress");
    }

    public TextureRegion getInstalled() {
        return atlas.findRegion("installed");
    }

    public TextureRegion getError() {
        return atlas.findRegion("error");
    }

    public void dispose() {
        /*
        Dispose textures and clean memory
         */

        if (atlas != null) atlas.dispose();

        if (mainRobotoRegularFont != null) mainRobotoRegularFont.dispose();

        if (buttonFont != null) buttonFont.dispose();

        if (blackCircleTexture != null) blackCircleTexture.dispose();

    }

    /**
     * Like the other atlas getters, this only works before dispose() has released the atlas.
     */
    public TextureRegion getProgressCircle() {
        return atlas.findRegion("progress_circle");
    }
}
