package com.ixdaria.backup;

/**
 * Makes a name one segment of a "\"-separated source path: "%" becomes "%25" and "\" becomes
 * "%5C", so a name holding a backslash (a named SQL Server instance, "HOST\INSTANCE") stays one
 * segment when the path is split.
 */
public class PathCodec
{
	public static String encode(String name)
	{
		// "%" is replaced first, or the "%" of each new "%5C" would be encoded again: "a\b" must
		// give "a%5Cb", not "a%255Cb".
		return name == null ? null : name.replace("%", "%25").replace("\\", "%5C");
	}

	/** The path with its encoded characters back ("%5C" to "\\", "%25" to "%"); see encode. */
	public static String decodePath(String path)
	{
		// "%5C" is replaced before "%25", so "%255C" (a name holding "%5C") decodes to "%5C", not
		// "\".
		return path == null ? null : path.replace("%5C", "\\").replace("%25", "%");
	}

	/** The id as one path segment (see encode). */
	public static String encodeId(String id)
	{
		return encode(id);
	}

	/**
	 * The name as a file name: "%" and each character a file name cannot hold (\ / : * ? " &lt; &gt; |)
	 * become "%" and their two hex digits, e.g. "a:b" gives "a%3Ab".
	 */
	public static String encodeName(String name)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray())
		{
			// "%" is escaped too, so a literal one is never read as an escape: "50%" gives
			// "50%25".
			sb.append("%\\/:*?\"<>|".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
		}
		return sb.toString();
	}
}
