/*
 * Records, for one owner, whether the Graph and EWS sign-ins succeeded and the error of each
 * failed attempt. The Graph and EWS states are set separately.
 */
package com.ixdaria.outlook;

/**
 * Whether a manager is signed in to Graph and to EWS, and the error of a failed sign-in.
 */
public class LoginStatus
{
	private final Object owner;
	boolean graphLoggedIn;
	boolean ewsLoggedIn;
	private Throwable graphLoginError;
	private Throwable ewsLoginError;

	public LoginStatus(Object owner)
	{
		this.owner = owner;
	}

	public boolean isGraphLoggedIn()
	{
		return graphLoggedIn;
	}

	/**
	 * Leaves any recorded error unchanged, whereas setGraphLoginResult replaces the flag and the
	 * error together.
	 */
	public void setGraphLoggedIn(boolean loggedIn)
	{
		graphLoggedIn = loggedIn;
	}

	public void setGraphLoginResult(boolean loggedIn, Throwable error)
	{
		graphLoggedIn = loggedIn;
		graphLoginError = error;
	}

	public Throwable getGraphLoginError()
	{
		return graphLoginError;
	}

	public boolean isEwsLoggedIn()
	{
		return ewsLoggedIn;
	}

	public void setEwsLoggedIn(boolean loggedIn)
	{
		ewsLoggedIn = loggedIn;
	}

	public void setEwsLoginResult(boolean loggedIn, Throwable error)
	{
		ewsLoggedIn = loggedIn;
		ewsLoginError = error;
	}

	public Throwable getEwsLoginError()
	{
		return ewsLoginError;
	}
}
