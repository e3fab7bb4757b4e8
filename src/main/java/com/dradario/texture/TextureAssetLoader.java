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
    /**
     * One parameter set is shared by every queued load, so all textures get linear filtering.
     */
    private volatile TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();

    private volatile Array<String> pendingPaths;
    private volatile Array<String> loadedPaths;

    private volatile HashMap<String, ShelfCard> callbacks;

    //endregion

    //region Constructors

    public TextureAssetLoader() {
        super();

        parameters.minFilter = Texture.TextureFilter.Linear;
        parameters.magFilter = Texture.TextureFilter.Linear;

        assets = new AssetManager();
        pendingPaths = new Array<String>();
        loadedPaths = new Array<String>();
        callbacks = new HashMap<String, ShelfCard>();
    }

    //endregion

    //region Public methods

    public synchronized void queue(final ShelfCard card, final String path) {
        pendingPaths.add(path);
        // There is one card per path. Queuing the same path again replaces the earlier card while
        // the path sits twice in pendingPaths.
        callbacks.put(path, card);
        // AssetManager.load only queues the request. The file is actually read by assets.update()
        // calls in update().
        assets.load(path, Texture.class, parameters);
    }

    @Override
    public synchronized void update() {
        // Returns early when no card is waiting.
        if (callbacks.size() <= 0 || assets == null) return;

        assets.update();

        // Finished paths are collected first and removed after the loop, because pendingPaths
        // cannot shrink while it is being iterated.
        for (final String path : pendingPaths) {
            if (assets != null && assets.isLoaded(path)) {
                loadedPaths.add(path);
                final ShelfCard card = callbacks.get(path);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // assets is read when the runnable runs, so the lookup goes to whichever
                        // manager is current at that moment.
                        card.setBackground(new TextureRegion(assets.get(path, Texture.class)));
                    }
                });
            }
        }

        if (loadedPaths.size == 0) return;
        for (String loadedPath : loadedPaths) {
            callbacks.remove(loadedPath);
            // Identity removal works because loadedPaths holds the same String references taken
            // from pendingPaths.
            pendingPaths.removeValue(loadedPath, true);
        }
        loadedPaths.clear();
    }

    @Override
    public synchronized void dispose() {
        assets.dispose();
    }

    public void reset() {
        // Disposing unloads every texture this manager holds. Requests still pending are dropped
        // and their cards get no callback.
        assets.dispose();
        assets = new AssetManager();
        pendingPaths.clear();
        loadedPaths.clear();
        callbacks.clear();
    }

    //endregion
}
