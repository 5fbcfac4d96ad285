/*
 * Reports an unknown user ID through the coded NoSuchUserException form.
 */
package com.ixdaria.obs.core.dbs;

public class NoSuchUserIdException extends NoSuchUserException {

	public NoSuchUserIdException(String id)	{
    super("NoSuchUserIDExpt", " User ID '"+id+"' not found.");
  }
}
