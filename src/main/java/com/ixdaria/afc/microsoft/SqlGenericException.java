/*
 * No members of its own, so it has the "Unspecified SQL exception" message.
 */
package com.ixdaria.afc.microsoft;

public class SqlGenericException extends SqlException
{
	
}
