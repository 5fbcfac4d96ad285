package com.ixdaria.cloud;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of com/ixdaria/cloud/vmware_messages.properties; a key the bundle does not hold is its
 * own text.
 */
public class VMwareMessages
{
	private static final String BUNDLE_NAME = "com.ixdaria.cloud.vmware_messages";

	public static final VMwareMessages bundle = new VMwareMessages();

	public String getMessage(String key, Object... args)
	{
		String text;
		try
		{
			// Looked up on each call for the current default locale, so a locale change applies at
			// the next message.
			text = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault()).getString(key);
		}
		catch (MissingResourceException e)
		{
			text = key;
		}
		// Without arguments the text is returned as is; quotes and braces in it are not processed
		// by MessageFormat.
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
