/*
 * Owns the game screen's graphics: one atlas, two bitmap fonts whose glyph pages sit inside that
 * atlas, and three standalone textures. The constructor loads everything except the puzzle place
 * texture, which is created on first request. Getters either look up a region by name in the atlas
 * or wrap a standalone texture in a fresh region, so every returned object borrows a texture held
 * here. dispose() frees all of them, after which no returned region or font may be used.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * TextureRegion and BitmapFont manager for the game screen
 */
public class GameScreenAssets {
    /**
     * Backs most getters and both fonts' glyph pages, so it must outlive every region and font
     * handed out.
     */
    private TextureAtlas atlas;
    /**
     * Stays null until getPuzzlePlace() is first called.
     */
    private Texture puzzlePlaceTexture;
    private BitmapFont robotoRegularFont, robotoMediumFont;
    private Texture blackCircleTexture;
    private Texture logoTexture;

    public GameScreenAssets() {
        atlas = new TextureAtlas("gfx/game_screen.pack");

        // Passing an atlas region makes the font read its glyphs from the atlas texture instead of
        // loading its own page image; false keeps y pointing up.
        robotoRegularFont = new BitmapFont(Gdx.files.internal("fonts/roboto_regular.fnt"),
                atlas.findRegion("roboto_regular"), false);
        robotoMediumFont = new BitmapFont(Gdx.files.internal("fonts/roboto_medium.fnt"),
                atlas.findRegion("roboto_medium"), false);
        blackCircleTexture = new Texture(Gdx.files.internal("gfx/black_circle.png"));
        // Linear filtering blends neighbouring pixels when the circle is scaled, giving soft
        // edges, unlike the nearest filtering used for the puzzle place.
        blackCircleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        logoTexture = new Texture(Gdx.files.internal("gfx/logo.png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * The first call loads the texture, and later calls share it, so dispose() releases the only
     * one. Nearest filtering keeps edges hard when scaled.
     */
    public TextureRegion getPuzzlePlace() {
        if (puzzlePlaceTexture == null) {
            puzzlePlaceTexture = new Texture("gfx/puzzle_place.png");
            puzzlePlaceTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
        return new TextureRegion(puzzlePlaceTexture);
    }

    /**
     * Each call builds a new region over the one shared texture, spanning its full size; callers
     * must not dispose the texture through it.
     */
    public TextureRegion getBlackCircle() {
        return new TextureRegion(blackCircleTexture);
    }

    public BitmapFont getRobotoRegularFont() {
        return robotoRegularFont;
    }

    public BitmapFont getRobotoMediumFont() {
        return robotoMediumFont;
    }

    /**
     * Atlas lookups return null for a name the pack does not contain, so a wrong name surfaces as
     * a null region rather than an exception here.
     */
    public TextureRegion getArrow() {
        return atlas.findRegion("arrow");
    }

    public TextureRegion getArrowUp() {
        return atlas.findRegion("arrow_up");
    }

    public TextureRegion getCircle() {
        return atlas.findRegion("circle");
    }

    public TextureRegion getArrowPuzzle() {
        return atlas.findRegion("arrow_puzzle");
    }

    public TextureRegion getClose() {
        return atlas.findRegion("close");
    }

    public TextureRegion getFinder() {
        return atlas.findRegion("finder");
    }

    public TextureRegion getHome() {
        return atlas.findRegion("home");
    }

    public TextureRegion getMenu() {
        return atlas.findRegion("menu");
    }

    public TextureRegion getPicture() {
        return atlas.findRegion("picture");
    }

    public TextureRegion getPictureClose() {
        return atlas.findRegion("picture_close");
    }

    public TextureRegion getSettings() {
        return atlas.findRegion("settings");
    }

    /**
     * Same wrapping as getBlackCircle(): a fresh full-size region over the logo texture.
     */
    public TextureRegion getLogo() {
        return new TextureRegion(logoTexture);
    }

    public TextureRegion getSwitchBodyGreen() {
        return atlas.findRegion("switch_body_green");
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

    public TextureRegion getCheck() {
        return atlas.findRegion("check");
    }

    public TextureRegion getRestart() {
        return atlas.findRegion("restart");
    }

    public TextureRegion getTheme() {
        return atlas.findRegion("theme");
    }

    public TextureRegion getNoads() {
        return atlas.findRegion("noads");
    }

    public TextureRegion getAudio() {
        return atlas.findRegion("audio");
    }

    public TextureRegion getProgressbarStart() {
        return atlas.findRegion("progressbar_start");
    }

    public TextureRegion getProgressbarEnd() {
        return atlas.findRegion("progressbar_end");
    }

    public TextureRegion getGreenCircle() {
        return atlas.findRegion("green_circle");
    }

    public TextureRegion getGreyCircle() {
        return atlas.findRegion("grey_circle");
    }

    public TextureRegion getMusic() {
        return atlas.findRegion("music");
    }

    public TextureRegion getSound() {
        return atlas.findRegion("sound");
    }

    public void dispose() {
        /*
        Dispose textures and clean memory
         */

        if (atlas != null) atlas.dispose();

        // A font built from a supplied region does not own that texture, so freeing it after the
        // atlas releases no atlas page a second time.
        if (robotoRegularFont != null) robotoRegularFont.dispose();

        if (robotoMediumFont != null) robotoMediumFont.dispose();

        // Null when getPuzzlePlace() was never called, hence the check.
        if (puzzlePlaceTexture != null) puzzlePlaceTexture.dispose();
        if (blackCircleTexture != null) blackCircleTexture.dispose();
        if (logoTexture != null) logoTexture.dispose();
    }
}
