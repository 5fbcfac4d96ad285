package com.ixdaria.afc.util;

/**
 * Helpers for exception chains.
 */
public class ExceptionUtil
{
	/**
	 * The first throwable in the cause chain of t (t itself included) that is of the given type,
	 * or null when the chain holds none.
	 */
	public static <T extends Throwable> T findCause(Throwable t, Class<T> type)
	{
		// t itself is tested first, so a wrapper of the type is returned before its cause.
		for (Throwable c = t; c != null; c = c.getCause())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
		}
		return null;
	}
}
