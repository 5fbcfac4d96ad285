package com.ixdaria.outlook;

/**
 * The category of the top Mail folder of the Outlook tree.
 */
public enum MailFolderType implements ItemCategory
{
	/**
	 * The only constant: the top Mail folder has this one category.
	 */
	OUTLOOK_MAIL
}
