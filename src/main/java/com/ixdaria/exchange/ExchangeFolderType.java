/*
 * The shared shape of folder types: a constant name and a stored ordinal.
 */
package com.ixdaria.exchange;

public interface ExchangeFolderType
{
	public abstract String name();

	public abstract int getOrdinal();
}
