package com.privenia.weigong.utils;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types.
 */
public class RegularUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/** An 11-digit mainland mobile number. */
	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/** 6 to 16 letters or digits. */
	public static boolean isPasswrod(String text) {
		return text != null && PASSWORD.matcher(text).matches();
	}
}
