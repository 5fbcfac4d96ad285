/*
 * Non-fatal exception whose message always starts with the FtpConnectRefuseExpt prefix; a
 * placeholder text is used when none is given.
 */
package com.ixdaria.backup;

public class FtpConnectRefuseExpt
	extends NonFatalExpt
{
	public FtpConnectRefuseExpt()
	{
		this("No exception messages defined");
	}

	public FtpConnectRefuseExpt(String msg)
	{
		super("[CloudException.FtpConnectRefuseExpt] " + msg);
	}
}
