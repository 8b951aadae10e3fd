package com.privenia.weigong.utils;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types.
 */
public class RegularUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,15}|[A-Za-z ]{2,30})$");
	private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
	private static final Pattern IDENTITY = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	/** An 11-digit mainland mobile number. */
	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/** 6 to 16 letters or digits. */
	public static boolean isPasswrod(String text) {
		return text != null && PASSWORD.matcher(text).matches();
	}

	/** A real name: 2 to 15 Chinese characters, or a name in letters. */
	public static boolean isInput(String text) {
		return text != null && NAME.matcher(text).matches();
	}

	/** A 15- or 18-digit identity card number; the last of 18 may be X. */
	public static boolean IsIdentity(String text) {
		return text != null && IDENTITY.matcher(text).matches();
	}

	/** An amount of money: digits with at most two decimals. */
	public static boolean isMoney(String text) {
		return text != null && MONEY.matcher(text).matches();
	}
}
