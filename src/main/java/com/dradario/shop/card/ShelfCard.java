/*
 * Shelf tile that draws a background image, an optional badge, a percent panel and an optional
 * overlay actor, with a tinted drop shadow drawn behind it. All cards share one static
 * PulseEffect: showOverlay must create it before any touch, touch-down moves it into the touched
 * card and shows it, and touch-up fades it and notifies the ShelfCardListener if the release point
 * still lies on the card. While overlaid is set, hit testing goes to the overlay actor and the
 * pulse is not used. Drawing and acting both stop while the card lies outside the 1280-wide screen
 * strip.
 */
package com.dradario.shop.card;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.puzzle.ui.panel.PercentProgress;
import com.dradario.puzzle.ui.panel.PulseEffect;

public class ShelfCard extends Group {
    private final static int SCREEN_X = 1280;
    /**
     * One pulse effect for every card; adding it to a card takes it away from the previous one,
     * and texture changes made through any card show on all of them.
     */
    static volatile PulseEffect overlayEffect;

    private int index;
    private float speed;
    private boolean visibleOnScreen;

    protected String kind;
    private Image badge, background;
    /**
     * When true, the pulse is not shown and hits go to overlayActor, which must already be set
     * through setOverlayActor.
     */
    protected boolean overlaid;

    private Actor overlayActor;

    protected String name;

    ShelfCardListener listener;

    private float shadowX, shadowY, shadowWidth, shadowHeight, halfShadowWidth;
    private TextureRegion shadowRegion;

    private PercentProgress detailPanel;
    private Color previousColor, tintColor;
    private boolean active = true;
    private float drawHeight;

    public ShelfCard(TextureRegion region, float w, float h, String kind) {
        this.kind = kind;

        setSize(w, h);
        setOrigin(getWidth() * 0.5f, getHeight()
                * 0.5f);

        previousColor = new Color();
        tintColor = new Color();

        background = new Image();
        background.setSize(w, h);
        addActor(background);

        if (region != null) {
            Drawable drawable = new TextureRegionDrawable(region);
            background.setDrawable(drawable);
        }

        ActorGestureListener touchListener = new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clears the card's own running actions before the pulse is shown on it.
                if (!overlaid) {
                    clearActions();
                    addActor(overlayEffect);
                    overlayEffect.setSize(getWidth(), getHeight());
                    overlayEffect.show();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!overlaid) {
                    overlayEffect.fadeOut();

                    // Fires only if the release point still hits this card, so dragging off the
                    // card cancels the tap.
                    if (ShelfCard.this.hit(x, y, isTouchable()) != null && listener != null) {
                        listener.onCardTouched(ShelfCard.this);
                    }
                }
            }
        };
        addListener(touchListener);
    }

    @Override
    public void addAction(Action action) {
        super.addAction(action);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // In overlaid mode only the overlay actor can be hit, and the card's other children are
        // ignored.
        if (overlaid) {
            return overlayActor.hit(x, y, touchable);
        } else {
            try {
                return super.hit(x, y, touchable);
            } catch (NullPointerException e){
                // A failed hit test here counts as no hit.
                return null;
            }
        }
    }

    /**
     * Badges apply only to cards with a non-null kind other than "custom" that already have a
     * badge image.
     */
    private boolean canShowBadge() {
        return kind != null && !kind.equals("custom") && badge != null;
    }

    /**
     * Swaps in a new background, brings it above the badge, keeps the shared pulse on top, fades
     * the image in over 0.15 s and removes the badge 0.2 s later.
     */
    public void setBackground(TextureRegion region) {
        setActive(false);
        background.setDrawable(null);
        background.setDrawable(new TextureRegionDrawable(region));
        background.setSize(getWidth(), getHeight());
        background.toFront();

        if(overlayEffect != null)
            overlayEffect.toFront();

        fadeInBackground(0.15f);

        if (badge != null) {
            badge.clearActions();
            badge.addAction(Actions.delay(0.2f, Actions.removeActor()));
        }
    }

    /**
     * The first call creates the shared effect at this card's size and detaches it after 0.1 s;
     * later calls only swap its textures and raise it within its current parent.
     */
    public synchronized void showOverlay(TextureRegion inner, TextureRegion outer) {
        if(overlayEffect == null){
            overlayEffect = new PulseEffect(outer, inner, getWidth(), getHeight());
            addActor(overlayEffect);
            overlayEffect.addAction(Actions.delay(0.1f, Actions.removeActor()));
        } else {
            overlayEffect.getInner().setDrawable(new TextureRegionDrawable(inner));
            overlayEffect.getOuter().setDrawable(new TextureRegionDrawable(outer));
            overlayEffect.toFront();
        }
    }

    /**
     * For non-custom kinds the first call adds a card-sized badge that removes itself after 2 s;
     * later calls only change its texture, and fadeOutBackground adds it again.
     */
    public void setBadge(TextureRegion region) {
        if (kind != null && !kind.equals("custom")) {
            if(badge == null){
                badge = new Image(region);
                badge.setSize(getWidth(), getHeight());
                addActor(badge);
                badge.addAction(Actions.delay(2, Actions.removeActor()));
            } else {
                badge.setDrawable(new TextureRegionDrawable(region));
            }
        }
    }

    public void setShadow(TextureRegion shadow, int shadowPadX, int shadowPadY) {
        shadowRegion = shadow;

        float w = getWidth();
        float h = getHeight();

        // the shadow extends one sixth beyond the card plus the given padding
        shadowWidth = w + w * 0.16666667f + shadowPadX;
        shadowHeight = h + h * 0.16666667f + shadowPadY;
        // Example: a 300-unit card with padding 20 gets a 370-wide shadow starting at -25 - 10 =
        // -35. The padding halving uses integer division, so padding 5 shifts by 2.
        shadowX = -w * 0.16666667f * 0.5f - shadowPadX / 2;
        shadowY = -h * 0.16666667f * 0.5f - shadowPadY / 2;
        halfShadowWidth = shadowWidth * 0.5f;

        // drawHeight - 45 becomes the shadow's origin y in draw; with rotation 0 the origin only
        // affects how scaling is anchored.
        drawHeight = getHeight();
    }

    /**
     * Creates the percent panel once, centred on the card, but does not add it; setDetailLevel
     * shows it.
     */
    public void showDetail(TextureRegion fillRegion,
                           TextureRegion emptyRegion,
                           TextureRegion completeRegion,
                           ShadowLabelStyle style) {
        if (detailPanel == null) {
            detailPanel = new PercentProgress(fillRegion, emptyRegion, completeRegion, style);
            detailPanel.setPosition(getWidth() * 0.5f - detailPanel.getWidth() * 0.5f,
                    getHeight() * 0.5f - detailPanel.getHeight() * 0.5f);
        }
    }

    public void setDetailLevel(int percent) {
        if (detailPanel != null) {
            // Zero hides the panel, and any other value updates and shows it; adding it again also
            // raises it above the other children.
            if (percent == 0) {
                removeActor(detailPanel);
            } else {
                detailPanel.setProgress(percent);
                addActor(detailPanel);
            }
        }
    }

    public void setOverlayActor(Actor actor) {
        overlayActor = actor;

        // The centre origin lets the overlay actor scale about its middle.
        actor.setOrigin(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f);
        actor.setPosition(getWidth() * 0.5f - actor.getWidth() * 0.5f,
                getHeight() * 0.5f - actor.getHeight() * 0.5f);

        addActor(actor);
    }

    @Override
    public void act(float delta) {
        // visibleOnScreen is set only by draw, so a card acts only after it has been drawn on
        // screen, and actions on cards scrolled away pause until they return.
        if (visibleOnScreen) {
            try {
                super.act(delta);
            } catch (NullPointerException ignored){

            }
        }
    }

    private boolean updateVisibility() {
        boolean visible = false;
        if (hasParent()) {
            float myStageX = getX() + getParent().getX();
            visible = (myStageX + getWidth() >= 0) && (myStageX <= SCREEN_X);
            this.visibleOnScreen = visible;
        }
        return visible;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (updateVisibility()) {
            if (shadowRegion != null) {
                // The batch colour is copied so the shadow can be drawn at 0.7 alpha and the old
                // colour restored before the children draw.
                previousColor.set(batch.getColor());
                tintColor.set(previousColor);
                tintColor.a = 0.7f;

                batch.setColor(tintColor);

                // The shadow is drawn before the transformed children, so it is placed in parent
                // coordinates by adding the card's own x and y.
                batch.draw(shadowRegion, shadowX + getX(), shadowY + getY(), halfShadowWidth,
                        drawHeight - 45, shadowWidth, shadowHeight, getScaleX(), getScaleY(), 0);

                batch.setColor(previousColor);
            }

            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Returns a new vector holding the card's centre in stage coordinates.
     */
    public Vector2 getStageCenter() {
        Vector2 cardCenter = new Vector2();
        cardCenter.x = getWidth() * 0.5f;
        cardCenter.y = getHeight() * 0.5f;
        localToStageCoordinates(cardCenter);

        return cardCenter;
    }

    public void fadeOutBackground(float duration) {
        background.addAction(Actions.alpha(0f, duration));
        if (canShowBadge()) {
            // Adds the badge again on top, including after its delayed removal, so it shows while
            // the background fades away.
            addActor(badge);
            badge.toFront();
        }
    }

    public void fadeInBackground(float duration) {
        background.addAction(Actions.alpha(1, duration));
        if (detailPanel != null) {
            // Keeps the percent panel above the background that is fading in.
            detailPanel.toFront();
        }
    }

    public void setListener(ShelfCardListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOverlaid(boolean overlaid) {
        this.overlaid = overlaid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOverlayRegions(TextureRegion outer, TextureRegion shadow) {
        // The outer texture change goes to the shared effect and so shows on every card; the
        // shadow change affects only this card.
        if(overlayEffect != null){
            overlayEffect.getOuter().setDrawable(null);
            overlayEffect.getOuter().setDrawable(new TextureRegionDrawable(outer));
        }

        shadowRegion = shadow;
    }

    public void resetOverlay(){
        if(overlayEffect != null){
            overlayEffect.hide();
        }
    }
}
