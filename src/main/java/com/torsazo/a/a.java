package com.torsazo.a;

import android.util.Log;

/*
 * 重新封装了log
 */
public class a {
	//当前的log输出（打印）级别
	private static a_2 currentLevel = a_2.D;
	/**
	 * Flags are fixed once at class load from currentLevel; changing currentLevel afterwards does not
	 * update them.
	 */
	public static boolean verboseEnabled = isLoggable(a_2.V);
	public static boolean debugEnabled = isLoggable(a_2.D);
	public static boolean infoEnabled = isLoggable(a_2.I);
	public static boolean warnEnabled = isLoggable(a_2.W);
	public static boolean errorEnabled = isLoggable(a_2.E);
	public static boolean assertEnabled = isLoggable(a_2.A);
			
	public static int debug(String tag, String msg) {
		return debugEnabled?Log.d(tag, msg):-1;
	}

	public static int warn(String tag, String msg, Throwable tr){
		return warnEnabled?Log.w(tag, msg, tr):-1;
	}
	
	public static int lengthOf(byte[] data){
		return data == null?0:data.length; 
	}
	/*
	 * 判断当前所传LOG等级是否可打印
	 */
	private static boolean isLoggable(a_2 level) {
		// Levels rank V to A; a level prints when at or above currentLevel, so with D only V is off.
		return currentLevel.compareTo(level) <= 0;
	}
	
	public static int info(String tag, String msg){
		return infoEnabled?Log.i(tag, msg):-1;
	}
	
	public static int error(String tag, String msg, Throwable tr){
		return a.errorEnabled?Log.e(tag, msg, tr):-1;
	}
	public static int warn(String tag, String msg){
		return warnEnabled?Log.w(tag, msg):-1;
	}
	
	public static int error(String tag, String msg){
		return errorEnabled?Log.e(tag, msg):-1;
	}
	/**
	 * log级别
	 */
	private enum a_2{
		V,
		D,
		I,
		W,
		E,
		A
	}

	
	
	
}
