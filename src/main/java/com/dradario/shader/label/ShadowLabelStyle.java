/*
 * Label style that makes DistanceFieldLabel draw through the distance-field shader, with an
 * optional shadow colour.
 */
package com.dradario.shader.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class ShadowLabelStyle extends LabelStyle {

	public Color shadowColor;

	public ShadowLabelStyle() {
	}

	public ShadowLabelStyle(BitmapFont font, Color fontColor) {
		super(font, fontColor);
	}
}
