/*
 * Turns a string into a short text fingerprint: md5 digests the string's bytes, and hashToString
 * renders the digest as a base-36 number.
 */
package org.ixrotor.playman.update.android;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	public HashUtil() {

	}

	public static String hashToString(String msg) {
		byte[] data = md5(msg.getBytes());
		// The digest is read as a signed number, so abs() drops the sign; leading zero bytes
		// vanish, so the output length varies.
		BigInteger bigInt = new BigInteger(data);
		return bigInt.abs().toString(36);
	}

	private static byte[] md5(byte[] message) {
		byte[] ret = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message);
			ret = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
