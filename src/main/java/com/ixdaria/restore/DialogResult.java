package com.ixdaria.restore;

/**
 * How the user closed the encryption key dialog.
 */
public enum DialogResult
{
	/**
	 * Ordinals follow this order, so add new results at the end.
	 */
	UNKNOWN, OK, SKIP, SKIP_ALL, CANCEL
}
