package com.dradario.carousel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.texture.TextureLoaderBase;
import com.dradario.shop.card.ShelfCardListener;

/**
 * Common draggable carousel behavior.
 * Owns item positions and drag clamping; subclasses implement page creation.
 */
public abstract class BasePageCarousel extends Group {
    /**
     * Set by the gesture listener after more than 20 px of panning. Cleared by fling and by the
     * next card tap.
     */
    protected boolean panned;
    protected Group contentGroup;
    protected TextureRegion shadowRegion;
    protected Array<Integer> loadedIndices;
    protected TextureLoaderBase textureLoader;
    protected TextureRegion badgeRegion;
    protected DataStore dataStore;
    protected ShelfCardListener cardListener;
    protected float[] itemPositions;
    protected Array<String> itemIds;
    protected float itemWidth;
    protected float padding;
    protected int shadowWidth;
    protected int shadowHeight;
    protected int itemCount;
    protected int visibleCount;
    protected boolean loaded;
    protected boolean dirty;
    protected ShadowLabelStyle labelStyle;
    protected TextureRegion whiteCircle;
    protected TextureRegion overlayRegion;
    /**
     * Starts true, so draw() does no page work until an action moves the content.
     */
    protected boolean settled = true;
    protected float startOffset = 32.0F;
    protected float itemSpacing = 16.0F;
    protected GameSettings settings = new GameSettings();

    protected BasePageCarousel() {
        // The listener sits on the carousel itself, so a drag anywhere inside moves contentGroup.
        addListener(new CarouselGestureListener(this));
    }

    /**
     * Moves needed content back inside the horizontal viewport bounds.
     */
    protected void clampPosition() {
        if (contentGroup != null) {
            float totalWidth = contentWidth();
            float viewWidth = getWidth();
            if (totalWidth >= viewWidth) {
                float left = 0.0F;
                float currentX = contentGroup.getX();
                // Same bounds rule as PageCarousel.updateAndClamp: x may not exceed 0, and the
                // right edge may not come inside the view.
                if (!(currentX > 0.0F)) {
                    left = currentX;
                }

                if (currentX + totalWidth < viewWidth) {
                    left = viewWidth - totalWidth;
                }

                if (Math.abs(left - currentX) > 1.0E-5) {
                    contentGroup.addAction(Actions.moveTo(left, contentGroup.getY(), 0.4F, Interpolation.fade));
                }
            }
        }

    }

    /**
     * Computes each card x position from the configured start offset and spacing.
     */
    protected void computeItemPositions() {
        this.itemPositions = new float[this.itemCount];

        for (int i = 0; i < this.itemPositions.length; ++i) {
            // Example: offset 32, width 380, spacing 16 give 32, 428, 824.
            this.itemPositions[i] = this.startOffset + (this.itemWidth + this.itemSpacing) * (float) i;
        }

    }

    /**
     * Returns the content group to its initial horizontal position.
     */
    public void resetPosition() {
        if (contentGroup != null) {
            // Stops any fling before jumping to 0.
            contentGroup.clearActions();
            contentGroup.setX(0.0F);
            // The tiny move leaves an action running, so PageCarousel.draw updates pages for the
            // new position and clamps afterwards.
            contentGroup.addAction(Actions.moveBy(0.1F, 0.0F, 0.2F));
        }
    }

    /**
     * Creates all item actors for subclasses that do not load pages incrementally.
     */
    public void loadPages() {
        // Pages are created only once per instance.
        if (!loaded) {
            loaded = true;
            for (int i = 0; i < itemCount; i++) {
                createPage(i);
            }
        }
    }

    /**
     * Returns carousel content width expanded by edge spacing.
     */
    public float contentWidth() {
        // Without positions, or with none, the content counts as exactly filling the view. Three
        // cards ending at 824 + 380 + 32 give 1236.
        return itemPositions == null || itemPositions.length == 0 ? getWidth() : itemPositions[itemPositions.length - 1] + itemWidth + startOffset;
    }

    /**
     * Sets the listener that receives non-drag card selections.
     */
    public BasePageCarousel setListener(ShelfCardListener listener) {
        this.cardListener = listener;
        return this;
    }

    /**
     * Lets subclasses refresh dependent card assets after shared textures change.
     */
    public void onLayoutChanged() {
    }

    /**
     * Stores shared overlay, shadow and badge regions used by page cards.
     */
    public void setTextures(Texture overlay, Texture shadow, Texture badge, int shadowWidth, int shadowHeight) {
        this.shadowWidth = shadowWidth;
        this.shadowHeight = shadowHeight;
        // Each call makes new regions. Cards already built keep the old ones until
        // onLayoutChanged.
        overlayRegion = new TextureRegion(overlay);
        shadowRegion = new TextureRegion(shadow);
        badgeRegion = new TextureRegion(badge);
    }

    /**
     * Returns the current x position of the scrolling content group.
     */
    public float getContentX() {
        return contentGroup != null ? contentGroup.getX() : 0.0F;
    }

    /**
     * Sets the current x position of the scrolling content group.
     */
    public void setContentX(float x) {
        if (contentGroup != null) {
            contentGroup.setX(x);
        }
    }

    /**
     * Creates the carousel representation for an item index.
     */
    protected abstract void createPage(int index);
}
