/*
 * Owns the result screen's graphics: an atlas, three bitmap fonts whose glyphs are regions of that
 * atlas, and a standalone circle texture, all loaded by the constructor. Getters return the shared
 * fonts, two icon regions by name, or a new region over the circle texture. dispose() frees
 * everything, after which none of them may be used.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * TextureRegion and BitmapFont manager for the result screen
 */
public class ResultScreenAssets {
    private TextureAtlas atlas;
    private BitmapFont mainRobotoRegularFont, buttonFont, robotoMediumFont;
    private Texture blackCircleTexture;

    public ResultScreenAssets() {
        atlas = new TextureAtlas("gfx/result_screen.pack");

        // Each font takes its glyph page from the atlas instead of loading its own image, so the
        // atlas must outlive all three; false keeps y pointing up.
        mainRobotoRegularFont = new BitmapFont(Gdx.files.internal("fonts/main_roboto_regular.fnt"),
                atlas.findRegion("main_roboto_regular"), false);
        buttonFont = new BitmapFont(Gdx.files.internal("fonts/button_font.fnt"),
                atlas.findRegion("button_font"), false);
        robotoMediumFont = new BitmapFont(Gdx.files.internal("fonts/roboto_medium.fnt"),
                atlas.findRegion("roboto_medium"), false);
        blackCircleTexture = new Texture(Gdx.files.internal("gfx/black_circle.png"));
        blackCircleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public TextureRegion getBlackCircle() {
        return new TextureRegion(blackCircleTexture);
    }

    public BitmapFont getMainRobotoRegularFont() {
        return mainRobotoRegularFont;
    }

    public BitmapFont getButtonFont() {
        return buttonFont;
    }

    public BitmapFont getRobotoMediumFont() {
        return robotoMediumFont;
    }

    /**
     * The atlas entry names differ from the getter names: ico_ranks and ico_timer.
     */
    public TextureRegion getRanksIcon() {
        return atlas.findRegion("ico_ranks");
    }

    public TextureRegion getTimerIcon() {
        return atlas.findRegion("ico_timer");
    }

    public void dispose() {
        /*
        Dispose textures and clean memory
         */
        if (atlas != null) atlas.dispose();

        if (mainRobotoRegularFont != null) mainRobotoRegularFont.dispose();

        if (buttonFont != null) buttonFont.dispose();

        if (blackCircleTexture != null) blackCircleTexture.dispose();

        // Fonts built on supplied regions do not own that texture, so disposing them after the
        // atlas is harmless.
        if (robotoMediumFont != null) robotoMediumFont.dispose();
    }

}
