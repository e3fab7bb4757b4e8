/*
 * Draws a two-layer pulse. The outer image fills the group, and an inner image two-thirds the size
 * is centred on it. The group starts at scale 0 with both layers transparent. show resets that
 * state, then flashes the inner layer while it grows from 0 to full scale, and fades the outer
 * layer in. hide makes both layers transparent at once, and fadeOut fades only the outer one.
 */
package com.dradario.puzzle.ui.panel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PulseEffect extends Group {
	private Image inner;
	private Image outer;

	public PulseEffect(TextureRegion outerRegion, TextureRegion innerRegion, float width, float height) {
		outer = new Image(outerRegion);

		inner = new Image(innerRegion);

		setSize(width, height);

		addActor(outer);
		addActor(inner);
		// Scale 0 keeps the effect invisible until show sets it to 1.
		setScale(0);

		outer.addAction(alpha(0));
		inner.addAction(alpha(0));
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// Centres the inner image: a 300 by 300 group gives a 200 by 200 inner image at (50, 50).
		inner.setSize(width * 2/3, height * 2/3);
		inner.setOrigin(inner.getWidth()/2, inner.getHeight()/2);
		inner.setPosition(getWidth()/2 - inner.getWidth()/2, getHeight()/2 - inner.getHeight()/2);
		// 0.2 is the inner image's resting scale; show starts it from 0 instead.
		inner.setScale(0.2f);

		outer.setSize(getWidth(), getHeight());
	}

	public void setOuterRegion(TextureRegion region) {
		outer.setDrawable(new TextureRegionDrawable(region));
	}

	public void reset() {
		setScale(0);
		inner.setScale(0.2f);
		inner.clearActions();
		outer.clearActions();

		inner.addAction(alpha(0));
		inner.clearActions();
		outer.clearActions();

		inner.addAction(alpha(0));
		outer.addAction(alpha(0));
	}

	public void show() {
		reset();

		setScale(1);
		// The inner layer reaches 0.6 alpha in 0.1 s, then fades out over 0.25 s while it grows
		// over 0.3 s.
		inner.addAction(sequence(alpha(.6f, 0.1f, Interpolation.pow2Out), alpha(0, .25f, Interpolation.pow2Out)));
		inner.addAction(sequence(scaleTo(0, 0), scaleTo(1, 1, .3f, Interpolation.pow2Out)));
		outer.addAction(sequence(alpha(1, .25f, Interpolation.pow2Out)));
	}

	public void hide() {
		inner.clearActions();
		outer.clearActions();

		inner.addAction(alpha(0));
		outer.addAction(alpha(0));
	}

	public void fadeOut() {
		outer.addAction(alpha(0, 0.4f, Interpolation.fade));
	}

	public Image getOuter() {
		return outer;
	}

	public Image getInner() {
		return inner;
	}
}
