/*
 * Shows the levels of one pack as a row of square ShelfCards. loadPack sizes the row and then
 * records the pack id, which createPage needs for each card's kind and completion lookup. Each
 * card's progress comes from dataStore, and the completion cache decides it when the stored value
 * is -1. Card images are queued on a TextureAssetLoader that draw advances every frame. setPack
 * reuses the existing cards when switching between packs of exactly ten levels.
 */
package com.dradario.carousel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.puzzle.stats.MenuScreenAssets;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfCardListener;
import com.dradario.texture.TextureAssetLoader;

public class PackList extends BasePageCarousel implements ShelfCardListener {

    /**
     * Completion flags, read only when dataStore reports -1 progress for a level.
     */
    protected GameSettings cache;
    protected MenuScreenAssets provider;

    /**
     * Set true by setItems.
     */
    public boolean initialized;
    private String packId;
    /**
     * Passed to fadeInBackground on every card at creation and on each layout change; 0 unless a
     * subclass assigns it.
     */
    protected float fadeInAmount;

    public PackList(MenuScreenAssets provider, DataStore store) {
        this.provider = provider;
        cache = new GameSettings();
        labelStyle = new ShadowLabelStyle(provider.getButtonFont(), Color.WHITE);
        whiteCircle = provider.getWhiteCircle();
        contentGroup = new Group();
        this.addActor(contentGroup);
        // Always a TextureAssetLoader, which the casts in createPage and setPack rely on.
        textureLoader = new TextureAssetLoader();
        this.dataStore = store;
    }

    public void loadPack(String pack, Array<String> items, float width, float height) {
        setItems(items, width, height);
        // packId is set after setItems. createPage and indexOfPack read it, so cards must be
        // created after this call.
        this.packId = pack;
    }

    @Deprecated
    public void setItems(final Array<String> items, float width, float height) {
        this.setSize(width, height);
        itemCount = items.size;
        itemIds = items;
        // Cards are square, as wide as the row is high.
        itemWidth = height;

        computeItemPositions();
        contentGroup.setSize(contentWidth(), height);

        initialized = true;
    }

    /**
     * Example: startOffset 20, itemWidth 200, itemSpacing 10 give positions 20, 230, 440.
     */
    @Override
    protected void computeItemPositions() {
        // An itemCount of 0 gives an empty position array.
        itemPositions = new float[itemCount];
        for (int i = 0; i < itemPositions.length; i++) {
            itemPositions[i] = startOffset + (itemWidth + itemSpacing) * i;
        }
    }

    @Override
    protected void createPage(int n) {
        float x = itemPositions[n];
        // The card's kind is packId, so this needs loadPack to have run first.
        ShelfCard shelfCard = new ShelfCard(null, itemWidth, itemWidth, packId);

        if (shadowRegion != null) {
            shelfCard.setShadow(shadowRegion, 20, 20);
        }

        shelfCard.fadeInBackground(fadeInAmount);

        shelfCard.showOverlay(whiteCircle, overlayRegion);

        shelfCard.showDetail(provider.getProgressEnd(), provider.getProgressStart(), provider.getCheck(), labelStyle);
        int status = dataStore.getProgress(itemIds.get(n));

        boolean completed = cache.isCompleted(indexOfPack(), n);
        if (status == 0) {
            status = 2;
        }
        if (status == -1) {
            if (completed) {
                status = 100;
            } else {
                status = 0;
            }
        }
        shelfCard.setDetailLevel(status);
        shelfCard.setName(dataStore.getLevelName(itemIds.get(n)));
        shelfCard.setIndex(n);
        shelfCard.setListener(this);
        ((TextureAssetLoader)textureLoader).queue(shelfCard, itemIds.get(n));
        contentGroup.addActor(shelfCard);
        // Centres the card vertically in the row.
        shelfCard.setPosition(x, getHeight() / 2 - shelfCard.getHeight() / 2);
    }

    /**
     * Matches packId against PuzzleGame.categories ignoring case, returning the first match or -1.
     * packId must not be null, since toLowerCase is called on it.
     */
    public int indexOfPack() {
        for (int i = 0; i < PuzzleGame.categories.length; i++) {
            if (PuzzleGame.categories[i].toLowerCase().equals(packId.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLayoutChanged() {
        Array<Actor> items = new Array<>();
        items.addAll(contentGroup.getChildren());
        // Existing cards are restyled in place; nothing is recreated.
        for (Actor a : items) {
            if (a instanceof ShelfCard) {
                ShelfCard shelfCard = (ShelfCard)a;
                shelfCard.setOverlayRegions(overlayRegion, shadowRegion);
                shelfCard.fadeInBackground(fadeInAmount);
            }
        }
    }

    /**
     * Each reused card keeps its slot index n and gets file n of the new pack, with the same
     * progress mapping as createPage.
     */
    public void setPack(String pack, Array<String> items) {
        packId = pack;
        Array<Actor> oldItems = new Array<Actor>(contentGroup.getChildren());
        // Cards are reused only when both the old and the new pack have exactly 10 entries.
        // Otherwise only itemIds changes and the existing cards stay as they are.
        if (oldItems.size == 10 && items != null && items.size == 10) {
            for (Actor a : oldItems) {
                if (a instanceof ShelfCard) {
                    ((ShelfCard)a).fadeOutBackground(0);
                }
            }
            ((TextureAssetLoader)textureLoader).reset();
            for (Actor a : oldItems) {
                if (a instanceof ShelfCard) {
                    ShelfCard card = (ShelfCard)a;
                    int n = card.getIndex();
                    String filename = items.get(n);
                    ((TextureAssetLoader)textureLoader).queue(card, filename);

                    boolean completed = cache.isCompleted(indexOfPack(), n);
                    int status = dataStore.getProgress(filename);
                    if (status == 0) {
                        status = 2;
                    }
                    if (status == -1) {
                        if (completed) {
                            status = 100;
                        } else {
                            status = 0;
                        }
                    }
                    card.setDetailLevel(status);
                    card.setName(dataStore.getLevelName(filename));
                    card.setKind(packId);
                }
            }
        }
        // Replaced in every case, including a null list.
        itemIds = items;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        textureLoader.update();

        if (contentGroup.getActions().size != 0) {
            settled = false;
        } else if (!settled) {
            this.clampPosition();
            settled = true;
        }
    }

    @Override
    public BasePageCarousel setListener(ShelfCardListener listener) {
        this.cardListener = listener;
        return this;
    }

    @Override
    public void onCardTouched(ShelfCard card) {
        if (!panned) {
            if (cardListener != null)
                cardListener.onCardTouched(card);
        }
        this.panned = false;
    }

    /**
     * Frees what the loader holds; cards still in the row keep their references.
     */
    public void disposeItems() {
        textureLoader.dispose();
    }
}
