package com.taldetor.android.photo.shape;

import android.graphics.Path;

import com.taldetor.android.photo.svg.NodeAttributeBean;
import com.taldetor.android.photo.svg.NodeBean;
import com.taldetor.android.photo.svg.Svg;
import com.taldetor.android.photo.svg.Svg2BeanConverter;
import com.taldetor.android.photo.svg.SvgBean;

import java.io.InputStream;

/**
 * Turns an SVG shape into one Path of all its path elements. The results are left in the static
 * fields; each parse makes a new Path, so shapes parsed earlier keep theirs.
 */
public class SvgToPathConverter {

	public static Path path = null;
	public static int svgWidth = 0;
	public static int svgHeight = 0;

	public void parseSvg2Dom(InputStream is) {
		SvgBean bean = new SvgBean();
		new Svg2BeanConverter().parseSvg2Dom(is, bean);
		Path p = new Path();
		for (NodeBean node : bean.getNodeList()) {
			for (NodeAttributeBean c : node.getNodeAttributeBeanList()) {
				if (c.getCommand() == Svg.MOVE_TO)
					p.moveTo(c.getFx(), c.getFy());
				else if (c.getCommand() == Svg.LINE_TO)
					p.lineTo(c.getFx(), c.getFy());
				else if (c.getCommand() == Svg.CUBIC_TO)
					p.cubicTo(c.getFx(), c.getFy(), c.getFx1(), c.getFy1(), c.getFx2(), c.getFy2());
				else if (c.getCommand() == Svg.QUAD_TO)
					p.quadTo(c.getFx(), c.getFy(), c.getFx1(), c.getFy1());
			}
		}
		path = p;
		svgWidth = bean.getOriginalWidth();
		svgHeight = bean.getOriginalHeight();
	}
}
