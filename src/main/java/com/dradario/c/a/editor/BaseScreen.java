/*
 * Base class for screens that draw through a scene2d Stage, which each subclass creates. It points
 * input at that stage on resume and restoreInput, detaches input in clearInput, and refits the
 * viewport on resize. The first viewport update stores the AspectFitViewport's half padding in the
 * static PuzzleGame.scale, which screens read for layout. create, update, draw, onShow and onHide
 * are empty hooks for subclasses to override.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dradario.prefs.ManagedScreen;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.GameSettings;

public abstract class BaseScreen extends ManagedScreen {
    protected int mode;
	protected GameSettings settings;
    protected Stage stage;
    protected PuzzleGame game;
    
    public int getMode() {
        return mode;
    }
    
    @Override
    public void resume () {
        // Without a stage there is nothing to route input to, so input is left as it is.
        if (stage != null) {
            Gdx.input.setInputProcessor(stage);
        }
        super.resume();
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void restoreInput() {
         if(stage!= null) {
            Gdx.input.setInputProcessor(stage);
        }
    }
    
    public void clearInput() {
        Gdx.input.setInputProcessor(null);
    }
    
    public void create() {
    }

    public void update(float delta) {
    }
    
    @Override
    public void resize(int width, int height) {
        // Screens that have not built a stage yet ignore resize.
        if(stage !=null ){
            updateViewport();
        }
    }
    
    /**
     * Requires a non-null stage whose viewport is an AspectFitViewport; otherwise the cast below
     * throws while scale is still unset.
     */
    protected void updateViewport() {

        // Passing true re-centres the camera, so the 1280x720 world stays centred in the window.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.
                graphics.getHeight(), true);

        // the shared side padding is taken from the first viewport update
        if (PuzzleGame.scale <= 0){
            PuzzleGame.scale = ((AspectFitViewport) stage.getViewport()).
                    getHalfPadding();
        }
    }
    
    public void onShow(){
        
    }
    
    public void onHide(){
        
    }

    public PuzzleGame getGame() {
        return game;
    }

    public void draw() {}
}
