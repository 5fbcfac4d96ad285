/*
 * Builds a token from the low two bytes of the source's UTF-8 CRC32 followed by eight SecureRandom
 * bytes, Base32-encoded; a null source throws.
 */
package com.ixdaria.outlook;

import com.google.common.io.BaseEncoding;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

public class TokenGenerator
{
	private static String hashAlgorithm = "SHA1";
	private static String tokenVersion = "6";
	private static String tokenLength = "30";
	
	public static String generateToken(String source)
	{	
		CRC32 crc32 = new CRC32();
		crc32.update(source.getBytes(Charset.forName("UTF-8")));
		
		int tokenLength = 10;
		byte[] data = new byte[tokenLength];
		int index = 0;
		// Low byte first: a CRC of 0x1234ABCD contributes 0xCD, then 0xAB.
		data[index++] = (byte) ((crc32.getValue() & (long)0xFF)         );
		data[index++] = (byte) ((crc32.getValue() & (long)0xFF00) >>  8 );
		
		Random rand = new SecureRandom();
		for (; index < tokenLength; ) 
		{
			data[index++] = (byte) (rand.nextInt() & 0xFF);
		}
		
		// Ten bytes are 80 bits, exactly sixteen Base32 characters with no padding.
		return BaseEncoding.base32().encode(data);
	}
}
