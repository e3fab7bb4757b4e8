/*
 * Fills a three-by-three block of 1200-unit squares with the same cropped texture, making the
 * centre square faintly visible and the eight around it almost invisible.
 */
package com.dradario.game.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BackgroundGrid extends Group {
    final GameBoard board;
    public BackgroundGrid(GameBoard board, TextureRegion region, int divisions) {
        this.board = board;

        // The same cropped region is shared by all nine images.
        TextureRegion cellRegion = cropRegion(region, divisions);
        for(int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Squares sit edge to edge, so the block spans 0 to 3600 on each axis.
                float x = i * 1200;
                float y = j * 1200;

                Image image = new Image(cellRegion);
                if(i == 1 && j == 1) {
                    image.addAction(Actions.alpha(0.2f));
                } else {
                    image.addAction(Actions.alpha(0.03f));
                }
                image.setHeight(1200);
                image.setWidth(1200);
                image.setX(x);
                image.setY(y);
                addActor(image);
            }
        }
    }

    private TextureRegion cropRegion(TextureRegion region, int divisions) {
        // Integer division happens first: a region 1005 high with divisions 3 gives (1005 / 10) *
        // 3 = 300, a 300 by 300 square from the region's corner.
        int cell = (region.getRegionHeight() / 10) * divisions;

        return new TextureRegion(region, 0, 0, cell, cell);
    }


}
