/*
 * Lifecycle skeleton for screens: start() sizes the screen to the current window, then calls
 * create() and show(), and each frame renderScreen() advances the state by the frame's delta time
 * and then draws. Subclasses must supply create, update and draw; every other hook is an empty
 * default.
 */
package com.dradario.prefs;

import com.badlogic.gdx.Gdx;

/**
 * Base of every screen. PuzzleGame starts the current screen once, renders it every frame and
 * hands it the application's lifecycle calls.
 */
public abstract class ManagedScreen {

    protected void initialize() {
        buildUi();
    }

    public void buildUi() {
    }

    /**
     * Sets the new stage's viewport, then builds the screen.
     */
    public void start() {
        // Runs before create, so the screen's size is known by the time create builds on it.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        create();
        show();
    }

    public void show() {
    }

    public void renderScreen() {
        // Update comes before render, so each frame draws the state already advanced by that
        // frame's delta.
        update(Gdx.graphics.getDeltaTime());
        render();
    }

    public void render() {
        draw();
    }

    public abstract void create();

    public abstract void update(float delta);

    public abstract void draw();

    public void resize(int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    public void onLoaded() {
    }

    public void setBarHeight(float barHeight) {
    }
}
