package com.taldetor.android.photo.svg;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One path element of an SVG: its fill paint (stroke width included), fill opacity 0..255, stroke
 * colour or Svg.NONE, gradient id or "noShader", and its path commands.
 */
public class NodeBean {

	Paint paint = new Paint();
	int opacity = 255;
	int strokeColor = Svg.NONE;
	String shader = "noShader";
	List<NodeAttributeBean> commands = new ArrayList<NodeAttributeBean>();

	public Paint getPaint() {
		return paint;
	}

	public int getOpacity() {
		return opacity;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public String getShader() {
		return shader;
	}

	public List<NodeAttributeBean> getNodeAttributeBeanList() {
		return commands;
	}
}
