/*
 * Shared ShaderProgram for drawing distance-field text. The fragment stage reads the texture's
 * alpha as a distance, maps it through smoothstep between u_lower and u_upper, multiplies by
 * u_alpha, and keeps the vertex colour's rgb. Compilation failure throws with the shader log.
 */
package com.dradario.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public class DistanceFieldShader extends ShaderProgram {

	private static DistanceFieldShader sInstance;

	private DistanceFieldShader() {
		super(
				"uniform mat4 u_projTrans;\r\n" +
						"\r\n" +
						"attribute vec4 a_position;\r\n" +
						"attribute vec2 a_texCoord0;\r\n" +
						"attribute vec4 a_color;\r\n" +
						"\r\n" +
						"varying vec4 v_color;\r\n" +
						"varying vec2 v_texCoord;\r\n" +
						"\r\n" +
						"void main() {\r\n" +
						"gl_Position = u_projTrans * a_position;\r\n" +
						"v_texCoord = a_texCoord0;\r\n" +
						"v_color = a_color;\r\n" +
						"}",

				"#ifdef GL_ES\r\n" +
						"#define LOWP lowp\r\n" +
						"precision mediump float;\r\n" +
						"#else\r\n" +
						"#define LOWP\r\n" +
						"#endif\r\n" +
						"\r\n" +
						"uniform sampler2D u_texture;\r\n" +
						"uniform float u_lower;\r\n" +
						"uniform float u_upper;\r\n" +
						"uniform float u_alpha;\r\n" +
						"\r\n" +
						"varying LOWP vec4 v_color;\r\n" +
						"varying vec2 v_texCoord;\r\n" +
						"\r\n" +
						"void main() {\r\n" +
						"float distance = texture2D(u_texture, v_texCoord).a;\r\n" +
						"float alpha = smoothstep(u_lower, u_upper, distance);\r\n" +
						"gl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n" +
						"}");

		// Fails at construction, so getInstance never hands out an uncompiled program.
		if (!isCompiled())
			throw new RuntimeException("Shader compilation failed:\n" + getLog());
	}

	/**
	 * Lazily created. dispose clears the instance, so the next call compiles a new program.
	 */
	public static DistanceFieldShader getInstance() {
		if (sInstance == null) {
			sInstance = new DistanceFieldShader();
		}
		return sInstance;
	}

	/**
	 * Example: smoothing 0.125 gives delta 0.0625, so the edge ramps from 0.4375 to 0.5625. A
	 * value of 2 clamps to 1, giving the full 0 to 1 range. Both setters write to the shared
	 * instance, which ShaderFontCache installs on the batch first.
	 */
	public void setSmoothing(float smoothing) {
		DistanceFieldShader shader = getInstance();
		// Edge band around the 0.5 distance threshold
		float delta = 0.5f * MathUtils.clamp(smoothing, 0, 1);
		shader.setUniformf("u_lower", 0.5f - delta);
		shader.setUniformf("u_upper", 0.5f + delta);
	}

	public void setAlpha(final float alpha) {
		getInstance().setUniformf("u_alpha", alpha);
	}

	@Override
	public void dispose() {
		super.dispose();
		sInstance = null;
	}
}
