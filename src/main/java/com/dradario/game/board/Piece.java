/*
 * Draws a puzzle piece and moves it between cells of its parent board. It turns in quarter steps,
 * tracks the grid cell it occupies and detects when it sits in its solved position. Snapping or
 * rotating finds the nearest cell, updates the cell fields and records the position for a later
 * return move. checkSolved then locks the piece and asks the board to check for a win. canConnect
 * links adjacent pieces whose cells, orientations and target coordinates line up. Input is
 * accepted only inside the inset area of an unlocked piece.
 */
package com.dradario.game.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.game.actions.SetInputProcessorAction;
import com.dradario.game.actions.ZIndexAction;
import com.dradario.audio.MusicManager;
import com.dradario.mosaic.GridSettings;
import com.dradario.mosaic.ShapeType;

import java.util.HashMap;
import java.util.HashSet;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Piece extends Actor {
    private TextureRegion region;
    private int regionWidth;
    private int regionHeight;

    private float size;
    private float inset;
    private float offsetX;
    private float offsetY;
    /**
     * The constructor derives originDx and originDy from these, and both end up equal to the draw
     * offsets.
     */
    private float originOffsetY;
    private float originDx;
    private float originDy;
    /**
     * Quarter turns from 0 to 3. Each step adds -90 degrees of actor rotation.
     */
    private int orientation;
    /**
     * Solved position. The piece counts as solved when its snapped cell rounds to this point at
     * orientation 0.
     */
    private float snapX;
    private float snapY;
    /**
     * Last snapped position and its orientation, which createReturnAction restores.
     */
    private float dragX;
    private float dragY;
    private int savedOrientation;
    private float trayX;
    private float trayY;
    private boolean locked;

    private int pieceIndex;
    /**
     * Cell the piece currently occupies, set from the board's nearest cell. reset sets it to -1.
     */
    private int slotRow;
    private int slotCol;

    /**
     * Target grid coordinates, compared between pieces to decide whether they belong side by side.
     */
    private int boardX;
    private int boardY;
    private String label;

    boolean touching;

    /**
     * At most one linked piece per side.
     */
    private HashMap<Direction, Piece> neighbors;
    private int slot = -1;

    boolean selected;
    /**
     * While true, connecting or solving gives no sound and no pulse.
     */
    boolean free = true;
    boolean movable;


    float trayScale = -1;
    GameBoard board;

    /**
     * Set after the first connection sound so that later connections stay silent.
     */
    private boolean hinted;
    private ShapeType shape;
    MusicManager effects;

    public Piece(TextureRegion region, float offsetX, float offsetY,
                 float inset, float size, int pieceIndex, boolean movable, ShapeType shape) {
        this.shape = shape;
        this.movable = movable;

        float originX = size / 2f - offsetX;
        originOffsetY = size / 2f - offsetY;

        this.region = region;
        this.regionWidth = region.getRegionWidth();
        this.regionHeight = region.getRegionHeight();
        this.size = size;
        this.inset = inset;

        setPieceIndex(pieceIndex);

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        setHeight(size);
        setWidth(size);
        // The origin sits at the actor's centre, so rotation turns the piece in place.
        setOrigin(size / 2f, size / 2f);

        // size/2 - originX simplifies to offsetX, and originDy likewise to offsetY. In draw,
        // subtracting them moves the rotation origin back to the actor centre, because the region
        // is drawn shifted by the offsets.
        originDx = (size / 2f) - originX;
        originDy = (size / 2f) - originOffsetY;

        addListener(new CardGestureListener(this));

        effects = MusicManager.getInstance();
        neighbors = new HashMap<Direction, Piece>();
    }

    // Rotates the piece's position by 90 degrees clockwise around (cX, cY)
    public void rotateStep(float cX, float cY) {
        float pX = getX();
        pX -= cX;
        float pY = getY();

        // The offset from the centre is turned clockwise: a piece at (100, 0) around (0, 0) goes
        // to (0 + 0, 0 - 100) = (0, -100).
        float x = cX + (pY - cY);
        float y = cY - pX;

        addAction(sequence(
                new SetInputProcessorAction(null),
                parallel(Actions.rotateBy(-90, 0.1f, Interpolation.fade), moveTo(x, y, 0.1f)),
                new SetInputProcessorAction(getStage())
        ));

        // Orientation wraps back to 0 after 3, matching the -90 degree turn animated above.
        orientation = orientation + 1;
        if (orientation >= 4) {
            orientation = 0;
        }

        // Cell and solved state update at once from the target point, without waiting for the 0.1
        // second animation.
        placeAt(x, y);
    }

    /**
     * Applies rotateStep's position formula without moving the piece, so a caller can test the
     * landing point first.
     */
    public boolean isOutOfBoundsAt (float cX, float cY) {

        float pX = getX();
        pX -= cX;
        float pY = getY();

        float x = cX + (pY - cY);
        float y = cY - pX;

        return isOutOfBounds(x, y);
    }

    public void shake() {
        // The two halves cancel, so position and rotation end where they began.
        addAction(sequence(
                new SetInputProcessorAction(null),
                sequence(parallel(Actions.rotateBy( -15, 0.1f), Actions.moveBy( 10, 10, 0.1f)),
                        parallel(Actions.rotateBy( 15, 0.1f),  Actions.moveBy( -10, -10, 0.1f))),
                new SetInputProcessorAction(getStage())
        ));
    }

    /**
     * With itself as the centre the formula returns the current position, so only the orientation
     * changes and the cell and solved state are re-checked.
     */
    public void rotateInPlace() {
        rotateStep(getX(), getY());
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Rotation is set at once with no animation, and the value is stored without wrapping to
        // 0–3.
        setRotation(-90 * orientation);
    }

    public void saveDragPosition(float x, float y) {
        dragX = x;
        dragY = y;
        savedOrientation = orientation;
    }

    public Action createReturnAction() {
        // Pieces inside a CardColumn get null, so the caller has to handle that case.
        if(!isInTray()) {
            orientation = savedOrientation;
            GridSettings cell = ((GameBoard) getParent()).nearestCell(dragX, dragY);
            slotCol = cell.getRows();
            slotRow = cell.getColumns();
            // The move takes 0.2 seconds. rotateTo has no duration and applies on the next act.
            return Actions.parallel(
                    moveTo(dragX, dragY, 0.2f)
                    , rotateTo(orientation * -90)
            );
        }

        return null;
    }

    public void resnap () {
        snapToCell(getX(), getY());
    }

    private void checkSolved(float cX, float cY) {
        // Rounding to whole units lets small float drift still count as a match.
        float dX = (float) Math.round(cX);
        float dY = (float) Math.round(cY);
        float sX = (float) Math.round(getSnapX());
        float sY = (float) Math.round(getSnapY());
        if(dX == sX && dY == sY && getOrientation() == 0) {
            addAction(delay(0.8f, new ZIndexAction(1)));

            // The sound and the double pulse play only on the first lock of a piece that is not
            // free. Each pulse grows by 0.1 and returns over 0.4 seconds.
            if (!free && !isLocked()) {
                MusicManager.getInstance().playFind();
                addAction(repeat(2,
                            sequence(Actions.scaleBy(0.1f, 0.1f, 0.2f), scaleTo(1f, 1f, 0.2f))
                        ));
            }
            // Locking also turns off input, since hit returns null for locked pieces.
            setLocked(true);

            if(board != null) {
                board.checkWin();
            }
        }

    }

    public void bringToFront () {
        // An index of the child count puts the piece last, so it draws above its siblings.
        setZIndex(getParent().getChildren().size);
    }

    @Override
    public Actor hit(float cX, float cY, boolean touchable) {
        // Only the square from inset to size minus inset takes touches: with size 100 and inset
        // 15, local points from 15 to 85 hit.
        return cX >= inset && cX <= size - inset && cY >= inset && cY <= size - inset && !locked ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch alpha is forced to 1 for this draw and restored afterwards, so parent fades do
        // not dim the piece.
        Color color = batch.getColor();
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, 1);
        // The full region size is drawn, not the actor size. Scale and rotation apply around the
        // adjusted origin.
        batch.draw(region,
                getX() + offsetX, getY() + offsetY,
                getOriginX() - originDx, getOriginY() - originDy,
                regionWidth, regionHeight,
                getScaleX(), getScaleY(),
                getRotation());
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * Animates to the nearest cell over 0.2 seconds, unlike placeAt. Outside a GameBoard parent it
     * does nothing.
     */
    public void snapToCell(float x, float y) {
        if(getParent() instanceof GameBoard) {
            GridSettings settings = ((GameBoard) getParent()).nearestCell(x, y);
            setCell(settings.getColumns(), settings.getRows());
            addAction(sequence(moveTo(settings.getX(), settings.getY(), 0.2f)));
            // The solved check uses the cell's position, not the current one, so it holds before
            // the move finishes.
            checkSolved(settings.getX(), settings.getY());

            saveDragPosition(settings.getX(), settings.getY());
        }
    }

    /**
     * Records the nearest cell and solved state without moving the piece. rotateStep uses it
     * because it animates the move itself.
     */
    public void placeAt(float x, float y) {
        if(getParent() instanceof GameBoard) {
            GridSettings settings = ((GameBoard) getParent()).nearestCell(x, y);
            setCell(settings.getColumns(), settings.getRows());
            checkSolved(settings.getX(), settings.getY());

            saveDragPosition(settings.getX(), settings.getY());
        }
    }

    public boolean isFull() {
        return neighbors.size() >= 4;
    }

    public HashSet<Piece> getNeighbors () {
        // Returns a new set, so callers can change it without touching the link map.
        HashSet<Piece> hash = new HashSet<Piece>();
        hash.addAll(neighbors.values());
        return hash;
    }

    public boolean isAdjacentTo (int column, int row) {
        // Only the four orthogonal cells count. Diagonal cells and the piece's own cell do not.
        return  (column == slotCol && (row == slotRow + 1 || row == slotRow - 1))
                || (row == slotRow && (column == slotCol - 1 || column == slotCol + 1));
    }

    private boolean tryConnect(Piece neighbour, Direction direction) {
        int otherColumn = neighbour.getSlotCol();
        int otherBoardY = neighbour.getBoardY();
        int otherRow = neighbour.getSlotRow();
        int otherBoardX = neighbour.getBoardX();
        int otherOrientation = neighbour.getOrientation();

        // A link needs both pieces at the same orientation. Each flag below picks one of the four
        // quarter turns.
        boolean areRotatedSame0deg = otherOrientation == getOrientation() && otherOrientation == 0; // 0 degrees
        boolean areRotatedSame90deg = otherOrientation == getOrientation() && otherOrientation == 1; // 90 degrees
        boolean areRotatedSame180deg = otherOrientation == getOrientation() && otherOrientation == 2; // 180 degrees
        boolean areRotatedSame270deg = otherOrientation == getOrientation() && otherOrientation == 3; // 270 degrees

        boolean areNeighboursLeft = otherRow == slotRow && otherColumn == slotCol - 1;
        boolean areNeighboursRight = otherRow == slotRow && otherColumn == slotCol + 1;
        boolean areNeighboursBottom = otherColumn == slotCol && otherRow == slotRow + 1;
        boolean areNeighboursTop = otherColumn == slotCol && otherRow == slotRow - 1;

        boolean result = false;
        // Each side accepts the grid neighbour that lies in the turned direction for the shared
        // orientation. The target coordinates must also differ by one in the matching axis. For
        // example, LEFT at orientation 0 needs the other piece one column to the left in the same
        // row, with the same boardX and boardY one less.
        switch (direction) {
            case LEFT:
                result = ((areNeighboursLeft && areRotatedSame0deg
                || areNeighboursBottom && areRotatedSame90deg
                || areNeighboursRight && areRotatedSame180deg
                || areNeighboursTop && areRotatedSame270deg)
                        && (otherBoardX == boardX && otherBoardY == boardY - 1));
                break;
            case RIGHT:
                result = ((areNeighboursRight && areRotatedSame0deg
                || areNeighboursTop && areRotatedSame90deg
                || areNeighboursLeft && areRotatedSame180deg
                || areNeighboursBottom && areRotatedSame270deg)
                        && (otherBoardX == boardX && otherBoardY == boardY + 1));
                break;
            case TOP:
                result = ((areNeighboursBottom && areRotatedSame0deg
                || areNeighboursRight && areRotatedSame90deg
                || areNeighboursTop && areRotatedSame180deg // 180 degrees
                || areNeighboursLeft && areRotatedSame270deg)
                        && (otherBoardY == boardY && otherBoardX == boardX + 1));
                break;
            default:
                result = ((areNeighboursTop && areRotatedSame0deg
                || areNeighboursLeft && areRotatedSame90deg
                || areNeighboursBottom && areRotatedSame180deg
                || areNeighboursRight && areRotatedSame270deg)
                        && (otherBoardY == boardY && otherBoardX == boardX - 1));
                break;
        }

        if(result) {

            if (!free && !hinted) {
                effects.playFind();
                hinted = true;
            }

            // The neighbour takes this piece's slot, but only this piece stores the link, so the
            // neighbour's own map is unchanged.
            neighbour.setSlot(getSlot());
            neighbors.put(direction, neighbour);
        }

        return result;
    }

    public boolean canConnect (Piece neighbour) {
        // Sides are tried in the order LEFT, RIGHT, TOP, BOTTOM, skipping sides already linked.
        // The first success stops the search, so one call adds at most one link.
        return (!hasLeftNeighbor() && tryConnect(neighbour, Direction.LEFT))
                || (!hasRightNeighbor() && tryConnect(neighbour, Direction.RIGHT))
                || (!hasTopNeighbor() && tryConnect(neighbour, Direction.TOP))
                || (!hasBottomNeighbor() && tryConnect(neighbour, Direction.BOTTOM));
    }

    public boolean isOutOfBounds(float x, float y) {
        Group parent = getParent();
        float parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();
        float halfWidth = this.getWidth() / 2f;
        float halfHeight = this.getHeight() / 2f;

        // The piece may hang over the parent's edges by up to half its size: a 100-wide piece in
        // an 800-wide parent fits from x -50 to 750.
        return x < -halfWidth || y < -halfHeight || x + halfWidth > parentWidth || y + halfHeight > parentHeight;
    }

    public boolean isOutside() {
        return isOutOfBounds(getX(), getY());
    }

    public void setGridCell(float x, float y, int sourceIndex, int destX, int destY) {
        this.snapX = x;
        this.snapY = y;
        this.boardX = destX;
        this.boardY = destY;
    }

    public void setCell(int row, int column) {
        this.slotRow = row;
        this.slotCol = column;
    }

    final boolean isBoardBusy() {
        return getParent() instanceof GameBoard && ((GameBoard) getParent()).isBusy();
    }

    /**
     * Orientation, hinted, free and the snap and target fields keep their values. Only cell, slot,
     * selection, lock and links are cleared.
     */
    public void reset() {
        selected = false;
        touching = false;
        locked = false;
        slotRow = -1;
        slotCol = -1;
        slot = -1;
        setTouchable(Touchable.enabled);
        // A new map drops every link from before the reset.
        neighbors = new HashMap<Direction, Piece>();
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
    }

    final boolean isInTray() {
        return getParent() instanceof CardColumn;
    }

    public void setBoard(GameBoard board) {
        this.board = board;
    }

    public int getPieceIndex() {
        return pieceIndex;
    }

    public void setPieceIndex(int pieceIndex) {
        this.pieceIndex = pieceIndex;
    }

    public boolean isLocked () {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getSnapX() {
        return snapX;
    }

    public float getSnapY() {
        return snapY;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getTrayX() {
        return trayX;
    }

    public void setTrayX(float trayX) {
        this.trayX = trayX;
    }

    public int getSlotRow() {
        return slotRow;
    }

    public int getBoardX() {
        return boardX;
    }

    public int getSlotCol() {
        return slotCol;
    }

    public int getBoardY() {
        return boardY;
    }

    public boolean hasLeftNeighbor () {
        return neighbors.get(Direction.LEFT) != null;
    }

    public boolean hasRightNeighbor () {
        return neighbors.get(Direction.RIGHT) != null;
    }

    public boolean hasTopNeighbor () {
        return neighbors.get(Direction.TOP) != null;
    }

    public boolean hasBottomNeighbor () {
        return neighbors.get(Direction.BOTTOM) != null;
    }

    public boolean hasNeighbors () {
        return neighbors.size() != 0;
    }

    public boolean isMovable() {
        return movable;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public float getTrayY() {
        return trayY;
    }

    public void setTrayY(float trayY) {
        this.trayY = trayY;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Vector2 rotateOffset(float x, float y, boolean includeScale) {
        float scaleX = includeScale ? getScaleX() : 1;
        float scaleY = includeScale ? getScaleY() : 1;

        x *= scaleX;
        y *= scaleY;

        float rotOffsetX, rotOffsetY;
        // The offset is scaled first and then turned clockwise once per quarter turn: (10, 0) at
        // orientation 1 gives (0, -10).
        switch (getOrientation()) {
            case 1:
                rotOffsetX = y;
                rotOffsetY = -x;
                break;
            case 2:
                rotOffsetX = -x;
                rotOffsetY = -y;
                break;
            case 3:
                rotOffsetX = -y;
                rotOffsetY = x;
                break;
            default:
                rotOffsetX = x;
                rotOffsetY = y;
                break;
        }

        return new Vector2(rotOffsetX, rotOffsetY);
    }

    @Override
    public void clearActions() {
        super.clearActions();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getShapeType() {
        // ARC maps to 1, FIGURE to 2 and any other shape to 0.
        switch (shape) {
            case ARC: return 1;
            case FIGURE: return 2;
        }
        return 0;
    }
}
