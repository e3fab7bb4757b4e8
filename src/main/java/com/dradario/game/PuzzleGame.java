/*
 * Runs the game's application lifecycle and the animated changes between its screens. One
 * BaseScreen is live at a time. A 1280x720 Stage holds a full-size overlay and the title label and
 * is drawn above that screen only while ready is true. After the splash, a change goes through
 * scheduleTransition to ShowScreenAction, which picks an animation: the sequence covers the view,
 * runs ChangeScreenAction to dispose the old screen and build the new one from screenType, then
 * uncovers it and ends with FinishTransitionAction. Static addon and category lists are rebuilt
 * here from the catalog and platform values.
 */
package com.dradario.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.model.StringUtils;
import com.dradario.shader.DistanceFieldShader;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.audio.MusicManager;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ShapeType;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.c.a.editor.BaseScreen;
import com.dradario.c.a.editor.GameScreen;
import com.dradario.c.a.editor.PhotoCropScreen;
import com.dradario.c.a.editor.PuzzleScreen;
import com.dradario.c.a.editor.SongInfoScreen;

public class PuzzleGame extends ApplicationAdapter {


    /**
     * Built-in picture categories; loadAddonList appends them after the addon entries, each with a
     * preview at gfx/<category>/prev.jpg.
     */
    public final static String[] categories = {"abstract", "beach", "cats", "cities", "dogs", "famous", "flowers", "kiddy", "nature", "underwater"};
    /**
     * These lists are replaced with new arrays on every loadAddonList call, so a reference kept
     * from an earlier call does not see later changes.
     */
    public static Array<String> previewPaths;
    public static Array<String> categoryIds;
    public static Array<String> addonIds;
    public static Array<String> addonNames;
    public static Array<String> extraNames;
    public static float scale;


    /**
     * A 2x2 solid texture in the theme colour, stretched to 1280x720. pause disposes it and
     * reloadOverlay recreates it on resume.
     */
    private Texture overlayTexture;
    private Texture loadingTexture;
    /**
     * Splash picture and its image are non-null only until the first FinishTransitionAction frees
     * them.
     */
    Texture backgroundTexture;
    Image backgroundImage;
    Image overlayImage;
    TextLabelGroup titleLabel;
    Stage stage;
    private ShapeType shape;
    GameSettings progressData;
    /**
     * True while the stage is acted and drawn. It also marks a transition as running, so
     * scheduleTransition queues a new request instead of starting a second one.
     */
    boolean ready;
    private boolean resume;
    private boolean rotate;
    /**
     * Passed to a GameScreen built for type 1, then cleared in changeScreen, so it affects only
     * one screen.
     */
    private boolean skipTransition;
    /**
     * Splash state: render counts frames in framesElapsed until it starts the first screen, then
     * sets this flag.
     */
    private boolean finished;
    /**
     * Set by setTargetPosition and cleared by transitionToTarget, so each target point drives at
     * most one transition.
     */
    boolean useTargetPosition;
    /**
     * At most one transition is queued; a later request overwrites pendingAction before it runs.
     */
    volatile boolean pendingTransition;
    Action pendingAction;
    /**
     * Written by ShowScreenAction and read by changeScreen: 1 builds a GameScreen, 3 a
     * PhotoCropScreen, 4 a SongInfoScreen, and any other value a PuzzleScreen.
     */
    int screenType;
    private int gridSize;
    private int framesElapsed;
    private float targetX;
    private float targetY;
    /**
     * Source path for PhotoCropScreen; startFromString keeps the previous value when given a null
     * or empty path.
     */
    private String sourceId;
    private String levelId;
    BaseScreen currentScreen;
    private long seed;

    public void updateScreen() {
        if(currentScreen != null) {
            currentScreen.onShow();
        }
    }

    PlatformCallbacks platform;
    private DataStore addonStore;

    /**
     * platform is stored here because create, which runs later, already queries it for the title
     * text and the addon names.
     */
    public PuzzleGame(PlatformCallbacks platform) {
        setPlatform(platform);
        addonStore = new DataStore(platform);
    }

    @Override
    public void create() {
        // Settings must exist before loadAddonList, which checks progressData.isAddon for every
        // pack.
        progressData = new GameSettings();
        loadAddonList();

        // Built now but only started by render once the splash frames have passed.
        currentScreen = new GameScreen(this, true, false);

        loadingTexture = new Texture(Gdx.files.internal("gfx/loading.png"));
        loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The font draws its glyphs from loadingTexture, which is disposed only in dispose.
        BitmapFont loadingFont = new BitmapFont(Gdx.files.internal("fonts/loading.fnt"), new TextureRegion(loadingTexture), false);
        backgroundTexture = new Texture(Gdx.files.internal("gfx/start_bg.jpg"));

        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        backgroundImage = new Image(backgroundTexture);

        // Title text comes from platform value 41, cast to String.
        titleLabel = new TextLabelGroup((String)platform.getValue(41), new ShadowLabelStyle(loadingFont, Color.WHITE));
        // Centres the label on the 1280x720 view (x = 640 - width/2) and lowers it by 4 units; the
        // centre origin set next keeps it centred when scaled by 2.
        titleLabel.setPosition(640 - titleLabel.getWidth() / 2, 360 - titleLabel.getHeight() / 2f - 4.0f);
        titleLabel.setOrigin(Align.center);
        titleLabel.setScale(2);


        // Creates a 2x2 texture in the theme's colour-900 value; setSize stretches it over the
        // full 1280x720 view.
        overlayTexture = TextureFactory.createColorTexture(2, 2, ThemeManager.getInstance().getColor900(), Texture.TextureFilter.Nearest);
        overlayImage = new Image(overlayTexture);
        overlayImage.setSize(1280, 720);
        // The update call applies the window size at creation; resize below applies later sizes.
        stage = new Stage(new AspectFitViewport(1280, 720));
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Adding order sets drawing order: overlay at the back, splash picture above it, title on
        // top.
        stage.addActor(overlayImage);
        stage.addActor(backgroundImage);
        stage.addActor(titleLabel);
        // Lets drawStage show the splash. It also makes any transition requested before the splash
        // ends wait as pending.
        ready = true;
    }

    public void refreshLevel() {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).resetCarousel();
        }
    }

    /**
     * Swaps a fresh theme-coloured texture into overlayImage. resume relies on this because pause
     * disposed the previous one.
     */
    public void reloadOverlay() {
        overlayTexture = TextureFactory.createColorTexture(2, 2, ThemeManager.getInstance().getColor900(), Texture.TextureFilter.Nearest);
        overlayImage.setDrawable(new TextureRegionDrawable(new TextureRegion(overlayTexture)));
        platform.getValue(20);
    }

    @Override
    public void pause() {
        if (currentScreen != null) {
            currentScreen.pause();
        }
        overlayTexture.dispose();
    }

    @Override
    public void resume() {
        // Addon lists and the overlay are rebuilt before the screen resumes.
        loadAddonList();
        reloadOverlay();
        if (currentScreen != null) {
            currentScreen.resume();
        }
    }

    @Override
    public void dispose() {
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        overlayTexture.dispose();
        loadingTexture.dispose();
        // The splash texture is still held only when the app closes during the splash.
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
        }
        stage.dispose();
        DistanceFieldShader.getInstance().dispose();
        MusicManager.getInstance().release();
    }

    @Override
    public void resize(int width, int height) {
        // stage is null until create has run.
        if (stage != null) {
            stage.getViewport().update(width, height);
        }
        if (currentScreen != null) {
            currentScreen.resize(width, height);
        }
    }

    @Override
    public void render() {
        // The screen draws first and the stage after it, so the overlay and title cover the
        // screen.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (currentScreen != null) {
            currentScreen.renderScreen();
        }
        drawStage();
        // Start the first screen a few frames after launch and fade out the splash
        if (!finished) {
            framesElapsed++;
            // Example: the first three renders only count frames. On the fourth, framesElapsed
            // reaches 4, the screen starts, and the whole stage fades to alpha 0 over 0.3 s before
            // FinishTransitionAction drops the splash.
            if (framesElapsed >= 4 && currentScreen != null) {
                currentScreen.start();
                finished = true;

                platform.getValue(67);
                stage.addAction(Actions.sequence(Actions.alpha(0, 0.3f), new FinishTransitionAction(this)));
            }
        }
    }

    /**
     * Runs from ChangeScreenAction while the overlay covers the view. It notifies the platform
     * about the outgoing screen, disposes it, then builds and starts the screen for screenType.
     */
    final void changeScreen() {
        if (currentScreen != null) {
            int mode = currentScreen.getMode();
            if (screenType == 4) {
                platform.getValue(58);
            } else {
                if (mode == 4) {
                    platform.getValue(25);
                    // rated is read before the update, so a count of 6 on an unrated game both
                    // sets rated and, 6 being even, still calls getValue(56). Counts 2 and 4 call
                    // it without setting rated.
                    boolean rated = progressData.isRated();
                    int rateCount = progressData.getRateCount();
                    if (rateCount >= 6) {
                        progressData.setRated(true);
                    }
                    if (rateCount % 2 == 0 && !rated) {
                        platform.getValue(56);
                    }
                }
            }
            currentScreen.dispose();
        }
        // createScreen reads skipTransition, so the flag is cleared only afterwards.
        currentScreen = createScreen(screenType);
        skipTransition = false;
        if (currentScreen != null) {
            currentScreen.start();
        }
    }

    public void setTargetPosition(float x, float y) {
        this.targetX = x;
        this.targetY = y;
        useTargetPosition = true;
    }

    /**
     * Stores the level parameters that createScreen reads, then schedules type 2, which falls to
     * the PuzzleScreen default.
     */
    public void startLevel(String levelId, int gridSize, boolean resume, boolean rotate, ShapeType shape) {
        this.shape = shape;
        setLevelId(levelId);
        this.rotate = rotate;
        this.gridSize = gridSize;
        this.resume = resume;
        scheduleTransition(2);
    }

    /**
     * Starts the transition at once when none is running. Otherwise it is stored for
     * FinishTransitionAction to launch when the current one ends.
     */
    public void scheduleTransition(int screenType) {
        Action action = new ShowScreenAction(this, screenType);
        if (!ready) {
            ready = true;
            stage.addAction(action);
        } else {
            pendingTransition = true;
            pendingAction = action;
        }
    }

    /**
     * Fades the overlay in, swaps the screen, then shrinks the overlay to 380x380 (1280 * 0.296875
     * and 720 * 0.5277778) while moving it to the saved popup position. It then fades out and
     * resets the scale. The title fades out starting 0.3 s in.
     */
    final void transitionForward() {
        titleLabel.addAction(Actions.sequence(Actions.delay(0.3f, Actions.alpha(0, 0.3f))));
        stage.addAction(Actions.sequence(Actions.alpha(1, 0.3f), new ChangeScreenAction(this),
                Actions.parallel(Actions.moveTo(progressData.getPopupX(), progressData.getPopupY(), 0.3f),
                        Actions.scaleTo(0.296875f, 0.5277778f, 0.3f)),
                Actions.alpha(0, 0.3f), Actions.scaleTo(1, 1), new FinishTransitionAction(this)));
    }

    final void transitionSimple() {
        stage.addAction(Actions.sequence(Actions.alpha(1, 0.3f), new ChangeScreenAction(this),
                Actions.alpha(0, 0.3f), new FinishTransitionAction(this)));
    }

    /**
     * The overlay image is hidden at first and reappears after 0.3 s while the stage fades in. The
     * swap follows, and the stage fades out twice as fast, in 0.15 s.
     */
    final void transitionDelayed() {
        overlayImage.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.3f, Actions.alpha(1))));
        stage.addAction(Actions.sequence(Actions.alpha(1, 0.3f), new ChangeScreenAction(this), Actions.alpha(0, 0.15f),
                new FinishTransitionAction(this)));
    }

    /**
     * The reverse of transitionForward: the overlay appears as a 380x380 box at the target point,
     * grows to full size at the origin in 0.3 s, covers the screen swap and fades out. The title
     * is hidden for the first 0.3 s.
     */
    final void transitionToTarget() {
        useTargetPosition = false;
        titleLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.3f, Actions.alpha(1))));
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.scaleTo(0.296875f, 0.5277778f),
                Actions.moveTo(targetX, targetY), Actions.alpha(1, 0.15f),
                Actions.parallel(Actions.moveTo(0, 0, 0.3f), Actions.scaleTo(1, 1, 0.3f)),
                Actions.moveTo(0, 0), new ChangeScreenAction(this),
                Actions.alpha(0, 0.3f), new FinishTransitionAction(this)));
    }

    /**
     * Puts the stage root back at full size at the origin and fully transparent, so every
     * transition sequence starts from the same state.
     */
    public void resetOverlay() {
        stage.addAction(Actions.sequence(Actions.scaleTo(1, 1), Actions.moveTo(0, 0), Actions.alpha(0)));
    }

    /**
     * Only type 1 reads skipTransition. Type 4 gets the tile count as gridSize squared, so
     * gridSize 4 gives 16.
     */
    public BaseScreen createScreen(int screenType) {
        switch (screenType) {
            case 1:
                return new GameScreen(this, false, skipTransition);
            case 3:
                return new PhotoCropScreen(this, sourceId);
            case 4:
                return new SongInfoScreen(this, getLevelId(), progressData.getPack(), gridSize * gridSize, getSeed());
            default:
                return new PuzzleScreen(this, getLevelId(), gridSize,
                        resume, rotate, shape);
        }
    }

    /**
     * Rebuilds all the static lists. Addons are listed only if they are not the music addon, their
     * pack is enabled in progressData and the platform reports them unlocked.
     */
    public void loadAddonList() {
        Array<AddonPack> packs = AddonCatalog.getInstance().getPacks();
        previewPaths = new Array<String>();
        // previewPaths starts with three blank entries and categoryIds with the single entry
        // custom, so the category at index i of categoryIds has its preview at index i + 2.
        for (int i = 0; i < 3; i++) {
            previewPaths.add("");
        }
        addonNames = new Array<String>();
        categoryIds = new Array<String>(new String[]{"custom"});
        addonIds = new Array<String>();
        extraNames = new Array<String>();

        // The names are indexed by addon.index - 1, so addon indices start at 1.
        String[] personalNames = (String[]) platform.getValue(77);
        String[] extraPackNames = (String[]) platform.getValue(48);

        if (packs != null && packs.size > 0) {
            for (int i = 0; i < packs.size; i++) {
                AddonPack pack = packs.get(i);
                for (int j = 0; j < pack.addons.size; j++) {
                    Addon addon = pack.addons.get(j);
                    if (addon.equals(AddonCatalog.getInstance().getMusicAddon())) {
                        continue;
                    }
                    if (!progressData.isAddon(pack.index)) continue;
                    if (!platform.isAddonUnlocked(addon)) continue;
                    // Each kept addon is handed to the store on every rebuild.
                    addonStore.addAddon(addon);
                    addonNames.add(personalNames[addon.index - 1]);
                    previewPaths.add("gfx/addons/" + addon.index + "/prev.jpg");
                    categoryIds.add(addon.index + "");
                    addonIds.add(addon.index + "");
                }
            }
        }
        // Example: with two addons kept, previewPaths ends with 3 + 2 + 10 = 15 entries and
        // categoryIds with 1 + 2 + 10 = 13.
        extraNames.addAll(extraPackNames);
        categoryIds.addAll(categories);
        for (String category : categories) {
            previewPaths.add("gfx/" + category + "/prev.jpg");
        }
    }

    /**
     * Acting happens only here, so while ready is false stage animations are paused as well as
     * hidden.
     */
    private void drawStage() {
        if (ready && stage != null) {
            stage.act();
            stage.draw();
        }
    }

    public void notifyLoaded() {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            currentScreen.onLoaded();
        }
    }

    /**
     * A null or empty path leaves sourceId as it was, but the crop screen is scheduled either way.
     */
    public void startFromString(String path) {
        if (!StringUtils.isEmpty(path)) {
            this.sourceId = path;
        }
        scheduleTransition(3);
    }

    public void refreshAddons() {
        if (currentScreen != null && currentScreen instanceof PuzzleScreen) {
            ((PuzzleScreen) currentScreen).removeProgressBar();
        }
    }

    public PlatformCallbacks getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformCallbacks platform) {
        this.platform = platform;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    /**
     * Example: on a 1440-pixel-high window, a scroll of 100 gives a bar height of 50 units.
     */
    public void setScroll(int scroll) {
        if (currentScreen != null) {
            // Convert screen pixels to the 720-unit virtual height
            currentScreen.setBarHeight(720f / Gdx.graphics.getHeight() * scroll);
        }
    }

    public void setSkipTransition(boolean skipTransition) {
        this.skipTransition = skipTransition;
    }

    public DataStore getAddonStore() {
        return addonStore;
    }

    /**
     * Lists are rebuilt before the GameScreen drops its resources.
     */
    public void reloadAddons() {
        loadAddonList();
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).releaseResources();
        }
    }

    public void updateView() {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).finishCustomEdit();
        }
    }

    public void showResults() {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).onShow();
        }
    }

    /**
     * Deletes the external folder of each addon in the pack if it exists, rebuilds the lists, and
     * restarts the music when the pack is the catalog's music pack.
     */
    public void removeAddon(AddonPack pack) {
        for (Addon addon : pack.addons) {
            FileHandle dir = Gdx.files.external("Sample Jigsaw/addons/" + addon.index);
            if (dir.exists()) {
                dir.deleteDirectory();
            }
        }
        reloadAddons();
        if (pack.equals(AddonCatalog.getInstance().getMusicPack())) {
            MusicManager.getInstance().restart();
        }
    }

    public BaseScreen getCurrentScreen() {
        return currentScreen;
    }
}
