package com.ixdaria.obs.acb55;

import jakarta.servlet.http.HttpServletRequest;

/**
 * <pre>
 * Handling Encryption Mode for ACB V5.5.x
 * 
 * V5.5.x
 * FileName is Encrypt only
 * SubjectEmail is Encrypt only 
 * FromEmail is Raw only 
 * ToEmail is Raw only 
 * 
 * </pre>
 */
public class 
GetFileListRqt 
	extends com.ixdaria.obs.obc.GetFileListRqt
{
	public 
	GetFileListRqt() 
	{
	}
	
	/**
	 * These answers never read the request. File names and email subjects always count as
	 * encrypted, and sender and recipient addresses never do.
	 */
	public boolean isEncryptFileName(HttpServletRequest request) 
	{
		return true;
	}
	
	public boolean isEncryptEmailSubject(HttpServletRequest request) 
	{
		return true;
	}
	
	public boolean isEncryptExMailFrom(HttpServletRequest request) 
	{
		return false;
	}

	public boolean isEncryptExMailTo( HttpServletRequest request) 
	{
		return false;
	}
}
