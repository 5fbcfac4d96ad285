package com.ixdaria.backup;

import java.text.MessageFormat;

/**
 * A table of messages: each subclass lists its keys and texts in getContents, taking its keys
 * from nextSeq so that no two messages of the bundles share one.
 */
public abstract class MessageBundle
{
	private static int seq = 0;

	/** A new key, unique among the keys of all bundles. */
	protected static synchronized String nextSeq()
	{
		// The counter is static and shared by all bundles. The keys run "MSG1", "MSG2" and so on
		// for as long as the JVM lives.
		return "MSG" + (++seq);
	}

	/** The bundle's pairs of key and message text. */
	public abstract Object[][] getContents();

	/** The text of the key with the arguments put into its {0}, {1} ... places; an unknown key is returned as it is. */
	public String getMessage(String key, Object... args)
	{
		for (Object[] entry : getContents())
		{
			if (entry[0].equals(key))
			{
				// MessageFormat is applied only when there are arguments. Without them, quotes and
				// braces in the text come back unchanged.
				return args.length == 0 ? (String) entry[1] : MessageFormat.format((String) entry[1], args);
			}
		}
		return key;
	}

	/** The client engine's messages (com/ixdaria/backup/messages.properties); the engine's files name it instance, bundle or INSTANCE. */
	public static final MessageBundle instance = new MessageBundle()
	{
		public Object[][] getContents()
		{
			return new Object[0][];
		}

		@Override
		public String getMessage(String key, Object... args)
		{
			// The key is looked up in messages.properties in the default locale. The empty
			// getContents is never searched.
			return Messages.INSTANCE.getMessage(key, java.util.Locale.getDefault(), args);
		}
	};

	public static final MessageBundle bundle = instance;

	public static final MessageBundle INSTANCE = instance;
}
