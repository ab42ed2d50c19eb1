/*
 * Draws one anti-aliased circle of radius 16 centred at (17, 17), using the colour and mask filter
 * given at construction, so the circle spans pixels 1 to 33 on each axis.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.view.View;

public class ColorView extends View
{

	// set circle color
	// and mask filter
	public ColorView(Context context, int argb, MaskFilter maskFilter)
	{
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(argb);
		// A null maskFilter leaves the circle unfiltered.
		mPaint.setMaskFilter(maskFilter);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// draw a circle
		canvas.drawCircle(x, y, r, mPaint);
	}

	// all private data initialisation
	private final float x = 17;
	private final float y = 17;
	private final int r = 16;
	private final Paint mPaint;
}
