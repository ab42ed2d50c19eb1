package com.taldetor.android.photo.svg;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Xml;

import com.taldetor.android.L;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SVG with Android's XML pull parser into an SvgBean: the size of the svg element, each
 * path element with its fill, stroke and opacity, and the linear and radial gradients.
 */
public class Svg2BeanConverter {

	private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	public void parseSvg2Dom(InputStream is, SvgBean svgBean) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			GradientBean gradient = null;
			String gradientId = null, href = null;
			List<Integer> colors = new ArrayList<Integer>();
			List<Float> positions = new ArrayList<Float>();
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				String tag = parser.getName();
				if (e == XmlPullParser.START_TAG) {
					Map<String, String> a = attributes(parser);
					if (tag.equals("svg")) {
						svgBean.originalWidth = (int) number(a.get("width"), 0);
						svgBean.originalHeight = (int) number(a.get("height"), 0);
						if (svgBean.originalWidth == 0 && a.get("viewBox") != null) {
							String[] box = a.get("viewBox").trim().split("[\\s,]+");
							svgBean.originalWidth = (int) Float.parseFloat(box[2]);
							svgBean.originalHeight = (int) Float.parseFloat(box[3]);
						}
					} else if (tag.equals("path")) {
						svgBean.nodeList.add(node(a));
					} else if (tag.equals("linearGradient") || tag.equals("radialGradient")) {
						gradient = new GradientBean();
						gradientId = a.get("id");
						href = a.get("xlink:href");
						colors.clear();
						positions.clear();
						if (tag.equals("linearGradient")) {
							gradient.gradientType = 1;
							gradient.x = number(a.get("x1"), 0);
							gradient.y = number(a.get("y1"), 0);
							gradient.x1 = number(a.get("x2"), 0);
							gradient.y1 = number(a.get("y2"), 0);
						} else {
							gradient.gradientType = 2;
							gradient.x = number(a.get("cx"), 0);
							gradient.y = number(a.get("cy"), 0);
							gradient.r = number(a.get("r"), 0);
						}
						if ("reflect".equals(a.get("spreadMethod")))
							gradient.tile = Shader.TileMode.MIRROR;
						if ("repeat".equals(a.get("spreadMethod")))
							gradient.tile = Shader.TileMode.REPEAT;
						gradient.gradientTransformMatrix = transform(a.get("gradientTransform"));
					} else if (tag.equals("stop") && gradient != null) {
						String offset = a.get("offset");
						float position = number(offset, 0);
						positions.add(offset != null && offset.endsWith("%") ? position / 100 : position);
						int color = color(a.get("stop-color") == null ? "#000000" : a.get("stop-color"));
						colors.add((color & 0xFFFFFF) | Math.round(number(a.get("stop-opacity"), 1) * 255) << 24);
					}
				} else if (e == XmlPullParser.END_TAG && gradient != null && tag.endsWith("Gradient")) {
					GradientBean linked = href == null ? null : svgBean.shaders.get(href.substring(1));
					if (colors.isEmpty() && linked != null) {
						gradient.colors = linked.colors;
						gradient.positions = linked.positions;
					} else if (!colors.isEmpty()) {
						// One stop paints its colour all over.
						if (colors.size() == 1) {
							colors.add(colors.get(0));
							positions.add(1f);
						}
						gradient.colors = new int[colors.size()];
						gradient.positions = new float[colors.size()];
						for (int i = 0; i < colors.size(); i++) {
							gradient.colors[i] = colors.get(i);
							gradient.positions[i] = positions.get(i);
						}
					}
					if (gradientId != null && gradient.colors != null)
						svgBean.shaders.put(gradientId, gradient);
					gradient = null;
				}
			}
		} catch (Exception e) {
			L.d("SVG not read: " + e);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
		// A fill that names a gradient this file lacks is drawn with the plain paint.
		for (NodeBean node : svgBean.nodeList) {
			if (!svgBean.shaders.containsKey(node.shader))
				node.shader = "noShader";
		}
	}

	/** Attributes of the current tag, with the pairs of its style attribute taking precedence. */
	private static Map<String, String> attributes(XmlPullParser parser) {
		Map<String, String> a = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++)
			a.put(parser.getAttributeName(i), parser.getAttributeValue(i).trim());
		if (a.get("style") != null) {
			for (String pair : a.get("style").split(";")) {
				int colon = pair.indexOf(':');
				if (colon > 0)
					a.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
			}
		}
		return a;
	}

	private static NodeBean node(Map<String, String> a) {
		NodeBean node = new NodeBean();
		node.paint.setStyle(Paint.Style.FILL);
		node.paint.setStrokeWidth(number(a.get("stroke-width"), 1));
		String fill = a.get("fill") == null ? "#000000" : a.get("fill");
		float opacity = number(a.get("opacity"), 1) * number(a.get("fill-opacity"), 1);
		if (fill.equals("none")) {
			opacity = 0;
		} else if (fill.startsWith("url(#")) {
			node.shader = fill.substring(5, fill.indexOf(')'));
		} else {
			node.paint.setColor(color(fill));
		}
		node.opacity = Math.round(opacity * 255);
		String stroke = a.get("stroke");
		if (stroke != null && !stroke.equals("none") && !stroke.startsWith("url("))
			node.strokeColor = color(stroke);
		node.commands = parsePath(a.get("d") == null ? "" : a.get("d"));
		return node;
	}

	/** "#rgb", "#rrggbb", "rgb(r,g,b)" or a colour name; black when not understood. */
	static int color(String value) {
		if (value.matches("#[0-9a-fA-F]{3}"))
			value = value.replaceAll("([0-9a-fA-F])", "$1$1");
		Matcher rgb = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)").matcher(value);
		if (rgb.matches())
			return Color.rgb(Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	/** The leading number of a length such as "120px" or "40%"; def when absent. */
	private static float number(String value, float def) {
		if (value == null)
			return def;
		Matcher m = TOKEN.matcher(value);
		return m.find() && !Character.isLetter(m.group().charAt(0)) ? Float.parseFloat(m.group()) : def;
	}

	/** matrix(a b c d e f), translate(x y) or scale(x y) as the nine values of Matrix.setValues. */
	private static float[] transform(String value) {
		if (value == null)
			return null;
		Matcher m = Pattern.compile("(matrix|translate|scale)\\(([^)]*)\\)").matcher(value);
		if (!m.find())
			return null;
		String[] s = m.group(2).trim().split("[\\s,]+");
		float[] v = new float[s.length];
		for (int i = 0; i < s.length; i++)
			v[i] = Float.parseFloat(s[i]);
		if (m.group(1).equals("translate"))
			return new float[] { 1, 0, v[0], 0, 1, v.length > 1 ? v[1] : 0, 0, 0, 1 };
		if (m.group(1).equals("scale"))
			return new float[] { v[0], 0, 0, 0, v.length > 1 ? v[1] : v[0], 0, 0, 0, 1 };
		return new float[] { v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1 };
	}

	/**
	 * SVG path data (M, L, H, V, C, S, Q, T, Z; lower case relative) as absolute Svg commands. Z is a
	 * line back to the start of the subpath; S and T reflect the previous control point. Parsing
	 * stops at the first unknown command or missing number, as SVG renders a path up to its first error.
	 */
	public static List<NodeAttributeBean> parsePath(String d) {
		List<String> t = new ArrayList<String>();
		Matcher m = TOKEN.matcher(d);
		while (m.find())
			t.add(m.group());
		List<NodeAttributeBean> out = new ArrayList<NodeAttributeBean>();
		float x = 0, y = 0, startX = 0, startY = 0, cx = 0, cy = 0;
		char cmd = ' ', prev = ' ';
		int[] i = { 0 };
		try {
			while (i[0] < t.size()) {
				if (Character.isLetter(t.get(i[0]).charAt(0))) {
					cmd = t.get(i[0]++).charAt(0);
				} else if (cmd == 'M' || cmd == 'm') {
					// Pairs after a moveto are linetos.
					cmd = cmd == 'M' ? 'L' : 'l';
				} else if (cmd == ' ' || cmd == 'Z' || cmd == 'z') {
					break;
				}
				float ox = Character.isLowerCase(cmd) ? x : 0, oy = Character.isLowerCase(cmd) ? y : 0;
				char c = Character.toUpperCase(cmd);
				switch (c) {
				case 'M':
					x = startX = ox + next(t, i);
					y = startY = oy + next(t, i);
					out.add(new NodeAttributeBean(Svg.MOVE_TO, x, y));
					break;
				case 'L':
				case 'H':
				case 'V':
					if (c != 'V')
						x = ox + next(t, i);
					if (c != 'H')
						y = oy + next(t, i);
					out.add(new NodeAttributeBean(Svg.LINE_TO, x, y));
					break;
				case 'C':
				case 'S': {
					float x1 = prev == 'C' || prev == 'S' ? 2 * x - cx : x, y1 = prev == 'C' || prev == 'S' ? 2 * y - cy : y;
					if (c == 'C') {
						x1 = ox + next(t, i);
						y1 = oy + next(t, i);
					}
					cx = ox + next(t, i);
					cy = oy + next(t, i);
					x = ox + next(t, i);
					y = oy + next(t, i);
					out.add(new NodeAttributeBean(Svg.CUBIC_TO, x1, y1, cx, cy, x, y));
					break;
				}
				case 'Q':
				case 'T':
					if (c == 'Q') {
						cx = ox + next(t, i);
						cy = oy + next(t, i);
					} else {
						cx = prev == 'Q' || prev == 'T' ? 2 * x - cx : x;
						cy = prev == 'Q' || prev == 'T' ? 2 * y - cy : y;
					}
					x = ox + next(t, i);
					y = oy + next(t, i);
					out.add(new NodeAttributeBean(Svg.QUAD_TO, cx, cy, x, y));
					break;
				case 'Z':
					x = startX;
					y = startY;
					out.add(new NodeAttributeBean(Svg.LINE_TO, x, y));
					break;
				default:
					return out;
				}
				prev = c;
			}
		} catch (RuntimeException e) {
			// a missing or broken number ends the path
		}
		return out;
	}

	private static float next(List<String> t, int[] i) {
		return Float.parseFloat(t.get(i[0]++));
	}
}
