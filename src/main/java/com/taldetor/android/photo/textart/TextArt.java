/*
 * Builds the fill and border paints for one styled caption from a style map, scales stroke widths
 * to the requested text size and measures the text. The constructor does all the work; afterwards
 * the public fields hold the paints, colors, bounds and position values that TextArtView reads
 * when it draws and when it sets gradients. Colors and stroke widths equal to TextArtStyle.NONE
 * leave the matching paint setting untouched.
 */
package com.taldetor.android.photo.textart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public class TextArt 
{
	public String text = "Photoid";
	public Paint textPaint = null;
	public Paint borderPaint = null;
	public Paint textRectPaint = null;
	public int borderGradTopColor = 0;
	public int borderGradBottomColor = 0;
	public int textGradTopColor = 0;
	public int textGradBottomColor = 0;
	public int textColor = Color.YELLOW;
	public int borderColor = Color.YELLOW;
	public int textSize = 80;
	public int borderSize = 5;
	/**
	 * Starts equal to textSize; the constructor replaces it with the measured text height, which
	 * is used as the baseline drop below textY.
	 */
	public int textYOffeset = textSize;
	public int textX = 10;
	public int textY = 10;
	public float textScaleX = 1.0f;
	public float textScaleY = 1.0f;
	public int textRotateDegree = 0;
	public float textOffesetX = 0.0f;
	public float textOffesetY = 0.0f;
	/**
	 * Filled by getTextBounds relative to a baseline at y = 0, so top is negative for glyphs above
	 * the baseline.
	 */
	public Rect textBounds = new Rect();
	public Rect trect = new Rect();
	public int curTextWidth = 0;
	public int curTextHeight = 0;
	public int origTextWidth = 0;
	public int origTextHeight = 0;

	/**
	 * Integer values read from the map are unboxed, so a missing integer key throws a
	 * NullPointerException; the style keys must hold Integer and Paint.Style values.
	 */
	public TextArt(Context context, HashMap styleMap, String text,int textSize)
	{
		this.text = text;
		
		Typeface typeface = null;
		
		// text_font_type_path
        String text_font_type_path = (String) styleMap.get("text_font_type_path");
        // Without a font path the default typeface is used; with one, the font is loaded from the
        // app's assets.
        if(text_font_type_path != null)
        	typeface = Typeface.createFromAsset(context.getAssets(), text_font_type_path);
        else
        	typeface = Typeface.DEFAULT;
        
        // text_paint_style
        Paint.Style text_paint_style =(Paint.Style) styleMap.get("text_paint_style");
        
        // text_stroke_width
        int text_stroke_width = (Integer)styleMap.get("text_stroke_width");
        
        this.textSize = textSize;
        
        // border_paint_style
        Paint.Style border_paint_style =(Paint.Style) styleMap.get("border_paint_style");
        
        // border_stroke_width
        borderSize = (Integer)styleMap.get("border_stroke_width");
        // Widths in the map are treated as widths for size 30 and scaled with integer math, e.g. 3
        // at size 40 gives 3 * 40 / 30 = 4.
        borderSize = (borderSize * this.textSize / 30);
        
        // border_grad_top_color
        borderGradTopColor = (Integer)styleMap.get("border_grad_top_color");
        
        // border_grad_bottom_color
        borderGradBottomColor = (Integer)styleMap.get("border_grad_bottom_color");
        
        // text_grad_top_color
        textGradTopColor = (Integer)styleMap.get("text_grad_top_color");
        
        // text_grad_bottom_color
        textGradBottomColor = (Integer)styleMap.get("text_grad_bottom_color");
        
        // text_color
        textColor = (Integer)styleMap.get("text_color");
        
        // border_color
        borderColor = (Integer)styleMap.get("border_color");

         
        
        textPaint = new Paint();
        textPaint.setStyle(text_paint_style);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(this.textSize);
        textPaint.setTypeface(typeface);
        
		borderPaint = new Paint();
		borderPaint.setTextSize(this.textSize);
		borderPaint.setStyle(border_paint_style);
		borderPaint.setStrokeWidth(borderSize);
		borderPaint.setAntiAlias(true);
		borderPaint.setTypeface(typeface);
		
		if(borderColor != TextArtStyle.NONE)
			borderPaint.setColor(borderColor);
		
		// text Rect
		textRectPaint = new Paint();
		textRectPaint.setColor(0xffff7904);
		textRectPaint.setStyle(Paint.Style.STROKE);
		textRectPaint.setStrokeWidth(1);
		
		// Measured after size and typeface are set on textPaint, so the bounds match what is
		// drawn.
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		
        if(textColor != TextArtStyle.NONE)
        	textPaint.setColor(textColor);
        
        if(text_stroke_width != TextArtStyle.NONE)
        {
        	text_stroke_width = text_stroke_width * this.textSize / 30;
        	textPaint.setStrokeWidth(text_stroke_width);
        }
        
        // The width is the right edge measured from x = 0, so it includes any left bearing; the
        // current size starts equal to the original.
        origTextWidth = textBounds.right;
		origTextHeight = textBounds.bottom - textBounds.top;
		curTextWidth = origTextWidth;
		curTextHeight = origTextHeight;
		
		// textYOffeset
		textYOffeset = textBounds.bottom - textBounds.top;
	}
}
