/*
 * Lets the user choose a square area of a photo file and saves it through a SaveThread. create
 * scales the photo to the full 720 height of a 1280x720 world and centres it. It places a
 * CropFrame with four edge lines and four shading images around the frame, and adds confirm and
 * cancel buttons and a hidden progress bar. A gesture listener on the photo scales the frame by
 * pinch and moves it by pan, and pushes it back inside the photo when the first finger lifts.
 * Confirm converts the frame into a rectangle in photo pixels and starts the save, and the save
 * listener drives the progress bar and the screen transition.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dradario.game.ErrorType;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.stats.CropScreenAssets;
import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.progress.widgets.ProgressBarView;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.SaveThread;
import com.dradario.mosaic.SelectionListener;
import com.dradario.mosaic.TextureFactory;

public class PhotoCropScreen extends BaseScreen{
	/**
	 * inset is how far each visible edge sits inside the unscaled frame. fitScale is the largest
	 * frame scale, which fits the photo's shorter side. pixelScale is world units per photo pixel.
	 */
	float inset, fitScale, pixelScale;
	private Texture photoTexture;
	private Texture lineTexture;
	private Texture shadeTexture;
    CropFrame frame;
	Image photoImage;
	Image edgeBottom;
	Image edgeRight;
	Image edgeTop;
	Image edgeLeft;
	Image dimBottom;
	Image dimLeft;
	Image dimTop;
	Image dimRight;
	SelectableItem confirmButton;
    SelectableItem cancelButton;
	ProgressBarView progressBar;
	private CropScreenAssets assets;
	String imagePath;
	PlatformCallbacks platform;

	public PhotoCropScreen(final PuzzleGame game, String path) {
		setMode(3);
		imagePath = path;
        this.game = game;
		this.platform =game. getPlatform();
	    // All coordinates in create use this 1280x720 world.
	    stage = new Stage(new AspectFitViewport(1280, 720));
	}
	
	@Override
	public void create() {
        photoTexture = new Texture(new FileHandle(imagePath));

        photoImage = new Image(photoTexture);
        // The photo is set to 720 high with its aspect ratio kept. For example, a 1920x1080 photo
        // becomes 1280x720, so pixelScale = 1280 / 1920 ≈ 0.667.
        float oldHeight = photoImage.getHeight();
        photoImage.setHeight(720);
        photoImage.setWidth(photoImage.getWidth() * photoImage.getHeight() / oldHeight);
        pixelScale = photoImage.getWidth() / photoTexture.getWidth();
        photoImage.toBack();
        photoImage.setPosition(640 - photoImage.getWidth() / 2,
                360 - photoImage.getHeight() / 2);

        stage.addActor(photoImage);

        assets = new CropScreenAssets();
        frame = new CropFrame(this);
        // A 256x2 white line texture, shared by all four edges.
        Pixmap linePixmap = new Pixmap(256, 2, Pixmap.Format.RGB565);
        linePixmap.setColor(Color.WHITE);
        linePixmap.fillRectangle(0, 0, 256, 2);
        lineTexture = new Texture(linePixmap);
        linePixmap.dispose();
        frame.setSize(256, 256);
        frame.setOrigin(128, 128);
        edgeBottom = new Image(lineTexture);
        edgeRight = new Image(lineTexture);
        edgeTop = new Image(lineTexture);
        edgeLeft = new Image(lineTexture);
        edgeBottom.setWidth(256);
        edgeRight.setWidth(256);
        edgeTop.setWidth(256);
        edgeLeft.setWidth(256);
        stage.addActor(edgeRight);
        stage.addActor(edgeLeft);
        stage.addActor(edgeBottom);
        stage.addActor(edgeTop);
        // An origin of (128,128) is the centre of the 256 frame. Rotating copies of the bottom
        // line by 90, 180 and 270 about it turns them into the right, top and left sides.
        edgeBottom.setOrigin(128, 128);
        edgeRight.setOrigin(128, 128);
        edgeTop.setOrigin(128, 128);
        edgeLeft.setOrigin(128, 128);
        edgeRight.setRotation(90);
        edgeTop.setRotation(180);
        edgeLeft.setRotation(270);
        // Frame and edges take no touches, so gestures reach photoImage, which holds the listener.
        frame.setTouchable(Touchable.disabled);
        edgeBottom.setTouchable(Touchable.disabled);
        edgeRight.setTouchable(Touchable.disabled);
        edgeTop.setTouchable(Touchable.disabled);
        edgeLeft.setTouchable(Touchable.disabled);
        stage.addActor(frame);

        shadeTexture = TextureFactory
                .createColorTexture(2, 2, new Color(172),
                        Texture.TextureFilter.Nearest);
        dimBottom = new Image(shadeTexture);
        dimLeft = new Image(shadeTexture);
        dimTop = new Image(shadeTexture);
        dimRight = new Image(shadeTexture);
        // The top and bottom shades are four times the world size, so they cover everything above
        // and below the frame wherever it goes. The left and right shades span only the frame
        // height.
        dimBottom.setSize(5120, 2880);
        dimLeft.setSize(2560, frame.getHeight());
        dimTop.setSize(5120, 2880);
        dimRight.setSize(2560, frame.getHeight());
        dimBottom.setTouchable(Touchable.disabled);
        dimLeft.setTouchable(Touchable.disabled);
        dimTop.setTouchable(Touchable.disabled);
        dimRight.setTouchable(Touchable.disabled);
        // Left and right shades scale in Y about their middle, which keeps them level with the
        // shrunken square.
        dimLeft.setOriginY(dimLeft.getHeight() / 2);
        dimRight.setOriginY(dimRight.getHeight() / 2);
        stage.addActor(dimBottom);
        stage.addActor(dimLeft);
        stage.addActor(dimTop);
        stage.addActor(dimRight);

        // Centres the frame; CropFrame.setPosition also places the edges and dimmers, still with
        // inset 0 at this point.
        frame.setPosition(640 - frame.getWidth() / 2, 360
                - frame.getHeight() / 2);

       
        Gdx.input.setInputProcessor(stage);

        progressBar = new ProgressBarView(assets.getProgressbarEnd(),
                assets.getProgressbarStart());

        progressBar.setPosition(640 - progressBar.getWidth() / 2,
                360 - progressBar.getHeight() / 2);

        progressBar.setVisible(false);

        stage.addActor(progressBar);

        confirmButton = new SelectableItem(100, assets.getYes(),
                assets.getCircle());
        cancelButton = new SelectableItem(100, assets.getNo(),
                assets.getCircle());

        confirmButton.setOnTapListener(new OnTapListener() {

            @Override
            public void onTap(SelectableItem item) {
                // Input is detached while the save runs, so no further taps or gestures act on the
                // screen.
                Gdx.input.setInputProcessor(null);
                // crop rectangle in photo pixels, y measured from the top
                int x = Math.round((getCropX() - photoImage.getX()) / pixelScale);
                int y = Math.round((photoImage.getHeight()
                        - (getCropY() + getCropSize()))
                        / pixelScale);
                int side = Math.round((getCropSize()) / pixelScale);

                progressBar.setVisible(true);
                // The listener forwards save progress to the bar. A result stores the error under
                // key 57 and schedules transition 1, while close sets skip-transition before the
                // same transition.
                SelectionListener listener = new SelectionListener() {
                    @Override
                    public void onIndexSelected(int index) {
                        progressBar.setProgress(index);
                    }

                    @Override
                    public void onPuzzleSelected(ErrorType error) {
                        platform.setValue(57, error);
                        game.scheduleTransition(1);
                    }

                    @Override
                    public void onClose() {
                        game.setSkipTransition(true);
                        game.scheduleTransition(1);
                    }
                };

                SaveThread thread = new SaveThread(platform, listener, imagePath, x, y, side, side);

                thread.start();


            }
        });
        cancelButton.setOnTapListener(new OnTapListener() {
            @Override
            public void onTap(SelectableItem item) {
                game.scheduleTransition(1);
            }
        });
        // Cancel sits at the bottom right, moved left by the shared side padding, and confirm
        // stacks 10 units above it.
        cancelButton.setPosition(1280 - PuzzleGame.scale - cancelButton.getWidth(), 5);
        confirmButton.setPosition(1280 - PuzzleGame.scale - confirmButton.getWidth(), cancelButton.getY() + cancelButton.getHeight() + 10);
        stage.addActor(confirmButton);
        stage.addActor(cancelButton);

	    // For a 1280x720 photo the height is the shorter side, so fitScale = 720 / 256 = 2.8125
	    // and the frame starts out covering 720x720.
	    updateViewport();
		if (photoImage.getWidth() <= photoImage.getHeight()){
            fitScale = photoImage.getWidth() / frame.getWidth();
        } else {
            fitScale = photoImage.getHeight() / frame.getHeight();
        }
        frame.setScale(fitScale);
		photoImage.addListener(new ActorGestureListener(){
			private float lastScale;
            @Override
            public void zoom(InputEvent event, float initialDistance,
                    float distance) {
                // A lastScale of 0 means no pinch has seeded it yet, so the frame's current scale
                // is taken.
                if (lastScale == 0 ){
                    lastScale = frame.getScaleX();
                }
                // Each 720 units of change in finger spread changes the scale by 1, measured from
                // the pinch start and clamped to 1..fitScale. For example, lastScale 2 with
                // fingers spreading 360 apart gives 2.5.
                float newScale = MathUtils.clamp(
                        -(initialDistance - distance) / (720)
                                + lastScale, 1, fitScale);
                if (newScale != lastScale) {
                    frame.setScale(newScale);
                
                }
            }


            @Override
            public void touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
                // The buttons ignore touches during a drag, so a finger passing over them does not
                // trigger them.
                confirmButton.setTouchable(Touchable.disabled);
                cancelButton.setTouchable(Touchable.disabled);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
                confirmButton.setTouchable(Touchable.enabled);
                cancelButton.setTouchable(Touchable.enabled);
                // a lifted finger ends the pinch; the next one starts from the current scale
                if (pointer == 0 || pointer == 1) {
                    lastScale = frame.getScaleX();
                }
                if (pointer == 0) {

                    // push the crop frame back inside the photo
                    float currentX = getCropX(), currentY = getCropY(), currentSize = getCropSize(), photoX =
                            photoImage.getX(), photoWidth = photoImage.getWidth(), frameX = frame
                            .getX(), frameY =
                            frame.getY();
                    // The photo spans the full 0..720 height, so crop y is bounded by 0 and 720.
                    // In x the bounds are the photo's left and right edges. For example, cropX 10
                    // against photoX 40 moves the frame right by 30.
                    if (currentY < 0) {
                        frameY = frameY - currentY;
                    }

                    if (currentX < photoX) {
                        frameX = frameX + (photoX - currentX);
                    }

                    if (currentX + currentSize > photoX + photoWidth){
                        frameX = frameX + (photoX + photoWidth - (currentX + currentSize));
                    }

                    if (currentY + currentSize > 720){
                        frameY = frameY + (720 - (currentY + currentSize));
                    }
                    frame.setPosition(frameX, frameY);
                
                }
                
            }


            @Override
            public void pan(InputEvent event, float x, float y,
                    float deltaX, float deltaY) {
                // Pan moves the frame freely; bounds are enforced only when the first finger
                // lifts.
                frame.moveBy(deltaX, deltaY);

            }
		});
	}

    /**
     * Places each shade against the visible square rather than the unscaled frame, by offsetting
     * with inset. Top and bottom are centred on the frame horizontally.
     */
    final void positionDimmers() {
        dimBottom.setPosition(frame.getX() + frame.getWidth() / 2 - dimBottom
                .getWidth() / 2, frame.getY() - dimBottom.getHeight() + inset);
        dimLeft.setPosition(frame.getX() - dimLeft.getWidth() + inset, frame.getY());
        dimTop.setPosition(frame.getX() + frame.getWidth() / 2 - dimTop
                .getWidth() / 2, frame.getY() + frame.getHeight() - inset);
        dimRight.setPosition(frame.getX() + frame.getWidth() - inset, frame.getY());
    }

	public float getInsetX() {
	    // Gives the same value as inset, but computed from the frame's current scale.
	    return frame.getWidth() * (1 - frame.getScaleX()) / 2;
	}

	@Override
	public void update (float delta) {
	    
	}

	@Override
	public void pause () {
		super.pause();
	}

	@Override
	public void resume () {
		super.resume();
	}

	@Override
	public void dispose () {
        // Releases the textures, assets and stage made in create; the null checks let dispose run
        // even if create never did.
        platform.getValue(64);
	    if (shadeTexture != null) shadeTexture.dispose();
	    if (lineTexture != null) lineTexture.dispose();
        if (photoTexture != null) photoTexture.dispose();
        if (assets != null) assets.dispose();
        if (stage != null) stage.dispose();
	}

	@Override
	public void draw () {
		Gdx.gl.glClearColor(0, 0, 0, 1);

		if (stage != null) {
			// act runs the gesture-driven actors before draw renders them.
			stage.act();
			stage.draw();
		}
	}
	
	public float getCropX() {
		// The visible square in world coordinates; y uses the same inset because the square
		// shrinks equally on both axes.
		return frame.getX() + getInsetX();
	}
	
	public float getCropY() {
		return frame.getY() +  getInsetX();
	}
	
	public float getCropSize() {
		return frame.getWidth() * frame.getScaleX();
	}

}
