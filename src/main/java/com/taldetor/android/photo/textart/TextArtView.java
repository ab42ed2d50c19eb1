/*
 * Draws one caption either as styled text art built from a style map or as plain text with a given
 * or default paint. The styled path creates a TextArt and then sets vertical gradients on its
 * paints. onDraw paints the fill and then the border at the same baseline, scaled around the text
 * origin.
 */
package com.taldetor.android.photo.textart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class TextArtView extends View 
{
	private TextArt textArtObj = null;
	private boolean defaultStyle = false;
	private Paint paint = null;
	private String text = null; 

	/**
	 * Built from XML with no style, so onDraw takes the default branch and draws an empty string.
	 */
	public TextArtView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		defaultStyle = true;
		text = "";
	}
	
	public TextArtView(Context context, HashMap styleMap, String text, int textSize)
	{
		super(context);
		
		textArtObj = new TextArt(context,styleMap,text,textSize);

		refreshTextProperties();
	}
	
	public TextArtView(Context context, Paint paint, String text)
	{
		super(context);
		
		defaultStyle = true;
		
		this.paint = paint;
		this.text = text;
	}
	
	/**
	 * In the default branch the given paint object itself is changed to size 38 and stroke 4.2,
	 * and the text is drawn at the fixed point (20, 50).
	 */
	protected void onDraw(Canvas canvas) 
	{
		if(defaultStyle)
		{
			if(paint == null)
			{
				paint = new Paint();
				paint.setColor(Color.GREEN);
			}
			paint.setTextSize(38);
			paint.setStrokeWidth(4.2f);
            canvas.drawText(text, 20, 50, paint);
		}
		else
		{
	        canvas.save();
	        // Scaling around (textX, textY) keeps the text's top-left anchor fixed while it grows
	        // or shrinks.
	        canvas.scale(textArtObj.textScaleX, textArtObj.textScaleY,textArtObj.textX,textArtObj.textY);
	        canvas.drawText(textArtObj.text, textArtObj.textX, textArtObj.textY + textArtObj.textYOffeset, textArtObj.textPaint);
	        // The border is drawn after the fill at the same spot, so its stroke lies over the
	        // filled glyphs.
	        canvas.drawText(textArtObj.text, textArtObj.textX, textArtObj.textY + textArtObj.textYOffeset, textArtObj.borderPaint);
	        canvas.restore();
		}
    }
	
	/**
	 * Needs textArtObj, so it only applies to views built from a style map. Each gradient spans
	 * the text's top-to-bottom bounds at the baseline used by onDraw: top -30, bottom 8, textY 10
	 * and offset 38 give 18 to 56, and CLAMP holds the end colors outside that range.
	 */
	public void refreshTextProperties()
	{	
		float grad_start_Y = textArtObj.textBounds.top + textArtObj.textY + textArtObj.textYOffeset;
		float grad_end_Y =  textArtObj.textBounds.bottom + textArtObj.textY + textArtObj.textYOffeset;
		
        /******************* border gradient settings **************/
		if(textArtObj.borderGradTopColor != TextArtStyle.NONE)  
		{
			Shader shader = new LinearGradient(0, grad_start_Y, 0, grad_end_Y,textArtObj.borderGradTopColor,textArtObj.borderGradBottomColor, Shader.TileMode.CLAMP);
			textArtObj.borderPaint.setShader(shader);
		}
		
		/******************* text gradient settings **************/
        if(textArtObj.textGradTopColor != TextArtStyle.NONE)  
		{
        	Shader shader2 = new LinearGradient(0, grad_start_Y, 0, grad_end_Y, textArtObj.textGradTopColor, textArtObj.textGradBottomColor, Shader.TileMode.CLAMP);
        	textArtObj.textPaint.setShader(shader2);
		}
	}
}
