package com.ixdaria.afc.util;

import com.ixdaria.ani.util.BaseUtil;

public class StringUtil extends BaseUtil {
	private final static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public final static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public final static String replace(String src, String oStr, String nStr) {
		return replace(src, oStr, nStr, Integer.MAX_VALUE);
	}

	public final static String replace(String src, String oStr, String nStr, int count) {
		return replaceMax(src, oStr, nStr, count, 0);
	}

	/**
	 * Copies src up to startPos unchanged, then replaces at most count matches scanning forward.
	 * Example: replace("aaa","a","b",2) gives "bba".
	 */
	public final static String replaceMax(String src, String oStr, String nStr, int count, int startPos) {
		if (count <= 0) {
			return src;
		}

		StringBuffer sb = new StringBuffer(src.length() << 1);
		for (int index = 0; index < startPos && index < src.length(); index++) {
			sb.append(src.charAt(index));
		}

		int nCount = 0;
		int index;
		for (index = startPos; index < src.length(); index++) {
			if (src.startsWith(oStr, index)) {
				sb.append(nStr);
				// Skip the rest of the match so replaced text is never rescanned; the loop
				// increment adds the final one.
				index += oStr.length() - 1;
				nCount++;
				if (nCount == count) {
					// reach max replace count, append the rest of the string;
					break;
				}
			}
			else {
				sb.append(src.charAt(index));
			}
		}

		// Starts one past the break point, which is the last char of the final match, so nothing
		// is copied twice.
		for (index = index + 1; index < src.length(); index++) {
			sb.append(src.charAt(index));
		}

		return sb.toString();
	}

	public final static String join(Object[] array, String separator) {
		return joinFrom(array, separator, -1);
	}

	public final static String joinFrom(Object[] array, String separator, int length) {
		return joinRange(array, separator, 0, length);
	}

	public final static String joinRange(Object[] array, String separator, int start, int length) {
		// Null or empty arrays, a start past the end, or zero length all yield an empty string.
		if (array == null || array.length <= 0 || start >= array.length || length == 0) {
			return "";
		}

		if (separator == null) {
			separator = "";
		}

		if (start < 0) {
			start = 0;
		}

		// A negative length means to the end. Example: five items, start 2, length -1 or 9, joins
		// three items.
		if (length < 0 || length > (array.length - start)) {
			length = array.length - start;
		}

		String s = "";
		String sep;
		for (int i = start; length > 0; i++) {
			sep = (i == start) ? "" : separator;
			s += sep + array[i];
			length--;
		}

		return s;
	}

	/**
	 * Splits at each occurrence of the literal separator; empty fields between separators are kept.
	 * Null text gives null.
	 */
	public final static String[] split(String src, String separator) {
		if (src == null) {
			return null;
		}
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int from = 0;
		int at;
		while ((separator != null) && !separator.isEmpty() && (at = src.indexOf(separator, from)) >= 0) {
			parts.add(src.substring(from, at));
			from = at + separator.length();
		}
		parts.add(src.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Removes every trailing repeat of the given text, e.g. ("a--", "-") gives "a". Null text gives null.
	 */
	public final static String trimTrailing(String src, String trail) {
		if (src == null || trail == null || trail.isEmpty()) {
			return src;
		}
		String s = src;
		while (s.endsWith(trail)) {
			s = s.substring(0, s.length() - trail.length());
		}
		return s;
	}

	/**
	 * Removes every leading repeat of the given text, e.g. ("--a", "-") gives "a". Null text gives null.
	 */
	public final static String trimLeading(String src, String lead) {
		if (src == null || lead == null || lead.isEmpty()) {
			return src;
		}
		String s = src;
		while (s.startsWith(lead)) {
			s = s.substring(lead.length());
		}
		return s;
	}

	/**
	 * The MD5 digest of the given bytes.
	 */
	public final static byte[] digest(byte[] buf, int offset, int length) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance(DigestAlgorithm.MD5.getAlgorithm());
			md.update(buf, offset, length);
			return md.digest();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The digest of the given bytes by the given algorithm.
	 */
	public final static byte[] digest(byte[] buf, int offset, int length, DigestAlgorithm algorithm) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance(algorithm.getAlgorithm());
			md.update(buf, offset, length);
			return md.digest();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A password's hash as the server's settings keep it (hashPwdSHA2).
	 */
	public final static String hashPwd(String pwd) {
		return hashPwdSHA2(pwd);
	}

	/**
	 * The SHA-256 hash of a password (UTF-8), as lower-case hex: the form a stored password is kept in.
	 */
	public final static String hashPwdSHA2(String pwd) {
		byte[] b = pwd.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (byte x : digest(b, 0, b.length, DigestAlgorithm.SHA256)) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The strong checksum (MD5) of a block held in a circular buffer: length bytes from offset,
	 * going on at the start of the buffer when they pass its end.
	 */
	public final static byte[] getChecksum(byte[] buf, int offset, int length) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance(DigestAlgorithm.MD5.getAlgorithm());
			int first = Math.min(length, buf.length - offset);
			md.update(buf, offset, first);
			md.update(buf, 0, length - first);
			return md.digest();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text with each control character shown as '.', for debug output.
	 */
	public final static String toPrintable(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(Character.isISOControl(c) ? '.' : c);
		}
		return sb.toString();
	}

	/**
	 * True when both are null or both hold the same text.
	 */
	public final static boolean isEqual(String s1, String s2) {
		return isEqual(s1, s2, false);
	}

	public final static boolean isEqual(String s1, String s2, boolean ignoreCase) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return ignoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
	}

	/**
	 * The text without the given prefix where it starts with it, e.g. ("/a/b", "/") gives "a/b".
	 */
	public final static String removePrefix(String src, String prefix) {
		if (src == null || prefix == null || !src.startsWith(prefix)) {
			return src;
		}
		return src.substring(prefix.length());
	}

	/**
	 * The text without the given suffix where it ends with it, e.g. ("a.dir", ".dir") gives "a".
	 */
	public final static String removeSuffix(String src, String suffix) {
		if (src == null || suffix == null || !src.endsWith(suffix)) {
			return src;
		}
		return src.substring(0, src.length() - suffix.length());
	}

	/**
	 * Reads a string stored as its byte length (an int, -1 for null, which reads as empty) and its
	 * bytes in the charset, appends it to sb and gives the offset after it.
	 */
	public final static int readString(byte[] data, int offset, boolean bigEndian, String charset, StringBuffer sb)
		throws java.io.UnsupportedEncodingException {
		int len = ByteUtil.toInt(data, offset, bigEndian);
		offset += 4;
		if (len > 0) {
			sb.append(new String(data, offset, len, charset));
			offset += len;
		}
		return offset;
	}

	/**
	 * The text after the first occurrence of the separator, e.g. ("a=b=c", "=") gives "b=c"; "" when
	 * the separator does not occur. Null text gives null.
	 */
	public final static String substringAfter(String src, String separator) {
		if (src == null || separator == null) {
			return src;
		}
		int at = src.indexOf(separator);
		return at < 0 ? "" : src.substring(at + separator.length());
	}

	/** Both null, or equal. */
	public final static boolean isSame(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/** Both null, or equal whatever the case. */
	public final static boolean isSameIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/** The elements from index from (included) to index to (excluded). */
	public final static String[] slice(String[] array, int from, int to) {
		return java.util.Arrays.copyOfRange(array, from, to);
	}

	/** The elements from index start (included) to index end (excluded), joined by the separator. */
	public final static String join(Object[] array, String separator, int start, int end) {
		return joinRange(array, separator, start, end - start);
	}

	/** The elements from index start on, joined by the separator. */
	public final static String join(Object[] array, String separator, int start) {
		return joinRange(array, separator, start, -1);
	}

	/**
	 * The tokens between the separator characters, as a StringTokenizer gives them: empty tokens
	 * are dropped, e.g. ("\\SERVER\\INST", "\\") gives {"SERVER", "INST"}. Null text gives none.
	 */
	public final static String[] tokenize(String src, String separators) {
		if (src == null) {
			return new String[0];
		}
		java.util.StringTokenizer st = new java.util.StringTokenizer(src, separators);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}
}
