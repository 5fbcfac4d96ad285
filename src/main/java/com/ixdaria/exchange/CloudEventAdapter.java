package com.ixdaria.exchange;

/**
 * Listener of a cloud operation's events; each method ignores its event, so a subclass overrides
 * only the ones it needs.
 */
public abstract class CloudEventAdapter
{
	/**
	 * An empty body, so an override need not call super.
	 */
	public void onComplete(EventArgs e)
	{
	}

	public void onFailure(EventArgs e)
	{
	}
}
