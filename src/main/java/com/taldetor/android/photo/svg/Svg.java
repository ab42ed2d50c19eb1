/*
 * Loads an SVG from a raw resource or a file into an SvgBean through Svg2BeanConverter, keeps its
 * original width and height, and replays each parsed node onto a Canvas. drawSvg walks the node
 * list in order, rebuilding one shared Path from each node's command beans. It fills the path with
 * the node's own Paint, optionally swapping in a gradient shader, then outlines it with a separate
 * stroke Paint. The Path and Matrix are reused across nodes, so the path is rewound after every
 * node.
 */
package com.taldetor.android.photo.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Svg {

	/**
	 * Command codes matched in drawSvg; a command bean with any other code adds nothing to the
	 * path.
	 */
	public static final int MOVE_TO = 1;

	public static final int LINE_TO = 2;

	public static final int CUBIC_TO = 3;

	public static final int QUAD_TO = 4;

	/**
	 * Stroke colour meaning no outline; drawSvg skips the stroke pass when a node reports it.
	 */
	public static final int NONE = 0xFFFFFF00;

	public SvgBean svgBean = null;

	private int origWidth = 0;

	private int origHeight = 0;

	public Svg(Context context, int svgId){
		Svg2BeanConverter svg2Dom = new Svg2BeanConverter();
		svgBean = new SvgBean();
		InputStream is = context.getResources().openRawResource(svgId);
		svg2Dom.parseSvg2Dom(is, svgBean);
		
		// Cached here so callers can scale against the document's declared size without touching
		// the bean.
		origWidth = svgBean.getOriginalWidth();
		origHeight = svgBean.getOriginalHeight();
	}
	
	public Svg(Context context, File file){
		Svg2BeanConverter svg2Dom = new Svg2BeanConverter();
		svgBean = new SvgBean();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		svg2Dom.parseSvg2Dom(is, svgBean);
		
		origWidth = svgBean.getOriginalWidth();
		origHeight = svgBean.getOriginalHeight();
	}
	
	public void drawSvg(Canvas c){
		Path p = new Path();
		Matrix matrix = new Matrix();
		for (NodeBean nodeBean : svgBean.getNodeList()) {
			
			Paint paint = null;
			Paint mPaintStroke = new Paint();
			paint = nodeBean.getPaint();
			for (NodeAttributeBean commandBean : nodeBean.getNodeAttributeBeanList()) {
				int command = commandBean.getCommand();
				if(command == MOVE_TO){
					p.moveTo(commandBean.getFx(), commandBean.getFy());
				}else if(command == LINE_TO){
					p.lineTo(commandBean.getFx(), commandBean.getFy());
				}else if(command == CUBIC_TO){
					p.cubicTo(commandBean.getFx(), commandBean.getFy(), commandBean.getFx1(), commandBean.getFy1(), commandBean.getFx2(), commandBean.getFy2());
				}else if(command == QUAD_TO){
					p.quadTo(commandBean.getFx(), commandBean.getFy(), commandBean.getFx1(), commandBean.getFy1());
				}
			}
						
			String shaderUrl = nodeBean.getShader();	
			// A node whose shader is anything other than "noShader" is looked up as a gradient;
			// reset clears the node's Paint, which the bean holds, before the shader is set.
			if (!shaderUrl.equals("noShader")) {
				paint.reset();
			    GradientBean gBean = svgBean.getShader(shaderUrl);
			    if (gBean.gradientTransformMatrix != null){
			    	// The matrix is reset and reloaded only when the gradient has a transform, and
			    	// is applied only in that case.
			    	matrix.reset();
				    matrix.setValues(gBean.gradientTransformMatrix);
				}
			    // gradient type 1 is linear, 2 is radial
			    if (gBean.gradientType == 1) {
			    	LinearGradient gradient = new LinearGradient(
			    		gBean.x, gBean.y, gBean.x1, gBean.y1,gBean.colors, gBean.positions, gBean.tile);
				    
			    	if (gBean.gradientTransformMatrix != null){
				    	gradient.setLocalMatrix(matrix);
				    }
				    paint.setShader(gradient);				
				} else if (gBean.gradientType == 2) {
					RadialGradient gradient = new RadialGradient(
							gBean.x, gBean.y, gBean.r, gBean.colors, gBean.positions, gBean.tile);
				    
				    if (gBean.gradientTransformMatrix != null){
				    	gradient.setLocalMatrix(matrix);
				    }
				    paint.setShader(gradient);				
				}
			}
			paint.setAntiAlias(true);
			paint.setAlpha(nodeBean.getOpacity());
			// Even-odd fill makes overlapping subpaths inside one node cut holes instead of
			// merging.
			p.setFillType(Path.FillType.EVEN_ODD);
		    c.drawPath(p, paint);
		    if(nodeBean.getStrokeColor() != NONE){
		    	mPaintStroke.setStyle(Paint.Style.STROKE);
		    	mPaintStroke.setAntiAlias(true);
			    mPaintStroke.setColor(nodeBean.getStrokeColor());
			    // Stroke width is copied from the fill paint.
			    mPaintStroke.setStrokeWidth(paint.getStrokeWidth());
			    p.setFillType(Path.FillType.EVEN_ODD);
			    c.drawPath(p, mPaintStroke);
			 }
			    // rewind empties the shared path so the next node starts fresh.
			    p.rewind();
		}
		
	}

	public int getOrigWidth() {
		return origWidth;
	}

	public int getOrigHeight() {
		return origHeight;
	}
}
