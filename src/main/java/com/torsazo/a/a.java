package com.torsazo.a;

import android.util.Log;

/*
 * 重新封装了log
 */
public class a {
	//当前的log输出（打印）级别
	private static a_2 g = a_2.D;
	/**
	 * Flags are fixed once at class load from g; changing g afterwards does not update them.
	 */
	public static boolean a_4 = a(a_2.V);
	public static boolean b = a(a_2.D);
	public static boolean c = a(a_2.I);
	public static boolean d = a(a_2.W);
	public static boolean e = a(a_2.E);
	public static boolean f = a(a_2.A);
			
	public static int a(String tag, String msg) {
		return b?Log.d(tag, msg):-1;
	}

	public static int a(String tag, String msg, Throwable tr){
		return d?Log.w(tag, msg, tr):-1;
	}
	
	public static int a(byte[] data){
		return data == null?0:data.length; 
	}
	/*
	 * 判断当前所传LOG等级是否可打印
	 */
	private static boolean a(a_2 level) {
		// Levels rank V to A; a level prints when at or above g, so with D only V is off.
		return g.compareTo(level) <= 0;
	}
	
	public static int b(String tag, String msg){
		return c?Log.i(tag, msg):-1;
	}
	
	public static int b(String tag, String msg, Throwable tr){
		return a.e?Log.e(tag, msg, tr):-1;
	}
	public static int c(String tag, String msg){
		return d?Log.w(tag, msg):-1;
	}
	
	public static int d(String tag, String msg){
		return e?Log.e(tag, msg):-1;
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
