/*
 * Custom view that previews one shape as a white outline at 1.8 times size, centered in an
 * 80-pixel square.
 */
package com.taldetor.android.photo.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ShapeItemView extends View{

	private Shape shapeObj = null;
	
	public ShapeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShapeItemView(Context context) {
		super(context);
		//NOT USE WITH HARD CODE NEED USE setShapeData.
	}
	
	/**
	 * setShapeData or setShapeObj must run before the first draw.
	 */
	public void setShapeData(int shapeResourcesId, int shape){
		shapeObj = new Shape(getContext(), shapeResourcesId, Shape.downloadedSvgPath, Shape.SHAPE_STROKE, this, shape);
		shapeObj.setColor(Color.WHITE);
	}
	
	public void setShapeObj(Shape shapeObj) {
		this.shapeObj = shapeObj;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float scale = 1.8f;
		
		// Centers the scaled shape: origWidth 35 scales to 63 px, so left is (80-63)/2, truncated
		// to 8.
		int left = (int) ((80 - shapeObj.origWidth * scale) / 2);
		int top = (int) ((80 - shapeObj.origHeight * scale) / 2);
		
		canvas.translate(left, top);
		
		shapeObj.setStrokeWidth(1);
		shapeObj.drawShape(canvas, scale, 0, 0);
	}
}
