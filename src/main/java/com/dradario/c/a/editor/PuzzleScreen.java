/*
 * Runs one puzzle session. The constructor reports options to analytics and stores them. buildUi
 * creates the textures and widgets, and restoreInput starts a MosaicGenerator whose LoaderCallback
 * later builds the board and tray and clears loading. Sidebar buttons, the menu flip button, the
 * choice panel and the theme picker call back into this class through small listener classes and
 * the OnSelectListener and ChoiceListener interfaces. Play time is elapsedSeconds plus the seconds
 * since sessionStart, combined at pause, dispose and finish. Once the board reports completion,
 * onTriggered queues FinishAction, which scores and stores the result.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.audio.MusicManager;
import com.dradario.game.board.BoardCallback;
import com.dradario.game.board.CardBoard;
import com.dradario.game.board.GameBoard;
import com.dradario.game.board.ImageGroup;
import com.dradario.game.board.Piece;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.puzzle.ui.menu.ChoiceListener;
import com.dradario.puzzle.ui.menu.ChoicePanel;
import com.dradario.puzzle.ui.menu.SettingsPanel;
import com.dradario.puzzle.ui.menu.ThemePickerPanel;
import com.dradario.puzzle.ui.slider.FlipToggle;
import com.dradario.puzzle.ui.slider.OnSelectListener;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.puzzle.ui.slider.TripleFlipButton;
import com.dradario.progress.widgets.ProgressBarView;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.MosaicGenerator;
import com.dradario.mosaic.ProjectInfo;
import com.dradario.mosaic.ShapeType;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.puzzle.stats.GameScreenAssets;
import com.dradario.puzzle.stats.PopupScreenAssets;

public class PuzzleScreen extends BaseScreen implements OnSelectListener, ChoiceListener, BoardCallback {
    /**
     * Full-screen black layer faded to 0.4 behind resultDialog. It starts transparent and is added
     * to the stage only when the dialog opens.
     */
    Image fadeOverlay;
    Image cornerBadge;
    Image progressBackground;
    /**
     * Picture preview slid in and out by HelpToggleListener; reloadTextures calls its
     * refreshImage.
     */
    ZoomableFrame pictureFrame;
    /**
     * Null until LoaderCallback.onComplete. calculateScore and moveSolvedPieces use it without a
     * check, so they need loading to be done.
     */
    GameBoard board;
    /**
     * Also created in onComplete. showHintPanel, refreshTextures and reloadTextures use it without
     * a check.
     */
    CardBoard tray;
    ProgressBarView puzzleView;
    Texture backgroundTexture;
    Texture shadowTexture;

    Texture highlightTexture;
    Texture puzzleImageTexture;

    /**
     * Atlas handed over by LoaderCallback and released in dispose.
     */
    TextureAtlas atlas;

    /**
     * Generator started in startLoader; LoaderCallback calls disposePieces on it after the pieces
     * are dealt.
     */
    MosaicGenerator loaderThread;

    PopupScreenAssets popupAssets;
    SelectionDialog resultDialog;
    /**
     * Epoch seconds at which the current stretch of play began; reset by restoreInput, pause and
     * resume.
     */
    long sessionStart;
    /**
     * Seconds of play counted before sessionStart. It is restored from a saved project when
     * resuming, written by SaveSession, and scored by ResultSession.
     */
    long elapsedSeconds;

    /**
     * Set by ResultListener on ACCEPT, so persistState no longer writes pieces back after they
     * were cleared.
     */
    boolean solved;
    /**
     * Set by FinishAction, so persistState stops replacing the stored result with a SaveSession.
     */
    boolean finished;
    Array<Piece> pieces;

    TripleFlipButton menuBar;
    ImageGroup leftPanel;
    /**
     * leftPanel's z index, taken in showHintPanel and restored in hideHintPanel after the panel is
     * re-added.
     */
    private int savedZIndex;
    /**
     * Pieces per side, for gridSize * gridSize pieces. calculateScore indexes difficultyScale with
     * gridSize - 3, so only sizes 3 to 20 score without an index exception.
     */
    int gridSize = 3;
    /**
     * True from construction until LoaderCallback.onComplete. While true, pause skips saving and
     * disposal and resume skips reloading.
     */
    boolean loading;
    DataStore storage;
    private ChoicePanel hintPanel;
    private ThemePickerPanel themePanel;
    private SettingsPanel settingsPanel;
    private Color clearColor;
    private Image sidebarBackground;
    private Image previewImage;
    private Texture knobTexture;
    private Texture sidebarTexture;
    private Texture blackTexture;
    private Texture topTexture;
    private Texture sideFillTexture;
    private Texture progressTexture;
    private Texture hintTexture;
    private Texture shadeTexture;
    private SelectableItem finderButton;
    private SelectableItem homeButton;
    private FlipToggle pictureToggle;
    private SelectableItem settingsButton;
    private ImageGroup hintGroup;
    private ImageGroup themeGroup;
    private ImageGroup settingsGroup;
    private String packName;
    /**
     * When true, restoreInput takes elapsed time from the stored project.
     */
    private boolean resume;
    private ShapeType shape;
    boolean rotate;
    String packId;
    GameScreenAssets config;
    /**
     * Same value as packId; used as the record name in storage.
     */
    String levelId;
    /**
     * True when the settings pack is "custom". Such results are stored with pieces -1 and trigger
     * the one-time setValue(16, 12) call.
     */
    boolean custom;

    /**
     * Built only when settings.getInApp() is false and nulled by removeProgressBar, so callers
     * check it for null.
     */
    ImageGroup sidePanelGroup;

    /**
     * Black layer under the hint drawer, faded to 0.4 while the drawer is open and kept one z
     * index above the tray.
     */
    Image dimOverlay;
    /**
     * Factor per board size, indexed by gridSize - 3. Its 18 entries rise by 0.65 from 1 at size 3
     * to 12.05 at size 20.
     */
    private float[] difficultyScale = new float[]{1f, 1.65f, 2.3f, 2.95f, 3.6f, 4.25f, 4.9f, 5.55f, 6.2f,
            6.85f, 7.5f, 8.15f, 8.8f, 9.45f, 10.1f, 10.75f, 11.4f, 12.05f};

    /**
     * Reads pack and theme from fresh GameSettings and reports them to the tracker with the piece
     * count, shape and rotate flag. It then stores the options and creates the stage with this
     * screen as owner.
     */
    public PuzzleScreen(
            PuzzleGame game,
            String packId,
            int gridSize,
            boolean resume,
            boolean rotate,
            ShapeType shape
    ) {
        this.settings = new GameSettings();
        PlatformCallbacks platform = game.getPlatform();
        // packName is assigned inside the argument, so the reported value is the one later
        // compared with "custom".
        platform.trackerEvent("puzzles_" + "pack", this.packName = this.settings.getPack());
        platform.trackerEvent("puzzles_" + "pieces", gridSize * gridSize + "");
        platform.trackerEvent("puzzles_" + "shape", shape + "");
        platform.trackerEvent("puzzles_" + "rotate", rotate + "");
        platform.trackerEvent("color_theme", this.settings.getTheme());
        this.setMode(2);
        this.loading = true;
        this.storage = game.getAddonStore();
        this.resume = resume;
        this.shape = shape;
        this.rotate = rotate;
        this.gridSize = gridSize;
        this.game = game;
        this.packId = packId;
        this.config = new GameScreenAssets();
        this.levelId = packId;
        this.custom = this.packName.equals("custom");
        // Fixed 1280x720 virtual space; the layout constants in this class assume it.
        this.stage = new GameStage(this, new AspectFitViewport(1280f, 720f));
        this.initialize();
    }

    /**
     * Starts loading and opens a new timing stretch; the saved time is looked up by levelId and
     * gridSize.
     */
    @Override
    public void restoreInput() {
        this.startLoader();
        this.sessionStart = System.currentTimeMillis() / 1000L;
        // A null project is treated the same as a fresh start.
        ProjectInfo project = this.storage.findProject(this.levelId, this.gridSize);
        // SaveSession stores elapsed seconds in time. Only resumed games keep that count; all
        // others restart from zero.
        if (this.resume && project != null) {
            this.elapsedSeconds = project.time;
        } else {
            this.elapsedSeconds = 0L;
        }
    }

    /**
     * Calls the platform's getValue(18) and MusicManager.pauseAndSave before the base class clears
     * input.
     */
    @Override
    public void clearInput() {
        this.game.getPlatform().getValue(18);
        MusicManager.getInstance().pauseAndSave();
        super.clearInput();
    }

    /**
     * 120 px square in the theme's 700 colour at the top-left, just right of the scale margin, the
     * same corner where menuBar sits.
     */
    public void createCornerBadge() {
        this.topTexture = TextureFactory.createColorTexture(1, 1,
                new Color(ThemeManager.getInstance().getColor700()), Texture.TextureFilter.Nearest);
        this.cornerBadge = new Image(this.topTexture);
        this.cornerBadge.setSize(120f, 120f);
        this.cornerBadge.setPosition(PuzzleGame.scale, 720f - this.cornerBadge.getHeight());
    }

    /**
     * Only when in-app is false, builds a full-width bar of barHeight in the 400 colour. The bar
     * is wrapped with a shadow at 0.35 alpha, and the logo is added on top. Otherwise
     * progressBackground is just an empty Image.
     */
    public void createProgressBar() {
        if (!settings.getInApp()) {
            this.progressTexture = TextureFactory.createColorTexture(2, 2,
                    ThemeManager.getInstance().getColor400(), Texture.TextureFilter.Linear);
            this.progressBackground = new Image(progressTexture);
            this.progressBackground.setSize(1280f, barHeight);
            this.sidePanelGroup = (ImageGroup) TextureFactory.wrapWithShadow(this.progressBackground,
                    this.knobTexture, 100, 15);
            this.sidePanelGroup.getImage().addAction(Actions.alpha(0.35f));

            previewImage = new PreviewImage(this, config.getLogo());
            this.sidePanelGroup.addActor(previewImage);

            // baseY keeps the shadow image's first y, unless that y was 0, so setBarHeight can
            // offset from it relative to the 72 px default.
            if (baseY == 0) {
                baseY = sidePanelGroup.getImage().getY();
            }
        } else {
            this.progressBackground = new Image();
        }
        // Reapplies the current barHeight to the logo, so a height set before a rebuild still
        // applies.
        updateProgressIcon();
    }

    /**
     * Creates the solid-colour and shadow textures and loads the puzzle image. reloadTextures
     * calls it again after pause has disposed them.
     */
    private void loadTextures() {
        this.clearColor = new Color(ThemeManager.getInstance().getColor900());
        this.backgroundTexture = TextureFactory.createDefaultCircleTexture();
        this.shadowTexture = TextureFactory.createDefaultShadowTexture();
        this.knobTexture = TextureFactory.createShadowTexture(60, 60);
        this.sidebarTexture = TextureFactory.createShadowTexture(120, 640);
        this.blackTexture = TextureFactory.createColorTexture(2, 2,
                Color.BLACK, Texture.TextureFilter.Nearest);
        this.sideFillTexture = TextureFactory.createColorTexture(2, 2,
                new Color(ThemeManager.getInstance().getColor500()), Texture.TextureFilter.Nearest);
        this.hintTexture = TextureFactory.createColorTexture(2, 2,
                new Color(-202312961), Texture.TextureFilter.Nearest);
        this.shadeTexture = TextureFactory.createColorTexture(1, 1,
                new Color(-2139062240), Texture.TextureFilter.Nearest);
        this.highlightTexture = TextureFactory.createColorTexture(2, 2,
                new Color(-96), Texture.TextureFilter.Nearest);
        // The path comes from storage by packId; Linear filtering smooths the image when it is
        // scaled.
        this.puzzleImageTexture = TextureFactory.loadTexture(this.storage.getImagePath(this.packId));
        this.puzzleImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Loads textures, then builds the widgets hidden or off-screen: sidebar buttons at scale 0,
     * overlays at alpha 0, and drawers shifted left by their width. Only puzzleView joins the
     * stage here; the others are added by LoaderCallback or by the show methods.
     */
    @Override
    public void buildUi() {
        final Color dimColor = new Color(Color.BLACK);
        dimColor.a = 0.6F;
        this.loadTextures();

        this.puzzleView = new ProgressBarView(this.config.getProgressbarEnd(), this.config.getProgressbarStart());
        this.puzzleView.setPosition(640f - this.puzzleView.getWidth() / 2f, 360f - this.puzzleView.getHeight() / 2f);
        this.puzzleView.setProgress(0);
        this.stage.addActor(this.puzzleView);

        // Build the left sidebar
        Group buttonsGroup = new Group();
        // The four buttons stack downward from y 600 inside a 120x720 column.
        buttonsGroup.setSize(120f, 720f);
        this.sidebarBackground = new Image(this.sideFillTexture);
        this.sidebarBackground.setSize(120f, 720f);
        buttonsGroup.addActor(this.sidebarBackground);
        this.homeButton = new SelectableItem(120f, this.config.getHome(), this.config.getCircle());
        this.finderButton = new SelectableItem(120f, this.config.getFinder(), this.config.getCircle());
        this.pictureToggle = new FlipToggle(this.config.getPicture(), this.config.getPictureClose(), this.config.getCircle());
        this.pictureToggle.setInstant(true);
        this.settingsButton = new SelectableItem(120f, this.config.getSettings(), this.config.getCircle());
        this.homeButton.setPosition(0f, 600f - this.homeButton.getHeight());
        this.finderButton.setPosition(0f, this.homeButton.getY() - this.finderButton.getHeight());
        this.pictureToggle.setPosition(0f, this.finderButton.getY() - this.pictureToggle.getHeight());
        this.settingsButton.setPosition(0f, this.pictureToggle.getY() - this.settingsButton.getHeight());
        // Buttons start invisible at scale 0 and are grown by showSidebar with staggered delays.
        this.homeButton.setScale(0f);
        this.finderButton.setScale(0f);
        this.pictureToggle.setScale(0f);
        this.settingsButton.setScale(0f);
        this.settingsButton.setOnTapListener(new HintOpenListener(this));
        this.finderButton.setOnTapListener(new MoveSolvedListener(this));
        this.homeButton.setOnTapListener(new BackListener(this));
        this.pictureToggle.setFlipListener(new HelpToggleListener(this));

        buttonsGroup.addActor(this.homeButton);
        buttonsGroup.addActor(this.finderButton);
        buttonsGroup.addActor(this.pictureToggle);
        buttonsGroup.addActor(this.settingsButton);
        // The wrapped panel is parked at y 600, 600 px above its open position; showSidebar slides
        // it to y 0 and hideSidebar back.
        this.leftPanel = (ImageGroup) TextureFactory.wrapWithShadow(buttonsGroup, this.sidebarTexture, 15, 40);
        this.leftPanel.getImage().addAction(Actions.alpha(0.3f));
        this.leftPanel.setPosition(PuzzleGame.scale, 600f);

        // Dim overlay
        this.dimOverlay = new Image(this.blackTexture);
        this.dimOverlay.setSize(1280f, 720f);
        this.dimOverlay.addAction(Actions.alpha(0f));

        // Fade overlay
        this.fadeOverlay = new Image(this.blackTexture);
        this.fadeOverlay.setSize(1280f, 720f);
        this.fadeOverlay.addAction(Actions.alpha(0f));
        this.createCornerBadge();

        // Menu choice panel
        this.hintPanel = new ChoicePanel(this.game.getPlatform(), this.config,
                new TextureRegion(this.hintTexture),
                new TextureRegion(this.shadeTexture));
        this.hintGroup = (ImageGroup) TextureFactory.wrapWithShadow(this.hintPanel, this.shadowTexture);
        // The drawer's right edge sits at the scale margin, fully transparent, until showHintPanel
        // slides it in.
        this.hintGroup.setPosition(-this.hintPanel.getWidth() + PuzzleGame.scale, 0f);
        this.hintGroup.addAction(Actions.alpha(0f));
        this.hintGroup.getImage().addAction(Actions.alpha(0f));
        this.hintPanel.setChoiceListener(this);

        this.menuBar = new TripleFlipButton(this.config.getMenu(), this.config.getArrowUp(),
                this.config.getClose(), this.config.getCircle());
        this.menuBar.setPosition(PuzzleGame.scale, 720f - this.menuBar.getHeight());
        this.menuBar.setSlotListener(new MenuStateListener(this));

        // Theme picker
        this.themePanel = new ThemePickerPanel(this.game.getPlatform(), this.config, this.knobTexture);
        // Picks from the theme panel arrive in onSelect.
        this.themePanel.setSelectionListener(this);
        this.themeGroup = (ImageGroup) TextureFactory.wrapWithShadow(this.themePanel, this.shadowTexture);
        this.themeGroup.setX(-this.themePanel.getWidth() + PuzzleGame.scale);

        // Settings drawer
        this.settingsPanel = new SettingsPanel(this.game.getPlatform(), this.config);
        this.settingsGroup = (ImageGroup) TextureFactory.wrapWithShadow(this.settingsPanel, this.shadowTexture);
        this.settingsGroup.setX(-this.settingsPanel.getWidth() + PuzzleGame.scale);

        this.createProgressBar();

        // Result selection dialog
        this.popupAssets = new PopupScreenAssets();
        this.resultDialog = new SelectionDialog(this.game, this.popupAssets, this.hintTexture);
        // The dialog is centred on 640, 360; ResultListener handles its answers.
        this.resultDialog.setThirdButtonVisible(false);
        this.resultDialog.setAnchor(640f - this.resultDialog.getWidth() / 2f,
                360f - this.resultDialog.getHeight() / 2f, true);
        this.resultDialog.setListener(new ResultListener(this));

        this.pictureFrame = new ZoomableFrame(this);
    }


    /**
     * Removes the bar and the choice panel's extra choice. A later refreshTextures rebuilds the
     * bar only if settings.getInApp() is false.
     */
    public void removeProgressBar() {
        if (this.sidePanelGroup != null) {
            this.sidePanelGroup.remove();
            this.sidePanelGroup = null;
        }

        if (this.hintPanel != null) {
            this.hintPanel.removeExtraChoice();
        }
    }


    /**
     * Choice indexes from hintPanel: 3 opens the theme drawer, 4 the settings drawer, and 5 queues
     * ExitAction after 0.35 s. Any other index fades in the overlay and shows resultDialog.
     * menuBar ignores touches for 0.5 s in all cases.
     */
    @Override
    public void onChoiceSelected(int index) {
        disableTouchFor(this.menuBar, 0.5F);
        switch (index) {
            case 3:
                this.showThemePanel();
                break;
            case 4:
                this.showSettingsPanel();
                break;
            case 5:
                this.stage.addAction(Actions.delay(0.35F, new ExitAction(this)));
                break;
            default:
                this.stage.addActor(this.fadeOverlay);
                this.stage.addActor(this.resultDialog);
                this.fadeOverlay.addAction(Actions.alpha(0.4F, 0.4F));
                this.resultDialog.animateIn(0f);
        }
    }

    /**
     * Adds the running stretch to elapsedSeconds and restarts it, so a later addition does not
     * count the same seconds twice. For example, start 100, now 160 and 30 saved gives 90, with a
     * new start at 160. Once loaded, state is saved and textures are released for resume to
     * rebuild.
     */
    @Override
    public void pause() {
        this.elapsedSeconds += System.currentTimeMillis() / 1000L - this.sessionStart;
        this.sessionStart = System.currentTimeMillis() / 1000L;
        MusicManager.getInstance().pauseMusic();
        if (!this.loading) {
            this.persistState();
            this.disposeTextures();
        }
        super.pause();
    }

    /**
     * Null checks cover calls made before loadTextures or createProgressBar ran. The fields keep
     * the disposed objects, so each texture must be recreated before it is drawn again.
     */
    private void disposeTextures() {
        if (this.highlightTexture != null) {
            this.highlightTexture.dispose();
        }
        if (this.blackTexture != null) {
            this.blackTexture.dispose();
        }
        if (this.puzzleImageTexture != null) {
            this.puzzleImageTexture.dispose();
        }
        if (this.sidebarTexture != null) {
            this.sidebarTexture.dispose();
        }
        if (this.knobTexture != null) {
            this.knobTexture.dispose();
        }
        if (this.shadowTexture != null) {
            this.shadowTexture.dispose();
        }
        if (this.backgroundTexture != null) {
            this.backgroundTexture.dispose();
        }
        if (this.progressTexture != null) {
            this.progressTexture.dispose();
        }
        if (this.themePanel != null) {
            this.themePanel.dispose();
        }
        if (this.hintTexture != null) {
            this.hintTexture.dispose();
        }
        if (this.shadeTexture != null) {
            this.shadeTexture.dispose();
        }
        if (this.sideFillTexture != null) {
            this.sideFillTexture.dispose();
        }
        if (this.topTexture != null) {
            this.topTexture.dispose();
        }
    }

    /**
     * Clears stored pieces for packId; persistState runs it first, so only the pieces written
     * right after it remain.
     */
    public void saveProgress() {
        this.storage.clearPieces(this.packId);
    }

    /**
     * Three steps in order: clear stored pieces, save a SaveSession unless finished, then write
     * each board card unless solved. After ACCEPT the pieces stay cleared, and after FinishAction
     * its result record stays.
     */
    public void persistState() {
        this.saveProgress();
        if (!this.finished) {
            this.storage.saveProject(new SaveSession(this));
        }
        if (!this.solved && this.board != null && this.storage != null) {
            for (Piece piece : this.board.getCards()) {
                // Each piece is stored under pack name, level and total piece count, for example
                // 16 on a 4x4 board.
                this.storage.savePiece(piece, this.packName, this.levelId, this.gridSize * this.gridSize);
            }
        }
    }

    /**
     * Plays ambient music, puts the progress view in front, and starts a MosaicGenerator with
     * shape, size, pack and rotate. LoaderCallback reports progress and builds the board on
     * completion. puzzleView must exist, so buildUi has to have run.
     */
    public void startLoader() {
        MusicManager.getInstance().playAmbient();
        this.puzzleView.setVisible(true);
        this.puzzleView.toFront();
        LoaderCallback loaderCallback = new LoaderCallback(this);
        this.puzzleView.setVisible(true);
        this.puzzleView.toFront();
        this.loaderThread = new MosaicGenerator(loaderCallback, this.shape, this.gridSize, this.packId, this.rotate);
        this.loaderThread.start();
    }

    // Score grows with the board's difficulty and shrinks with the time taken
    int calculateScore(long elapsedSeconds) {
        // Floor on the speed ratio, so slow games still score 0.55 * optimalMoves * 4.
        float minScore = 0.55F;
        int levelIndex = this.gridSize - 3;
        // The target is the size factor times the piece count; for example, gridSize 4 gives 1.65
        // * 16 = 26.4.
        float optimalMoves = this.difficultyScale[levelIndex] * (this.gridSize * this.gridSize);
        // Rotation multiplies by 1.9. A square shape adds a factor of 1.7 with rotation or 1.3
        // without, so rotated squares get 3.23 in total.
        if (this.rotate) {
            optimalMoves = (float) ((double) optimalMoves * 1.9);
            if (this.shape == ShapeType.SQUARE) {
                optimalMoves = (float) ((double) optimalMoves * 1.7);
            }
        } else {
            if (this.shape == ShapeType.SQUARE) {
                optimalMoves = (float) ((double) optimalMoves * 1.3);
            }
        }

        // Float divided by long: 0 seconds yields Infinity, which passes the floor and rounds to
        // Integer.MAX_VALUE.
        float score = optimalMoves / elapsedSeconds;
        if (score < minScore) {
            score = minScore;
        }

        // Example with gridSize 4, no rotation, not square, 60 s: 26.4 / 60 = 0.44 is raised to
        // 0.55, then 0.55 * 26.4 * 4 = 58.08, which rounds to 58.
        score *= optimalMoves * 4.0F;
        if (this.board.isOverflowed()) {
            // Float division that cuts harder on bigger boards. Index 1 gives 92.86, so the
            // example becomes 58.08 * 0.51 * 0.9286 ≈ 27.5, rounded to 28. Index 14 gives 0, and
            // higher indexes go negative.
            float multiplier = 100.0F - levelIndex / 7.0F * 50.0F;
            score = (float) ((double) score * 0.51) * (multiplier / 100.0F);
        }

        return Math.round(score);
    }

    /**
     * Slides the theme drawer to the scale margin in 0.4 s; clearActions first stops any running
     * slide. The progress bar is then raised above it.
     */
    public void showThemePanel() {
        this.themeGroup.clearActions();
        this.stage.addActor(this.themeGroup);
        this.themeGroup.addAction(Actions.moveTo(PuzzleGame.scale, 0f, 0.4f, Interpolation.pow2Out));
        if (this.sidePanelGroup != null) {
            this.sidePanelGroup.toFront();
        }
    }

    /**
     * Same slide as showThemePanel, for the settings drawer.
     */
    public void showSettingsPanel() {
        this.settingsGroup.clearActions();
        this.stage.addActor(this.settingsGroup);
        this.settingsGroup.addAction(Actions.moveTo(PuzzleGame.scale, 0f, 0.4f, Interpolation.pow2Out));
        if (this.sidePanelGroup != null) {
            this.sidePanelGroup.toFront();
        }
    }

    /**
     * Slides leftPanel to y 0 over 0.32 s, then pops the buttons top to bottom at 0.32, 0.40, 0.48
     * and 0.56 s, each taking 0.08 s. The last ends at 0.64 s, matching the 8 * 0.08 for which
     * menuBar ignores touches.
     */
    public void showSidebar() {
        disableTouchFor(this.menuBar, 8f * 0.08F);
        this.leftPanel.addAction(Actions.moveTo(PuzzleGame.scale, 0f, 4F * 0.08F, Interpolation.fade));
        this.homeButton.addAction(Actions.delay(4F * 0.08F, Actions.scaleTo(1f, 1f, 0.08F, Interpolation.pow2Out)));
        this.finderButton.addAction(Actions.delay(5F * 0.08F, Actions.scaleTo(1f, 1f, 0.08F, Interpolation.pow2Out)));
        this.pictureToggle.addAction(Actions.delay(6F * 0.08F, Actions.scaleTo(1f, 1f, 0.08F, Interpolation.pow2Out)));
        this.settingsButton.addAction(Actions.delay(7F * 0.08F, Actions.scaleTo(1f, 1f, 0.08F, Interpolation.pow2Out)));
        this.leftPanel.setTouchable(Touchable.enabled);
    }

    /**
     * Reverse of showSidebar: settings shrinks at once, then picture, finder and home at 0.08 s
     * steps, and the panel returns to y 600 between 0.32 and 0.64 s. Touch is cut first, so
     * shrinking buttons cannot be tapped.
     */
    public void hideSidebar() {
        this.leftPanel.setTouchable(Touchable.disabled);
        disableTouchFor(this.menuBar, 8 * 0.08f);
        this.leftPanel.addAction(Actions.delay(0.08f * 4, Actions.moveTo(PuzzleGame.scale, 600f, 0.08f * 4, Interpolation.fade)));
        this.homeButton.addAction(Actions.delay(0.08f * 3f, Actions.scaleTo(0f, 0f, 0.08F, Interpolation.pow2Out)));
        this.finderButton.addAction(Actions.delay(0.08f * 2f, Actions.scaleTo(0f, 0f, 0.08F, Interpolation.pow2Out)));
        this.pictureToggle.addAction(Actions.delay(0.08f * 1f, Actions.scaleTo(0f, 0f, 0.08F, Interpolation.pow2Out)));
        this.settingsButton.addAction(Actions.scaleTo(0f, 0f, 0.08F, Interpolation.pow2Out));
    }

    /**
     * Undoes showHintPanel. It re-adds leftPanel at the saved z index, slides the drawer left
     * while fading it, then removes it, and fades out and removes dimOverlay. Touch on the bar,
     * drawer and settings button pauses meanwhile.
     */
    public void hideHintPanel() {
        this.stage.addActor(this.leftPanel);
        this.leftPanel.setZIndex(this.savedZIndex);
        disableTouchFor(this.menuBar, 0.5F);
        disableTouchFor(this.hintGroup, 0.5F);
        disableTouchFor(this.settingsButton, 0.4F);

        this.hintGroup.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(-1280F + PuzzleGame.scale, 0f, 0.4F, Interpolation.pow2In),
                        Actions.alpha(0f, 0.4F)),
                Actions.removeActor()));

        this.hintGroup.getImage().addAction(Actions.alpha(0f, 0.1F));
        this.dimOverlay.addAction(Actions.sequence(Actions.alpha(0f, 0.4F), Actions.removeActor()));
    }

    /**
     * Sets the drawer at menuBar's z index, slides and fades it in, and lays dimOverlay one above
     * the tray at 0.4. leftPanel's z index is saved before the panel is removed after 0.4 s, so
     * hideHintPanel can put it back in its layer.
     */
    public void showHintPanel() {
        this.stage.addActor(this.hintGroup);
        this.hintGroup.setZIndex(this.menuBar.getZIndex());
        disableTouchFor(this.settingsButton, 0.4f);
        disableTouchFor(this.hintGroup, 0.4f);
        this.hintGroup.addAction(Actions.parallel(
                Actions.moveTo(PuzzleGame.scale, 0f, 0.4F, Interpolation.pow2Out),
                Actions.alpha(1f, 0.4F)));
        this.stage.addActor(this.dimOverlay);
        this.dimOverlay.setZIndex(this.tray.getZIndex() + 1);
        this.dimOverlay.addAction(Actions.alpha(0.4F, 0.4F));
        this.savedZIndex = this.leftPanel.getZIndex();
        this.leftPanel.addAction(Actions.delay(0.4f, Actions.removeActor()));
    }

    /**
     * Starts a new timing stretch and, once loaded, rebuilds the textures pause released. A
     * NullPointerException from reloadTextures is caught and ignored, so resume still reaches the
     * base class.
     */
    @Override
    public void resume() {
        this.sessionStart = System.currentTimeMillis() / 1000L;
        MusicManager.getInstance().resumeMusic();
        if (!this.loading) {
            try {
                this.reloadTextures();
            } catch (NullPointerException ignored) {
            }
        }
        super.resume();
    }

    /**
     * Recreates textures with loadTextures, then points the overlays, dialog, badge, tray,
     * sidebar, drawers and picture frame at them. It finishes by rebuilding the theme-dependent
     * parts through refreshTextures and re-adding the bar.
     */
    private void reloadTextures() {
        this.loadTextures();
        this.dimOverlay.setDrawable(new TextureRegionDrawable(new TextureRegion(this.blackTexture)));
        this.fadeOverlay.setDrawable(new TextureRegionDrawable(new TextureRegion(this.blackTexture)));
        this.resultDialog.setButtonTextures(this.hintTexture);
        this.cornerBadge.setDrawable(new TextureRegionDrawable(new TextureRegion(this.topTexture)));
        this.tray.refreshTextures(this.shadowTexture, this.backgroundTexture);
        this.sidebarBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(this.sideFillTexture)));
        this.leftPanel.getImage().setDrawable(new TextureRegionDrawable(new TextureRegion(this.sidebarTexture)));
        this.themePanel.applyBackgroundTexture(this.shadowTexture);
        this.themeGroup.getImage().setDrawable(new TextureRegionDrawable(new TextureRegion(this.shadowTexture)));
        this.settingsPanel.refreshAll();
        this.settingsGroup.getImage().setDrawable(new TextureRegionDrawable(new TextureRegion(this.shadowTexture)));
        this.hintPanel.setThemeTextures(this.hintTexture, this.shadeTexture);
        this.pictureFrame.refreshImage();
        if (this.progressTexture != null) {
            this.progressTexture.dispose();
        }

        if (this.sidePanelGroup != null && this.progressBackground != null) {
            this.sidePanelGroup.remove();
        }

        this.refreshTextures();
        if (this.sidePanelGroup != null) {
            this.stage.addActor(this.sidePanelGroup);
        }
    }

    @Override
    public void dispose() {
        // State is saved, with this session's time, before textures and the atlas are released.
        this.elapsedSeconds += System.currentTimeMillis() / 1000L - this.sessionStart;
        this.persistState();
        this.disposeTextures();
        // Each owner is null-checked, because dispose can run before loading created the atlas and
        // tray.
        if (this.atlas != null) {
            this.atlas.dispose();
        }

        if (this.tray != null) {
            this.tray.disposeTexture();
        }

        if (this.popupAssets != null) {
            this.popupAssets.dispose();
        }

        if (this.config != null) {
            this.config.dispose();
        }

    }

    /**
     * Sets the GL clear colour from the theme once it is known, then advances actions (Stage caps
     * the delta at 1/30 s) and draws the stage.
     */
    @Override
    public void render() {
        if (this.clearColor != null) {
            Gdx.gl.glClearColor(this.clearColor.r, this.clearColor.g, this.clearColor.b, this.clearColor.a);
        }

        this.stage.act();
        this.stage.draw();
    }

    /**
     * Reapplies the current theme. The overlay, panels and tray reload; the sidebar fill and
     * corner badge get new textures in the 500 and 700 colours; and the bar is rebuilt and
     * re-added. It is called by onSelect and reloadTextures.
     */
    public void refreshTextures() {
        this.game.reloadOverlay();
        this.hintPanel.reloadThemeTexture();
        this.tray.resetBoard();
        this.themePanel.reloadThemeTexture();
        this.settingsPanel.reloadThemeTexture();

        // Each old texture is disposed just before its replacement, and the widgets are re-pointed
        // below before the next frame draws.
        this.sideFillTexture.dispose();
        this.sideFillTexture = TextureFactory.createColorTexture(2, 2,
                new Color(ThemeManager.getInstance().getColor500()), Texture.TextureFilter.Nearest);

        this.topTexture.dispose();
        this.topTexture = TextureFactory.createColorTexture(2, 2,
                new Color(ThemeManager.getInstance().getColor700()), Texture.TextureFilter.Nearest);

        this.sidebarBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(this.sideFillTexture)));
        this.cornerBadge.setDrawable(new TextureRegionDrawable(new TextureRegion(this.topTexture)));

        if (this.progressTexture != null) {
            this.progressTexture.dispose();
        }

        if (this.sidePanelGroup != null) {
            this.sidePanelGroup.remove();
        }

        this.createProgressBar();

        if (this.sidePanelGroup != null) {
            this.stage.addActor(this.sidePanelGroup);
        }
    }

    /**
     * Moves pieces that have no neighbours and are not locked from the board into the tray,
     * resetting each one, then refreshes the tray column.
     */
    public void moveSolvedPieces() {
        Array<Actor> solvedPieces = new Array<Actor>();
        // Candidates are collected first and moved in a second pass, so the board's child list
        // does not change while it is scanned.
        for (Actor actor : new Array<Actor>(this.board.getChildren())) {
            if (actor instanceof Piece && !((Piece) actor).hasNeighbors() && !((Piece) actor).isLocked()) {
                solvedPieces.add(actor);
            }
        }

        for (Actor piece : solvedPieces) {
            ((Piece) piece).reset();
            piece.remove();
            this.tray.addActor(piece);
        }

        this.tray.refreshColumn(true);
    }

    /**
     * Current bar height; 72 is the default that baseY offsets are measured from.
     */
    private float barHeight = 72f;
    /**
     * First recorded y of the bar's shadow image; 0 means not yet recorded.
     */
    private float baseY;

    /**
     * Applies a new height only if it differs and the bar exists, and moves the shadow image by
     * the difference from 72. For example, 90 raises it by 18. When the bar is missing, the call
     * is dropped and barHeight keeps its old value.
     */
    @Override
    public void setBarHeight(float barHeight) {
        if (barHeight != this.barHeight && sidePanelGroup != null && progressBackground != null) {
            this.barHeight = barHeight;
            progressBackground.setHeight(this.barHeight);
            sidePanelGroup.getImage().setY(this.baseY + (this.barHeight - 72f));
            updateProgressIcon();
        }
    }

    /**
     * A height of 0 or less removes the logo. Otherwise the logo is scaled to 4 px less than the
     * bar and centred vertically; for example, bar 72 with a 34 px logo gives scale 2.
     */
    private void updateProgressIcon() {
        if (previewImage != null) {
            if (barHeight <= 0) {
                previewImage.remove();
            } else {
                previewImage.setScale((barHeight - 4) / previewImage.getHeight());
                previewImage.setY(barHeight / 2f - previewImage.getHeight() / 2f);
            }
        }
    }

    /**
     * Turns touch off at once and back on after timeout seconds, through the actor's own actions.
     * A clearActions on that actor before then would leave touch off.
     */
    public void disableTouchFor(Actor actor, float timeout) {
        actor.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
                Actions.delay(timeout, Actions.touchable(Touchable.enabled))));
    }

    /**
     * Sends a platform setValue(16, ...) call for each threshold the counter has reached; for
     * example, counter 20 sends 23, 22 and 21 but not 24. The custom value goes once, guarded by a
     * settings flag.
     */
    final void awardAchievements(int counter) {
        if (this.custom && !this.settings.getIsCustom()) {
            this.game.getPlatform().setValue(16, Integer.valueOf(12));
            this.settings.setIsCustom(true);
        }

        if (counter >= 50) {
            this.game.getPlatform().setValue(16, Integer.valueOf(24));
        }

        if (counter >= 20) {
            this.game.getPlatform().setValue(16, Integer.valueOf(23));
        }

        if (counter >= 10) {
            this.game.getPlatform().setValue(16, Integer.valueOf(22));
        }

        if (counter >= 5) {
            this.game.getPlatform().setValue(16, Integer.valueOf(21));
        }

    }

    /**
     * Theme picker callback: switches the theme to the picked value, takes its 900 colour for
     * clearing, and rebuilds the themed textures.
     */
    @Override
    public void onSelect(SelectableItem item, String value) {
        ThemeManager.getInstance().setTheme(value);
        this.clearColor = ThemeManager.getInstance().getColor900();
        this.refreshTextures();
    }

    /**
     * Board completion callback registered in LoaderCallback. Input is cut off at once, so no
     * moves land during the 0.8 s before FinishAction runs.
     */
    @Override
    public void onTriggered() {
        Gdx.input.setInputProcessor(null);
        this.stage.addAction(Actions.delay(0.8F, new FinishAction(this)));
    }
}
