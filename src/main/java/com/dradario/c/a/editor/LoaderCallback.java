/*
 * Receives MosaicGenerator's progress and result. onProgress drives the progress view. onComplete
 * builds the tray and board from the generated pieces and deals them together with what storage
 * holds for packId. It then swaps the progress view for the game widgets, hands input to the
 * stage, and switches ambient to game music. Finally it clears loading, after which pause and
 * resume save state and rebuild textures.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PuzzleGame;
import com.dradario.game.board.CardBoard;
import com.dradario.game.board.GameBoard;
import com.dradario.game.board.Piece;
import com.dradario.audio.MusicManager;
import com.dradario.mosaic.ProgressListener;

class LoaderCallback implements ProgressListener {
    final PuzzleScreen owner;

    LoaderCallback(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int progress) {
        this.owner.puzzleView.setProgress(progress);
    }

    @Override
    public void onComplete(TextureAtlas atlas, Array<Piece> pieces, float pieceSize, float offset) {
        this.owner.atlas = atlas;
        // Tray width is a sixth of the space between the side margins, minus 50. For example,
        // scale 0 gives 213.3 - 50 = 163.3, and the x below leaves 25 px before the right margin.
        float rowLength = (1280f - PuzzleGame.scale * 2f) / 6f;
        float cardWidth = rowLength - 50f;
        this.owner.tray = new CardBoard(cardWidth, this.owner.config,
                this.owner.shadowTexture, this.owner.backgroundTexture, this.owner.rotate);
        this.owner.tray.setX(1280f - PuzzleGame.scale - cardWidth - 50f / 2f);
        this.owner.board = new GameBoard(pieceSize, this.owner.tray, this.owner.config.getPuzzlePlace(),
                this.owner.gridSize, offset);
        // The screen becomes the board's completion callback here, which is how onTriggered is
        // reached.
        this.owner.board.setCompletionListener(this.owner);
        this.owner.board.setScale(0.54f);
        // Half the width lost to the 0.54 scale, which is 0.23 of the board width.
        float offsetX = (this.owner.board.getWidth() - this.owner.board.getWidth()
                * this.owner.board.getScaleX()) / 2f;
        this.owner.stage.addActor(this.owner.board);
        this.owner.pieces = pieces;
        this.owner.board.setPosition(offsetX - 1160f, offsetX - 1440f);
        this.owner.tray.setGameBoard(this.owner.board);
        this.owner.tray.dealCards(this.owner.pieces, this.owner.storage.getSavedPieces(this.owner.packId));
        this.owner.stage.addActor(this.owner.tray);
        this.owner.puzzleView.setProgress(100);
        this.owner.puzzleView.setVisible(false);
        this.owner.stage.addActor(this.owner.leftPanel);
        this.owner.stage.addActor(this.owner.cornerBadge);
        this.owner.stage.addActor(this.owner.menuBar);
        this.owner.dimOverlay.toFront();
        this.owner.menuBar.toFront();
        if (this.owner.sidePanelGroup != null) {
            this.owner.stage.addActor(this.owner.sidePanelGroup);
        }

        Gdx.input.setInputProcessor(this.owner.stage);
        MusicManager.getInstance().stopAmbient();
        MusicManager.getInstance().playMusic();
        this.owner.game.getPlatform().getValue(17);
        this.owner.loading = false;
        this.owner.loaderThread.disposePieces();
    }
}
