/*
 * Holds a committed shape's settings and transform, and redraws it by rebuilding a Shape from
 * them.
 */
package com.taldetor.android.photo.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ShapeOBJ {

	private int shape = 0;
	private int shapeResId = 0;
	private String downloadedSvgPath = null;
	private int shapeType = 0;
	private float scaleX = 0,scaleY = 0;
	private int xpos = 0, ypos = 0;
	private float rotateDegree = 0;
	private Paint paint = null;
	private View view = null;
	private Context context = null;
	private float canvasScale = 1f;
	private float left = 0,top = 0;
	
	public ShapeOBJ(Context context,View view,int shape,int shapeResId,String svgPath,
			int shapeType,float scaleX,float scaleY,float rotateDegree,int x,int y,Paint paint,float canvasScale,float left ,float top){
		
		this.context = context;
		this.view = view;
		this.shape = shape;
		this.shapeResId = shapeResId;
		this.downloadedSvgPath = svgPath;
		this.shapeType = shapeType;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotateDegree = rotateDegree;
		this.xpos = x;
		this.ypos = y;
		// The paint is copied, so later changes to the live shape's paint leave this snapshot
		// unchanged.
		this.paint = new Paint(paint);
		this.canvasScale = canvasScale;
		this.left = left;
		this.top = top;
	}
	
	public void drawShape(Canvas c){
		// Each draw builds a new Shape, which reloads and parses the SVG for path shapes.
		Shape s = new Shape(this.context, this.shapeResId, this.downloadedSvgPath, this.shapeType, this.view, this.shape);
		s.scaleX = this.scaleX;
		s.scaleY = this.scaleY;
		s.rotateDegree = this.rotateDegree;
		s.paint = this.paint;
		s.xpos = this.xpos;
		s.ypos = this.ypos;
               
		// The constructor resets the current size to the original, so it is recomputed from the
		// restored scale; the new Shape draws no handles because isDrawHandle starts false.
		s.curWidth = (int) (s.origWidth*s.scaleX);
		s.curHeight = (int) (s.origHeight*s.scaleY);
	
		s.drawShape(c, this.canvasScale, this.left, this.top);
	}

}
