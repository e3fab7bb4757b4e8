package com.dradario.carousel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.puzzle.stats.MenuScreenAssets;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.texture.TextureCache;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfCardListener;

/**
 * Carousel that creates its cards lazily as they scroll near the viewport.
 */
public class PageCarousel extends BasePageCarousel implements ShelfCardListener {
    /**
     * Cards load while they overlap the view widened by this margin on either side. Cards are
     * released only past unloadMargin (and a further 180 on the right), so a card between the two
     * bands is neither loaded nor released.
     */
    protected static float edgeMargin = 700.0F;
    protected static float unloadMargin = 720.0F;

    protected float lastScrollX = -1.0F;
    protected TextureCache textureCache;
    protected Array<Integer> shownIndices;
    protected MenuScreenAssets assets;
    protected ShadowLabelStyle shadowStyle;
    private ShelfCard customItem;
    public int addonIndex;

    /**
     * Creates the carousel with fixed visual assets from the menu screen resources.
     */
    public PageCarousel(MenuScreenAssets assets, DataStore dataStore) {
        this.assets = assets;
        this.dataStore = dataStore;
        whiteCircle = assets.getWhiteCircle();
        shadowStyle = new ShadowLabelStyle(assets.getButtonFont(), Color.WHITE);
        contentGroup = new Group();
        addActor(contentGroup);
    }

    /**
     * Replaces the ids shown by the carousel and prepares load tracking.
     */
    public void setItems(Array<String> ids, float width, float height) {
        itemIds = ids;
        // Cards are square: their side is the height passed in, not the width.
        itemWidth = height;
        itemCount = ids.size;
        setSize(width, height);
        // Needs itemWidth and itemCount set above. contentWidth() on the next line reads the
        // positions computed here.
        computeItemPositions();
        contentGroup.setSize(contentWidth(), height);
        // A fresh cache replaces the old one without releasing it. showSelection calls clearAll()
        // first to release the old textures.
        textureCache = new TextureCache();
        loadedIndices = new Array<>();
        shownIndices = new Array<>();
        // Estimates how many cards fit in the widened load band. Example: width 1000, height 380,
        // spacing 16 gives round(2400 / 396) + 1 = 7.
        visibleCount = Math.round((getWidth() + 2.0F * edgeMargin) / (itemSpacing + height)) + 1;
    }

    /**
     * Returns to the first items and recycles offscreen cards.
     */
    @Override
    public void resetPosition() {
        super.resetPosition();
        recycleOffscreen();
    }

    /**
     * Builds the initial visible item set.
     */
    @Override
    public void loadPages() {
        // Keeps createPage inside itemPositions and itemIds when there are fewer items than the
        // estimate.
        if (visibleCount > itemCount) {
            visibleCount = itemCount;
        }

        for (int i = 0; i < visibleCount; ++i) {
            createPage(i);
        }

    }

    /**
     * Reports whether a visual page has been created for an item index.
     */
    private boolean hasPage(int index) {
        return loadedIndices.contains(index, false);
    }

    /**
     * Reports whether content has been applied for an item index.
     */
    private boolean hasContent(int index) {
        return shownIndices.contains(index, false);
    }

    /**
     * Creates missing pages and loads content for pages near the viewport.
     */
    private void updateVisiblePages() {
        for (int i = 0; i < itemPositions.length; ++i) {
            float pageX = itemPositions[i] + contentGroup.getX();
            // The card overlaps the view widened by edgeMargin on both sides.
            if (!(itemWidth + pageX < -edgeMargin) && !(pageX > getWidth() + edgeMargin)) {
                if (!hasPage(i)) {
                    createPage(i);
                } else if (!hasContent(i)) {
                    fillContent(i);
                }
            }
        }

    }

    /**
     * Recycles offscreen cards, builds visible pages and keeps the scroller in bounds.
     */
    private void updateAndClamp() {
        recycleOffscreen();
        updateVisiblePages();
        float totalWidth = contentWidth();
        float viewWidth = getWidth();
        if (totalWidth >= viewWidth) {
            float left = 0.0F;
            float currentX = contentGroup.getX();
            // A positive x leaves a gap on the left, so the target snaps back to 0.
            if (!(currentX > 0.0F)) {
                left = currentX;
            }

            if (currentX + totalWidth < viewWidth) {
                left = viewWidth - totalWidth;
            }

            // Skips tiny moves. Any queued move makes draw() run this pass again when it ends, so
            // without the threshold it would repeat forever.
            if (Math.abs(left - currentX) > 1.0E-6) {
                contentGroup.addAction(Actions.moveTo(left, contentGroup.getY(), 0.4F, Interpolation.fade));
            }
        }

    }

    /**
     * Returns carousel content width expanded by edge spacing.
     */
    @Override
    public float contentWidth() {
        // Empty list gives 0. Example: three cards of 380 at 32, 428 and 824 with spacing 16 give
        // 824 + 380 + 16 = 1220.
        return itemPositions.length > 0 ? itemPositions[itemPositions.length - 1] + itemWidth + itemSpacing : 0.0F;
    }

    /**
     * Updates visible cards while scrolling and clamps the scroller once it settles.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Running actions mean pan, fling or snap motion. Pages are updated every frame during
        // motion, and one clamp pass runs after it stops.
        if (contentGroup.getActions().size > 0) {
            settled = false;
            recycleOffscreen();
            updateVisiblePages();
        } else if (!settled) {
            updateAndClamp();
            settled = true;
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Forwards taps after suppressing the one immediately after a gesture pan.
     */
    @Override
    public void onCardTouched(ShelfCard card) {
        // panned is set after a drag of more than 20 px. The tap that ends such a drag is
        // swallowed, and the flag is cleared so the next tap goes through.
        if (!panned && cardListener != null) {
            cardListener.onCardTouched(card);
        }
        panned = false;
    }

    /**
     * Releases all cached item textures.
     */
    public void releaseTextures() {
        if (textureCache != null) {
            textureCache.releaseAll();
        }
    }

    /**
     * Replaces the first carousel slot with a custom selection card.
     */
    public void setCustomItem(Actor item) {
        // The card is placed only when createPage builds slot 0. badgeRegion must already come
        // from setTextures.
        customItem = new ShelfCard(badgeRegion, 380.0F, 380.0F, "custom");
        customItem.setOverlaid(true);
        customItem.setOverlayActor(item);
    }

    /**
     * Returns the optional custom selection card.
     */
    public Actor getCustomItem() {
        return customItem;
    }

    /**
     * Finds the created card for a specific item index.
     */
    private ShelfCard findCardByIndex(int index) {
        for (Actor actor : this.contentGroup.getChildren()) {
            if (actor instanceof ShelfCard && ((ShelfCard) actor).getIndex() == index) {
                return (ShelfCard) actor;
            }
        }

        return null;
    }

    /**
     * Records an index as shown and enqueues its preview texture.
     */
    private void fillContent(int index) {
        // Slot 0 never loads here, because recycleOffscreen never releases its texture.
        if (index != 0) {
            ShelfCard card = findCardByIndex(index);
            shownIndices.add(index);
            textureCache.loadInBackground(card, itemIds.get(index));
        }
    }

    /**
     * Creates a card for an item index and queues its content texture.
     */
    @Override
    protected void createPage(int index) {
        float pageX = itemPositions[index];
        ShelfCard card;
        if (index == 0 && customItem != null) {
            card = customItem;
        } else {
            card = new ShelfCard(null, itemWidth, itemWidth, "custom");
            card.showOverlay(whiteCircle, overlayRegion);
            textureCache.loadInBackground(card, itemIds.get(index));
        }

        // Order matters: 0 becomes 2 before -1 becomes 0, so a stored -1 ends as 0 and is never
        // turned into 2.
        card.setShadow(shadowRegion, 20, 20);
        int status = dataStore.getProgress(itemIds.get(index));
        if (status == 0) {
            status = 2;
        }

        if (status == -1) {
            status = 0;
        }

        // A 0 becomes 100 only without a custom card and when the addon level is completed.
        if (customItem == null && status == 0 && settings.isCompletedAddon(addonIndex, index)) {
            status = 100;
        }

        // The custom card in slot 0 gets no name or progress detail.
        if (index != 0 || customItem == null) {
            card.setName(dataStore.getLevelName(itemIds.get(index)));
            card.showDetail(assets.getProgressEnd(), assets.getProgressStart(), assets.getCheck(), shadowStyle);
            card.setDetailLevel(status);
        }

        card.setListener(this);
        card.setIndex(index);
        // The card counts as created and shown at once, since its texture load (or custom content)
        // was set up above.
        loadedIndices.add(index);
        shownIndices.add(index);
        contentGroup.addActor(card);
        // Centres the card vertically. A 380 card in a 380-high carousel sits at y 0.
        card.setPosition(pageX, getHeight() / 2.0F - card.getHeight() / 2.0F);
    }

    /**
     * Releases item textures of cards far outside the viewport after scrolling.
     */
    protected void recycleOffscreen() {
        // Runs only after the content has moved since the last pass.
        if (contentGroup.getX() != this.lastScrollX) {
            Array<Actor> children = new Array<>();
            children.addAll(this.contentGroup.getChildren());
            Array.ArrayIterator<Actor> iterator = children.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Actor actor = iterator.next();
                    if (actor instanceof ShelfCard) {
                        ShelfCard card = (ShelfCard) actor;
                        if (this.contentGroup.getX() + this.itemPositions[card.getIndex()] + this.itemWidth <= -unloadMargin
                                || this.contentGroup.getX() + this.itemPositions[card.getIndex()] >= getWidth() + unloadMargin + 180.0F) {
                            // The card stays in the group. Only its texture goes, and
                            // updateVisiblePages refills it when it comes back in range.
                            shownIndices.removeValue(card.getIndex(), false);
                            if (card.getIndex() != 0) {
                                textureCache.release(itemIds.get(card.getIndex()));
                            }
                        }
                    }

                    this.lastScrollX = this.contentGroup.getX();
                }

                return;
            }
        }
    }

    /**
     * Reapplies the shared overlay, shadow and badge regions to all cards.
     */
    @Override
    public void onLayoutChanged() {
        // setTextures makes new regions, and existing cards keep the old ones until this reapplies
        // them.
        Array<Actor> children = new Array<>();
        children.addAll(contentGroup.getChildren());
        Array.ArrayIterator<Actor> iterator = children.iterator();

        while (true) {
            Actor actor;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                actor = iterator.next();
            } while (!(actor instanceof ShelfCard));

            ShelfCard card = (ShelfCard) actor;
            card.setOverlayRegions(overlayRegion, shadowRegion);
            card.setBadge(badgeRegion);
        }
    }

    /**
     * Removes every card and releases the cached item textures.
     */
    public void clearAll() {
        // Textures are released before the cards are dropped. Index tracking is reset later by
        // setItems.
        releaseTextures();
        contentGroup.clear();
    }

    /**
     * Removes the optional custom card and forgets its reference.
     */
    public void removeCustomItem() {
        if (customItem != null) {
            customItem.remove();
        }

        customItem = null;
    }
}
