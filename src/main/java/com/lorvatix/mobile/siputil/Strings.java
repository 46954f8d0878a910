package com.lorvatix.mobile.siputil;

public class Strings {

	/**
	 * Turn null string into the empty string.
	 * 
	 * @param s The string to null-guard.
	 * @return The null-guard result of the string.
	 */
	public static String nullToEmpty(String s) {
		// Non-null input comes back as the same instance.
		if (s == null) {
			return "";
		}
		return s;
	}

}
