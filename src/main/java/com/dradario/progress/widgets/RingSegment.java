/*
 * One segment of RotatingProgressView's ring. It sits at the top centre of the view with its
 * origin 210 units below its bottom edge, so in the 420-high view each rotation swings it around
 * the view's centre.
 */
package com.dradario.progress.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class RingSegment extends Image {
	final RotatingProgressView view;
	RingSegment(RotatingProgressView view, TextureRegion region) {
		super(region);
		this.view = view;
		setOrigin(
				getWidth() / 2,
				-210f
		);
		setPosition(
				view.getWidth() / 2 - getWidth() / 2,
				view.getHeight()
		);
	}
}
