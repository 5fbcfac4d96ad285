/*
 * OptionBase subclass that keeps every answer of its base class unchanged.
 */
package com.ixdaria.sharepoint;

public class ExtendedBase extends OptionBase
{
	protected ExtendedBase()
	{
	}
}
