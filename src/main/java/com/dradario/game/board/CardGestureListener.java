/*
 * Turns touch gestures on a Piece into board or tray behaviour, choosing the path each time by
 * whether the piece sits in the tray. On the board, the GameBoard parent is driven through
 * beginDrag, dragBy, endDrag and onDragRelease. In the tray, the CardColumn parent is used: a
 * leftward or mostly horizontal pan pulls the piece out, and touchUp either places it on the board
 * or sends it back to its slot.
 */
package com.dradario.game.board;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dradario.audio.MusicManager;

class CardGestureListener extends ActorGestureListener {
	final Piece card;

	CardGestureListener(Piece card) {
		this.card = card;
	}

	@Override
	public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
		// get modified delta values
		Vector2 deltaV = card.rotateOffset(deltaX, deltaY, true);
		float dx = deltaV.x;
		float dy = deltaV.y;

		card.touching = true;

		if (!card.isInTray()) {
			// card is free
			if (!card.selected) {
				card.effects.playMove();
				card.selected = true;
			}
			if (!card.isBoardBusy()) {
				((GameBoard)card.getParent()).dragBy(dx, dy);
			}
		} else {
			card.bringToFront();
			CardColumn column = (CardColumn)card.getParent();
			// Once pulled out, the piece follows each pan delta with a 0.05 s move.
			if (card.selected) {
				card.addAction(moveBy(dx, dy, 0.05f));
			}

			Vector2 cardCoords = card.localToParentCoordinates(new Vector2(x, y));

			// Starts the pull-out when the touch is left of the column or the pan is mostly
			// horizontal: dx 12, dy 4 passes (12 > 4 + 5), but dx 8, dy 4 does not.
			if (cardCoords.x < 0 || Math.abs(dx) > Math.abs(dy) + 5) {
				if (!card.selected) {
					card.effects.playSlide();

					column.setBoardTouched(true);
					column.lockBoardScroll();
					// Moves the piece so that its unscaled centre lands on the touch point: the
					// target is cardCoords minus half the size, less the current position.
					card.addAction(moveBy(cardCoords.x - card.getWidth()/2 - card.getX(), cardCoords.y - card.getHeight()/2 - card.getY(), 0.2f));
					card.addAction(scaleTo(card.trayScale, card.trayScale, 0.2f));

					card.selected = true;
				}
			}

			// While the piece's centre is left of the column it takes the board's scale; otherwise
			// it returns to the scale stored in trayScale.
			if (card.getX() + card.getWidth()/2 < 0){
				float scale = card.board.getScaleX();
				if (card.getScaleX() != scale) {
					card.addAction(scaleTo(scale, scale, 0.2f));
				}
			} else {
				if (card.getScaleX() != card.trayScale) {
					card.addAction(scaleTo(card.trayScale, card.trayScale, 0.2f));
				}
			}
		}
	}

	@Override
	public void tap(InputEvent event, float x, float y, int pointer, int button) {
		// A pan that has selected the piece blocks the tap.
		if (card.movable && !card.selected) {
			// On the board, a tap releases the piece where it stands. In the tray, or while the
			// board is busy, the piece rotates in place instead.
			if (!card.isInTray() && !card.isBoardBusy()) {
				card.bringToFront();
				((GameBoard)card.getParent()).onDragRelease(card.getX(), card.getY());
			} else {
				card.rotateInPlace();
			}
			MusicManager.getInstance().playRotate();
		}
	}

	@Override
	public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
		card.free = false;
		card.touching = true;
		if (!card.isInTray()) {
			((GameBoard) card.getParent()).beginDrag(card);
		} else {
			// -1 means no tray scale has been recorded yet, so the first tray touch stores the
			// piece's current scale.
			if (card.trayScale == -1) {
				card.trayScale = card.getScaleX();
			}
		}
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		card.touching = false;
		if (card.isInTray()) {
			if (card.getX() + card.getWidth()/2 < 0){
				// This is half the width lost to scaling. For example, width 100 at scale 0.6
				// gives 20, and that amount is added to both axes.
				float offset = card.getWidth() * (1 - card.getScaleX())/2 ;
				Vector2 position = new Vector2();
				// Adds the positions of the column and of its parent, so the coordinates lie in
				// the space that holds the column's parent.
				position.x = card.getX() + card.getParent().getX() + card.getParent().getParent().getX() + offset;
				position.y = card.getY() + card.getParent().getY() + card.getParent().getParent().getY() + offset;

				// Stops the pending tray move and scale actions before the piece is handed to
				// placeCard.
				card.clearActions();
				card.board.placeCard(position.x, position.y, card);
				// Placement returns early, skipping endBoardDrag/endDrag and the reset of selected.
				return;
			} else {
				// Otherwise the piece swings back to its tray slot, then regains its tray scale.
				card.addAction(sequence(
					moveTo(card.getTrayX(), card.getTrayY(), 0.2f, Interpolation.swing), 
					scaleTo(card.trayScale, card.trayScale, 0.2f)
				));
			}
		}

		if (card.isInTray()) {
			((CardColumn) card.getParent()).endBoardDrag();
		} else {
			((GameBoard) card.getParent()).endDrag();
		}
		card.selected = false;
	}

}
