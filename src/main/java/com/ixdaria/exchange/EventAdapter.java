package com.ixdaria.exchange;

/**
 * A ChangeListener that ignores each event; a subclass overrides the ones it needs.
 */
public abstract class EventAdapter implements ChangeListener
{
	public void onAdded(EventArgs e)
	{
	}

	public void onChanged(EventArgs e)
	{
	}

	public void onRemoved(EventArgs e)
	{
	}
}
