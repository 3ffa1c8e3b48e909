package com.pelvora.net.mobile.util;

import android.graphics.Color;

public class ColorConversionUtil {

	/**
	 * Replaces pure red, green and white with softer display colors;
	 * every other color is copied unchanged.
	 * @param color source colors
	 * @return converted colors
	 */
	public static int[] colorConversion(int[] color) {
		int len = color.length;
		// Results go into a new array, so the caller's array is never modified.
		int[] newColor = new int[len];
		for(int i = 0; i < color.length; i++) {
			// Only exact ARGB values match, so translucent or near-red colors are copied
			// unchanged.
			if(color[i] == Color.RED ) {
				newColor[i] = 0xffe02d2d;
			} else
			if(color[i] == Color.GREEN) {
				newColor[i] = 0xff25990e;
			}else if(color[i] == Color.WHITE) {
				newColor[i] = 0xff323232;
			} else {
				newColor[i] = color[i];
			}
		}
		return newColor;
	}
	
}
