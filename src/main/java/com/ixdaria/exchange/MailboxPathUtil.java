package com.ixdaria.exchange;

import lombok.SneakyThrows;

import java.util.regex.Pattern;

/**
 * Helpers for mailbox-prefixed paths.
 */
class MailboxPathUtil
{
	private MailboxPathUtil()
	{
	}

	/**
	 * Split path token , first part is mailbox address, second part if second level
	 * folder path
	 * 
	 * @param path Full path of resource (/<Owner>/<Path>/<Selected>)
	 * @return String array with first by mailbox address and 2nd is the second level
	 *         path string
	 */
	@SneakyThrows
	static String[] splitPath(String path)
	{
		// Null or empty input is rejected before any split.
		if (path == null || path.equals(""))
		{
			throw new InvalidMailboxPathException(path);
		}

		int sepAt = path.indexOf("/");
		String mailboxAddress = (sepAt == -1) ? path : path.substring(0, sepAt);
		String realPath = (sepAt == -1) ? "" : path.substring(sepAt + 1, path.length());

		// The first part must look like an email address, compared case-insensitively, with a
		// top-level domain of 2 to 6 letters.
		if (!Pattern.compile("^[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(mailboxAddress).find())
		{ // invalid mailbox email address
			throw new InvalidMailboxPathException(path);
		}

		return new String[] { mailboxAddress, realPath };
	}

	/**
	 * Find whether an error code is in errors causes/stack for a target exception
	 * object recursively It will keep drilling down to find the error code by
	 * "cause" chain till the end. For example, errors from direct exception ->
	 * errors contain in "cause A" -> errors contain in "cause B"
	 * 
	 * @param errCode     Target error code to be find
	 * @param ese         Target object to start find the matcher
	 * @return boolean, true if target exception or its causes contain the given
	 *         error code
	 */
	static boolean hasErrorCode(String errCode, Throwable ese)
	{
		if (ese == null)
		{
			return false;
		}

		// Only ExchangeServiceException response codes are compared; the walk goes down the cause
		// chain and ends at null.
		if ((ese instanceof ExchangeServiceException) && (errCode.equals(((ExchangeServiceException) ese).getResponseCode())))
		{
			return true;
		}

		return hasErrorCode(errCode, ese.getCause());
	}
}
