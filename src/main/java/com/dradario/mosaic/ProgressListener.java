/*
 * Callbacks for piece generation: percentages while work runs, then the atlas, the pieces, the
 * piece size and the offset.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.board.Piece;

public interface ProgressListener {

    void onProgress(int progress);
    void onComplete(TextureAtlas atlas, Array<Piece> pieces, float pieceSize, float offset);

}
