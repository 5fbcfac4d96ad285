/*
 * Builds a short random code tagged with a name's checksum: part of the name's CRC32, then random
 * bytes, encoded as base32.
 */
package com.ixdaria.restore;

import com.google.common.io.BaseEncoding;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

public class CrcBase32Encoder
{
	private static String HASH_ALGORITHM = "SHA1";
		 
	private static String TOKEN_DIGITS = "6";
		 
	private static String TOKEN_LENGTH = "30";

	//FOR CRC CODE
    public static String encodeCrcCode( String aName )
    {
		CRC32 crc32 = new CRC32();
		crc32.update( aName.getBytes( Charset.forName("UTF-8") ) );
		
		// two CRC bytes followed by eight random bytes
		byte[] digest = new byte[10];
		int i = 0;
		// Low byte of the CRC goes first, then the next byte; the upper sixteen bits are dropped.
		digest[i++] = (byte) ( crc32.getValue() & 0xFF );
		digest[i++] = (byte) ( ( crc32.getValue() & 0xFF00L ) >> 8 );

		Random r = new SecureRandom();
		for ( ; i < 10; i++ )
		{
			digest[i] = (byte)( r.nextInt() & 0xFF );
		}

		// Ten bytes are 80 bits, exactly sixteen base32 characters, so the output never needs
		// padding.
		return BaseEncoding.base32().encode(digest);
    }
}
