/*
 * Square shelf card with a null kind, so the base class never shows a badge for it, plus a label
 * with a right-aligned counter above the capitalised title.
 */
package com.dradario.shop.card;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dradario.shader.label.ShadowLabelStyle;
import com.dradario.game.board.TextLabelGroup;

public class ShelfItemCard extends ShelfCard {
    protected TextLabelGroup label;

    public ShelfItemCard(TextureRegion region, float size) {
        super(region, size, size, null);
    }

    /**
     * Stores the raw title as the card name, capitalises its first letter for display and reuses
     * one label; the style is used only when that label is first created, and the title must be
     * non-empty.
     */
    public void setTitleAndCount(String title, int current, int total, ShadowLabelStyle style){
        this.name = title;
        title = Character.toUpperCase(title.charAt(0))+title.substring(1);

        String countTitle = (current) + "/" + (total);

        // right-align the counter within 21 characters
        String fill = "";
        // Pads the counter on the left to 21 characters: "3/10" gets 17 spaces, and a counter of
        // 21 characters or more gets none.
        int count = 0, fillLength = 21 - countTitle.length();

        while(count < fillLength){
            fill += " ";
            count++;
        }

        String finalLabel = fill + countTitle + "\n\n\n\n\n" + title;

        if (label == null) {
            label = new TextLabelGroup(finalLabel, style);
        }

        label.setScale(0.95f);
        label.setText(finalLabel);
        label.setPosition(10, 0);
        addActor(label);
    }

    @Override
    public void setKind(String kind) {
        this.kind = kind;
    }
}
