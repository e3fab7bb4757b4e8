/*
 * Builds a 570x380 shop card for one add-on pack: a background, an icon strip, a title label that
 * also carries the price, a detail label with picture count and size, an optional per-picture
 * price, and one action button. refreshState picks DOWNLOAD, RESTORE or DELETE from the settings
 * check and the platform unlock check, then sets the button text and the progress view state to
 * match. The constructor runs it once, and callers run it again after a change. Pressing the
 * button reports the card to the PurchaseItemListener; startDownload and setProgress then drive
 * the supplied progress view, and drawing is skipped while the card is off screen.
 */
package com.dradario.shop.card;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.game.PlatformCallbacks;
import com.dradario.mosaic.GameSettings;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.puzzle.ui.menu.ChoiceListener;
import com.dradario.progress.widgets.RotatingProgressView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PurchaseItemCard extends Group {
    /**
     * Right edge, in stage units, of the visibility test: a card whose left edge lies past 1280 is
     * not drawn.
     */
    private final static float SCREEN_X = 1280;

    private PlatformCallbacks textProvider;
    private GameSettings ownershipChecker;

    private Image background, icon, border;

    private BitmapFont priceFont, labelFont;

    private TextLabelGroup titleLabel, detailLabel, priceLabel;
    private ChoiceButton actionButton;

    private PurchaseState state;
    PurchaseItemListener listener;

    private RotatingProgressView progressBar;

    /**
     * productRef and product are the same pack; productRef serves getProduct and the state checks,
     * while product feeds the labels and the price.
     */
    private AddonPack productRef;
    private AddonPack product;
    /**
     * True only when the cost string is exactly "-1"; the title then shows provider text 78 and
     * the per-picture price shows 0.00.
     */
    private boolean priceUnknown;

    private boolean visibleOnScreen;

    public PurchaseItemCard(AddonPack product, PlatformCallbacks textProvider,
                            TextureRegion iconRegion, TextureRegion bgRegion,
                            TextureRegion buttonRegion, TextureRegion buttonHighlightRegion, BitmapFont priceFont, BitmapFont labelFont, RotatingProgressView progressBar) {
        this.priceFont = priceFont;
        this.labelFont = labelFont;

        this.product = product;

        this.textProvider = textProvider;
        ownershipChecker = new GameSettings();

        // The size is set first because the icon height and the progress view centering both read
        // it.
        setSize(570, 380);
        productRef = product;

        background = new Image(bgRegion);
        background.setFillParent(true);

        icon = new Image(iconRegion);
        icon.setSize(190, getHeight());

        final ShadowLabelStyle labelShadowStyle = new ShadowLabelStyle(labelFont, new Color(0x2196F3FF));
        final ShadowLabelStyle titleStyle = new ShadowLabelStyle(labelFont, Color.BLACK);
        final ShadowLabelStyle detailStyle = new ShadowLabelStyle(priceFont, Color.BLACK);

        // The 240x64 button starts with provider text 70; refreshState replaces the text and
        // places the button.
        actionButton = new ChoiceButton(240, 64, buttonRegion, buttonHighlightRegion, labelShadowStyle, (String) textProvider.getValue(70), 0);
        actionButton.setLabelY(10);
        actionButton.setLabelAlignment(Align.center);
        actionButton.setChoiceListener(new ChoiceListener() {
            @Override
            public void onChoiceSelected(int choiceIndex) {
                if (listener != null) {
                    listener.onItemClicked(PurchaseItemCard.this);
                }
            }
        });

        this.priceUnknown = product.cost.equals("-1");

        String title = (String) textProvider.setValue(74, product.index);
        // The six line breaks put the price several lines below the title inside the same label,
        // so only one label has to be positioned.
        title += "\n\n\n\n\n\n" + (priceUnknown ? textProvider.getValue(78) : product.cost);

        titleLabel = new TextLabelGroup(title, titleStyle);
        titleLabel.setPosition(225, 90);
        titleLabel.setAlignment(Align.left);
        titleLabel.setScale(0.9f);

        // The music pack is matched by equals against the catalog's instance; its card shows a
        // fixed description, one line break instead of two, and no per-picture price.
        boolean music = product.equals(AddonCatalog.getInstance().getMusicPack());

        String detail = music ? (String) textProvider.getValue(76) :
                textProvider.getValue(71) + " " + product.pictures;

        detail += music ? "\n" : "\n\n";

        // The size is truncated, not rounded: 12.7 becomes "12 Mb".
        detail += textProvider.getValue(73) + " " + (int) product.size + " Mb";

        detailLabel = new TextLabelGroup(detail, detailStyle);
        detailLabel.setPosition(226, 160);
        detailLabel.setScale(1.1f);
        detailLabel.setAlignment(Align.left);

        addActor(background);
        addActor(icon);
        addActor(titleLabel);
        addActor(detailLabel);

        this.progressBar = progressBar;
        // Centres the view on (95, 190): 95 is half the 190-wide icon and 190 is half the 380 card
        // height, so it sits over the middle of the icon.
        progressBar.setPosition(95 - progressBar.getWidth() / 2, 190 - progressBar.getHeight() / 2);
        // The 420x420 view reaches over the button and is added above it by startDownload.
        progressBar.setTouchable(Touchable.disabled);
        // Runs after the labels are added, so the button it adds is drawn above them.
        refreshState();

        if (!music) {
            updatePrice(Color.BLACK);
        }
    }

    /**
     * Rebuilds the per-picture price label in the given colour below the detail label; any earlier
     * label is removed first, so a failed parse leaves no price shown.
     */
    private void updatePrice(Color color) {
        if (priceLabel != null) {
            priceLabel.remove();
            priceLabel = null;
        }

        try {
            ShadowLabelStyle priceStyle = new ShadowLabelStyle(priceFont, color);

            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);

            // Commas become dots and everything except digits and dots is stripped: "$2,99" parses
            // as 2.99, and a cost with no digits throws.
            float price = Float.valueOf(product.cost.replaceAll(",", ".").replaceAll("[^\\d.]", ""));

            // Example: 2.99 over 50 pictures is 0.0598, which formats as "0.06" with at most two
            // decimals and half-up rounding.
            String priceDetail = textProvider.getValue(72) + " " + (priceUnknown ? "0.00" : df.format(price / product.pictures));

            priceLabel = new TextLabelGroup(priceDetail, priceStyle);
            // Placed 21 units below the top of the detail label, in the gap its line breaks leave.
            priceLabel.setPosition(237, detailLabel.getY() + detailLabel.getHeight() - 21);
            priceLabel.setScale(1.1f);
            priceLabel.setAlignment(Align.left);
            priceLabel.setOrigin(Align.center);
            addActor(priceLabel);
        } catch (Exception e) {
            textProvider.trackerEvent("price error", product.cost);
        }
    }

    /**
     * Redraws the price in a highlight colour and pulses it forever: every cycle waits 2 s, then
     * twice scales 1.1 to 1.2 and back over 0.4 s, which makes 2.8 s per cycle; the centre origin
     * keeps it growing in place.
     */
    public void highlightPrice() {
        updatePrice(new Color(0xF50057FF));
        if (priceLabel != null) {
            priceLabel.clearActions();
            priceLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(2f), Actions.repeat(2, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1.1f, 1.1f, 0.2f))))));
        }
    }

    /**
     * Sets up a half-transparent nine-patch frame that extends padX and padY beyond each side of
     * the card; a repeat call only swaps the patch and places the frame again.
     */
    public void setBorder(TextureRegion region, int padX, int padY) {
        NinePatch borderPatch = new NinePatch(region, padX, padX, padY, padY);
        if (border == null) {
            border = new Image(borderPatch);
        } else {
            border.setDrawable(new NinePatchDrawable(borderPatch));
        }

        Color bColor = border.getColor();
        bColor.a = 0.5f;

        border.setColor(bColor);
        // Example: with padding 10 and 10, the frame is 590x400 at (-10, -11).
        border.setSize(getWidth() + padX * 2, getHeight() + padY * 2);
        border.setPosition(-padX, -padY - 1);
        addActor(border);
        // Sent to the back so the background and content draw over the frame's inner area.
        border.toBack();
    }

    public void setIcons(TextureRegion highlightRegion, TextureRegion bgRegion) {
        actionButton.setHighlightRegion(highlightRegion);
        background.setDrawable(new TextureRegionDrawable(bgRegion));
    }

    public AddonPack getProduct() {
        return productRef;
    }

    public void disableButton() {
        actionButton.setTouchable(Touchable.disabled);
        actionButton.getLabel().setStyle(new ShadowLabelStyle(labelFont, Color.LIGHT_GRAY));
    }

    /**
     * Clears any disableButton effect and chooses the button action from ownership: DOWNLOAD when
     * the settings do not list the pack index, RESTORE when they list it but the platform reports
     * it locked (icon greyed), otherwise DELETE.
     */
    public void refreshState() {
        actionButton.setTouchable(Touchable.enabled);
        actionButton.getLabel().setStyle(new ShadowLabelStyle(labelFont, new Color(0x2196F3FF)));

        String actionLabel;

        if (!ownershipChecker.isAddon(productRef.index)) {
            setIconColor(Color.WHITE);
            state = PurchaseState.DOWNLOAD;
            actionLabel = (String) textProvider.getValue(70);
        } else {
            if (!textProvider.isPackUnlocked(productRef)) {
                setIconColor(Color.GRAY);
                state = PurchaseState.RESTORE;
                actionLabel = (String) textProvider.getValue(75);
                // In RESTORE and DELETE the progress view is attached so it can show that state.
                addActor(progressBar);
            } else {
                setIconColor(Color.WHITE);
                state = PurchaseState.DELETE;
                actionLabel = (String) textProvider.getValue(42);
                addActor(progressBar);
            }
        }

        progressBar.setState(state);
        actionButton.setLabelText(actionLabel);
        actionButton.setPosition(226, 16);
        // Adding the button again moves it to the end of the child list, so it is drawn above the
        // progress view added just before.
        addActor(actionButton);
    }

    // the card is drawn only while it overlaps the screen horizontally
    private boolean updateVisibility() {
        boolean visible = false;
        if (hasParent()) {
            float myStageX = getX() + getParent().getX();
            // Only the direct parent's offset is counted. Example: parent x -600 and card x 100
            // give -500, and -500 + 570 = 70 >= 0, so the card is drawn.
            visible = (myStageX + getWidth() >= 0) && (myStageX <= SCREEN_X);
            this.visibleOnScreen = visible;
        }

        return visible;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Visibility is checked again on every frame, because scrolling the parent changes it.
        if (updateVisibility()) {
            super.draw(batch, parentAlpha);
        }
    }

    private void setIconColor(Color color) {
        icon.setColor(color);
    }

    /**
     * Greys the icon, resets the progress to zero in DOWNLOAD state, adds the view again so it
     * lies above the button, and starts its animation.
     */
    public void startDownload() {
        setIconColor(Color.GRAY);
        if (progressBar != null) {
            progressBar.resetTicks();
            progressBar.setProgress(0.0);
            progressBar.setState(PurchaseState.DOWNLOAD);
            // Adding the view again after refreshState puts it on top of the button.
            addActor(progressBar);
            progressBar.onAnimate();
        }
    }

    public void setProgress(double progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void refreshProgress() {
        if (progressBar != null) {
        }
    }

    public PurchaseState getState() {
        return state;
    }

    /**
     * The listener is called from the action button with this card; if none is set, presses are
     * ignored.
     */
    public void setListener(PurchaseItemListener listener) {
        this.listener = listener;
    }
}
