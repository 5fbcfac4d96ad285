package com.ixdaria.restore;

/**
 * The kind of client that works on a backup set's index.
 */
public enum ClientType
{
	/**
	 * The only value, so a switch on ClientType has just this case.
	 */
	OBC
}
