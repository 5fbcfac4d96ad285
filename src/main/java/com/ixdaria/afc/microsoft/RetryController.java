/*
 * Runs retryable MAPI operations through the base retrier, using default retry counts and
 * intervals from MAPIExMessageBackupManager. When retrying ends in a RetryException, its cause is
 * rethrown as it is, or the RetryException itself if it has no cause, so callers see the original
 * error. Before each retry a message is built, traced when MAPI debugging is on, and sent to the
 * callback if one is set.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.Retrier;
import com.ixdaria.afc.util.RetryException;
import com.ixdaria.afc.util.Retryable;

class RetryController extends Retrier
{
	private MapiCallback callback;

	public RetryController()
	{
		this.callback = null;
	}

	private void setCallback(final MapiCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public Object execute(final String functionName, final Retryable r)
	{
		// The short form delegates here, so both forms share the cause unwrapping.
		return execute(functionName, r, MAPIExMessageBackupManager.retryCount, MAPIExMessageBackupManager.retryInterval);
	}

	@Override
	public Object execute(final String functionName, final Retryable r, final int nRetryCount, final long nRetryInterval)
	{
		try
		{
			return super.execute(functionName, r, nRetryCount, nRetryInterval);
		}
		catch (RetryException aex)
		{
			Throwable t = aex.getCause();
			t = t != null ? t : aex;
			// sneakyThrow never returns; the throw only marks this path as ending, and checked
			// causes pass through undeclared.
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void doPreRetryAction(final String functionName, final Throwable t, final int nRetryCount, final long nRetryInterval) throws InterruptedException
	{
		// A running callback is treated as a user interrupt here, which stops further retries.
		if (this.callback != null && this.callback.isRunning())
		{
			throw new InterruptedException("User interrupted");
		}

		// The interval is in milliseconds, so 5000 is shown as "Retry after 5 seconds".
		final String retryMsg = "Retry after " + nRetryInterval / 1000 + " seconds, count #" + nRetryCount + ".";
		if (this.callback != null)
		{
			this.callback.onMessage(retryMsg);
		}
		// Example: function "open", interval 5000, count 2 and error "busy" give "[open] Retry
		// after 5 seconds, count #2. Error: busy".
		final String message = "[" + functionName + "] " + retryMsg + (t != null ? " Error: " + t.getMessage() : "");
		if (MapiTraceConfig.debug)
		{
			MAPIExMessageBackupManager.trace("RetryController.doPreRetryAction", message);
		}
		if (this.callback != null)
		{
			this.callback.onError(message);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
	{
		throw (T) t;
	}
}
