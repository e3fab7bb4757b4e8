/*
 * A 640 by 720 panel base made of a white body and a theme-coloured header. Each is drawn from a 2
 * by 2 generated texture stretched to size. These two images are added first, so subclasses draw
 * their content above them. reloadThemeTexture and refreshAll rebuild the textures after a theme
 * change. Each disposes the old texture before creating its replacement, then rebinds the image.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.stats.GameScreenAssets;

public class TexturedPanel extends Group {
    protected Texture themeTexture;
    protected Texture whiteTexture;

    protected float headerHeight;
    protected float panelWidth;

    protected Image headerImage;
    protected Image bodyImage;

    protected void loadThemeTexture() {
        // The colour is read from ThemeManager on each call, so a reload picks up the current
        // theme's getColor700().
        themeTexture = TextureFactory.createColorTexture(2, 2, ThemeManager.getInstance().getColor700(), Texture.TextureFilter.Nearest);
    }

    protected void loadWhiteTexture() {
        whiteTexture = TextureFactory.createColorTexture(2, 2, Color.WHITE, Texture.TextureFilter.Nearest);
    }

    public TexturedPanel(GameScreenAssets assets) {
        headerHeight = 120f;
        panelWidth = 640f;

        setSize(640f, 720f);

        loadWhiteTexture();

        bodyImage = new Image(whiteTexture);
        // The body fills the bottom 600 units; the header below covers y 600 to 720.
        bodyImage.setSize(getWidth(), getHeight() - headerHeight);
        addActor(bodyImage);

        loadThemeTexture();

        headerImage = new Image(themeTexture);
        headerImage.setSize(panelWidth, headerHeight);
        headerImage.setY(getHeight() - headerHeight);
        addActor(headerImage);
    }

    public void reloadThemeTexture() {
        themeTexture.dispose();
        loadThemeTexture();
        headerImage.setDrawable(new TextureRegionDrawable(new TextureRegion(themeTexture)));
    }

    /**
     * Rebuilds the header texture first, then the body texture.
     */
    public void refreshAll() {
        reloadThemeTexture();
        whiteTexture.dispose();
        loadWhiteTexture();
        bodyImage.setDrawable(new TextureRegionDrawable(new TextureRegion(whiteTexture)));
    }

    public void dispose() {
        if (whiteTexture != null) {
            whiteTexture.dispose();
        }

        if (themeTexture != null) {
            themeTexture.dispose();
        }
    }
}
