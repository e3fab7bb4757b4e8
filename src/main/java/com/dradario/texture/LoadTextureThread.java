/*
 * Loads one image off the render thread and hands the finished texture back on it. run decodes the
 * pixmap on this worker thread, then posts a runnable that builds the GL texture, stores it in the
 * shared TextureCache under its path and sets it as the card's background.
 */
package com.dradario.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.dradario.mosaic.TextureFactory;
import com.dradario.shop.card.ShelfCard;

class LoadTextureThread extends Thread {

    //region Variables

    final TextureCache cache;
    String path;

    ShelfCard callback;

    //endregion

    //region Constructors

    public LoadTextureThread(final TextureCache cache, final String path, final ShelfCard callback) {
        super();
        this.cache = cache;
        this.path = path;
        this.callback = callback;
    }

    //endregion

    //region Override methods

    @Override
    public void run() {
        Pixmap pixmap = TextureFactory.loadPixmap(path);
        // Mipmaps are requested and the pixmap is handed over to be disposed once uploaded, so it
        // must not be used after this.
        final PixmapTextureData data = new PixmapTextureData(pixmap, Pixmap.Format.RGB565, true, true);
        // the texture itself has to be created on the GL thread
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Texture texture = new Texture(380, 380, Pixmap.Format.RGB565);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                texture.load(data);
                cache.textures.put(path, texture);

                TextureRegion region = new TextureRegion(texture);
                callback.setBackground(region);
            }
        });
    }

    //endregion
}
