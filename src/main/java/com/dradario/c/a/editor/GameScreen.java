/*
 * Menu screen that shows a pack toolbar and an item carousel, and opens a selection dialog over a
 * dark fade before starting a level through the game. The constructor sets up settings, assets,
 * the data store and the stage. show then builds the textures, banner, toolbar, dialog and
 * carousel controller in that order, because the later pieces take textures made earlier. A tapped
 * card reaches onItemSelected, which either starts an in-progress level directly or opens the
 * dialog, whose buttons go to EditResultListener. pause frees the generated textures, and resume
 * recreates them and hands them to the banner, toolbar, dialog, choice panel and carousel
 * controller.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.carousel.BasePageCarousel;
import com.dradario.carousel.CarouselController;
import com.dradario.carousel.ItemSelectionListener;
import com.dradario.carousel.PackCarousel;
import com.dradario.game.PuzzleGame;
import com.dradario.game.actions.SetInputProcessorAction;
import com.dradario.game.board.ImageGroup;
import com.dradario.mosaic.AspectFitViewport;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.puzzle.stats.MenuScreenAssets;
import com.dradario.puzzle.stats.PopupScreenAssets;
import com.dradario.puzzle.ui.panel.ChoicePanel;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.shop.card.ShelfCard;

public class GameScreen extends BaseScreen implements ItemSelectionListener {
    /**
     * Shared with EditResultListener, which reads the chosen board size, rotation and shape from
     * it.
     */
    SelectionDialog selectionDialog;
    CarouselController carouselController;
    /**
     * Set by onHide; once true, render stops acting and drawing the stage.
     */
    private boolean finished;
    /**
     * Set at the start of dispose so render skips the stage while resources are being freed.
     */
    boolean disposing;
    /**
     * Name of the level the dialog or a direct start refers to. It comes from the tapped card or,
     * in custom mode, from the last custom project.
     */
    String currentName;
    private Color backgroundColor;
    private Texture darkTexture;
    private Texture shadowTexture;
    private Texture blankTexture;
    private Texture blackTexture;
    private Texture highlightTexture;
    private Texture smallTexture;
    private Texture largeTexture;
    /**
     * Card tapped last; EditResultListener uses its position to send the dialog back toward it.
     */
    ShelfCard selectedItem;
    private ChoicePanel choicePanel;
    PackCarousel toolbar;
    private PopupScreenAssets popupAssets;
    private Image fadeOverlay;
    private Image backgroundImage;
    private ImageGroup bannerButton;
    /**
     * Index of the toolbar page currently shown, which PopupListener compares against each tap. It
     * starts at 3, the page createToolbar picks in tutorial mode.
     */
    int selectedMode = 3;
    private boolean tutorialMode = true;
    private boolean customMode;
    private MenuScreenAssets menuAssets;
    DataStore dataStore;

    /**
     * Creates only settings, assets, the data store and the stage here; textures and most widgets
     * are built later in show.
     */
    public GameScreen(PuzzleGame game, boolean tutorial, boolean custom) {
        super();

        settings = new GameSettings();
        customMode = custom;
        tutorialMode = tutorial;
        this.game = game;

        setMode(1);
        menuAssets = new MenuScreenAssets();
        Gdx.input.setCatchBackKey(true);
        dataStore = game.getAddonStore();
        // The stage works in a fixed 1280x720 space, which the layout numbers in this class
        // assume.
        stage = new GameStage(this, new AspectFitViewport(1280f, 720f));
        this.updateViewport();
    }

    private void createBackgroundTexture() {
        // A 1x1 texture stretched to any size gives a solid theme-coloured fill.
        blankTexture = TextureFactory.createColorTexture(1, 1,
                ThemeManager.getInstance().getColor300(), Texture.TextureFilter.Nearest);
    }

    @Override
    public void render() {
        // Sets only the clear colour; this method does not clear the screen itself.
        if (backgroundColor != null) {
            Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        }

        if (!disposing) {
            // Frames are skipped entirely after onHide, or while no stage exists.
            if (finished || stage == null) return;
            stage.act();
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // PuzzleGame.scale holds the viewport's half padding (set in show), so the toolbar spans
        // the width between the two padded sides. For example, scale 40 gives width 1200 starting
        // at x 40.
        float fitWidth = 1280f - 2 * PuzzleGame.scale;
        float fitX = PuzzleGame.scale;

        if (toolbar != null) {
            toolbar.setWidth(fitWidth);
            toolbar.setX(fitX);
        }
    }

    @Override
    public void dispose() {
        // Set first so that a render call during teardown draws nothing.
        disposing = true;
        if (menuAssets != null) menuAssets.dispose();
        if (popupAssets != null) popupAssets.dispose();
        if (toolbar != null) toolbar.disposeTextures();
        if (carouselController != null) carouselController.dispose();
        disposeTextures();
        super.dispose();
    }

    /**
     * Frees each generated texture that exists but keeps the references. The create methods must
     * run again before these textures are used, as resume does.
     */
    public void disposeTextures() {
        if (smallTexture != null) smallTexture.dispose();
        if (largeTexture != null) largeTexture.dispose();
        if (blackTexture != null) blackTexture.dispose();
        if (highlightTexture != null) highlightTexture.dispose();
        if (blankTexture != null) blankTexture.dispose();
        if (shadowTexture != null) shadowTexture.dispose();
        if (darkTexture != null) darkTexture.dispose();
    }

    private void createButtonTextures() {
        smallTexture = TextureFactory.createShadowTexture(60, 60);
        largeTexture = TextureFactory.createShadowTexture(180, 180);
    }

    public void createDarkTexture() {
        darkTexture = TextureFactory.createColorTexture(1, 1,
                new Color(0x01010040), Texture.TextureFilter.Nearest);
    }

    public void createHighlightTexture() {
        // Also recolours the banner image when it already exists, which is what happens when
        // resume recreates this texture.
        highlightTexture = TextureFactory.createColorTexture(1, 1,
                ThemeManager.getInstance().getColor700(), Texture.TextureFilter.Nearest);

        if (backgroundImage != null) {
            backgroundImage.setDrawable(new TextureRegionDrawable(new TextureRegion(highlightTexture)));
        }
    }

    public void createFadeOverlay() {
        // Creates the fade image only once. Later calls, such as after resume, only swap in the
        // new black texture, so the image keeps its actions and its place on the stage.
        blackTexture = TextureFactory.createColorTexture(1, 1,
                Color.BLACK, Texture.TextureFilter.Nearest);

        if (fadeOverlay == null) {
            fadeOverlay = new Image(blackTexture);
            fadeOverlay.setSize(1280, 720);
            // Starts fully transparent; showFade and hideFade animate its alpha.
            fadeOverlay.addAction(Actions.alpha(0.0f));
        } else {
            fadeOverlay.setDrawable(new TextureRegionDrawable(new TextureRegion(blackTexture)));
        }
    }

    @Override
    public void show() {
        // The viewport is updated first so its half padding is current before it is stored in
        // PuzzleGame.scale. The toolbar, the dialog and the frame drag bounds all use that value
        // for layout.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        PuzzleGame.scale = ((AspectFitViewport) stage.getViewport()).getHalfPadding();
        backgroundImage = new Image();
        // backgroundImage must exist before this call so createHighlightTexture can give it the
        // highlight texture. All textures must exist before the banner, choice panel, toolbar and
        // dialog below, which take them.
        createTextures();
        backgroundImage.setSize(1280f, 276);
        bannerButton = (ImageGroup) TextureFactory.wrapWithShadow(backgroundImage, largeTexture, 40, 20);
        // Pins the 276-unit-tall banner to the top of the 720-unit stage: y = 720 - 276 = 444.
        bannerButton.setPosition(0, 720f - backgroundImage.getHeight());
        stage.addActor(bannerButton);
        backgroundColor = new Color(ThemeManager.getInstance().getColor900());
        ShadowLabelStyle textStyle = new ShadowLabelStyle(menuAssets.getButtonFont(), new Color(Color.WHITE));
        ShadowLabelStyle labelStyle = new ShadowLabelStyle(menuAssets.getMainRobotoRegularFont(), new Color(Color.WHITE));
        choicePanel = new ChoicePanel(game.getPlatform(),
                menuAssets.getCreateSquare(), menuAssets.getBlackCircle(),
                new TextureRegion(darkTexture), textStyle, labelStyle);
        createToolbar();
        popupAssets = new PopupScreenAssets();
        selectionDialog = new SelectionDialog(game, popupAssets, darkTexture);
        // Centres the dialog on the stage; the custom branch below moves it again.
        selectionDialog.setPosition(640 - selectionDialog.getWidth() / 2, 360 - selectionDialog.getHeight() / 2);
        selectionDialog.setListener(new EditResultListener(this));
        carouselController = new CarouselController(this, dataStore, stage);
        carouselController.setSelectionListener(this);

        // Custom mode opens the dialog at once for the newest custom project, which is the last
        // name in the list, with toolbar page 2 selected.
        try {
            if (customMode) {
                toolbar.selectItem(2);
                Array<String> levelNames = dataStore.getProjects("custom");

                // Nothing opens when there are no custom projects.
                if (levelNames.size > 0 && selectionDialog != null) {
                    showFade();
                    currentName = levelNames.peek();

                    selectionDialog.setThirdButtonVisible(true);
                    stage.addActor(selectionDialog);
                    float dialogX = 329 + PuzzleGame.scale;
                    float dialogY = 32;
                    float middle = 428 + PuzzleGame.scale;
                    // The stored popup position is (428 + scale, 32), and false keeps it out of
                    // the game's target position. The dialog itself starts at (329 + scale, -68)
                    // and animates in from there.
                    storePosition(middle, dialogY, false);
                    selectionDialog.setPosition(dialogX, -68);
                    selectionDialog.animateIn(0.66f);
                    selectionDialog.setTouchable(Touchable.enabled);
                    selectionDialog.toFront();
                    Gdx.input.setInputProcessor(stage);
                }
            }
        } catch (Exception e) {
            // Errors while opening the custom dialog are printed rather than thrown, so show still
            // returns normally.
            e.printStackTrace();
        }
    }

    private void attachPopupListener(BasePageCarousel basePageCarousel) {
        basePageCarousel.setListener(new PopupListener(this));
    }

    public void finishCustomEdit() {
        // Relies on show having created fadeOverlay and selectionDialog. It marks the project
        // deleted, resets the custom category, closes the dialog toward the screen centre and
        // refreshes the carousel.
        dataStore.setDeleted(currentName, true);
        dataStore.resetCategory("custom");
        Array<String> itemNames = dataStore.getPackItems("custom");
        itemNames.reverse();
        itemNames.insert(0, "");
        fadeOverlay.toFront();
        float recenterX = 640 - selectionDialog.getWidth() / 2;
        float recenterY = 360 - selectionDialog.getHeight() / 2;
        selectionDialog.setAnchor(recenterX, recenterY, false);
        selectionDialog.animateOut();
        hideFade();
        carouselController.refresh();
        selectionDialog.toFront();
    }

    public void createShadowTexture() {
        // A 2x2 solid-colour texture; the pixmap is only needed to upload it and is disposed right
        // after.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0xFFFFFF60));
        pixmap.fill();
        shadowTexture = new Texture(pixmap);
        pixmap.dispose();
    }

    public void createTextures() {
        // Called by show and again by resume, after pause has freed the textures.
        createHighlightTexture();
        createShadowTexture();
        createButtonTextures();
        createDarkTexture();
        createBackgroundTexture();
        createFadeOverlay();
    }

    @Override
    public void pause() {
        // Generated textures are freed on pause and rebuilt by resume.
        disposeTextures();
    }

    public void showFade() {
        if (fadeOverlay != null) {
            stage.addActor(fadeOverlay);
            // Fades in to 70% opacity over 0.4 s. Because it is touchable, it catches taps meant
            // for the widgets behind it.
            fadeOverlay.addAction(Actions.alpha(0.7f, 0.4f));
            fadeOverlay.addAction(Actions.scaleTo(1.0f, 1.0f));
            fadeOverlay.setTouchable(Touchable.enabled);
        }
    }

    public void hideFade() {
        if (fadeOverlay != null) {
            fadeOverlay.addAction(Actions.alpha(0.0f, 0.3f));
            // Removed from the stage once the 0.3 s fade ends, so showFade can add it again later.
            fadeOverlay.addAction(Actions.delay(0.3f, Actions.removeActor()));
        }
    }

    @Override
    public void resume() {
        createTextures();

        // Widgets built in show still hold the textures freed in pause, so each one is given the
        // new textures.
        if (bannerButton != null)
            bannerButton.getImage().
                    setDrawable(new TextureRegionDrawable(new TextureRegion(largeTexture)));

        if (bannerButton != null) {
            toolbar.setTextures(shadowTexture, largeTexture, blankTexture, 10, 10);
            toolbar.onLayoutChanged();
        }

        if (selectionDialog != null) {
            selectionDialog.setButtonTextures(darkTexture);
        }

        if (choicePanel != null) {
            choicePanel.setHighlightRegions(new TextureRegion(darkTexture), new TextureRegion(shadowTexture));
        }

        if (carouselController != null) {
            carouselController.refreshTextures();
        }

        super.resume();
    }

    @Override
    public void restoreInput() {
        if (stage != null) {
            Gdx.input.setInputProcessor(stage);
        }
    }

    @Override
    public void clearInput() {
        Gdx.input.setInputProcessor(null);
        super.clearInput();
    }

    @Override
    public void onShow() {
        if (stage != null) {
            // Cuts off input and restores it after 0.3 s, so taps during the screen's entrance are
            // ignored.
            stage.addAction(Actions.sequence(new SetInputProcessorAction(null),
                    Actions.delay(0.3f, new SetInputProcessorAction(stage))));
        }

        if (carouselController != null) {
            carouselController.refresh();
        }

        if (toolbar != null) {
            toolbar.refreshCounts();
        }

        // The fade is raised first, then the dialog, so the dialog stays above the fade and both
        // stay above the refreshed content.
        if (fadeOverlay != null) {
            fadeOverlay.toFront();
        }

        if (selectionDialog != null) {
            selectionDialog.toFront();
        }
    }

    public void resetCarousel() {
        if (carouselController != null) {
            carouselController.refresh();
        }
    }

    private void createToolbar() {
        toolbar = new PackCarousel(166, 32, 16, menuAssets.getWhiteCircle(), dataStore);
        ShadowLabelStyle defaultLabelStyle = new ShadowLabelStyle(menuAssets.getMainRobotoRegularFont(), Color.WHITE);
        toolbar.setCustomIcon(new Image(menuAssets.getShopButton()))
                .setSecondIcon(new Image(menuAssets.getLeaderboard()))
                .setFirstIcon(new Image(menuAssets.getCamButton()))
                .setSpacing(16)
                .setTextures(shadowTexture, largeTexture, blankTexture, 10, 10);
        toolbar.setLabelStyle(defaultLabelStyle);
        toolbar.loadPages();
        attachPopupListener(toolbar);
        // Places the toolbar with its top edge at y 672, 48 units below the top of the stage, and
        // its left edge at the padding.
        toolbar.setPosition(PuzzleGame.scale, 672 - toolbar.getHeight());

        // Tutorial mode forces page 3 and resets both stored scroll offsets. Otherwise the saved
        // page and toolbar scroll are restored, and selectedMode follows the saved page.
        if (tutorialMode) {
            toolbar.selectItem(3);
            settings.setItem(3);
            settings.setPacksListX(0);
            settings.setPuzzlesListX(0);
        } else {
            int itemIndex = settings.getItem();
            toolbar.selectItem(itemIndex);
            toolbar.setContentX(settings.getPacksListX());
            selectedMode = itemIndex;
        }

        stage.addActor(toolbar);
    }

    public void releaseResources() {
        toolbar.reset();
        carouselController.refreshPreview();
    }

    public void storePosition(float x, float y, boolean applyToGame) {
        settings.setPopupX(x);
        settings.setPopupY(y);

        // The position is always saved to settings; the game's target position is set only when
        // asked, as for a direct start.
        if (applyToGame) {
            game.setTargetPosition(x, y);
        }
    }

    @Override
    public void onItemSelected(BasePageCarousel carousel, ShelfCard item, boolean showDialog) {
        selectedItem = item;
        currentName = selectedItem.getName();
        int pieceCount = dataStore.getPieceCount(currentName);
        int progress = dataStore.getProgress(currentName);
        boolean startDirectly = false;

        // Progress other than -1 or 100 starts the level directly; otherwise the dialog is shown.
        if (progress == -1 || progress == 100) {
            startDirectly = false;
        } else {
            startDirectly = true;
        }

        Vector2 position = selectedItem.getStageCenter();
        // x and y are the card's lower-left corner, worked out from its centre. For example, the
        // centre (500, 300) of a 200x160 card gives (400, 220).
        float x = position.x - selectedItem.getWidth() / 2;
        float y = position.y - selectedItem.getHeight() / 2;
        settings.setPuzzlesListX(carousel.getContentX());
        storePosition(x, y, startDirectly);

        if (startDirectly) {
            // The board side comes from the stored piece count. For example, 36 pieces give 6, and
            // a count that is not a square rounds to the nearest side, so 40 also gives 6.
            int boardSize = (int) Math.round(Math.sqrt(pieceCount));
            game.startLevel(currentName, boardSize, true,
                    dataStore.isRotateEnabled(currentName), dataStore.getShape(currentName));
        } else {
            showFade();
            selectionDialog.setThirdButtonVisible(showDialog);
            stage.addActor(selectionDialog);
            // The dialog starts centred on the tapped card and animates in from there.
            selectionDialog.setPosition(position.x - selectionDialog.getWidth() / 2,
                    position.y - selectionDialog.getHeight() / 2);
            selectionDialog.animateIn(0.66f);
        }
    }

    public void startRecording() {
        if (carouselController != null) {
            carouselController.enableItems();
        }
    }

    public ChoicePanel getChoicePanel() {
        return choicePanel;
    }

    public MenuScreenAssets getMenuAssets() {
        return menuAssets;
    }

    public Texture getLargeTexture() {
        return largeTexture;
    }

    public Texture getBlankTexture() {
        return blankTexture;
    }

    public Texture getShadowTexture() {
        return shadowTexture;
    }

    public Texture getDarkTexture() {
        return darkTexture;
    }

    @Override
    public void onHide() {
        finished = true;
    }

}
