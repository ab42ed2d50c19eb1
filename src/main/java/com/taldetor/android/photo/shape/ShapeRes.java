/*
 * Holds two public static arrays that other code reads by index: shapes_simple gives the kind
 * numbers of the built-in shapes, and shapeIcons gives the drawable for each cell of the picker
 * grid.
 */
package com.taldetor.android.photo.shape;

import com.taldetor.android.R;

/**
 * The shape picker's contents: the built-in kinds Shape draws (1 rectangle, 2 rounded rectangle,
 * 3 oval) and the grid icons, the built-ins first, then one per downloadable shape_<n>.svg.
 */
public class ShapeRes {

	/**
	 * Three kind numbers, matching the three built-in icons, shape_01 to shape_03, that open
	 * shapeIcons.
	 */
	public static int[] shapes_simple = { 1, 2, 3 };

	/**
	 * There are 88 entries: shape_01 to shape_03 for the built-ins, then shape_1 to shape_85. An
	 * index i of 3 or more therefore shows the icon of shape_<i - 2>; for example, index 3 is
	 * shape_1 and index 87 is shape_85. A new downloadable shape's icon has to be appended here in
	 * number order so this offset still holds.
	 */
	public static int[] shapeIcons = {
		R.drawable.shape_01, R.drawable.shape_02, R.drawable.shape_03,
		R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4, R.drawable.shape_5,
		R.drawable.shape_6, R.drawable.shape_7, R.drawable.shape_8, R.drawable.shape_9, R.drawable.shape_10,
		R.drawable.shape_11, R.drawable.shape_12, R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_15,
		R.drawable.shape_16, R.drawable.shape_17, R.drawable.shape_18, R.drawable.shape_19, R.drawable.shape_20,
		R.drawable.shape_21, R.drawable.shape_22, R.drawable.shape_23, R.drawable.shape_24, R.drawable.shape_25,
		R.drawable.shape_26, R.drawable.shape_27, R.drawable.shape_28, R.drawable.shape_29, R.drawable.shape_30,
		R.drawable.shape_31, R.drawable.shape_32, R.drawable.shape_33, R.drawable.shape_34, R.drawable.shape_35,
		R.drawable.shape_36, R.drawable.shape_37, R.drawable.shape_38, R.drawable.shape_39, R.drawable.shape_40,
		R.drawable.shape_41, R.drawable.shape_42, R.drawable.shape_43, R.drawable.shape_44, R.drawable.shape_45,
		R.drawable.shape_46, R.drawable.shape_47, R.drawable.shape_48, R.drawable.shape_49, R.drawable.shape_50,
		R.drawable.shape_51, R.drawable.shape_52, R.drawable.shape_53, R.drawable.shape_54, R.drawable.shape_55,
		R.drawable.shape_56, R.drawable.shape_57, R.drawable.shape_58, R.drawable.shape_59, R.drawable.shape_60,
		R.drawable.shape_61, R.drawable.shape_62, R.drawable.shape_63, R.drawable.shape_64, R.drawable.shape_65,
		R.drawable.shape_66, R.drawable.shape_67, R.drawable.shape_68, R.drawable.shape_69, R.drawable.shape_70,
		R.drawable.shape_71, R.drawable.shape_72, R.drawable.shape_73, R.drawable.shape_74, R.drawable.shape_75,
		R.drawable.shape_76, R.drawable.shape_77, R.drawable.shape_78, R.drawable.shape_79, R.drawable.shape_80,
		R.drawable.shape_81, R.drawable.shape_82, R.drawable.shape_83, R.drawable.shape_84, R.drawable.shape_85
	};
}
