/*
 * Shows the results of a finished level. The constructor reads the score and best score for
 * levelId from the addon store, using -1 instead of boardSize for the "custom" pack, and its stage
 * turns the BACK key into transition 1. create lays out the cover, labels, icons, four choice
 * buttons, their shadows and a divider, all placed relative to the cover's right edge. pause
 * disposes the textures, and resume recreates them through loadTextures and rebinds every image to
 * them, so resume relies on create having run. The choice buttons either call platform values or
 * schedule transition 1.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.stats.ResultScreenAssets;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.puzzle.ui.menu.ChoiceListener;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.ProjectInfo;
import com.dradario.mosaic.TextureFactory;
import com.dradario.puzzle.model.storage.DataStore;

/**
 * Result screen: the scaled cover sits on the left, with the duration, project figures and
 * four buttons laid out to its right.
 */
public class SongInfoScreen extends BaseScreen {
    /**
     * SELECT_COLOR is the clear colour in draw; PLAY_COLOR fills the panel behind the cover.
     */
    private final static Color SELECT_COLOR = new Color(0x424242FF);
    private final static Color PLAY_COLOR = new Color(0x212121FF);
    
    private Image topButtonShadow, bottomButtonShadow;
	private TextLabelGroup titleLabel, durationLabel, 
	        scoreValue, highScoreValue, scoreCaption, highScoreCaption;
    private ChoiceButton topChoice, bottomChoice, leftChoice, rightChoice;
    private ResultScreenAssets assets;
    /**
     * Starts false and is set only by the left button's listener.
     */
    boolean practiceEnabled;
    private float coverRight;
    private Texture coverTexture;
    private Texture backgroundTexture;
    private Texture buttonTexture;
    private Texture shadowTexture;
    private Texture highlightTexture;
	private Texture dividerTexture;
    private Image coverImage;
    private Image backgroundImage;
    private Image timerIcon;
    private Image ranksIcon;
    private Image divider;
    private Image bottomButtonBg;
    private Image topButtonBg;
	String pack;
	/**
	 * Elapsed time in whole seconds, shown as m:ss.
	 */
	private long durationSeconds;
    private DataStore dataStore;
    private int score;
    private int highScore;
    String levelId;
	public SongInfoScreen(final PuzzleGame game, String levelId, String pack, int boardSize, long elapsedSeconds) {
        setMode(4);
		this.pack = pack;
		durationSeconds = elapsedSeconds;
        dataStore = game.getAddonStore();
        // Custom-pack entries are looked up with -1 in place of a board size.
        ProjectInfo info = dataStore.getProjectInfo(levelId, pack.equals("custom") ? -1 : boardSize);
        score = info.score;
        highScore = info.best;
        this.levelId = levelId;
        this.game = game;
        // BACK is consumed and schedules transition 1; every other key goes to the Stage's own
        // handling.
        stage = new Stage(new AspectFitViewport(1280, 720)){
            @Override
            public boolean keyDown (int keycode) {
                boolean handled = true;
                if (keycode == Input.Keys.BACK) {
                        game.scheduleTransition(1);
                } else
                        handled = super.keyDown(keycode);
                return handled;
        }};

	}

    @Override
    public void restoreInput() {
        super.restoreInput();
    }
	
	@Override
	public void create() {
        // Assets must exist before the labels and icons below read fonts and regions from them.
        assets = new ResultScreenAssets();
        loadTextures();
        
        coverImage = new Image(coverTexture);
        backgroundImage = new Image(backgroundTexture);
        PlatformCallbacks platform = game.getPlatform();
        
        // The cover is centred vertically with its origin at the left middle, so scaling keeps it
        // centred and its left edge fixed. For example, with padding 40 the scale is 0.6 * 680 /
        // 720 ≈ 0.567.
        coverImage.setY(360 - coverImage.getHeight() / 2);
        coverImage.setOrigin(0, coverImage.getHeight() / 2);
        coverImage.setScale(0.6f * ((720 - PuzzleGame.scale) / 720));
        coverImage.setX(PuzzleGame.scale);
        // coverRight holds the right edge of the scaled cover; every label and button below is placed
        // relative to it.
        coverRight = coverImage.getX() + coverImage.getWidth() 
        * coverImage.getScaleX();
        
        // The panel matches the scaled cover width and spans the full 720 height, starting at the
        // same padding.
        backgroundImage.setSize(coverImage.getWidth() * coverImage.getScaleX(), 720);
        backgroundImage.setX(PuzzleGame.scale);
        
        timerIcon = new Image(assets.getTimerIcon());
        ranksIcon = new Image(assets.getRanksIcon());
        
        timerIcon.setPosition(coverRight + 32, 528);
        ranksIcon.setPosition(coverRight + 32, 432);
        
        titleLabel = new TextLabelGroup((String)platform.getValue(38), 
                new ShadowLabelStyle(assets.
                        getRobotoMediumFont(), Color.WHITE));
        titleLabel.setPosition(coverRight + 32, 630);
        
        // For example, 125 seconds gives min 2 and sec 5, shown as "2:05" thanks to the zero pad.
        int min = (int)(durationSeconds / 60f), sec = (int)(durationSeconds % 60);
        
        durationLabel = new TextLabelGroup(min + ":" + (sec < 10 ? "0" : "") + sec, new ShadowLabelStyle(assets.
                getMainRobotoRegularFont(), Color.WHITE));
        durationLabel.setPosition(coverRight + 160, 532);
        durationLabel.setScale(1.2f);
        
        // Score and best rows share x positions, with captions at +160 and values at +292; the
        // score is at y 420 and the best at 460.
        scoreCaption = new TextLabelGroup(platform.getValue(
                39) + ":",
                new ShadowLabelStyle(assets.
                getMainRobotoRegularFont(), Color.WHITE));
        scoreCaption.setPosition(coverRight + 160, 420);
        scoreCaption.setScale(1.2f);
        
        highScoreCaption = new TextLabelGroup((String)
                platform.getValue(40) + ":",
                new ShadowLabelStyle(assets.
                        getMainRobotoRegularFont(), Color.WHITE));
        highScoreCaption.setPosition(coverRight + 160, 460);
        highScoreCaption.setScale(1.2f);
        
        scoreValue = new TextLabelGroup("" + score,
                new ShadowLabelStyle(assets.
                getMainRobotoRegularFont(), Color.WHITE));
        scoreValue.setPosition(coverRight + 292, 420);
        scoreValue.setScale(1.2f);
        
        highScoreValue = new TextLabelGroup("" + highScore,
                new ShadowLabelStyle(assets.
                        getMainRobotoRegularFont(), Color.WHITE));
        highScoreValue.setPosition(coverRight + 292, 460);
        highScoreValue.setScale(1.2f);
        
        ShadowLabelStyle labelStyle = new ShadowLabelStyle(assets.
                getButtonFont(), Color.WHITE);
        
        // One highlight region is shared by all four buttons.
        TextureRegion highlight = new TextureRegion(highlightTexture);
        
        // Each pink background is placed with exactly the size and position of its choice button,
        // so it shows behind the button.
        topButtonBg = new Image(buttonTexture);
        topButtonBg.setSize(273, 70);
        topButtonBg.setPosition(coverRight + 32, 256);

        topChoice = new ChoiceButton(273, 70,
                assets.getBlackCircle(), highlight, labelStyle,
                (String) platform.getValue(33), 0);
        topChoice.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoiceSelected(int choice) {
                // Top and bottom buttons only call platform values 10 and 9 and stay on this
                // screen.
                game.getPlatform().getValue(10);
            }
        });
        topChoice.setPosition(coverRight + 32, 256);
        topChoice.setLabelY(12f);
        
        bottomButtonBg = new Image(buttonTexture);
        bottomButtonBg.setSize(273, 70);
        bottomButtonBg.setPosition(coverRight + 32, 170);
        
        bottomChoice = new ChoiceButton(273, 70,
                assets.getBlackCircle(), highlight, labelStyle,
                (String) platform.getValue(34), 0);
        bottomChoice.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoiceSelected(int choice) {
                game.getPlatform().getValue(9);
            }
        });
        bottomChoice.setPosition(coverRight + 32, 170);
        bottomChoice.setLabelY(12f);

        leftChoice = new ChoiceButton(128, 96, assets.getBlackCircle(),
                highlight, labelStyle,
                (String)platform.getValue(31), 0);
        

        leftChoice.setChoiceListener(new ChoiceListener() {
            
            @Override
            public void onChoiceSelected(int choice) {
                // Only a tap while practiceEnabled is false stores pack under levelId; after
                // that, taps call the platform instead. Both branches leave the screen.
                if (!practiceEnabled){
                    practiceEnabled = true;
                    game.getPlatform().savePictureToGallery(levelId, pack);
                } else {
                    game.getPlatform().getValue(68);
                }
                game.scheduleTransition(1);
            }
        });
        // Left and right buttons form a 128x96 bottom row, with the right one 16 units past the
        // left.
        leftChoice.setPosition(coverRight + 32, 0);
        leftChoice.setLabelY(23f);
        
        rightChoice = new ChoiceButton(128, 96,
                assets.getBlackCircle(), highlight, labelStyle, (String)
                platform.getValue(32), 0);

        rightChoice.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoiceSelected(int choice) {
                game.scheduleTransition(1);
            }
        });
        rightChoice.setPosition(leftChoice.getX() + leftChoice.
                getWidth() + 16, 0);
        rightChoice.setLabelY(23f);
        
        bottomChoice.setLabelAlignment(Align.center);
        topChoice.setLabelAlignment(Align.center);
        leftChoice.setLabelAlignment(Align.center);
        rightChoice.setLabelAlignment(Align.center);
        
        
        // The shadow is 54 wider and 14 taller than a button, and is shifted left by about half
        // the extra width and down by 8 so it surrounds the button.
        shadowTexture = TextureFactory
                .createShadowTexture((int) topButtonBg.getWidth() + 54,
                (int) topButtonBg.getHeight() + 14);
        
        topButtonShadow = new Image(shadowTexture);
        bottomButtonShadow = new Image(shadowTexture);
        topButtonShadow.setPosition(topButtonBg.getX() - 27.5f,
                topButtonBg.getY() - 8);
        bottomButtonShadow.setPosition(bottomButtonBg.getX() - 27.5f, 
                bottomButtonBg.getY() - 8);
        
        divider = new Image(dividerTexture);
        divider.setSize(640, 1);
        // A 640x1 line along the top of the bottom button row, at y 96.
        divider.setPosition(coverRight, rightChoice.getY()
                + rightChoice.getHeight());
        
        // Top and bottom buttons drop their selected look after each tap.
        topChoice.setDeselectAfterTap(true);
        bottomChoice.setDeselectAfterTap(true);
        
        // Add order is draw order: the panel lies behind the cover, and each shadow is drawn under
        // its background and button.
        stage.addActor(backgroundImage);
        stage.addActor(coverImage);
        stage.addActor(ranksIcon);
        stage.addActor(timerIcon);
        stage.addActor(titleLabel);
        stage.addActor(durationLabel);
        stage.addActor(scoreCaption);
        stage.addActor(highScoreCaption);
        stage.addActor(scoreValue);
        stage.addActor(highScoreValue);
        stage.addActor(topButtonShadow);
        stage.addActor(topButtonBg);
        stage.addActor(topChoice);
        stage.addActor(bottomButtonShadow);
        stage.addActor(bottomButtonBg);
        stage.addActor(bottomChoice);
        stage.addActor(leftChoice);
        stage.addActor(rightChoice);
        stage.addActor(divider);
    }
	
	/**
	 * Creates the five textures that pause disposes; create and resume both call it, and the cover
	 * is loaded by levelId.
	 */
	public void loadTextures() {
        coverTexture = TextureFactory.loadTexture(levelId);
        backgroundTexture = TextureFactory
                .createColorTexture(2, 2, new Color(PLAY_COLOR),
                Texture.TextureFilter.Nearest);
        highlightTexture = TextureFactory
                .createColorTexture(2, 2, new Color(0x01010150),
                Texture.TextureFilter.Nearest);
        buttonTexture = TextureFactory
                .createColorTexture(2, 2, new Color(0xFF4081FF), 
                Texture.TextureFilter.Nearest);
	    dividerTexture = TextureFactory
	    		.createColorTexture(1, 1, new Color(0xFFFFFF52), Texture.TextureFilter.Nearest);
	}

    @Override
	public void resume() {
        super.resume();
        // The textures were disposed in pause, so new ones are built, and each image and highlight
        // below is pointed at them.
        loadTextures();
        
        shadowTexture = TextureFactory
                .createShadowTexture((int) topButtonBg.getWidth() + 54,
                (int) topButtonBg.getHeight() + 14
                );
        
        topButtonShadow.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(shadowTexture)));
        bottomButtonShadow.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(shadowTexture)));
        coverImage.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(coverTexture)));
        backgroundImage.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(backgroundTexture)));
        topButtonBg.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(buttonTexture)));
        bottomButtonBg.setDrawable(new TextureRegionDrawable(new 
                TextureRegion(buttonTexture)));
        divider.setDrawable(new TextureRegionDrawable(new
                        TextureRegion(dividerTexture)));
        
        bottomChoice.setHighlightRegion(new 
                TextureRegion(highlightTexture));
        topChoice.setHighlightRegion(new TextureRegion(highlightTexture));
        leftChoice.setHighlightRegion(new TextureRegion(highlightTexture));
        rightChoice.setHighlightRegion(new TextureRegion(highlightTexture));
    }
	
	@Override
	public void pause () {
        // Disposes the six textures from loadTextures and create; assets are kept until dispose.
        shadowTexture.dispose();
        coverTexture.dispose();
        highlightTexture.dispose();
        buttonTexture.dispose();
        backgroundTexture.dispose();
        dividerTexture.dispose();
		super.pause();
	}
	
	@Override
	public void draw () {
		Gdx.gl.glClearColor(SELECT_COLOR.r, SELECT_COLOR.g, SELECT_COLOR.b,
		        SELECT_COLOR.a);

        if (stage != null){
            stage.act();
            stage.draw();

        }
	}
	
	@Override
	public void dispose () {
		// The null checks cover a dispose before create or loadTextures has run.
		super.dispose();
		if (coverTexture != null) coverTexture.dispose();
		if (dividerTexture != null) dividerTexture.dispose();
        if (shadowTexture != null) shadowTexture.dispose();
        if (backgroundTexture != null) backgroundTexture.dispose();
        if (highlightTexture != null) highlightTexture.dispose();
        if (buttonTexture != null) buttonTexture.dispose();
        if (assets != null) assets.dispose();
	}

    @Override
    public void update(float delta) {
        
    }
}
