/*
 * Stand-in for the okhttp helper library, which no registry serves: the MD5 helper the app
 * calls to sign its requests.
 */
package com.zhy.http.okhttp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * The MD5 digest of the UTF-8 bytes, as lower-case hex.
	 */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
