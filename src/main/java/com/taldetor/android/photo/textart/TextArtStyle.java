/*
 * Defines a catalogue of text-art presets. Each preset is an untyped map that pairs a text layer
 * (keys prefixed text_) with a border layer (keys prefixed border_), and gives each layer a size,
 * stroke width, Paint.Style, font asset path, and either one solid color or two gradient stops.
 * The presets are static fields built with double-brace initializers, and the list all collects
 * them into one sequence, so other code can pick a style by position and read its values by string
 * key. Nothing here reads the maps back, so what each key means is decided by the code that
 * consumes them. Static declaration order matters: the font paths come before the presets, and the
 * presets come before all.
 */
package com.taldetor.android.photo.textart;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static data and has no instance members. Map values are boxed Integers, Paint.Style
 * constants or Strings, so a reader must cast each get result according to its key.
 */
public class TextArtStyle {
	/**
	 * A shared default size. Most presets below use 30 for both text_size and border_text_size; a
	 * few use 25, 26, 34 or 35.
	 */
	public static final int TEXT_SIZE = 30;
	/**
	 * Marks a slot as unset. In every preset, a layer has either a solid *_color or both gradient
	 * stops, and the unused side holds NONE. It also appears as text_stroke_width, but only in
	 * presets whose text_paint_style is FILL. Values come back as Integer boxes, so compare them
	 * to NONE after unboxing rather than with == on the objects.
	 */
	public static final int NONE = -256;
	/**
	 * Relative font asset paths used by the presets. These statics are not final, so they are
	 * assigned in textual order. They must stay above the preset maps, whose initializers read
	 * them; otherwise those maps would store null paths.
	 */
	private static String porkis = "fonts/porkys.ttf", showg ="fonts/showg.ttf",
			comic = "fonts/title.ttf", jokeman = "fonts/jokerman.ttf", harngton = "fonts/harngton.ttf", armmod="fonts/armmod.ttf", arlrdbd="fonts/arlrdbd.ttf",
			cristal = "fonts/cristal.ttf", colins = "fonts/colins.ttf", armshot = "fonts/armshot.ttf", cyhr ="fonts/cyhr.ttf", amelian = "fonts/amelian.ttf";

	
	/**
	 * Gradient-filled text at size 35 with a solid, 1-wide stroked border. The double-brace form
	 * makes each preset an anonymous HashMap subclass whose instance initializer runs these puts
	 * once, during class initialization. The field is final but the map is mutable, so a put by
	 * any caller changes the preset for every later reader.
	 */
	public static final HashMap<Object, Object> PINK_YELLOW_GRAD = new HashMap<Object, Object>(){{
		put("text_size", 35);
		// NONE width goes with FILL style here; the only STROKE style in this preset is on the
		// border_* keys.
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", amelian);		
		// text_color is NONE because the two gradient stops below carry the fill.
		put("text_color", NONE);
		// Colors are ARGB ints, and the leading 0xFF alpha byte makes them opaque. Hex literals
		// above 0x7FFFFFFF are negative ints in Java, so they box to Integer, not Long.
		put("text_grad_top_color", 0xFFF85289);
		put("text_grad_bottom_color", 0xFFF89870);
		// Every preset sets border_text_size equal to its text_size, which keeps the two layers
		// the same size.
		put("border_text_size", 35);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		// A solid border color, so both border gradient stops below are NONE.
		put("border_color", 0xFFFF006B);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	/**
	 * This reverses PINK_YELLOW_GRAD: the text layer is the STROKE one (width 5, solid color) and
	 * the border layer is FILL with a gradient. A consumer must follow each layer's own style key
	 * instead of assuming which layer outlines.
	 */
	public static final HashMap<Object, Object> PINK_WHITE_GRAD = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFFBA0000);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFFFFFFF);
		put("border_grad_bottom_color", 0xFFFB8FBD);
	}}; 
	
   /**
    * Both layers take gradients. The text layer is FILL yet has stroke width 1, so a numeric width
    * does not imply STROKE style.
    */
   public static final HashMap<Object, Object> ARMSHOT_GREEN_YELLOW = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 1);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", armshot);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFCE400);
		put("text_grad_bottom_color", 0xFFFC9E00);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFF4DD214);
		put("border_grad_bottom_color", 0xFF185F66);
	}}; 
	
	/**
	 * border_color 0x00000000 has alpha 0, which makes the border fully transparent. It is still a
	 * real color value, not NONE, so the border gradient slots stay NONE.
	 */
	public static final HashMap<Object, Object> STAR_BLUE = new HashMap<Object, Object>(){{
		put("text_size", 26);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", colins);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFF2BCBC7);
		put("text_grad_bottom_color", 0xFF5300D0);
		put("border_text_size", 26);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0x00000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Same layout and font as STAR_BLUE, using the same text gradient stops as PINK_YELLOW_GRAD
	 * (0xFFF85289 to 0xFFF89870).
	 */
	public static final HashMap<Object, Object> STAR_PINK_YELLOW = new HashMap<Object, Object>(){{
		put("text_size", 26);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", colins);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFF85289);
		put("text_grad_bottom_color", 0xFFF89870);
		put("border_text_size", 26);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0x00000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Same layout as STAR_BLUE, including the transparent border, but with the cristal font at
	 * size 34.
	 */
	public static final HashMap<Object, Object> CRISTAL_BLUE_PINK = new HashMap<Object, Object>(){{
		put("text_size", 34);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", cristal);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFF00D5);
		put("text_grad_bottom_color", 0xFF5300D0);
		put("border_text_size", 34);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0x00000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The only preset whose STROKE text layer takes its color from gradient stops. Its 4-wide text
	 * sits over a FILL border layer that also uses a gradient.
	 */
	public static final HashMap<Object, Object> CYHR_GRAY_YELLOW = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 4);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", cyhr);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFFDA5C);
		put("text_grad_bottom_color", 0xFFFF9220);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFF97999C);
		put("border_grad_bottom_color", 0xFFC5C7C9);
	}}; 
	
	/**
	 * Its text gradient uses the same stops as the border of CYHR_GRAY_YELLOW (0xFF97999C to
	 * 0xFFC5C7C9), and its border is transparent as in STAR_BLUE.
	 */
	public static final HashMap<Object, Object> CRISTAL_GRAY = new HashMap<Object, Object>(){{
		put("text_size", 34);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", cristal);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFF97999C);
		put("text_grad_bottom_color", 0xFFC5C7C9);
		put("border_text_size", 34);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0x00000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Filled gradient text with a 2-wide stroked border that also uses a gradient, in the porkis
	 * font.
	 */
	public static final HashMap<Object, Object> PHOTOID = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", porkis);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFDAF5FF);
		put("text_grad_bottom_color", 0xFFA1D6F6);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFF0099E0);
		put("border_grad_bottom_color", 0xFF024F8B);
	}}; 
	
	
	
	/**
	 * Both layers are solid, so all four gradient slots are NONE.
	 */
	public static final HashMap<Object, Object> PINK = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", porkis);		
		put("text_color", 0xFFFFC1D8);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFD82B9);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Filled gradient text with a solid 2-wide stroked border, in the porkis font.
	 */
	public static final HashMap<Object, Object> BLUE_PORKIS = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", porkis);	
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFF9EBFF);
		put("text_grad_bottom_color", 0xFFB88EFC);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF4D3569);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}};
	
	/**
	 * Solid yellow fill with a solid 2-wide stroked border in a second color.
	 */
	public static final HashMap<Object, Object> SHOWG_YELLOW = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", showg);	
		put("text_color", 0xFFFFF603);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFF8702);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}};
	
	/**
	 * Text and border share the same gradient stops, so the two layers differ only in paint style
	 * and stroke width.
	 */
	public static final HashMap<Object, Object> SHOWG_PINK_BROWN = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", showg);	
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFEAEF2);
		put("text_grad_bottom_color", 0xFF654506);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFFEAEF2);
		put("border_grad_bottom_color", 0xFF654506);
	}};
	
	
	/**
	 * Shares its stops between layers in the same way as SHOWG_PINK_BROWN.
	 */
	public static final HashMap<Object, Object> SHOWG_BLUE_BLACK = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", showg);	
		put("text_color", NONE);
		put("text_grad_top_color", 0xFF27FFD4);
		put("text_grad_bottom_color", 0xFF000000);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFF27FFD4);
		put("border_grad_bottom_color", 0xFF000000);
	}};
	
	/**
	 * Both layers are STROKE: the text is 4 wide and the border 2 wide, in different solid colors,
	 * so neither layer fills the glyph interiors.
	 */
	public static final HashMap<Object, Object> BLACK_AND_WHITE_DOUBLE_STROKE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 4);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", comic);		
		put("text_color", 0xFFFFFFFF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Same double-stroke layout as BLACK_AND_WHITE_DOUBLE_STROKE, with pink colors.
	 */
	public static final HashMap<Object, Object> PINK_DOUBLE_STROKE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 4);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", comic);		
		put("text_color", 0xFFFF93BC);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFF11869);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The border repeats the text stops exactly, the same pattern as SHOWG_PINK_BROWN.
	 */
	public static final HashMap<Object, Object> JOKEMAN_PINK_BLUE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", jokeman);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFF3DFFFD);
		put("text_grad_bottom_color", 0xFFFF2CDF);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFF3DFFFD);
		put("border_grad_bottom_color", 0xFFFF2CDF);
	}}; 
	
	/**
	 * Unlike the other JOKEMAN presets, the border stops (0xFFF6FE0F to 0xFF553D21) differ from
	 * the text stops.
	 */
	public static final HashMap<Object, Object> JOKEMAN_YELLOW_GREEN = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", jokeman);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFF8FE50);
		put("text_grad_bottom_color", 0xFF55FF01);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFF6FE0F);
		put("border_grad_bottom_color", 0xFF553D21);
	}}; 
	
	/**
	 * The border repeats the text stops exactly.
	 */
	public static final HashMap<Object, Object> JOKEMAN_BLUE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", jokeman);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFBFB6FF);
		put("text_grad_bottom_color", 0xFF4D36FD);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFBFB6FF);
		put("border_grad_bottom_color", 0xFF4D36FD);
	}};
	
	/**
	 * The *_SIMPLE presets share one layout: STROKE text 5 wide in a solid color over a FILL
	 * border layer in another solid color, with all gradient slots NONE. They differ only in the
	 * two colors, and BROWN_SIMPLE also in its font path.
	 */
	public static final HashMap<Object, Object> PINK_WHITE_SIMPLE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFFFFFFFF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFFF60E7B);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The SIMPLE layout with white text over a black border layer.
	 */
	public static final HashMap<Object, Object> BLACK_WHITE_SIMPLE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFFFFFFFF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFF000000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The SIMPLE layout with white text over a green border layer.
	 */
	public static final HashMap<Object, Object> GREEN_WHITE_SIMPLE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFFFFFFFF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFF00E14A);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The SIMPLE layout with a purple text stroke over a yellow border layer.
	 */
	public static final HashMap<Object, Object> YELLOW_SIR_SIMPLE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFF8200A5);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFFFFFC0A);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Follows the SIMPLE layout but uses the comic font and a text stroke width of 4.
	 */
	public static final HashMap<Object, Object> SIR_WHITE_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 4);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", comic);		
		put("text_color", 0xFFFFFFFF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFF800190);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Same layout as SIR_WHITE_COMIC, with black text over a red border layer.
	 */
	public static final HashMap<Object, Object> RED_BLACK_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 4);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", comic);		
		put("text_color", 0xFF000000);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFFFF0000);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Solid STROKE text 5 wide over a 2-wide FILL border layer whose color is a gradient from
	 * light to darker gray.
	 */
	public static final HashMap<Object, Object> GRAY_GRAD_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", comic);		
		put("text_color", 0xFF545358);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 2);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFFAFAFA);
		put("border_grad_bottom_color", 0xFF828282);
	}}; 
	
	
	/**
	 * Filled gradient text with a solid 1-wide stroked border.
	 */
	public static final HashMap<Object, Object> BLUE_BROUWN_GRAD = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", arlrdbd);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFF5AF1FF);
		put("text_grad_bottom_color", 0xFF664B02);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF0AF1FF);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * The solid border color repeats the top text stop, 0xFFFFC4EF.
	 */
	public static final HashMap<Object, Object> PINK_GRAY_GRAD = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", arlrdbd);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFFC4EF);
		put("text_grad_bottom_color", 0xFF666666);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFFC4EF);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Solid filled text with a darker solid 1-wide stroked border.
	 */
	public static final HashMap<Object, Object> ARMMOD_BROWN = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", armmod);		
		put("text_color", 0xFF806753);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF553D21);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Both layers use the same red-to-black stops.
	 */
	public static final HashMap<Object, Object> ARMMOD_RED_BLACK = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", armmod);		
		put("text_color", NONE);
		put("text_grad_top_color", 0xFFFF0000);
		put("text_grad_bottom_color", 0xFF000000);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", NONE);
		put("border_grad_top_color", 0xFFFF0000);
		put("border_grad_bottom_color", 0xFF000000);
	}}; 
	
	/**
	 * Black filled text with a white 1-wide stroked border.
	 */
	public static final HashMap<Object, Object> ARMMOD_BLACK = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", armmod);		
		put("text_color", 0xFF000000);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFFFFFF);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Same text and border colors as ARMMOD_BROWN (0xFF806753 and 0xFF553D21), but with the
	 * harngton font at size 25.
	 */
	public static final HashMap<Object, Object> HARNGTON_BROWN = new HashMap<Object, Object>(){{
		put("text_size", 25);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", harngton);		
		put("text_color", 0xFF806753);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 25);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF553D21);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}};
	/**
	 * Same layout as HARNGTON_BROWN, with green colors.
	 */
	public static final HashMap<Object, Object> HARNGTON_GREEN = new HashMap<Object, Object>(){{
		put("text_size", 25);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", harngton);		
		put("text_color", 0xFF92CD58);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 25);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF3E4C30);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}};
	
	/**
	 * Holds the same size and brown colors as HARNGTON_BROWN, with the arlrdbd font in place of
	 * harngton.
	 */
	public static final HashMap<Object, Object> GRAY = new HashMap<Object, Object>(){{
		put("text_size", 25);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", arlrdbd);		
		put("text_color", 0xFF806753);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 25);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF553D21);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}};
	
	
	/**
	 * Text and border use the same solid color, so only style and stroke width set the two layers
	 * apart.
	 */
	public static final HashMap<Object, Object> YELLOW_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", comic);		
		put("text_color", 0xFFFFFC0A);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFFFC0A);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Same single-color pattern as YELLOW_COMIC, using 0xFF787676.
	 */
	public static final HashMap<Object, Object> GRAY_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", comic);		
		put("text_color", 0xFF787676);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF787676);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * text_font_type_path is stored as null. The key is still present, so containsKey reports true
	 * while get returns null, and any reader that loads the font must handle that case.
	 */
	public static final HashMap<Object, Object> BROWN_SIMPLE = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", 5);
		put("text_paint_style", Paint.Style.STROKE);
		put("text_font_type_path", null);		
		put("text_color", 0xFF9D0003);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.FILL);
		put("border_color", 0xFFFCBF88);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	/**
	 * Same single-color pattern as YELLOW_COMIC, using 0xFFFF2AA7.
	 */
	public static final HashMap<Object, Object> PINK_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", comic);		
		put("text_color", 0xFFFF2AA7);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFFFF2AA7);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Same single-color pattern as YELLOW_COMIC, using 0xFF2A00FF.
	 */
	public static final HashMap<Object, Object> BLUE_COMIC = new HashMap<Object, Object>(){{
		put("text_size", 30);
		put("text_stroke_width", NONE);
		put("text_paint_style", Paint.Style.FILL);
		put("text_font_type_path", comic);		
		put("text_color", 0xFF2A00FF);
		put("text_grad_top_color", NONE);
		put("text_grad_bottom_color", NONE);
		put("border_text_size", 30);
		put("border_stroke_width", 1);
		put("border_paint_style", Paint.Style.STROKE);
		put("border_color", 0xFF2A00FF);
		put("border_grad_top_color", NONE);
		put("border_grad_bottom_color", NONE);
	}}; 
	
	
	/**
	 * Collects presets into one list whose order, not the declaration order above, fixes each
	 * style's index. For example, index 0 is PINK_YELLOW_GRAD and index 7 is STAR_PINK_YELLOW. It
	 * must stay below the preset fields; declared earlier, it would add null entries because those
	 * fields would not yet be assigned. The field is neither final nor wrapped as unmodifiable, so
	 * reassigning it or adding to it changes what every index-based reader sees.
	 */
	public static ArrayList<HashMap<Object, Object>> all = new ArrayList<HashMap<Object, Object>>(){{
		add(PINK_YELLOW_GRAD);	add(PINK_WHITE_GRAD);	add(ARMSHOT_GREEN_YELLOW); add(STAR_BLUE); add(CRISTAL_BLUE_PINK);
		add(CYHR_GRAY_YELLOW); add(CRISTAL_GRAY); add(STAR_PINK_YELLOW); 
		add(PHOTOID);add(PINK);add(JOKEMAN_YELLOW_GREEN); add(ARMMOD_RED_BLACK); add(SIR_WHITE_COMIC); add(SHOWG_YELLOW); add(ARMMOD_BLACK);  add(GRAY_GRAD_COMIC);
		add(JOKEMAN_PINK_BLUE); add(BLACK_AND_WHITE_DOUBLE_STROKE);  add(PINK_WHITE_SIMPLE); add(HARNGTON_BROWN);add(PINK_DOUBLE_STROKE); add(ARMMOD_BROWN);add(SHOWG_PINK_BROWN);
		add(BLUE_BROUWN_GRAD);add(HARNGTON_GREEN); add(BLUE_PORKIS); add(YELLOW_COMIC); add(RED_BLACK_COMIC);
		add(YELLOW_SIR_SIMPLE);add(PINK_GRAY_GRAD);add(BROWN_SIMPLE); add(JOKEMAN_BLUE); add(BLACK_WHITE_SIMPLE);add(SHOWG_BLUE_BLACK);
		// Appending here keeps existing indices stable; inserting earlier in the list shifts every
		// later index by one.
		add(GRAY_COMIC);add(GREEN_WHITE_SIMPLE); add(PINK_COMIC); add(BLUE_COMIC);
		
		
		}};
		
}
