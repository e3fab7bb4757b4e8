/*
 * Shows one PurchaseItemCard for each AddonPack in the catalog, with a preview image from internal
 * files, a shared 1 by 1 white texture and a progress view. A click disables every card's button
 * and, 0.2 seconds later, starts a download or restore through DownloadManager2 or sends a delete
 * through the platform callbacks. Preview textures are kept in loadedTextures and freed with the
 * white texture in disposeTextures.
 */
package com.dradario.carousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.download.DownloadManager2;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.TextureFactory;
import com.dradario.progress.widgets.RotatingProgressView;
import com.dradario.puzzle.stats.MenuScreenAssets;
import com.dradario.shop.card.PurchaseItemCard;
import com.dradario.shop.card.PurchaseItemListener;

public class PackPreviewStrip extends BasePageCarousel implements PurchaseItemListener {

    /**
     * The game, used for its platform and for the download manager.
     */
    PuzzleGame owner;
    private PlatformCallbacks platform;
    private MenuScreenAssets resourceProvider;

    private TextureRegion normalRegion, selectedRegion;
    /**
     * Taken once at construction; itemCount follows its size and is not updated later.
     */
    private Array<AddonPack> packs;
    private Array<Texture> loadedTextures;
    /**
     * A 1 by 1 white texture shared by every card; updateRegions replaces it.
     */
    private Texture blankTexture;

    public PackPreviewStrip(PuzzleGame owner, MenuScreenAssets resourceProvider, TextureRegion buttonRegion, TextureRegion highlightRegion) {
        this.owner = owner;
        this.platform = owner.getPlatform();
        this.resourceProvider = resourceProvider;
        this.normalRegion = buttonRegion;
        this.selectedRegion = highlightRegion;
        packs = AddonCatalog.getInstance().getPacks();
        itemCount = packs.size;
        contentGroup = new Group();
        this.addActor(contentGroup);
        loadedTextures = new Array<>();
        blankTexture = TextureFactory.createColorTexture(1, 1, Color.WHITE, Texture.TextureFilter.Linear);
    }

    /**
     * Used as each card's border; it must be set before pages are created, since later changes
     * reach existing cards only through updateRegions.
     */
    public void setPreviewRegion(TextureRegion region) {
        shadowRegion = region;
    }

    public void setWidthAndLayout(float width) {
        // 570 becomes itemWidth, while the strip and contentGroup stay 380 tall. Passing null
        // leaves itemIds null, since the cards come from packs.
        setItems(null, width, 570);
    }

    @Deprecated
    public void setItems(final Array<String> items, float width, float height) {
        // The strip is always 380 tall; the height argument becomes itemWidth instead.
        setSize(width, 380);
        this.itemIds = items;
        this.itemWidth = height;
        computeItemPositions();
        contentGroup.setHeight(380);
    }

    public void disposeTextures() {
        for (Texture t : loadedTextures) {
            t.dispose();
        }
        blankTexture.dispose();
    }

    @Override
    protected void createPage(int n) {
        // The preview path comes from the pack's index, for example index 4 gives
        // gfx/addons/packs/4/prev.jpg.
        float x = itemPositions[n];
        final Texture tex = new Texture(Gdx.files.internal("gfx/addons/packs/" + packs.get(n).index + "/prev.jpg"));
        loadedTextures.add(tex);
        final TextureRegion texRegion = new TextureRegion(tex);
        final TextureRegion blank = new TextureRegion(blankTexture);
        final BitmapFont captionFont = resourceProvider.getMainRobotoRegularFont();
        final BitmapFont buttonFont = resourceProvider.getButtonFont();
        final RotatingProgressView progressView =
                new RotatingProgressView(
                        resourceProvider.getProgressCircle(),
                        resourceProvider.getInProgress(),
                        resourceProvider.getInstalled(),
                        resourceProvider.getError());
        PurchaseItemCard item = new PurchaseItemCard(packs.get(n), platform,
                texRegion,
                blank,
                normalRegion,
                selectedRegion,
                captionFont, buttonFont, progressView);
        item.setBorder(this.shadowRegion, 20, 20);
        item.setListener(this);
        // Only the first two cards get a highlighted price.
        if (n < 2) {
            item.highlightPrice();
        }
        contentGroup.addActor(item);
        // Centres the card in the 380-tall group.
        item.setPosition(x, contentGroup.getHeight() / 2 - item.getHeight() / 2);
        // The width grows with each card. After creation in slot order it equals the last card's
        // right edge plus startOffset.
        contentGroup.setWidth(item.getX() + item.getWidth() + startOffset);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (contentGroup.getActions().size != 0) {
            settled = false;
        } else if (!settled) {
            this.clampPosition();
            settled = true;
        }
    }

    /**
     * Disabling turns off every card's button. Re-enabling goes through refreshState rather than a
     * plain enable.
     */
    public void setItemsEnabled(boolean enabled) {
        for (Actor child : contentGroup.getChildren()) {
            if (child instanceof PurchaseItemCard) {
                if (!enabled) {
                    ((PurchaseItemCard) child).disableButton();
                } else {
                    ((PurchaseItemCard) child).refreshState();
                }
            }
        }
    }

    @Override
    public void onItemClicked(final PurchaseItemCard item) {
        setItemsEnabled(false);
        addAction(Actions.delay(0.2F, new Action() {
            @Override
            public boolean act(float delta) {
                switch (item.getState()) {
                    case DOWNLOAD:
                        DownloadManager2.getInstance(owner).download(item);
                        break;
                    case RESTORE:
                        DownloadManager2.getInstance(owner).download(item);
                        break;
                    case DELETE:
                        // The delete request goes through the platform callback with the card's
                        // product.
                        owner.getPlatform().setValue(80, item.getProduct());
                        break;
                }
                return true;
            }
        }));
    }

    @Override
    @Deprecated
    public void onLayoutChanged() {
        super.onLayoutChanged();
    }

    /**
     * Replaces the shared white texture and gives every existing card the new highlight icon, a
     * region on the new texture and the new border. The old texture is disposed before the cards
     * receive the new region.
     */
    public void updateRegions(TextureRegion highlight, TextureRegion shadow) {
        shadowRegion = shadow;
        blankTexture.dispose();
        blankTexture = TextureFactory.createColorTexture(1, 1, Color.WHITE, Texture.TextureFilter.Linear);
        TextureRegion blank = new TextureRegion(blankTexture);
        Array<Actor> items = new Array<>(contentGroup.getChildren());

        for (Actor a : items) {
            if (a instanceof PurchaseItemCard) {
                ((PurchaseItemCard) a).setIcons(highlight, blank);
                ((PurchaseItemCard) a).setBorder(shadowRegion, 20, 20);
            }
        }
    }

    /**
     * Updates progress before state on every card, for use after a download or purchase changes
     * outside this strip.
     */
    public void refreshItemStates() {
        Array<Actor> items = new Array<>(contentGroup.getChildren());
        for (Actor a : items) {
            if (a instanceof PurchaseItemCard) {
                ((PurchaseItemCard) a).refreshProgress();
                ((PurchaseItemCard) a).refreshState();
            }
        }
    }
}
