/*
 * Keeps textures loaded by background threads keyed by path and disposes them on request. Each
 * loadInBackground call starts its own LoadTextureThread, which fills the map later on the GL
 * thread.
 */
package com.dradario.texture;

import com.badlogic.gdx.graphics.Texture;
import com.dradario.shop.card.ShelfCard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TextureCache {

    //region Variables

    volatile HashMap<String, Texture> textures = new HashMap<String, Texture>();

    //endregion

    //region Public methods

    public synchronized void loadInBackground(final ShelfCard card, final String fileName) {
        new LoadTextureThread(this, fileName, card).start();
    }

    public synchronized void release(final String path) {
        if (textures.containsKey(path)) {
            textures.get(path).dispose();
            textures.remove(path);
        }
    }

    public synchronized void releaseAll() {
        // Keys are copied first because release removes from the map being walked.
        final Set<String> paths = new HashSet<String>(textures.keySet());
        for (String path : paths) {
            release(path);
        }
    }

    //endregion
}
