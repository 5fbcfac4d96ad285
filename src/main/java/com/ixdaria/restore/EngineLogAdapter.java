/*
 * Forwards the engine's log calls and status checks to the owning restore file set, moving info
 * messages to its debug log and debug messages to its warning log.
 */
package com.ixdaria.restore;

class EngineLogAdapter extends SourceProgressListener
{

	final AbstractRestoreFileSet owner;

	EngineLogAdapter(AbstractRestoreFileSet owner_)
	{
		owner = owner_;
	}

	/**
	 * Byte counts read from the source are dropped here, so they never reach the owner.
	 */
	@Override
	protected void onBytesRead(int value_)
	{

	}

	@Override
	public void logError(Throwable ex_)
	{
		owner.logException(ex_);

	}

	@Override
	public void logInfo(String msg_)
	{
		owner.logDebug(msg_);

	}

	@Override
	public void logDebug(String msg_)
	{
		owner.logWarn(msg_);

	}

	@Override
	public void logPair(String key_, String value_)
	{
		owner.logStatus(key_, value_);

	}

	@Override
	public boolean isStopped()
	{
		// Stopped mirrors the owner's restore-enabled flag, and failure mirrors its debug flag.
		return owner.isRestoreEnabled();
	}

	@Override
	public boolean hasFailed()
	{
		return owner.isDebugOn();
	}

}
