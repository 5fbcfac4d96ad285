/*
 * Mutable wrapper for one Throwable; the public cause field can be replaced after construction.
 */
package com.ixdaria.obx.core.action.backup.file;

public class ErrorHolder
{
	public Throwable cause = null;

	public ErrorHolder(Throwable t)
	{
		this.cause = t;
	}
}
