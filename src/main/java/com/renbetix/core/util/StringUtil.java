/*
 * String checks where null, empty and whitespace-only strings count as blank, plus a simple
 * query-string splitter.
 */
package com.renbetix.core.util;

import java.util.HashMap;
import java.util.Map;

public abstract class StringUtil {

	public static boolean isBlank(final String s) {
		final int strLen;
		if (s == null || (strLen = s.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(s.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns true only when at least one argument is given and every argument is non-blank, so
	 * noneBlank() with no arguments is false.
	 */
	public static boolean noneBlank(String ...params)
    {
		boolean result=false;
		if (null == params || 0 == params.length)
		    return result;
		result = true;
		for (String p : params)
		{
			result &= !isBlank(p);
		}
		return result;
    }
	
	/**
	 * Splits "a=1&b=2" into {a=1, b=2} without decoding. A later duplicate key replaces the
	 * earlier value, and a pair such as "a=" or "a" throws ArrayIndexOutOfBoundsException.
	 */
	public static Map parseParams(String qs){
		String[] array = qs.split("&");
		Map map = new HashMap();
		for(String s : array){
			map.put(s.split("=")[0],s.split("=")[1]);
		}
		return map;
	}

}
