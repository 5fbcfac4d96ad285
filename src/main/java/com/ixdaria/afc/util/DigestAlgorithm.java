package com.ixdaria.afc.util;

/**
 * <b>DigestAlgorithm.java</b>:
 * <p>It provides the arguments needed by {@link java.security.MessageDigest#getInstance(String)} to specify the correct algorithm breed as a string.</p>
 *
 */
public enum DigestAlgorithm
{
	/**
	 * Each name is the algorithm string that MessageDigest.getInstance accepts.
	 */
	MD5( "MD5" ),
	SHA1( "SHA-1" ),
	SHA256( "SHA-256" );

	String algorithm;

	DigestAlgorithm( String sAlgorithm )
	{
		algorithm = sAlgorithm;
	}
	
	public String getAlgorithm()
	{
		return algorithm;
	}
}
