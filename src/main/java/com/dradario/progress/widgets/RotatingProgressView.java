/*
 * A circular progress indicator: 16 ring segments around a centre icon. setState swaps the icon by
 * PurchaseState and clears the ring. setProgress turns a 0 to 100 percentage into a segment count
 * and adds segments one slot of 22.5 degrees apart, animating the newest one into place. Progress
 * only grows until resetTicks clears it.
 */
package com.dradario.progress.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.shop.card.PurchaseState;

public class RotatingProgressView extends Group {

	private TextureRegion deleteRegion;
	private TextureRegion downloadRegion;
	private TextureRegion restoreRegion;
	private Image centerImage;

	private Array<Image> ticks;
	private Group ringGroup;
	private long lastLevel = -1;

	public RotatingProgressView(TextureRegion ringRegion, TextureRegion downloadRegion, TextureRegion deleteRegion, TextureRegion restoreRegion) {
		super();

		centerImage = new Image(downloadRegion);
		this.deleteRegion = deleteRegion;
		this.downloadRegion = downloadRegion;
		this.restoreRegion = restoreRegion;

		ringGroup = new Group();
		ringGroup.setSize(420f, 420f);
		setSize(420f, 420f);
		ringGroup.setOrigin(Align.center);
		setOrigin(Align.center);
		// Turns the whole ring back half a slot (11.25 degrees). The scale of about 0.22 shrinks
		// the 420-unit ring.
		ringGroup.setRotation(-360f / 32);
		ringGroup.setScale(1 / 4.5f * .99f);
		// Centred in the view, then lowered by 4 units.
		centerImage.setPosition(getWidth() / 2 - centerImage.getWidth() / 2, getHeight() / 2 - centerImage.getHeight() / 2 - 4);
		centerImage.setOrigin(Align.center);
		addActor(centerImage);

		ticks = new Array<Image>();
		// All sixteen segments share one region. They stay detached until setProgress adds them to
		// ringGroup.
		for (int i = 0; i < 16; i++) {
			ticks.add(new RingSegment(this, ringRegion));
		}

		addActor(ringGroup);

	}

	public void setState(PurchaseState state){
		TextureRegion region;
		switch (state){
			case DOWNLOAD:
				region = downloadRegion;
				break;
			case DELETE:
				region = deleteRegion;
				break;
			default:
				region = restoreRegion;
				break;
		}
		centerImage.setDrawable(new TextureRegionDrawable(region));
		resetTicks();
	}

	public void onAnimate() {

	}


	public synchronized void setProgress(double progress) {
		try {
			// Scales the percentage to 16 levels. 50 becomes 8.0, so segments 0 to 8 show. 3
			// becomes 0.48, which rounds to 0 and shows segment 0 alone.
			progress *= 16f / 100f;

			long level = Math.round(progress);
			if (level < 0) {
				level = 0;
			}
			// Lower or equal levels are ignored, so the ring never shrinks until resetTicks sets
			// lastLevel back to -1.
			if (level > lastLevel) {
				lastLevel = level;
				for (int i = 0; i < ticks.size; i++) {
					Image seg = ticks.get(i);
					if (i <= lastLevel) {
						ringGroup.addActor(seg);
						if (i < lastLevel) {
							seg.clearActions();
							seg.setRotation(-360f * i / 16);
						} else {
							// The newest segment jumps to the previous slot's angle and then turns
							// into its own slot over 0.2 seconds. At 100% the level is 16, above
							// every index, so all segments are placed without animation.
							seg.addAction(Actions.sequence(
									Actions.rotateTo(-360f * (i - 1) / 16),
									Actions.rotateTo(-360f * i / 16, 0.2f)));
						}
					} else {
						seg.remove();
					}
				}
			}
		} catch (Exception ignored) {}

	}

	/**
	 * Detaches every segment and zeroes its rotation. lastLevel -1 makes any later level from 0
	 * upward redraw the ring.
	 */
	public void resetTicks() {
		for (Image tick : ticks) {
			tick.remove();
			tick.setRotation(0);
			lastLevel = -1;
		}
	}
}
