package com.dradario.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.audio.MusicManager;
import com.dradario.mosaic.GridSettings;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The game board is where the image puzzle is built.
 * It hosts the background grid and the puzzle pieces. Refer to {@link BackgroundGrid}.
 *
 * The board keeps a grid of cells, three times the puzzle size per side, used to find
 * the nearest cell for a position.
 */
public class GameBoard extends Group {
  /**
   * Set while a piece is selected for dragging; required before a piece can be dropped into the card panel.
   */
  boolean armed;
  /**
   * Set when a dragged piece is released so that the following end of drag doesn't resnap it.
   */
  boolean dragging;

  /**
   * Cleared on every drag step.
   */
  boolean moved;

  /**
   * Set once too many pieces share the same grid cell.
   */
  private boolean overflowed;

  float startScale;
  /** Referral to the selected piece. */
  private Piece draggedCard;
  /**
   * Internal incremental counter used to assign group ids while regrouping.
   */
  private int groupId;

  private float margin;
  private boolean busy;
  /**
   * Grid cells of the board, used to determine the nearest location for a position.
   */
  private Array<GridSettings> cells;
  /**
   * The collection of groups on the game board.
   *
   * The map uses an internal id as key to specify the associated group.
   * The value is the collection of cards associated with the group.
   */
  private HashMap<Integer, HashSet<Piece>> groups;
  /**
   * Collects the pieces already assigned to a group while regrouping.
   */
  private HashSet<Piece> groupedCards;

  /**
   * Reusable vector for converting stage positions to local ones.
   */
  private Vector2 localTouch;
  private Vector2 dragPosition;
  private CardBoard cardBoard;
  private BoardCallback completionListener;
  private String tag;
  private int winCount;
  /**
   * Default widget constructor.
   *
   * @param size side length of a grid cell.
   */
  public GameBoard(float size, CardBoard cardBoard, TextureRegion texture, int cellCount, float startingOffset) {
    // Every cell must hold a locked piece; 4 cells per side means 16.
    winCount = cellCount * cellCount;
    localTouch = new Vector2();
    dragPosition = new Vector2();
    this.cardBoard = cardBoard;
    // The board measures 3600 on each side, three times the 1200 margin.
    setSize(3600, 3600);
    setMargin(1200);
    // initialize the grid,
    // populate the board with positioned background grids
    cells = new Array<GridSettings>();
    BackgroundGrid backgroundGrid = new BackgroundGrid(this, texture, cellCount);
    addActor(backgroundGrid);
    // margin tiles (including center tile)
    int tiles = cellCount * 3;
    // populate board
    int index = 0;
    for (int i = 0; i < tiles; i++) {
      for (int j = 0; j < tiles; j++) {
        // Incremented first, so piece indices run from 1 to tiles squared.
        index++;
        GridSettings setting = new GridSettings();
        // The cell position: size 100, offset 50, i 2 and j 1 give (150, 50).
        setting.setX(i * size - startingOffset).setY(j * size - startingOffset).setRows(i).setColumns(j).setPieceIndex(index).setMargin(tiles);
        cells.add(setting);
      }
    }
    // initialize the group of pieces along with their collections
    groups = new HashMap<Integer, HashSet<Piece>>();
    groupedCards = new HashSet<Piece>();

    addListener(new BoardGestureListener(this));
  }

  /**
   * Returns the pieces currently attached to the board.
   *
   * @return a collection of the pieces currently attached to the board
   */
  public Array<Piece> getCards() {
    Array<Piece> pieces = new Array<Piece>();
    for (Actor actor : getChildren()) {
      if (actor instanceof Piece) {
        pieces.add((Piece) actor);
      }
    }
    return pieces;
  }

  /**
   * Moves the dragged piece, or the group it belongs to, by the given offset.
   * A single piece dragged over the card panel is handed back to the panel.
   *
   * @param x horizontal offset of the drag step.
   * @param y vertical offset of the drag step.
   */
  public void dragBy(float x, float y) {
    if (draggedCard != null) {

      moved = false;
      // Compares against the previous step's stage position; a drag only arms once it has been
      // left of the card panel.
      if (dragPosition.x < cardBoard.getX()) {
        this.armed = true;
      }
      HashSet<Piece> group = getGroup(draggedCard.getSlot());
      if (group != null) {
        for (Piece piece : group) {
          piece.bringToFront();
          piece.setFree(false);
          piece.addAction(Actions.moveBy(x, y, 0.05f));
        }
      }
      // A piece with no group, or an empty one, is dragged on its own.
      if (group == null || group.size() == 0) {

        draggedCard.bringToFront();
        // Uses the horizontal centre after this step and the bottom edge, converted to stage
        // coordinates to compare with the panel's x.
        dragPosition.x = draggedCard.getX() + x + draggedCard.getWidth() / 2;
        dragPosition.y = draggedCard.getY();
        dragPosition = this.localToStageCoordinates(dragPosition);
        if (dragPosition.x > cardBoard.getX() && armed) {
          // piece has entered the card panel area
          float dragX = Gdx.input.getX();
          float dragY = Gdx.input.getY();
          // The panel receives raw screen coordinates from the input, not the board position.
          cardBoard.dropCard(dragX, dragY, this.getScaleX(), draggedCard);
          // Cleared before endDrag, so endDrag skips the resnap and regroup and only resets the
          // flags.
          draggedCard = null;
          endDrag();
        } else {
          draggedCard.addAction(Actions.moveBy(x, y, 0.05f));
        }
      }
    }
  }

  /**
   * Called externally for when the player initially selects a piece.
   *
   * @param piece the selected piece.
   */
  public void beginDrag(Piece piece) {
    // Only the first selection is taken until resetDragFlags clears armed.
    if (!armed) {
      draggedCard = piece;
      this.armed = true;
    }
  }

  /**
   * Called when the player either clicks on a card or releases
   * a card. Resnaps the dragged piece or its group and regroups the pieces.
   */
  public void endDrag() {
    // Set by onDragRelease, so the end of drag after a release neither resnaps nor regroups.
    if (!dragging && draggedCard != null) {
      HashSet<Piece> group = getGroup(draggedCard.getSlot());
      if (group != null) {
        // check out of bounds while iterating
        boolean outside = false;
        for (Piece piece : group) {
          // The loop stops at the first piece outside, so the flag stays true.
          outside = piece.isOutside();
          if (outside) {
            highlightGroup(piece.getSlot());
            break;
          }
        }
        // The group resnaps only if every piece is inside; otherwise highlightGroup sends it back.
        if (!outside) {
          for (Piece piece : group) {
            piece.resnap();
          }
        }
      }

      if (group == null || group.size() == 0) {
        draggedCard.resnap();
      }

      // on each drop event regrouping is performed
      regroupCards();
      MusicManager.getInstance().playPut();
    }
    // The flags are reset even when no card was dragged.
    resetDragFlags();
  }

  /**
   * Fires the rotation animation for the dragged cards; a group that would
   * leave its bounds shakes instead.
   */
  public void onDragRelease(float x, float y) {
    dragging = true;
    // Requires a dragged card; beginDrag or addCard must have set one.
    HashSet<Piece> group = getGroup(draggedCard.getSlot());
    if (group != null) {
      // check out of bounds while iterating
      float localX = draggedCard.getX();
      float localY = draggedCard.getY();

      boolean outside = false;
      for (Piece piece : group) {
        // Every piece is tested against the dragged card's position, not its own.
        outside = piece.isOutOfBoundsAt(localX, localY);
        if (outside) {
          break;
        }
      }
      if (!outside) {
        for (Piece piece : group) {
          piece.bringToFront();
          piece.setFree(false);
          piece.rotateStep(localX, localY);
        }
      } else {
        for (Piece piece : group) {
          piece.setFree(false);
          piece.shake();
        }
      }
    }

    if (group == null || group.size() == 0) {
      draggedCard.bringToFront();
      draggedCard.rotateInPlace();
    }

    // on each drop event regrouping is performed
    regroupCards();
  }

  /**
   * Resets the drag flags.
   */
  public void resetDragFlags() {
    dragging = false;
    this.armed = false;
  }

  /**
   * This method will look for the closest cell in the board grid to the
   * given position.
   *
   * @return the cell at the closest position, an empty setting if not found
   */
  public GridSettings nearestCell(float x, float y) {
    // The best x and y offsets are tracked separately and start at the board size.
    float xDistance = getWidth();
    float yDistance = getHeight();
    GridSettings resultSlot = new GridSettings();
    float column = 0, row = 0;
    for (GridSettings g : cells) {
      float xOffset = Math.abs(g.getX() - x);
      float yOffset = Math.abs(g.getY() - y);
      // Strict comparison: on a tie the earlier cell keeps its place.
      if (xOffset < xDistance) {
        column = g.getX();
        xDistance = xOffset;
      }
      if (yOffset < yDistance) {
        row = g.getY();
        yDistance = yOffset;
      }
    }
    // found the best candidate match for the given position
    for (GridSettings g : cells) {
      // Exact equality holds because column and row were copied from these same cells; with no
      // match the empty setting is returned.
      if (g.getX() == column && g.getY() == row) {
        resultSlot = g;
      }
    }

    return resultSlot;
  }

  /**
   * To get the collection of pieces in a group slot.
   *
   * @param slot identifier of a group on the board.
   * @return the collection of pieces in the group slot in question.
   */
  public HashSet<Piece> getGroup(int slot) {
    return groups.get(slot);
  }


  /**
   * Runs the return action on all pieces in the group specified by the given slot,
   * if the group is not empty.
   *
   * @param slot identificator for a group on the board.
   */
  public void highlightGroup(int slot) {
    HashSet<Piece> group = getGroup(slot);
    if (group != null && group.size() > 0) {
      for (Piece piece : group) {
        piece.addAction(piece.createReturnAction());
      }
    }
  }

  /**
   * Recalculates the distribution of pieces into groups.
   */
  private void regroupCards() {
    // calculate whether there's still room on the board.
    checkOverflow();
    // reset internal collections
    groupedCards.clear();
    if (groups != null) {
      groups.clear();
    }

    // iterate through all the cards not yet assigned to a group.
    for (Piece piece : getCardSet()) {

      if (!groupedCards.contains(piece)) {
        // groupId goes up twice per group, so the ids are 2, 4, 6 and so on.
        this.groupId = groupId + 1;
        // A fresh set of every piece on the board, used for the neighbour search.
        HashSet<Piece> pieces = getCardSet();
        HashSet<Piece> processed = new HashSet<Piece>();
        HashSet<Piece> group = new HashSet<Piece>();
        HashSet<Piece> temp = new HashSet<Piece>();
        // new group is added for the given cards
        groupId = groupId + 1;
        piece.setSlot(groupId);
        processed.add(piece);
        // retrieve all the neighbors of a given card
        group.addAll(collectGroup(piece, pieces));
        boolean complete;
        // Repeats until the neighbours of every processed piece are already in the group;
        // processed keeps each piece from being searched twice.
        do {
          // populate the main group
          for (Piece proc : group) {
            if (!processed.contains(proc)) {
              proc.setSlot(groupId);
              temp.addAll(collectGroup(proc, pieces));
              processed.add(proc);
            }
          }
          // evaluate group completeness
          complete = group.containsAll(temp);
          if (!complete) {
            group.addAll(temp);
          }
        } while (!complete);
        // group is already complete add the group to the collection
        groupedCards.addAll(group);
        groups.put(groupId, group);
      }
    }
    // Ids start again on every regroup, so slot values are valid only until the next one.
    this.groupId = 0;
  }

  /**
   * Returns whether too many pieces have shared a grid cell.
   */
  public boolean isOverflowed() {
    return overflowed;
  }

  /**
   * Counts the pieces on the board that share a cell with another piece.
   * When the count reaches 15 the overflow status is set.
   */
  private void checkOverflow() {
    // Once set, overflowed is never cleared here, and the count is skipped from then on.
    if (!overflowed) {
      Array<GridSettings> settings = new Array<GridSettings>();
      int hits = 0;
      for (Piece piece : getCards()) {
        int row = piece.getSlotRow();
        int col = piece.getSlotCol();
        GridSettings setting = new GridSettings();
        // Both fields are compared below, so the pair still identifies a single cell.
        setting.setColumns(row);
        setting.setRows(col);
        boolean found = false;
        for (GridSettings gridSetting : settings) {
          if (gridSetting.getColumns() == setting.getColumns() && gridSetting.getRows() == setting.getRows()) {
            found = true;
            break;
          }
        }
        // Each piece after the first in a cell counts; three pieces in one cell make 2 hits.
        if (found) {
          hits++;
          if (hits >= 15) {
            overflowed = true;
            return;
          }
        }
        // add the slot config as hit
        settings.add(setting);
      }
    }
  }

  /**
   * Collects the pieces in the collection which are adjacent to the piece in question.
   *
   * @param piece  a puzzle piece in the intersection problem.
   * @param pieces the collection of pieces currently positioned on the board.
   */
  private HashSet<Piece> collectGroup(Piece piece, HashSet<Piece> pieces) {
    // Full pieces skip the search but still return their current neighbours.
    if (!piece.isFull()) {
      int col = piece.getSlotCol();
      int row = piece.getSlotRow();
      for (Piece current : pieces) {
        if (current.isAdjacentTo(col, row)) {
          // Called for its effect on the pieces' neighbour sets; the return value is not used.
          piece.canConnect(current);
        }
      }
    }
    return piece.getNeighbors();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // flush the batch before drawing the children
    batch.end();
    // Must be called while the batch is active; begin must follow end before the children draw.
    batch.begin();
    super.draw(batch, parentAlpha);
  }

  /**
   * Calculates the width relative to the current active scale. To be compared with global positions.
   */
  public float getScaledWidth() {
    return this.getWidth() * this.getScaleX();
  }

  /**
   * Adds a card to the board at the given stage position and refreshes the card panel.
   */
  public void placeCard(float x, float y, Piece piece) {
    localTouch.x = x;
    localTouch.y = y;
    // Converts a stage position; the result is in board coordinates.
    localTouch = stageToLocalCoordinates(localTouch);
    addCard(localTouch.x, localTouch.y, piece, false);
    // Refreshes the panel without resetting its scroll position.
    cardBoard.refreshColumn(false);
  }

  /**
   * Adds a card to the board.
   *
   * @param x X value of the dropped target.
   * @param y Y value of the dropped target.
   * @param piece the selected piece to be added.
   */
  public void addCard(float x, float y, Piece piece, boolean smooth) {
    addActor(piece);
    // Reset to full size, since the panel may have scaled the piece down.
    piece.setScale(1);
    piece.setPosition(x, y);
    busy = false;
    // Made the dragged card with its flags cleared so that endDrag resnaps and regroups it.
    this.draggedCard = piece;
    this.draggedCard.setSelected(false);
    this.armed = false;
    this.dragging = false;
    endDrag();
  }

  private HashSet<Piece> getCardSet() {
    HashSet<Piece> pieces = new HashSet<Piece>();
    for (Actor actor : getChildren()) {
      if (actor instanceof Piece) {
        pieces.add((Piece) actor);
      }
    }
    return pieces;
  }

  /**
   * Returns whether the board is currently busy.
   */
  public boolean isBusy() {
    return busy;
  }

  /**
   * Flags whether the board is busy.
   */
  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public void setMargin(float margin) {
    this.margin = margin;
  }

  /**
   * @param listener event triggered when every piece is anchored to its position.
   */
  public void setCompletionListener(BoardCallback listener) {
    this.completionListener = listener;
  }

  public void checkWin() {
    int locked = 0;
    for (Actor actor : getChildren()) {
      if (actor instanceof Piece) {
        Piece piece = (Piece) actor;
        if (piece.isLocked()) {
          locked++;
        }
      }
    }
    // Only pieces on the board are counted; the listener is optional.
    if (locked >= winCount) {
      MusicManager.getInstance().playFinish();
      if (completionListener != null) {
        completionListener.onTriggered();
      }
    }
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

}
