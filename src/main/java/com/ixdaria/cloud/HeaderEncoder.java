/*
 * Base64-encodes the UTF-8 bytes of a header value when the key starts with one of three prefixes,
 * and returns any other value unchanged.
 */
package com.ixdaria.cloud;

import java.io.UnsupportedEncodingException;

public class HeaderEncoder implements Progress
{
	public static String encodeHeader(String key, String value)
	{ 
		// The prefix test is case-sensitive, so a lowercase key is passed through unencoded.
		if(key.startsWith("X-RSW-custom-encode-") || key.startsWith("X-RSW-Request-") || key.startsWith("X-RSW-Statistic-"))
		{
			String newValue;
			try
			{
				newValue = Base64Encoder.encode(value.getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException("[Util.base64Encode] UnsupportedEncodingException", e);
			}
			
			return newValue;
		}
		else
		{
			return value;
		}
	}
}
