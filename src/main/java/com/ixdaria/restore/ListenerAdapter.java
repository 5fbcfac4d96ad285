/*
 * Listener base whose add and remove callbacks do nothing, so a subclass overrides just one.
 */
package com.ixdaria.restore;

public abstract class ListenerAdapter extends ListenerBase implements SegmentListener
{
	@Override
	public void onAdd(ListenerEvent event)
	{
	}

	@Override
	public void onRemove(ListenerEvent event)
	{
	}
}
