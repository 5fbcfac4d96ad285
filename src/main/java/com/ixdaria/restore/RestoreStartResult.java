package com.ixdaria.restore;

/**
 * Whether a restore job started, and if not, whether another job of the set was running (and of
 * which kind).
 */
public class RestoreStartResult
{
	public final boolean started;

	/**
	 * Read when started is false: productType then names the running job's kind, e.g. "CDP".
	 */
	public final boolean running;

	public final String productType;

	public RestoreStartResult(boolean started, boolean running, String productType)
	{
		this.started = started;
		this.running = running;
		this.productType = productType;
	}
}
