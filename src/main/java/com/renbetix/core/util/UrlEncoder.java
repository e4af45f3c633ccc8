/*
 * Percent-encodes a string while keeping letters, digits and caller-listed characters unchanged.
 */
package com.renbetix.core.util;

public final class UrlEncoder {
	
	
	public static String urlEncode(String input, char[] exceptions) {
		StringBuilder filtered = new StringBuilder();
		if (input != null) {
			// Six characters per input character covers the longest form, "%u" plus four hex
			// digits.
			filtered.ensureCapacity(6 * input.length());
			for (int i = 0; i < input.length(); i++) {
				char ch = input.charAt(i);
				boolean skip = false;
				if ((null == exceptions) == false && exceptions.length > 0) {
					for (char ex : exceptions) {
						if (ch == ex) {
							filtered.append(ch);
							skip = true;
							break;
						}
					}
				}
				if (skip == false) {
					// Letters and digits follow Character's rules, so accented letters pass
					// through. Other characters below 0x100 become "%" plus two uppercase hex
					// digits, e.g. a space gives "%20" and a newline "%0A". Wider characters
					// become "%u" plus their hex, e.g. U+4E2D gives "%u4E2D". A null input gives
					// "".
					if (Character.isDigit(ch)
							|| Character.isLowerCase(ch)
							|| Character.isUpperCase(ch)) {
						filtered.append(ch);
					} else if (ch < 0x100) {
						filtered.append("%");
						if (ch < 0x10)
							filtered.append("0");
						filtered.append(Integer.toString(ch, 16).toUpperCase());
					} else {
						filtered.append("%u");
						filtered.append(Integer.toString(ch, 16).toUpperCase());
					}
				}
			}
		}
		return filtered.toString();
	}

}
