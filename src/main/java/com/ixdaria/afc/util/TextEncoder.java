package com.ixdaria.afc.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Encodes text for a plain-text field: the characters of its kept set stay as they are, every
 * other character is written as the percent-escaped bytes of the charset (UTF-8 when none is
 * given).
 */
public class TextEncoder
{
	/** Letters, digits and the punctuation that is safe in a name. */
	public static final String DEFAULT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.() ";

	private final Charset charset;

	private final String kept;

	public TextEncoder(String charsetName, String kept)
	{
		this.charset = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
		this.kept = kept == null ? DEFAULT : kept;
	}

	public String encode(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); )
		{
			// Reading whole code points keeps a surrogate pair together, so a character outside
			// the BMP becomes its four UTF-8 bytes, not two broken halves.
			int cp = text.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			// Only ASCII characters can be kept; a non-ASCII character in the kept set is still
			// escaped.
			if (cp < 128 && kept.indexOf(cp) >= 0)
			{
				sb.append(ch);
			}
			else
			{
				for (byte b : ch.getBytes(charset))
				{
					// The mask turns a negative byte into 0..255, e.g. -61 becomes "C3".
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
