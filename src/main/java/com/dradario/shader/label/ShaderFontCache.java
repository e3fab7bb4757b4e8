/*
 * Font cache that draws its glyphs through the owning label's distance-field shader. It passes the
 * alpha modulation and its smoothing as uniforms, then puts the batch back on its default shader.
 */
package com.dradario.shader.label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.dradario.shader.DistanceFieldShader;

class ShaderFontCache extends BitmapFontCache {

	final DistanceFieldLabel owner;
	private float smoothing;

	public ShaderFontCache(DistanceFieldLabel owner, BitmapFont font, boolean integer, float smoothing) {
		super(font, integer);

		this.owner = owner;

		owner.setShader(DistanceFieldShader.getInstance());

		this.smoothing = smoothing;
	}

	@Override
	public void draw(Batch spriteBatch, float alphaModulation) {
		if (owner.shader != null) {
			// Flushing first keeps sprites queued earlier on their own shader.
			spriteBatch.flush();
			spriteBatch.setShader(owner.shader);
			owner.shader.setAlpha(alphaModulation);
			owner.shader.setSmoothing(smoothing);
		}

		// Alpha is not passed here because it already reaches the shader as u_alpha.
		super.draw(spriteBatch);

		spriteBatch.setShader(null);
	}
}
