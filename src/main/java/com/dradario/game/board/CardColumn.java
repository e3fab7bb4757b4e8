package com.dradario.game.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PuzzleGame;

/**
 * Image panel that takes up space on the right side of the stage
 * to allow the player dragging out puzzle pieces.
 */
public class CardColumn extends Group {

    final CardBoard board;
    // vertical/horizontal compression flag: singleRow - one piece per row, compact - double column.
    private boolean singleRow = true;
    private boolean compact;
    private float cellSize;

    private Vector2 tempPosition;

    public CardColumn(CardBoard parent, float baseWidth) {
        board = parent;
        setWidth(baseWidth);
        cellSize = baseWidth;
        tempPosition = new Vector2();
        // The column itself takes no hits; touches reach the cards or fall through to CardBoard's
        // gesture listener.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Arranges the current layout in the panel. The children are placed in rows
     * while the number of columns may vary depending on its {@link #singleRow} state.
     *
     * @param resetBoardPosition true to reset the position of the board according to the dimension of the panel, false to
     *                        preserve its absolute position proportionally to its current bounds,
     *                        the latter is usually used when resizing.
     */
    public void layoutCards(boolean resetBoardPosition) {
        Array<Actor> cards = new Array<Actor>(this.getChildren());

        // Index of the last card; -1 means the column is empty and nothing is laid out.
        int lastIndex = cards.size - 1;
        if (lastIndex < 0) {
            return;
        }

        float originalHeight = getHeight();
        float originalY = getY();
        // One column in single-row mode, otherwise two when compact and three when not.
        final int cols = (singleRow ? 1 : (compact ? 2 : 3));

        float cardSize = cards.first().getWidth();
        // calculate the scale translation according to the card dimensions
        // the width should be equally divided on the current number of columns
        float scale = (this.getWidth() / cols - 5) / cardSize;
        float actualCardSize = cardSize * scale;
        // Half the size lost to scaling, subtracted from every slot position; 190 scaled to 95
        // gives 47.5.
        float compensateOffset = (cardSize - actualCardSize) / 2;
        // lastIndex / cols + 1 rows, each 5 + card size, plus a 5 margin. Seven cards in three columns
        // give three rows.
        float cardsHeight = (lastIndex / cols) * (5 + actualCardSize) + 5 + actualCardSize + 5;
        // The first card goes into the top row; rows count down towards y 0.
        float row = lastIndex / cols;
        float col = 0;

        // Total length of all cards at the current scale; the thresholds choose between three
        // columns, two columns and a single column.
        float totalWidth = lastIndex * actualCardSize + actualCardSize;
        // dynamically adjust the layout size
        if (totalWidth > 2160) {
            board.expandToggle.setVisible(true);
            board.expandToggle.setTouchable(Touchable.enabled);
            // Each mode switch relays out through the switching method and returns, so the rest of
            // this pass is skipped.
            if (!singleRow && compact) {
                compact = false;
                expandColumn();
                return;
            }
        } else if (totalWidth >= 1440) {
            board.expandToggle.setVisible(true);
            board.expandToggle.setTouchable(Touchable.enabled);
            if (!singleRow && !compact) {
                compact = true;
                doubleColumn();
                return;
            }
        } else {
            compact = false;
            board.expandToggle.setVisible(false);
            board.expandToggle.setTouchable(Touchable.disabled);
            // Below 1440 only a single column is allowed; a wider layout is reset and the toggle
            // unflipped.
            if (!singleRow) {
                resetLayout();
                board.expandToggle.setFlipped(false);
                return;
            }
        }

        // The height must be set before the final positioning below, which reads it.
        this.setHeight(cardsHeight);

        // Index of the last column; col wraps back to 0 after it.
        int maxCols = singleRow ? 0 : (compact ? 1 : 2);
        for (Actor actor : cards) {
            actor.setScale(scale);
            // Slot position stored on the card below and read back by findClosestCard. Column 1
            // with a card size of 95 and an offset of 47.5 gives x 57.5.
            float x = 5 + col * (actualCardSize + 5) - compensateOffset;
            float y = 5 + row * (actualCardSize + 5) - compensateOffset;
            // remember the card's slot position in the column
            ((Piece) actor).setTrayX(x);
            ((Piece) actor).setTrayY(y);
            // card moves into the correct position
            actor.addAction(Actions.moveTo(x, y, 0.2f));

            if (++col > maxCols) {
                col = 0;
                row--;
            }
        }

        // A column no taller than 720 is always pinned with its top at 720.
        if (resetBoardPosition || this.getHeight() <= 720 ) {
            this.addAction(Actions.moveTo(0, 720 - this.getHeight(), 0.2f));
        } else {
            // Keeps the scroll in proportion to the new height: height 1000 to 1200 at y -200
            // gives y -240.
            float position = this.getHeight() * originalY / originalHeight;
            // A bounce from snapColumn takes priority over the proportional position.
            if (!board.snapColumn()) {
                this.addAction(Actions.moveTo(0, position, 0.2f));
            }
        }
    }

    /**
     * Sets the parent's touched flag, not its scroll lock; the parent must be a CardBoard.
     */
    public void setBoardTouched(boolean touched) {
        ((CardBoard) getParent()).setTouched(touched);
    }

    /**
     * Returns a free card to the panel, inserted before the card
     * closest to the position where it was dropped.
     *
     * @param scale     card scale at the moment of being dropped.
     * @param piece     the card to set back in panel view
     */
    public void insertCard(float x, float y, float scale, Piece piece) {
        Vector2 vector = tempPosition;
        vector.x = x;
        vector.y = y;
        // x and y are screen coordinates with y pointing down, as read from Gdx.input by
        // GameBoard.dragBy.
        vector = screenToLocalCoordinates(vector);

        // reposition to the dragged x to form a smooth transition when adding the piece
        piece.setPosition(vector.x - piece.getWidth() / 2, vector.y - piece.getHeight() / 2);
        // Drops any drag moves still queued so they do not move the piece after it is placed.
        piece.clearActions();

        piece.reset();
        piece.setSelected(false);
        // find the closest card in the card column to add the selected card before
        if (getChildren().size > 0) {
            // Compares the piece's corner with the slot positions stored by layoutCards.
            int closestCardIndex = findClosestCard(piece.getX(), piece.getY());
            Actor closestCard = getChildren().get(closestCardIndex);
            addActorBefore(closestCard, piece);
        } else {
            addActor(piece);
        }
        // animate the piece from its current scale down to the panel cell size
        piece.setScale(scale / getScaleX());
        piece.addAction(Actions.scaleTo((cellSize - 5) / piece.getWidth(), (cellSize - 5) / piece.getWidth(), 0.2f));
        // From this point the layout should animate itself to push the piece into
        // place
        layoutCards(false);
    }

    /**
     * This method will look for the closest card to the
     * position of the dropped card.
     *
     * @return the index of the card at the closest position, -1 if not found
     */
    public int findClosestCard(float x, float y) {
        Array<Actor> cards = new Array<Actor>(this.getChildren());
        // Slots 1280 or more away on either axis never match.
        float shorterYDistance = 1280;
        float shorterXDistance = 1280;

        int resultSlot = -1;
        for (int i = 0; i < cards.size; i++) {
            Piece p = (Piece) cards.get(i);
            float xDistance = Math.abs(p.getTrayX() - x);
            float yDistance = Math.abs(p.getTrayY() - y);

            // A card becomes the best match if it is no farther in x and no farther in y, so a
            // later card of the same row can win.
            if (xDistance <= shorterXDistance && yDistance <= shorterYDistance) {
                shorterYDistance = yDistance;
                shorterXDistance = xDistance;
                resultSlot = i;
            }
        }

        return resultSlot;
    }

    @Override
    public boolean removeActor(Actor actor) {
        boolean removed = super.removeActor(actor);
        // An empty column hides the panel; otherwise the column relayouts and keeps its scroll
        // position.
        if (board.cardColumn.getChildren().size == 0) {
            board.hidePanel();
        }else {
            layoutCards(false);
        }
        return removed;
    }

    private void moveBoardAside() {
        board.setWidth(this.getWidth() + 50);
        board.addAction(Actions.moveTo(1280 - PuzzleGame.scale - this.getWidth() - 25, 0, 0.3f));
    }

    public void resetLayout() {
        // Cleared first so that addActor does not run a second reset.
        board.pendingLayout = false;
        // The width must be set before layoutCards, which derives the card scale from it.
        this.setWidth(cellSize);
        singleRow = true;
        layoutCards(false);
        moveBoardAside();
    }

    public void expandColumn() {
        // In compact mode, expanding means two columns, not three.
        if (compact) {
            doubleColumn();
        } else {
            this.setWidth(cellSize * 3);
            singleRow = false;
            layoutCards(false);
            moveBoardAside();
        }
    }

    public void doubleColumn() {
        this.setWidth(cellSize * 2);
        singleRow = false;
        layoutCards(false);
        moveBoardAside();
    }

    public void lockBoardScroll() {
        // The lock stays until the next touchUp on the panel.
        board.setScrollLocked(true);
    }

    public void endBoardDrag() {
        board.gameBoard.endDrag();
    }
}
