/*
 * Shows a horizontal strip of square ShelfItemCards. Slots 0 to 2 share a generated solid-colour
 * placeholder texture and an overlay icon. The next slots stand for addons and the rest for
 * category packs, each titled with a count of completed levels. Selecting a card grows it to 1.16
 * and slides every other card by spacing away from it, left or right by slot. Preview textures for
 * slots 3 and up are loaded from PuzzleGame.previewPaths and kept in loadedTextures until reset or
 * disposeTextures frees them. draw clamps the content position once its animations end.
 */
package com.dradario.carousel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfCardListener;
import com.dradario.shop.card.ShelfItemCard;

public class PackCarousel extends BasePageCarousel implements ShelfCardListener {

    /**
     * Horizontal offset added to every unselected card while a selection exists; it stays 0 until
     * setSpacing is called and affects only moves made afterwards.
     */
    private float spacing;
    private Image customIcon;
    private Image secondIcon;
    private Image firstIcon;
    /**
     * A 166 by 166 texture in the theme's 200 colour, used by slots 0 to 2; onLayoutChanged
     * disposes it and builds a new one.
     */
    private Texture placeholderTexture;
    /**
     * Preview textures this carousel created for slots 3 and up, so they can be disposed together.
     */
    private Array<Texture> loadedTextures;
    /**
     * -1 means nothing is selected. In that case createPage leaves new cards at their slot
     * position and at scale 1.
     */
    private int selectedIndex = -1;
    /**
     * Second source of completion flags; a level counts if either dataStore or this cache marks it
     * completed.
     */
    private GameSettings packCache;

    public PackCarousel(float itemHeight, float edgeMargin, float itemGap, TextureRegion background, DataStore store) {
        this.dataStore = store;
        // Cards are square, so the strip height and itemWidth are both itemHeight.
        setSize(1280 - (2 * PuzzleGame.scale), itemHeight);

        this.whiteCircle = background;
        itemIds = PuzzleGame.previewPaths;
        itemCount = itemIds.size;
        this.itemWidth = itemHeight;
        this.startOffset = edgeMargin;
        this.itemSpacing = itemGap;

        // Positions must exist before contentWidth, which reads the last position, sizes
        // contentGroup below.
        computeItemPositions();
        contentGroup = new Group();
        contentGroup.setSize(contentWidth(), itemHeight);

        addActor(contentGroup);

        placeholderTexture = TextureFactory.createColorTexture(166, 166, ThemeManager.getInstance().getColor200(), Texture.TextureFilter.Linear);
        loadedTextures = new Array<>();
        packCache = new GameSettings();
    }

    /**
     * Records the selection for cards created later, then animates each existing ShelfItemCard
     * over 0.2 seconds, working from a copy of the child list; other actor types are left
     * untouched.
     */
    public void selectItem(int index) {
        selectedIndex = index;
        Array<Actor> items = new Array<>();
        items.addAll(contentGroup.getChildren());
        for (Actor item : items) {
            if (item instanceof ShelfItemCard) {
                moveItem(index, (ShelfItemCard)item, 0.2F);
            }
        }
    }

    /**
     * Example with spacing 40 and index 5: card 3 gets dir -1 and slides to itemPositions[3] - 40,
     * card 7 slides to itemPositions[7] + 40, and card 5 keeps dir 0 and returns to its own slot.
     */
    private void moveItem(int index, ShelfItemCard item, float duration) {
        // Cancels any slide or scale still running so the new target is not mixed with an old one.
        item.clearActions();

        int dir = 0;

        //slide
        if (item.getIndex() < index)
            dir = -1;
        else if (item.getIndex() > index) {
            dir = 1;
        } else {
          item.addAction(Actions.moveTo(itemPositions[item.getIndex()], item.getY(), 0.2F));
        }

        //scale to normal
        if ((item.getIndex() != index) && item.getScaleX() != 1) {
            item.addAction(Actions.scaleTo(1, 1, 0.2F));
        } else if (item.getIndex() == index) {
            if (item.getScaleX() == 1) {
                //scale to selected
                item.addAction(Actions.scaleTo(1.16F, 1.16F, 0.2F));
            }
        }
        // The card's speed carries the signed offset, for example -40 for a card left of the
        // selection.
        item.setSpeed(dir * spacing);
        item.addAction(Actions.moveTo(itemPositions[item.getIndex()] + dir * spacing, item.getY(), duration));
    }

    @Override
    protected void createPage(int itemIndex) {
        float x = itemPositions[itemIndex];

        final Texture tex;
        switch (itemIndex) {
            case 0:
                tex = placeholderTexture;
                break;
            case 1:
                tex = placeholderTexture;
                break;
            case 2:
                tex = placeholderTexture;
                break;
            default:
                tex = TextureFactory.loadTexture(itemIds.get(itemIndex));
                break;
        }

        // The filter is set on the shared placeholder too, not just on loaded previews.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Only textures created here are tracked; the placeholder is freed on its own in
        // onLayoutChanged and disposeTextures.
        if (itemIndex >= 3) {
            loadedTextures.add(tex);
        }

        final TextureRegion texRegion = new TextureRegion(tex);
        ShelfItemCard item = new ShelfItemCard(texRegion, itemWidth);
        item.showOverlay(whiteCircle, overlayRegion);
        item.setIndex(itemIndex);

        if (shadowRegion != null) {
            item.setShadow(shadowRegion, 10, 10);
        }
        item.clearActions();
        // A card created after a selection takes on the current layout at once: its scale is set
        // directly and moveItem runs with duration 0.
        item.setScale(itemIndex == selectedIndex ? 1.16F : 1);
        if (selectedIndex != -1) {
            moveItem(selectedIndex, item, 0);
        }

        // Slots from 3 to threshold - 1 are addons, slots from threshold on are packs. Example
        // with 4 addon ids: threshold is 7, slot 5 maps to addon 2 and slot 9 to pack 2.
        int threshold = 3 + PuzzleGame.addonIds.size;

        if (itemIndex >= 3) {
            //text under icons
            if (itemIndex >= threshold) {
                int packIdx = itemIndex - threshold;
                item.setKind(PuzzleGame.categoryIds.get(packIdx));
                // Packs are always shown out of 10 levels.
                item.setTitleAndCount(PuzzleGame.extraNames.get(packIdx), countUnlockedInPack(packIdx), 10, labelStyle);
            } else {
                int idx = itemIndex - 3;
                // The addon id string is parsed as the catalog index; Integer.parseInt throws
                // NumberFormatException for an id that is not a number.
                Addon addon = AddonCatalog.getInstance().getAddonByIndex(Integer.parseInt(PuzzleGame.addonIds.get(idx)));
                item.setKind(PuzzleGame.addonIds.get(idx));
                item.setTitleAndCount(PuzzleGame.addonNames.get(idx), countAvailable(addon), addon.pictures, labelStyle);
            }
        }
        // Cards take the icon fields' values at creation; setting an icon afterwards changes
        // existing cards only after onLayoutChanged.
        switch (itemIndex) {
            case 0:
                item.setOverlayActor(firstIcon);
                break;
            case 1:
                item.setOverlayActor(secondIcon);
                break;
            case 2:
                item.setOverlayActor(customIcon);
                item.setKind("custom");
                break;
        }

        item.setListener(this);
        contentGroup.addActor(item);
        // Centres the card vertically in the strip.
        item.setPosition(x, getHeight() / 2 - item.getHeight() / 2);
    }

    /**
     * Looks the pack up by PuzzleGame.categories, not categoryIds. Counts only when the pack holds
     * exactly 10 level ids and returns 0 otherwise, so the result runs from 0 to 10.
     */
    public int countUnlockedInPack(int packIdx) {
        int unlocked = 0;
        String pack = PuzzleGame.categories[packIdx];
        Array<String> levelIds = dataStore.getProjects(pack);
        if (levelIds.size == 10) {
            for (int i = 0; i < levelIds.size; i++) {
                boolean levelUnlocked = dataStore.isCompleted(levelIds.get(i));
                boolean completed = packCache.isCompleted(packIdx, i);
                if (levelUnlocked || completed) {
                    unlocked++;
                }
            }
        }
        return unlocked;
    }

    /**
     * Requires the addon's project list to hold at least addon.pictures ids, since libGDX
     * Array.get throws IndexOutOfBoundsException past its size. The result runs from 0 to
     * addon.pictures.
     */
    public int countAvailable(Addon addon) {
        Array<String> ids = dataStore.getProjects("" + addon.index);
        int available = 0;
        for (int i = 0 ; i < addon.pictures; i++) {
            boolean unlocked = dataStore.isCompleted(ids.get(i));
            boolean completed = packCache.isCompletedAddon(addon.index, i);
            if (unlocked || completed) {
                available++;
            }
        }
        return available;
    }

    /**
     * Updates titles and counts only. The addon/pack split is taken from each child's position in
     * contentGroup, using the same boundaries as createPage.
     */
    public void refreshCounts() {
        if (contentGroup != null) {
            Array<Actor> children = contentGroup.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor a = children.get(i);
                int threshold = 3 + PuzzleGame.addonIds.size;
                // Slots 0 to 2 carry no count. A child's list position matches its slot only while
                // cards were added in slot order and nothing else was added to contentGroup.
                if (a instanceof ShelfItemCard && i >= 3) {
                    ShelfItemCard item = (ShelfItemCard) a;
                    if (i >= threshold) {
                        int packIdx = i - threshold;
                        item.setTitleAndCount(PuzzleGame.extraNames.get(packIdx), countUnlockedInPack(packIdx), 10, labelStyle);
                    } else {
                        int idx = i - 3;
                        Addon addon = AddonCatalog.getInstance().getAddonByIndex(Integer.parseInt(PuzzleGame.addonIds.get(idx)));
                        item.setTitleAndCount(PuzzleGame.addonNames.get(idx), countAvailable(addon), addon.pictures, labelStyle);
                    }
                }
            }
        }
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public PackCarousel setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    @Override
    public void onCardTouched(ShelfCard card) {
        // A touch that ends a pan is ignored. The outer listener hears every other touch first,
        // and slot 1 is reported but never selected.
        if (!panned) {
            if (cardListener != null)
                cardListener.onCardTouched(card);

            if (card.getIndex() != 1) {
                selectItem(card.getIndex());
                // The touched card's actions from selectItem are replaced so that it always ends
                // at 1.16, even when it was stopped midway through a shrink; moveItem alone would
                // leave such a card at its partial scale.
                card.clearActions();
                card.addAction(Actions.moveTo(itemPositions[card.getIndex()], card.getY(), 0.2F));
                card.addAction(Actions.scaleTo(1.16F, 1.16F, 0.2F));
            }
        }
        // panned suppresses one touch only and is cleared whether or not the touch was
        // handled.
        panned = false;
    }

    @Override
    public void onLayoutChanged() {
        placeholderTexture.dispose();
        placeholderTexture = TextureFactory.createColorTexture(166, 166, ThemeManager.getInstance().getColor200(), Texture.TextureFilter.Linear);
        Array<Actor> items = new Array<>();
        items.addAll(contentGroup.getChildren());
        for (Actor item : items) {
            if (item instanceof ShelfItemCard) {
                ShelfItemCard card = (ShelfItemCard) item;
                card.setOverlayRegions(overlayRegion, shadowRegion);
                switch (card.getIndex()) {
                    case 0:
                        card.setBackground(new TextureRegion(placeholderTexture));
                        card.setOverlayActor(firstIcon);
                        break;
                    case 1:
                        card.setBackground(new TextureRegion(placeholderTexture));
                        card.setOverlayActor(secondIcon);
                        break;
                    case 2:
                        card.setBackground(new TextureRegion(placeholderTexture));
                        card.setOverlayActor(customIcon);
                        break;
                }
            }
        }
    }

    public void setLabelStyle(ShadowLabelStyle labelStyle) {
        this.labelStyle = labelStyle;
    }

    /**
     * Frees the placeholder and every preview texture created by createPage; cards still in the
     * strip draw from these textures.
     */
    public void disposeTextures() {
        if (placeholderTexture != null) {
            placeholderTexture.dispose();
        }
        for (Texture t : loadedTextures) {
            t.dispose();
        }
    }

    @Override
    protected void clampPosition() {
        final float contentWidth = contentWidth();
        final float width = this.getWidth();
        if (contentWidth < width) return;
        final float left = contentGroup.getX();
        float px = left;
        if (left > 0) {
            px = 0;
        }
        if (left + contentWidth < width) {
            px = width - contentWidth;
        }
        // Skipping a move of zero length matters: draw calls this again after every animation
        // ends, so an action added each time would never let the strip settle.
        if (Math.abs(px - left) > 1.0e-6) {
            contentGroup.addAction(Actions.moveTo(px, contentGroup.getY(), 0.6F, Interpolation.fade));
        }
    }

    /**
     * Replaces contentGroup with an empty group, frees the old previews and rebuilds positions
     * from the current previewPaths. The loaded flag is cleared before loadPages runs.
     */
    public synchronized void reset() {
        contentGroup.remove();
        contentGroup = new Group();
        contentGroup.setSize(contentWidth(), itemWidth);

        addActor(contentGroup);

        // The old cards are gone, so their preview textures are freed before the list is rebuilt.
        for (Texture t : loadedTextures) {
            t.dispose();
        }
        loadedTextures.clear();

        System.gc();

        itemIds = PuzzleGame.previewPaths;
        itemCount = itemIds.size;

        loaded = false;

        computeItemPositions();
        // Set again because contentWidth reads the positions computeItemPositions has just rebuilt.
        contentGroup.setSize(contentWidth(), itemWidth);
        loadPages();
    }

    @Override
    public float contentWidth() {
        // Example: last position 900, itemWidth 166 and startOffset 20 give 1086. With no
        // positions the index is -1 and the array access throws.
        return itemPositions[itemPositions.length - 1] + itemWidth + startOffset;
    }

    @Override
    public BasePageCarousel setListener(ShelfCardListener listener) {
        this.cardListener = listener;
        return this;
    }

    /**
     * Icon for slot 2, the card tagged "custom"; the three icon setters return this for chaining.
     */
    public PackCarousel setCustomIcon(Image customIcon) {
        this.customIcon = customIcon;
        return this;
    }

    public PackCarousel setSecondIcon(Image secondIcon) {
        this.secondIcon = secondIcon;
        return this;
    }

    public PackCarousel setFirstIcon(Image firstIcon) {
        this.firstIcon = firstIcon;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (contentGroup.getActions().size > 0) {
            settled = false;
        } else if (!settled) {
            this.clampPosition();
            settled = true;
        }
    }
}
