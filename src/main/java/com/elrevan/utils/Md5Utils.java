/*
 * Computes MD5 digests as lowercase hexadecimal text, either of a string's UTF-8 bytes or of a
 * file's contents; md5 pads each byte itself, while fileMd5 uses the nibble table in toHexString.
 */
package com.elrevan.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String md5(String str) {
		try {
			MessageDigest messageDigest = null;

			try {
				messageDigest = MessageDigest.getInstance("MD5");

				messageDigest.reset();

				// A null str throws NullPointerException here, which only the outer catch handles,
				// so md5(null) returns null.
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				System.out.println("NoSuchAlgorithmException caught!");
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// If MessageDigest creation failed, this call throws and the outer catch returns the
			// input string unchanged instead of a digest.
			byte[] byteArray = messageDigest.digest();

			StringBuffer md5StrBuff = new StringBuffer();

			for (int i = 0; i < byteArray.length; i++) {

				// Bytes below 0x10 get a leading zero, e.g. 0x0a becomes "0a", so the 16 digest
				// bytes always give 32 characters.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}

			str = md5StrBuff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String md5(String str1, String str2) {
		// Plain concatenation, so a null argument is hashed as the text "null".
		return md5(str1 + str2);
	}

	private final static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String toHexString(byte[] b) {

		StringBuilder sb = new StringBuilder(b.length * 2);

		for (int i = 0; i < b.length; i++) {

			// Masking keeps negative bytes within 0..15 for each nibble, e.g. 0xAB gives "a" then
			// "b".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);

			sb.append(HEX_DIGITS[b[i] & 0x0f]);

		}

		return sb.toString();

	}

	public static String fileMd5(String filename) {

		String hashMd5 = "";
		InputStream is = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			is = new FileInputStream(filename);
			byte[] buffer = new byte[1024];
			// Reads 1 KB at a time until read returns -1 at end of file.
			for (int len; (len = is.read(buffer)) > 0; ) {
				md5.update(buffer, 0, len);
			}

			hashMd5 = toHexString(md5.digest());

		} catch (Exception e) {
			// Any failure, such as a missing file, yields "" rather than an exception.
			hashMd5 = "";
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hashMd5;
	}

}
