/*
 * Byte helpers: uppercase hex encoding and MD5 over a slice of a byte array.
 */
package com.renbetix.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
	    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] data) {
	int len = data.length;
	char[] out = new char[len << 1];
	for (int i = 0, j = 0; i < len; i++) {
	    // Each byte becomes two uppercase digits, high nibble first. Masking with 0xF0 before the
	    // unsigned shift keeps negative bytes in 0..15, e.g. -1 gives "FF".
	    out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
	    out[j++] = HEX_DIGITS[0x0F & data[i]];
	}
	return new String(out);
    }

    /**
     * Returns the MD5 of len bytes starting at offset, or null if MD5 is unavailable.
     */
    public static byte[] md5(byte[] message, int offset, int len) {
	byte[] hash = null;

	try {
	    MessageDigest digest = MessageDigest.getInstance("MD5");
	    digest.update(message, offset, len);
	    hash = digest.digest();
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}

	return hash;
    }

}
