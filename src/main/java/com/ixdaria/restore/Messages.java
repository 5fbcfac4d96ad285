package com.ixdaria.restore;

/**
 * The restore package's texts under the names the Office 365 classes and the integrity check use
 * (INSTANCE, bundle, messages): the same bundle as MessageSource.
 */
public class Messages extends MessageSource
{
	/**
	 * All three names are one instance, reading the same bundle as MessageSource.
	 */
	public static final Messages INSTANCE = new Messages();

	public static final Messages bundle = INSTANCE;

	public static final Messages messages = INSTANCE;
}
