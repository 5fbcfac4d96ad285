package com.ixdaria.restore;

/**
 * Why a chunk has its restore drill status; read from the index as the ordinal.
 */
public enum RestoreDrillStatusReason
{
	/**
	 * Its ordinal is what the index stores, so constants must keep their order.
	 */
	UNKNOWN
}
