/*
 * Builds three alternative views of the home-screen content (a paged carousel, a pack list and a
 * preview strip), places them all at the same spot, and swaps which one sits on the stage for a
 * selection number. Card taps from either carousel are forwarded to a single ItemSelectionListener
 * along with the source carousel. Both choice-panel buttons save the carousel's scroll x into
 * GameSettings before calling the platform. The constructor reads that x back after showing the
 * saved selection, so the list reopens where it was left.
 */
package com.dradario.carousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.stats.MenuScreenAssets;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.c.a.editor.GameScreen;
import com.dradario.puzzle.ui.panel.ChoicePanel;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfCardListener;
import com.dradario.puzzle.ui.menu.ChoiceListener;

/**
 * Runtime adapter that builds the appropriate carousel UI for the chosen pack.
 */
public class CarouselController {
    private GameScreen screen;
    GameSettings settings;
    private final ChoicePanel choicePanel;
    /**
     * Null until setSelectionListener is called; taps arriving before then are dropped.
     */
    ItemSelectionListener selectionListener;
    private DataStore dataStore;
    private Stage stage;
    private PackPreviewStrip previewStrip;
    PackList packList;
    PageCarousel pageCarousel;

    /**
     * Creates the pack list, paged carousel, preview strip and transition wiring.
     */
    public CarouselController(GameScreen gameScreen, DataStore dataStore, Stage stage) {
        screen = gameScreen;
        settings = new GameSettings();
        this.dataStore = dataStore;
        this.stage = stage;
        MenuScreenAssets assets = screen.getMenuAssets();
        pageCarousel = new PageCarousel(assets, dataStore);
        packList = new PackList(assets, dataStore);
        previewStrip = new PackPreviewStrip(screen.getGame(), assets, assets.getBlackCircle(), new TextureRegion(screen.getDarkTexture()));
        previewStrip.setPreviewRegion(new TextureRegion(screen.getLargeTexture()));
        previewStrip.setPosition(PuzzleGame.scale, 32.0F);
        packList.setPosition(PuzzleGame.scale, 32.0F);
        pageCarousel.setPosition(PuzzleGame.scale, 32.0F);
        // Both carousels get the same shadow, large and blank screen textures with a 20 by 20
        // shadow size; refreshTextures repeats this call.
        packList.setTextures(gameScreen.getShadowTexture(), gameScreen.getLargeTexture(), gameScreen.getBlankTexture(), 20, 20);
        pageCarousel.setTextures(gameScreen.getShadowTexture(), gameScreen.getLargeTexture(), gameScreen.getBlankTexture(), 20, 20);
        choicePanel = screen.getChoicePanel();
        packList.setListener(new ShelfCardListener() {
            @Override
            public void onCardTouched(ShelfCard card) {
                if (selectionListener != null) {
                    // Pack-list taps always report false for the custom-card flag.
                    selectionListener.onItemSelected(packList, card, false);
                }
            }
        });
        pageCarousel.setListener(new ShelfCardListener() {
            @Override
            public void onCardTouched(ShelfCard card) {
                if (selectionListener != null) {
                    // True only while a custom card is set, which happens for selection 2.
                    selectionListener.onItemSelected(pageCarousel, card, pageCarousel.getCustomItem() != null);
                }
            }
        });
        choicePanel.getLeftButton().setChoiceListener(new ChoiceListener() {
            @Override
            public void onChoiceSelected(int choice) {
                // Saving the scroll x first lets the constructor restore it on the next build.
                settings.setPuzzlesListX(pageCarousel.getContentX());
                screen.getGame().getPlatform().getValue(2);
            }
        });
        choicePanel.getRightButton().setChoiceListener(new ChoiceListener() {
            @Override
            public void onChoiceSelected(int choice) {
                settings.setPuzzlesListX(pageCarousel.getContentX());
                screen.getGame().getPlatform().getValue(4);
            }
        });
        dataStore.resetCategory("custom");
        // Read before showSelection and reapplied after it, because showSelection resets the
        // carousel to x 0.
        float listX = settings.getPuzzlesListX();
        showSelection(settings.getItem());
        pageCarousel.setContentX(listX);
        packList.setContentX(listX);
    }

    /**
     * Enables interaction in the optional preview strip.
     */
    public void enableItems() {
        if (previewStrip != null) {
            previewStrip.setItemsEnabled(true);
        }
    }

    /**
     * Sets the forwarding listener for item clicks from either page type.
     */
    public void setSelectionListener(ItemSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Shows the preview strip, the page carousel or the pack list for a selection.
     */
    public void showSelection(int selection) {
        if (selection == 0) {
            packList.remove();
            pageCarousel.remove();
            // The width leaves a margin of PuzzleGame.scale on each side, matching the x position
            // set in the constructor.
            previewStrip.setWidthAndLayout(1280.0F - PuzzleGame.scale * 2.0F);
            previewStrip.loadPages();
            previewStrip.refreshItemStates();
            previewStrip.updateRegions(new TextureRegion(screen.getDarkTexture()), new TextureRegion(screen.getLargeTexture()));
            previewStrip.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.alpha(1.0F, 0.2F)));
            // Acting one frame applies the instant alpha(0) step now, so the strip is not drawn
            // once fully opaque before its fade.
            previewStrip.act(0.016666668F);
            stage.addActor(previewStrip);
        } else {
            previewStrip.remove();
            // Maps selections 1 and up to category slots offset by two, clamped to the list:
            // selection 1 gives 0, 2 gives 0, 5 gives 3, and any index past the end falls back to
            // the last category.
            int categoryIndex = MathUtils.clamp(selection - 3 + 1, 0, PuzzleGame.categoryIds.size - 1);
            String category = PuzzleGame.categoryIds.get(categoryIndex);
            settings.setPack(category);
            Array<String> items = dataStore.getPackItems(category);
            // Drops an empty id from the pack items; for selection 2 an empty id is then appended
            // as the slot for the custom card.
            items.removeValue("", true);
            if (selection == 2) {
                // When the platform value is false, no pack items are kept, leaving only the
                // custom slot.
                if (!(Boolean) screen.getGame().getPlatform().getValue(79)) {
                    items.clear();
                }

                items.add("");
                // Reversing moves the appended empty id to index 0, where PageCarousel places the
                // custom card, and also reverses the rest: [a, b] plus the empty id becomes
                // [empty, b, a].
                items.reverse();
            }

            float width = 1280.0F - PuzzleGame.scale * 2.0F;
            // Lower selections use the lazily loading PageCarousel and higher ones the pack list;
            // with two addon ids, selections 1 to 4 take the carousel and 5 upward the pack list.
            if (selection < PuzzleGame.addonIds.size + 3) {
                // Cards and cached textures are cleared before setItems so old cards are not kept
                // under new indices.
                pageCarousel.clearAll();
                pageCarousel.resetPosition();
                if (selection == 2) {
                    pageCarousel.setCustomItem(choicePanel);
                } else {
                    pageCarousel.removeCustomItem();
                    // The category id must parse as an integer here, or parseInt throws
                    // NumberFormatException.
                    pageCarousel.addonIndex = Integer.parseInt(category);
                }

                // The 380 height is also used as each card's width by setItems.
                pageCarousel.setItems(items, width, 380.0F);
                pageCarousel.loadPages();
                packList.remove();
                pageCarousel.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.alpha(1.0F, 0.2F)));
                pageCarousel.act(Gdx.graphics.getDeltaTime());
                stage.addActor(pageCarousel);
            } else {
                pageCarousel.remove();
                packList.resetPosition();
                // The first display loads the pack and builds its pages; later displays only swap
                // the pack and items.
                if (!packList.initialized) {
                    packList.loadPack(category, items, width, 380.0F);
                    packList.loadPages();
                } else {
                    packList.setPack(category, items);
                }

                stage.addActor(packList);
            }
        }

    }

    /**
     * Reapplies the persisted home-screen selection.
     */
    public void refresh() {
        showSelection(settings.getItem());
    }

    /**
     * Refreshes the items of the preview strip.
     */
    public void refreshPreview() {
        previewStrip.refreshItemStates();
    }

    /**
     * Reapplies the screen textures to both carousels and the preview strip.
     */
    public void refreshTextures() {
        packList.setTextures(screen.getShadowTexture(), screen.getLargeTexture(), screen.getBlankTexture(), 20, 20);
        pageCarousel.setTextures(screen.getShadowTexture(), screen.getLargeTexture(), screen.getBlankTexture(), 20, 20);
        pageCarousel.onLayoutChanged();
        packList.onLayoutChanged();
        previewStrip.updateRegions(new TextureRegion(screen.getDarkTexture()), new TextureRegion(screen.getLargeTexture()));
    }

    /**
     * Disables interaction in the optional preview strip.
     */
    public void disableItems() {
        if (previewStrip != null) {
            previewStrip.setItemsEnabled(false);
        }
    }

    /**
     * Releases item textures held by both carousels and the preview strip.
     */
    public void dispose() {
        packList.disposeItems();
        pageCarousel.releaseTextures();
        previewStrip.disposeTextures();
    }
}
