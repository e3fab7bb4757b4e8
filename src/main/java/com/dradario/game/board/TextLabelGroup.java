/*
 * Wraps a distance-field label in a group so it can be scaled and aligned around its origin. The
 * group's size is recomputed from the label's preferred size after each text change and before
 * each origin or scale change.
 */
package com.dradario.game.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

public class TextLabelGroup extends Group {
   private DistanceFieldLabel label;

   public TextLabelGroup(CharSequence charSequence, ShadowLabelStyle shadowStyle) {
      this.label = new DistanceFieldLabel(charSequence, shadowStyle);
      this.addActor(label);
      setOrigin(Align.center);
   }

   private void updateLayout() {
      // Height is cut to 60% of the label's preferred height, so the bounds and origin are tighter
      // than the full line height.
      this.setSize(label.getPrefWidth(), label.getPrefHeight() * 0.6f);
      label.setPosition(0, 0);
   }

   /**
    * Distance field labels needs to reset glyph layout to avoid glitches between text transitions.
    * @param text label text.
    */
   public void setText(String text) {
      label.getGlyphLayout().reset();
      label.setText(text);
      updateLayout();
   }

   public void setAlignment(int alignment) {
      label.setAlignment(alignment, alignment);
   }

   @Override
   public void setColor(Color color) {
      label.setColor(color);
   }

   @Override
   public void setOrigin(int alignment) {
      // Resizing first lets the alignment-based origin use the current label size.
      updateLayout();
      super.setOrigin(alignment);
   }

   @Override
   public void setScale(float scale) {
      updateLayout();
      super.setScale(scale);
   }

   public DistanceFieldLabel getLabel() {
      return label;
   }
}
