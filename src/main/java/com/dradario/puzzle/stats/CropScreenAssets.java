/*
 * Loads the crop screen atlas once in the constructor and serves named regions from it. Each
 * getter looks the name up anew, and libGDX returns null when the pack has no region of that name.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * TextureRegion manager for the crop screen
 */
public class CropScreenAssets {
    private TextureAtlas atlas;

    public CropScreenAssets() {
        atlas = new TextureAtlas("gfx/crop_screen.pack");
    }

    public TextureRegion getYes() {
        return atlas.findRegion("yes");
    }

    public TextureRegion getNo() {
        return atlas.findRegion("no");
    }

    public TextureRegion getProgressbarStart() {
        return atlas.findRegion("progressbar_start");
    }

    public TextureRegion getProgressbarEnd() {
        return atlas.findRegion("progressbar_end");
    }

    public TextureRegion getCircle() {
        return atlas.findRegion("circle");
    }

    /**
     * Regions handed out earlier share the atlas texture, so they must not be drawn after this
     * call.
     */
    public void dispose() {
        if (atlas != null) {
            atlas.dispose();
        }
    }
}
