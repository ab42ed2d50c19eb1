/*
 * Checks Svg2BeanConverter in two ways: parsePath turns SVG path data into a list of absolute
 * commands, and parseSvg2Dom reads a small document's size, colours, opacity and shader into an
 * SvgBean. Each path is flattened into rows of seven floats so a whole command list can be
 * compared in one assertArrayEquals.
 */
package com.taldetor.android.photo.svg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvgPathTest {

	/** Each command as {command, points...} for comparing. */
	private static float[][] commands(String d) {
		List<NodeAttributeBean> list = Svg2BeanConverter.parsePath(d);
		float[][] out = new float[list.size()][];
		for (int i = 0; i < out.length; i++) {
			NodeAttributeBean c = list.get(i);
			// The row is the command code followed by three x, y pairs; slots a command does not
			// use are expected to be 0.
			out[i] = new float[] { c.getCommand(), c.getFx(), c.getFy(), c.getFx1(), c.getFy1(), c.getFx2(), c.getFy2() };
		}
		return out;
	}

	/**
	 * Traced: m10 20 moves to (10, 20); the implied pair 5,5 is a relative lineto to (15, 25);
	 * h-2.5 gives (12.5, 25); v10 gives (12.5, 35); z draws back to the subpath start (10, 20); m1
	 * 1 then moves relative to that start, to (11, 21).
	 */
	@Test
	public void relativeCommandsAndImpliedLinetosBecomeAbsolute() {
		// "m" pairs after the first are linetos; h, v and z move from the current point.
		assertArrayEquals(new float[][] {
				{ Svg.MOVE_TO, 10, 20, 0, 0, 0, 0 },
				{ Svg.LINE_TO, 15, 25, 0, 0, 0, 0 },
				{ Svg.LINE_TO, 12.5f, 25, 0, 0, 0, 0 },
				{ Svg.LINE_TO, 12.5f, 35, 0, 0, 0, 0 },
				{ Svg.LINE_TO, 10, 20, 0, 0, 0, 0 },
				{ Svg.MOVE_TO, 11, 21, 0, 0, 0, 0 },
		}, commands("m10 20 5,5h-2.5v10z m1 1"));
	}

	@Test
	public void smoothCurvesReflectTheLastControlPointOnlyAfterTheirOwnKind() {
		// Traced: s mirrors C's second control point (10, 10) about (10, 0) to (10, -10). t
		// mirrors Q's control (25, 10) about (30, 0) to (35, -10). T follows an L, so its control
		// falls on the current point (50, 0).
		assertArrayEquals(new float[][] {
				{ Svg.MOVE_TO, 0, 0, 0, 0, 0, 0 },
				{ Svg.CUBIC_TO, 0, 10, 10, 10, 10, 0 },
				{ Svg.CUBIC_TO, 10, -10, 20, -10, 20, 0 },
				{ Svg.QUAD_TO, 25, 10, 30, 0, 0, 0 },
				{ Svg.QUAD_TO, 35, -10, 40, 0, 0, 0 },
				{ Svg.LINE_TO, 50, 0, 0, 0, 0, 0 },
				{ Svg.QUAD_TO, 50, 0, 60, 5, 0, 0 },
		}, commands("M0 0C0 10 10 10 10 0s10-10 10 0Q25 10 30 0t10 0L50 0T60 5"));
	}

	@Test
	public void fillStrokeOpacityAndUnknownGradientAreRead() {
		String svg = "<svg width='120px' height='80'><path d='M0 0L1 1' style='fill:#f00;stroke:#00ff00;opacity:0.5'/>"
				+ "<path d='M0 0' fill='none'/><path d='M0 0' fill='url(#missing)'/></svg>";
		SvgBean bean = new SvgBean();
		new Svg2BeanConverter().parseSvg2Dom(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), bean);
		// The "px" unit is dropped from the width, and a bare number is taken as it is.
		assertEquals(120, bean.getOriginalWidth());
		assertEquals(80, bean.getOriginalHeight());
		NodeBean red = bean.getNodeList().get(0);
		assertEquals(0xFFFF0000, red.getPaint().getColor());
		assertEquals(0xFF00FF00, red.getStrokeColor());
		// Opacity goes from 0..1 to 0..255: 0.5 times 255 is 127.5, read as 128.
		assertEquals(128, red.getOpacity());
		assertEquals(0, bean.getNodeList().get(1).getOpacity());
		assertEquals(Svg.NONE, bean.getNodeList().get(1).getStrokeColor());
		// A fill url whose gradient id is not defined in the document gives the shader name
		// "noShader".
		assertEquals("noShader", bean.getNodeList().get(2).getShader());
	}
}
