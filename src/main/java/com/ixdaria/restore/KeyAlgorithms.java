package com.ixdaria.restore;

/**
 * The cipher a key is converted with (User.convert): its JCE transformation and key algorithm.
 */
public enum KeyAlgorithms
{
	/**
	 * ECB with PKCS5 padding pads the input to 16-byte AES blocks. E.g. a 32-byte key comes out as
	 * 48 bytes.
	 */
	AES("AES/ECB/PKCS5Padding", "AES");

	public static final KeyAlgorithms DEFAULT = AES;

	private final String transformation;

	private final String algorithm;

	KeyAlgorithms(String transformation, String algorithm)
	{
		this.transformation = transformation;
		this.algorithm = algorithm;
	}

	public String getTransformation()
	{
		return transformation;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}
}
