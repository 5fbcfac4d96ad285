/*
 * Builds a log prefix such as [12345][Cache.read] from the caller's hash code, class name and
 * method name.
 */
package com.ixdaria.restore;

public class LogPrefix
{
	private String prefix;
		
	public LogPrefix(Object caller, String clazz, String method)
	{
		this.prefix = "[" + caller.hashCode() + "][" + clazz + "." + method + "] ";
	}
	
	@Override
	public String toString()
	{
		return this.prefix;
	}
}
