package com.ixdaria.obs.acb6;

import jakarta.servlet.http.HttpServletRequest;

/**
 * <pre>
 * Handling Encryption Mode for ACB V6.0.0 and afterward
 * 
 * V6.Y.Z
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
	/**
	 * The flags match the V5.5.x subclass. Each method below returns a constant, whatever the
	 * request holds.
	 */
	public 
	GetFileListRqt() 
	{
	}
	
	/************************************************************
	 * 		ACB 6.0.0 and afterward
	 * 		FileName is Encrypt only
	 * 		SubjectEmail is Encrypt only
	 * 		FromEmail is Raw only
	 * 		ToEmail is Raw only 
	 ************************************************************/
	public boolean isEncryptFileName(HttpServletRequest request) 
	{
		return true;
	}
	
	public boolean isEncryptEmailSubject(HttpServletRequest request) 
	{
		return true;
	}
	
	/**
	 * Sender and recipient addresses are never treated as encrypted in this mode, so they pass as
	 * raw text.
	 */
	public boolean isEncryptExMailFrom(HttpServletRequest request) 
	{
		return false;
	}

	public boolean isEncryptExMailTo( HttpServletRequest request) 
	{
		return false;
	}
}
