package com.dradario.game.board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.ui.slider.OnRotateTapListener;
import com.dradario.puzzle.ui.slider.RotateToggle;
import com.dradario.mosaic.GridSettings;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.stats.GameScreenAssets;

import java.util.Random;

public class CardBoard extends Group {
    /**
     * True while the panel should not process touch input for dragging/scrolling.
     */
    boolean scrollLocked;
    /**
     * True while the panel is being touched by the user.
     */
    boolean touched;
    private boolean randomVariants;
    private float baseWidth;
    /**
     * Signals that the layout should be updated on the next card addition.
     */
    boolean pendingLayout;
    /**
     * Reference component for the side panel expansion mechanism. Refer to {@link RotateToggle}.
     */
    RotateToggle expandToggle;
    /**
     * Actual card panel used to layout the draggable cards.
     */
    CardColumn cardColumn;
    /** The underlying image to display the board background. */
    private Image backgroundImage;

    private Texture backgroundTexture;
    GameBoard gameBoard;

    private ImageGroup preview;
    private Array<Piece> cards;
    /**
     * Default constructor for the panel.
     *
     * @param cellSize default card cellSize.
     */
    public CardBoard(float cellSize, GameScreenAssets assets, Texture preview, Texture sideIcon, boolean randomVariants) {
        this.randomVariants = randomVariants;
        baseWidth = cellSize;
        setWidth(cellSize);
        cardColumn = new CardColumn(this, cellSize);
        // Must run before the preview is wrapped below, because the wrapper uses the background
        // image created here.
        updateBackground();
        this.preview = (ImageGroup) TextureFactory.wrapWithShadow(backgroundImage, preview, 25, 40);
        this.preview.getImage().addAction(Actions.alpha(0.6f));
        this.preview.setX(-25);

        // The group takes the column's width; baseWidth keeps the single-cell width for later
        // resets.
        setWidth(cardColumn.getWidth());
        setHeight(720);

        expandToggle = new RotateToggle(assets.getArrowPuzzle(), assets.getCircle(), sideIcon);
        // Centres the toggle vertically on the 720-high panel and puts it across the left edge, 25
        // further out.
        expandToggle.setPosition(-expandToggle.getWidth() / 2 - 25, 360 - expandToggle.getHeight() / 2);
        expandToggle.setTapListener(new OnRotateTapListener() {
            @Override
            public void onTap(RotateToggle toggleRotateButton) {

                // An unflipped toggle expands the column; a flipped one shrinks it back to a
                // single cell width.
                if (!expandToggle.isFlipped()) {
                    cardColumn.expandColumn();
                } else {
                    // will always shrink to the original size
                    cardColumn.resetLayout();
                }
            }
        });

        addActor(this.preview);
        addActor(expandToggle);
        addActor(cardColumn);
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Set through CardColumn.lockBoardScroll and cleared on touchUp, so the lock lasts
                // only until the finger lifts.
                if (scrollLocked) {
                    return;
                }
                // A column shorter than the 720-high panel fits entirely and is never scrolled.
                if (isWithinWidth(x) && cardColumn.getHeight() >= 720) {
                    // move the board by dragging
                    cardColumn.addAction(Actions.moveBy(0, deltaY, 0.05f));
                    // Checks the column's current position, before the queued move has been
                    // applied.
                    snapColumn();
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touched = true;
                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touched = false;
                // Clearing the lock here lets the next gesture scroll again.
                scrollLocked = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Updates the panel background colour.
     */
    public void updateBackground() {
        // Every call creates a new texture; refreshTextures and resetBoard dispose the previous
        // one first.
        backgroundTexture = TextureFactory.createColorTexture(2, 2, ThemeManager.getInstance().getColor300(), Texture.TextureFilter.Nearest);
        if (backgroundImage == null) {
            backgroundImage = new Image(backgroundTexture);
            backgroundImage.setHeight(720);
            // Sized once, from the width at the first call; for a cell size of 100 this is 350.
            backgroundImage.setWidth(getWidth() * 3 + 50);
        } else {
            // Later calls keep the image size and only swap its drawable.
            backgroundImage.setDrawable(new TextureRegionDrawable(new TextureRegion(backgroundTexture)));
        }
    }

    /**
     * Called externally to swap board textures.
     * @param preview local image preview texture.
     * @param sideIcon side panel icon texture.
     */
    public void refreshTextures(Texture preview, Texture sideIcon) {
        disposeTexture();
        updateBackground();
        if (this.preview != null) {
            this.preview.getImage().setDrawable(new TextureRegionDrawable(new TextureRegion(preview)));
        }
        expandToggle.setIcon(sideIcon);
    }

    /**
     * Disposes the backing background texture.
     */
    public void disposeTexture() {
        if (backgroundTexture != null) {
            // The field still refers to the disposed texture until updateBackground replaces it.
            backgroundTexture.dispose();
        }
    }

    /**
     * Bounces back the card column if it moved past its top or bottom edge.
     */
    final boolean snapColumn() {
        // Column top below the panel top: move it so the top lines up at 720. For height 1000 and
        // y -400 the top is at 600, so it moves to y -280.
        if (cardColumn.getY() + cardColumn.getHeight() < 720) {
            cardColumn.addAction(Actions.moveTo(0, 720 - cardColumn.getHeight(), 0.2f));
            return true;
        } else if (cardColumn.getY() > 0) {
            cardColumn.addAction(Actions.moveTo(0, 0, 0.2f));
            return true;
        }
        return false;
    }

    private boolean isWithinWidth(float x) {
        // Both edges are excluded.
        return x > 0 && x < getWidth();
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    public void setTouched(boolean touch) {
        touched = touch;
    }

    @Override
    public void addActor(Actor actor) {
        // Pieces go into the column; every other actor, including the preview, toggle and column
        // added in the constructor, goes into this group.
        if (actor instanceof Piece) {
            cardColumn.addActor(actor);
            // apply a layout reset requested while the panel was hidden
            if (pendingLayout) {
                setWidth(baseWidth);
                cardColumn.resetLayout();
                pendingLayout = false;
            }
        } else {
            super.addActor(actor);
        }
    }

    /**
     * Distributes cards to the player's panel or directly onto the board if starting positions are defined.
     *
     * The whole set of cards are shuffled randomly.
     * If a card has a matching entry in {@code startingPositions} it is placed on the board
     * at that position, else it is dropped into the player panel.
     *
     * @param cards the set of cards created for the level.
     * @param startingPositions the locations specified for shuffled cards.
     */
    public void dealCards(Array<Piece> cards, Array<GridSettings> startingPositions) {
        this.cards = cards;
        // Requires at least one card; the tag comes from the first card.
        gameBoard.setTag(cards.get(0).getLabel());
        // With no starting positions every card goes to the panel.
        boolean useStartingPositions = startingPositions.size > 0;
        Array<Integer> cardQueue = new Array<Integer>();
        for (int i = 0; i < cards.size; i++) {
            cardQueue.add(i);
        }

        // Stays null for every card when no starting positions are given.
        GridSettings gridSettings = null;
        Random random = new Random();
        while (cardQueue.size > 0) {
            // Picks from the remaining indices and removes the pick below, so each card is dealt
            // exactly once in random order.
            int nextCard = random.nextInt(cardQueue.size);
            Piece piece = this.cards.get(cardQueue.get(nextCard));

            if (useStartingPositions) {
                // The first setting whose padding equals the card's piece index wins; null if
                // none matches.
                gridSettings = findMatchingCard(startingPositions, piece.getPieceIndex());
            }
            if (gridSettings != null) {
                piece.setOrientation(gridSettings.getOrientation());
                piece.setLocked(gridSettings.isLocked());
                // The setting's position is the card centre; half the size is subtracted to get
                // the corner. Position 300 with width 100 gives x 250.
                gameBoard.addCard(gridSettings.getX() - piece.getWidth() / 2,
                        gridSettings.getY() - piece.getHeight() / 2, piece, true);
            } else {
                // if starting positions are not defined, then assign random card orientation
                if (randomVariants) {
                    // Orientation is 0, 1 or 2.
                    piece.setOrientation(random.nextInt(3));
                }
                // try to add the card to the player panel.
                cardColumn.addActor(piece);
            }
            // Every dealt card gets the board, whether it went to the board or to the panel.
            piece.setBoard(gameBoard);
            cardQueue.removeIndex(nextCard);
        }
        // One layout after all cards are in, with the scroll reset to the top.
        cardColumn.layoutCards(true);

        // Every card started on the board, so the panel has nothing to show.
        if (cardColumn.getChildren().size == 0) {
            hidePanel();
        }
    }

    /**
     * Hides the card panel off-screen.
     */
    public void hidePanel() {
        // Consumed by addActor, dropCard or resetLayout on the next piece that comes back.
        pendingLayout = true;
        expandToggle.setTouchable(Touchable.disabled);
        // Reset to unflipped so the next tap expands the column.
        expandToggle.setFlipped(false);
        // Only x changes; the vertical position is kept.
        addAction(Actions.moveTo(1280 - PuzzleGame.scale - 50, getY(), 0.2f));
        expandToggle.setVisible(false);
    }

    /**
     * Forces a relayout of the card panel which will consequently reposition the component to
     * place cards at the right place.
     *
     * @param resetPosition true to resize the panel to fit the content, false to maintain the scroll
     *                      position relative to its layout size.
     */
    public void refreshColumn(boolean resetPosition) {
        if (cardColumn.getChildren().size == 0) {
            hidePanel();
        } else {
            cardColumn.layoutCards(resetPosition);
        }
    }

    /**
     * Finds the target location for the given card if any.
     *
     * @param startingPositions information about the initial locations of a card.
     * @param pieceIndex id of the target card
     * @return a grid setting associated with the given id
     */
    private GridSettings findMatchingCard(Array<GridSettings> startingPositions, int pieceIndex) {
        GridSettings gridSettings = null;
        for (GridSettings setting : startingPositions) {
            // Padding is compared with the card's piece index; the loop stops at the first match.
            if (setting.getPieceIndex() == pieceIndex) {
                gridSettings = setting;
                break;
            }
        }
        return gridSettings;
    }

    public void setGameBoard(GameBoard gameBoard) {
        this.gameBoard = gameBoard;
    }

    /**
     * Adds a card to the panel from a free state, refer to {@link Piece#setFree(boolean)}.
     *
     * @param scale     card scale at the moment of dropping.
     */
    public void dropCard(float x, float y, float scale,  Piece card) {
        cardColumn.insertCard(x, y, scale, card);
        // resetLayout also clears pendingLayout.
        if (pendingLayout) {
            setWidth(baseWidth);
            cardColumn.resetLayout();
        }
    }

    /**
     * Recreates the background texture.
     */
    public void resetBoard() {
        disposeTexture();
        updateBackground();
    }
}
