package com.ixdaria.obs.core.dbs;

/**
 * IncorrectPasswordException
 * o base class for incorrect password errors
 */
public class IncorrectPasswordException extends DbsException
{
  public IncorrectPasswordException(String userName) {
  	// The user name is quoted in the message; a null name prints as null.
  	super("Incorrect password for user '" + userName + "'.");
  }
  
}
