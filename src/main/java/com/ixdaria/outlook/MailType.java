package com.ixdaria.outlook;

/**
 * The category of a folder that holds plain mail.
 */
public enum MailType implements ItemCategory
{
	/**
	 * The name "Mail" matches the object type MailboxAccessor asks for when the settings give
	 * none.
	 */
	Mail
}
