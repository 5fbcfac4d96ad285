package com.ixdaria.exchange;

/**
 * Hears of the items of an application's source list being added, changed or removed.
 */
public interface ChangeListener
{
	/**
	 * All three must be implemented; the interface has no defaults.
	 */
	void onAdded(EventArgs e);

	void onChanged(EventArgs e);

	void onRemoved(EventArgs e);
}
