package com.taldetor.android.photo.svg;

import android.graphics.Shader;

/**
 * A linear (gradientType 1: x,y to x1,y1) or radial (gradientType 2: centre x,y, radius r) gradient.
 * gradientTransformMatrix holds the nine values for Matrix.setValues, or null without a transform.
 */
public class GradientBean {

	public int gradientType;
	public float x, y, x1, y1, r;
	public int[] colors;
	public float[] positions;
	public Shader.TileMode tile = Shader.TileMode.CLAMP;
	public float[] gradientTransformMatrix;
}
