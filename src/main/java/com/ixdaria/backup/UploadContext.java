package com.ixdaria.backup;

/**
 * What an upload of a backup job stores its files through.
 */
public class UploadContext
{
	private final JobBackupEngine engine;

	public UploadContext(JobBackupEngine engine)
	{
		// Holds only the engine; the upload reaches storage through it.
		this.engine = engine;
	}

	public JobBackupEngine getEngine()
	{
		return engine;
	}
}
