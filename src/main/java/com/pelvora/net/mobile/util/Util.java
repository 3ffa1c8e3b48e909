/*
 * Static string checks for decimal numbers and null-or-blank values.
 */
package com.pelvora.net.mobile.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	public static boolean isNumberical(String s) {
		boolean res = false;
		if (s == null) {
			return false;
		} else {
			// Matches e.g. "-3.5" or "+12", but not ".5", "3." or "1e5".
			Pattern digPattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
			Matcher matcher = digPattern.matcher(s);
			res = matcher.matches();
			return res;
		}
	}
	
	public static boolean isStringNullOrEmpty(String str){
		// Whitespace-only strings count as empty.
		return (str==null || "".equals(str.trim()))?true:false;
	}
}
