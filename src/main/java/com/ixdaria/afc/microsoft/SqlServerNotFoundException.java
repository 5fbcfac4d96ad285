/*
 * SQL exception used when no SQL Server is found, with a default message.
 */
package com.ixdaria.afc.microsoft;

public class SqlServerNotFoundException extends SqlException
{
	public SqlServerNotFoundException()
	{
		this("Microsoft SQL Server cannot be found on this computer!");
	}
	
	public SqlServerNotFoundException(String theS)
	{
		super(theS);
	}
}
