package com.privenia.weigong.utils;

import java.util.List;

public class StringUtils {
	/** The texts joined with commas; "" for none. */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String text : list) {
			// The comma goes before every text but the first, so one text gives no comma; a null
			// text appends as "null".
			sb.append(sb.length() > 0 ? "," : "").append(text);
		}
		return sb.toString();
	}
}
