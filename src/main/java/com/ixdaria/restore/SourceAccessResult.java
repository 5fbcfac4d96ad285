package com.ixdaria.restore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a check of one Office 365 backup source found the account may reach: the mailbox
 * (accessible), the user's sites and the user's drive, with the error met for each path that
 * could not be reached, in the order met.
 */
public class SourceAccessResult
{
	public boolean accessible;

	public boolean hasSiteAccess;

	public boolean hasDriveAccess;

	/**
	 * Insertion-ordered, so the first error met is the one getReason gives.
	 */
	private final Map<String, Throwable> errors = new LinkedHashMap<String, Throwable>();

	public void setAccessible(boolean accessible)
	{
		this.accessible = accessible;
	}

	/** The errors by source path; the checker adds to it. */
	public Map<String, Throwable> getErrors()
	{
		return errors;
	}

	/** Outlook (mail, calendar, contacts) is reached through the mailbox. */
	public boolean hasOutlookAccess()
	{
		return accessible;
	}

	/** The first error's message, the reason a source that reaches nothing is skipped. */
	public String getReason()
	{
		Iterator<Throwable> it = errors.values().iterator();
		// A null message becomes "null" through String.valueOf. With no errors the reason is
		// empty.
		return it.hasNext() ? String.valueOf(it.next().getMessage()) : "";
	}
}
