package com.ixdaria.event;

/**
 * Default implementation of {@link LogListener}: subclasses override only the calls they handle.
 */
public abstract class AbstractLogListener implements LogListener
{
	/**
	 * Each default does nothing; an unhandled log call is dropped silently.
	 */
	@Override
	public void onError(JobEvent evt) {}

	@Override
	public void onWarning(JobEvent evt) {}

	@Override
	public void onInfo(JobEvent evt) {}

	@Override
	public void onLevel(JobEvent evt) {}

	@Override
	public void onStatus(JobEvent evt) {}

	@Override
	public void onReport(JobEvent evt) {}

	@Override
	public void onMessage(JobEvent evt) {}
}
