package com.ixdaria.restore;

/**
 * Told of each item a ListenerDispatcher adds or removes.
 */
public interface SegmentListener extends Listener
{
	void onAdd(ListenerEvent event);

	void onRemove(ListenerEvent event);
}
