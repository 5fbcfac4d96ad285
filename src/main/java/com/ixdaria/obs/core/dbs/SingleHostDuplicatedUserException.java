/*
 * Reports that a backup user name is already reserved on a server, keeping host, user, domain and
 * reserved ID for callers.
 */
package com.ixdaria.obs.core.dbs;

/**
 * SingleHostDuplicatedUserException
 * o thrown when the backup user has been reserved
 */
public class SingleHostDuplicatedUserException extends DbsException
{
	private String serverHost;
	private String backupUser;
	private String domain;
	private long reservedId;
	
	/**
	 * Leaves all four details unset, so the strings are null and the reserved ID is 0.
	 */
	public SingleHostDuplicatedUserException() {
		super("[DbsException.SingleHostDuplicatedUserExpt]");
	}
	
	/**
	 * Only host and user go into the message, for example "E409 - host1 The backup user, u1, has
	 * been reserved..."; domain and ID reach callers only through the getters.
	 */
	public SingleHostDuplicatedUserException(String serverHost, String backupUser, String domain, long reservedId) {
		super("[DbsException.SingleHostDuplicatedUserExpt] E409 - " + serverHost + " The backup user, " + backupUser + ", has been reserved. Please contact the System Administrator for assistance.");
		
		this.serverHost = serverHost;
		this.backupUser = backupUser;
		this.domain = domain;
		this.reservedId = reservedId;
		
	}

	public String getServerHost() 
	{
		return serverHost;
	}

	public String getBackupUser() 
	{
		return backupUser;
	}

	public String getDomain() 
	{
		return domain;
	}

	public long getReservedId() 
	{
		return reservedId;
	}
	
	
}
