package com.ixdaria.restore;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Looks through an error's causes.
 */
public class ThrowableUtil
{
	/** True when the error or one of its causes is of the type. */
	public static boolean hasCause(Throwable t, Class type)
	{
		// The loop stops when a cause is the error itself, so a self-referencing cause cannot loop
		// forever.
		for (; t != null; t = t.getCause() == t ? null : t.getCause())
		{
			if (type.isInstance(t))
			{
				return true;
			}
		}
		return false;
	}

	/** True when the error or one of its causes is a failed or broken network connection. */
	public static boolean isConnectionError(Throwable t)
	{
		// ConnectException and NoRouteToHostException are SocketExceptions. A timeout and an
		// unknown host are not, so they are checked on their own.
		return hasCause(t, ConnectException.class) || hasCause(t, SocketException.class) || hasCause(t, SocketTimeoutException.class)
				|| hasCause(t, UnknownHostException.class) || hasCause(t, NoRouteToHostException.class);
	}

	/** The error or the first of its causes that is of one of the types, or null. */
	public static Throwable findCause(Throwable t, Class[] types)
	{
		for (; t != null; t = t.getCause() == t ? null : t.getCause())
		{
			// Each error in the chain is tried against every type before its cause is, so the
			// outermost match wins.
			for (int i = 0; i < types.length; i++)
			{
				if (types[i].isInstance(t))
				{
					return t;
				}
			}
		}
		return null;
	}
}
