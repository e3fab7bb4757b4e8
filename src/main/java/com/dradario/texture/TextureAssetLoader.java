/*
 * Loads shelf-card textures through a libGDX AssetManager and delivers each one to every card
 * waiting on its path. queue registers a card and requests the load; update, called repeatedly,
 * advances the manager and, for each finished path, posts a runnable that sets the backgrounds on
 * the GL thread. reset drops the manager with all its textures and starts a fresh one, which
 * runnables still pending detect.
 */
package com.dradario.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dradario.shop.card.ShelfCard;

import java.util.HashMap;

public class TextureAssetLoader extends TextureLoaderBase{

    //region Variables

    volatile AssetManager assets;
    private volatile TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();

    private volatile Array<String> pendingPaths;
    private volatile Array<String> loadedPaths;

    private volatile HashMap<String, Array<ShelfCard>> callbacks;

    //endregion

    //region Constructors

    public TextureAssetLoader() {
        super();

        parameters.minFilter = Texture.TextureFilter.Linear;
        parameters.magFilter = Texture.TextureFilter.Linear;

        assets = new AssetManager();
        pendingPaths = new Array<String>();
        loadedPaths = new Array<String>();
        callbacks = new HashMap<String, Array<ShelfCard>>();
    }

    //endregion

    //region Public methods

    public synchronized void queue(final ShelfCard card, final String path) {
        // A path sits once in pendingPaths, and every card queued for it gets the texture.
        if (!callbacks.containsKey(path)) {
            pendingPaths.add(path);
            callbacks.put(path, new Array<ShelfCard>());
        }
        callbacks.get(path).add(card);
        // The load is requested on every call, even when the path is already queued.
        assets.load(path, Texture.class, parameters);
    }

    @Override
    public synchronized void update() {
        // Nothing is waiting when the callback map is empty, so the manager is not advanced at
        // all.
        if (callbacks.size() <= 0 || assets == null) return;

        assets.update();

        for (final String path : pendingPaths) {
            if (assets != null && assets.isLoaded(path)) {
                // Finished paths are collected and only removed after the loop, since removing
                // from pendingPaths while iterating over it would disturb the iteration.
                loadedPaths.add(path);
                final Array<ShelfCard> cards = callbacks.get(path);
                final AssetManager manager = assets;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A reset since the load has disposed this manager and its textures, and
                        // the cards get nothing from it.
                        if (manager != assets) return;
                        for (ShelfCard card : cards) {
                            card.setBackground(new TextureRegion(manager.get(path, Texture.class)));
                        }
                    }
                });
            }
        }

        if (loadedPaths.size == 0) return;
        for (String loadedPath : loadedPaths) {
            callbacks.remove(loadedPath);
            pendingPaths.removeValue(loadedPath, true);
        }
        loadedPaths.clear();
    }

    @Override
    public synchronized void dispose() {
        assets.dispose();
    }

    public synchronized void reset() {
        // Disposing the old manager frees every texture it loaded, including ones already set on
        // cards.
        assets.dispose();
        assets = new AssetManager();
        pendingPaths.clear();
        loadedPaths.clear();
        callbacks.clear();
    }

    //endregion
}
