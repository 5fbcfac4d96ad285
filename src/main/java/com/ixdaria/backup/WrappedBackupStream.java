package com.ixdaria.backup;

/**
 * A backup stream of one backup-set type over the raw entries of the index.
 */
public abstract class WrappedBackupStream implements BackupStream
{
	protected final RawBackupStream raw;

	protected WrappedBackupStream(RawBackupStream raw)
	{
		this.raw = raw;
	}

	/**
	 * Delegates to the raw stream, so both streams share one position.
	 */
	public boolean hasNext()
	{
		return raw.hasNext();
	}

	public Object next()
	{
		return raw.next();
	}
}
