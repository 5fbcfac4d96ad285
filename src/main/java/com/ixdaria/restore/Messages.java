package com.ixdaria.restore;

/**
 * The restore package's texts under the names the Office 365 classes use (INSTANCE, bundle): the
 * same bundle as MessageSource.
 */
public class Messages extends MessageSource
{
	public static final Messages INSTANCE = new Messages();

	public static final Messages bundle = INSTANCE;
}
