/*
 * Routes each error, warning and message event from a site change query to the owning processor's
 * logger, in the same way as the list listener.
 */
package com.ixdaria.restore;

class ScanEventListener extends ListenerBase
{
	final ChangeTokenVisitor visitor;

	ScanEventListener(ChangeTokenVisitor visitor)
	{
		this.visitor = visitor;
	}

	@Override
	public void onError(ListenerEvent event)
	{
		visitor.owner.logger.logError(event);
	}

	@Override
	public void onWarning(ListenerEvent event)
	{
		visitor.owner.logger.logWarning(event);
	}

	@Override
	public void onMessage(ListenerEvent event)
	{
		visitor.owner.logger.logMessage(event);
	}
}
