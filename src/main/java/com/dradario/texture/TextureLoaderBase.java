/*
 * Common base for texture loaders: update defaults to nothing, dispose is required.
 */
package com.dradario.texture;

public abstract class TextureLoaderBase {
    public void update() {}

    public abstract void dispose();
}
