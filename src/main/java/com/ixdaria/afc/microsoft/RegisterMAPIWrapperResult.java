/*
 * Collects text messages and the first error reported while registering the wrapper, and renders
 * them together as one line.
 */
package com.ixdaria.afc.microsoft;

import java.util.ArrayList;
import java.util.Iterator;

public class RegisterMAPIWrapperResult
{
	private ArrayList messages;

	private Throwable error;

	public RegisterMAPIWrapperResult()
	{
		this.messages = new ArrayList();
		this.error = null;
	}

	public void addMessage(final String message)
	{
		this.messages.add(message);
	}

	public void setError(final Throwable error)
	{
		// Only the first error is kept and later calls are ignored, so the output shows the
		// earliest failure.
		if (this.error == null)
		{
			this.error = error;
		}
	}

	public String toString()
	{
		final StringBuffer buf = new StringBuffer();
		buf.append("RegisterMAPIWrapperResult: ");
		final Iterator it = this.messages.iterator();
		while (it.hasNext())
		{
			final String message = (String) it.next();
			buf.append(message);
			// Each message gets a trailing comma, so messages a and b give "a,b," before any error
			// text.
			buf.append(",");
		}
		if (this.error != null)
		{
			buf.append("Error=" + error.getMessage());
		}
		return buf.toString();
	}

}
