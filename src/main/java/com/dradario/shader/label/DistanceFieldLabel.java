/*
 * A Label that draws its text through the distance-field shader when its style is a
 * ShadowLabelStyle. setStyle uses reflection to put the style and a ShaderFontCache into Label's
 * private fields; draw tints that cache, and the cache installs the shader on the batch. Any other
 * style, or a reflection failure, leaves normal Label behaviour.
 */
package com.dradario.shader.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.shader.DistanceFieldShader;

import java.lang.reflect.Field;

public class DistanceFieldLabel extends Label {

	/**
	 * One scratch colour reused by every instance on each draw instead of allocating a new one.
	 */
	private static final Color tempColor = new Color();

	private final Vector2 shadowOffset = new Vector2(0, -1f);

	private boolean shadowEnabled;

	/**
	 * Declared without an initializer: ShaderFontCache sets it from inside setStyle, which Label's
	 * constructor calls, and an initializer would overwrite it once that constructor returns.
	 */
	DistanceFieldShader shader;

	public DistanceFieldLabel(CharSequence text, Label.LabelStyle style) {
		super(text, style);
	}

	@Override
	public void setStyle(LabelStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");

		boolean shadow = style instanceof ShadowLabelStyle;
		if (shadow) {
			// Replace Label's private style and cache so the text is drawn through the distance field shader
			try {
				Field field = Label.class.getDeclaredField("style");
				field.setAccessible(true);
				field.set(this, style);

				field = Label.class.getDeclaredField("cache");
				field.setAccessible(true);

				// Smoothing 0.125 gives an edge band from 0.4375 to 0.5625 in
				// DistanceFieldShader.setSmoothing.
				ShaderFontCache cache = new ShaderFontCache(this, style.font, style.font.usesIntegerPositions(), 0.125f);
				field.set(this, cache);

				invalidateHierarchy();
			} catch (Exception ex) {
				ex.printStackTrace();
				shadow = false;
			}
		}
		// Reached for a non-shadow style or when the reflective setup threw, so the label still
		// gets a normal style and cache.
		if (!shadow)
			super.setStyle(style);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Layout must be current before the cache is read and positioned.
		validate();

		Color color = tempColor.set(getColor());
		// Example: actor alpha 1 inside a parent at 0.5 gives 0.5, which becomes the shader's
		// u_alpha after any font colour alpha is multiplied in.
		color.a *= parentAlpha;
		Label.LabelStyle style = getStyle();
		BitmapFontCache cache = getBitmapFontCache();

		if (style.background != null) {
			batch.setColor(color.r, color.g, color.b, color.a);
			style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
		}
		if (shadowEnabled) {
			Color fontColor = style.font.getColor();
			fontColor.a *= parentAlpha;

			Color shadowColor = style instanceof ShadowLabelStyle
					? ((ShadowLabelStyle) style).shadowColor : style.fontColor;
			if (shadowColor != null) {
				fontColor.mul(shadowColor);
			}

			cache.tint(fontColor);
			cache.setPosition(getX() + getShadowOffset().x, getY() + getShadowOffset().y);
			cache.draw(batch, fontColor.a * color.a);
		}

		if (style.fontColor != null) {
			color.mul(style.fontColor);
		}

		cache.tint(color);
		cache.setPosition(getX(), getY());
		cache.draw(batch, color.a);
	}

	public Vector2 getShadowOffset() {
		return shadowOffset;
	}

	public void setShader(DistanceFieldShader shader) {
		this.shader = shader;
	}
}
