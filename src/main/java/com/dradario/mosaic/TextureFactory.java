/*
 * Builds textures from Pixmaps drawn in code, as solid colour fills and blurred rectangular or
 * circular shadows, and wraps an actor in a group with a shadow image sized around it. Each
 * texture builder draws into an RGBA4444 Pixmap, uploads it to a new Texture and disposes the
 * uploaded Pixmap, so the caller owns only the returned Texture. The loaders try internal, then
 * external, then absolute file locations in turn.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dradario.game.board.ImageGroup;

public class TextureFactory {

    public static Texture createColorTexture(int width, int height, Color color, TextureFilter filter) {
        // RGBA4444 keeps four bits per channel, so each colour channel is rounded to one of 16
        // levels.
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA4444);
        pixmap.setColor(color);
        pixmap.fill();
        final Texture texture = new Texture(pixmap);
        texture.setFilter(filter, filter);
        pixmap.dispose();
        return texture;
    }

    public static Texture createDefaultShadowTexture() {
        return createShadowTexture(240, 240);
    }

    public static Texture createShadowTexture(int width, int height) {
        return createShadowRect(width, height, 2, 2);
    }

    public static Texture createShadowRect(int width, int height, int xBlurRadius, int yBlurRadius) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA4444);
        Color c = new Color(Color.BLACK);
        c.a = 0.6f;
        pixmap.setColor(c);
        // The filled area is 5/6 of the size, inset by 1/12 on each side, which leaves a
        // transparent border for the blur to spread into. For 240 x 240 it is a 200 x 200
        // rectangle at (20, 20).
        int w = Math.round(width * 0.83333333f);
        int h = Math.round(height * 0.83333333f);
        pixmap.fillRectangle(Math.round(width * 0.16666667f / 2), Math.round(height * 0.16666667f / 2), w, h);
        Pixmap blured = ImageBlur.blurPixmap(pixmap, xBlurRadius, yBlurRadius, true);
        Texture texture = new Texture(blured);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        blured.dispose();
        return texture;
    }

    public static Texture createDefaultCircleTexture() {
        return createCircleShadowTexture(240);
    }

    public static Texture createCircleShadowTexture(int diameter) {
        Pixmap pixmap = new Pixmap(diameter, diameter, Pixmap.Format.RGBA4444);
        Color c = new Color(Color.BLACK);
        c.a = 0.6f;
        pixmap.setColor(c);

        // For diameter 240 the circle has radius 100 centred at (120, 120), which again leaves a
        // 20-pixel margin for the blur.
        int r = Math.round(diameter * 0.83333333f);
        pixmap.fillCircle(diameter / 2, diameter / 2, r / 2);
        Pixmap blured = ImageBlur.blurPixmap(pixmap, 5, 5, true);
        Texture texture = new Texture(blured);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        blured.dispose();
        return texture;
    }

    public static Actor wrapWithShadow(Actor actor, Texture shadow, int dxSize, int dySize) {
        ImageGroup result = new ImageGroup();
        float w = actor.getWidth();
        float h = actor.getHeight();
        result.setSize(w, h);

        Image img = new Image(shadow);
        // The shadow grows by 1/6 of the actor plus the extra size, then shifts back by half that
        // growth so it stays centred. With a 120 x 120 actor and the default 12, it is 152 x 152
        // at (-16, -16); dxSize / 2 uses integer division.
        img.setSize(w + w * 0.16666667f + dxSize, h + h * 0.16666667f + dySize);
        img.setPosition(-w * 0.16666667f / 2 - dxSize / 2, -h * 0.16666667f / 2 - dySize / 2);
        // Touch is disabled so that touches reach the wrapped actor and not the shadow image.
        img.setTouchable(Touchable.disabled);
        result.setImage(img);

        result.addActor(actor);

        return result;
    }

    public static Actor wrapWithShadow(Actor actor, Texture shadow) {
        return wrapWithShadow(actor, shadow, 12, 12);
    }

    /**
     * If all three locations fail, the last GdxRuntimeException propagates to the caller.
     */
    public static Texture loadTexture(String file) {
        Texture tex;
        try {
            tex = new Texture(Gdx.files.internal(file));
        } catch (GdxRuntimeException e) {
            try {
                tex = new Texture(Gdx.files.external(file));
            } catch (GdxRuntimeException e2) {
                tex = new Texture(new FileHandle(file));
            }
        }
        return tex;
    }

    public static Pixmap loadPixmap(String file) {
        Pixmap map;
        try {
            map = new Pixmap(Gdx.files.internal(file));
        } catch (GdxRuntimeException e) {
            try {
                map = new Pixmap(Gdx.files.external(file));
            } catch (GdxRuntimeException e2) {
                map =  new Pixmap(new FileHandle(file));
            }
        }
        return map;
    }
}
