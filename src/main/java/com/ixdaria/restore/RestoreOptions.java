package com.ixdaria.restore;

/**
 * How a restore command writes its files, worked out from where the restore goes: the output
 * folder (empty: each file to its original location), whether application data goes to the
 * temporary folder first, whether the target is checked and cloud paths are turned into local ones.
 */
public class RestoreOptions
{
	public final String outputLocation;

	public final boolean useTempLocation;

	public final boolean validateTarget;

	public final boolean convertCloudPath;

	public RestoreOptions(AbstractRestoreCmd cmd)
	{
		RestoreMode rm = cmd.job.getLocation();
		// An alternate restore writes to its own path; every other type asks the command, which is
		// told whether the restore is raw or original.
		outputLocation = rm.isAlternate() ? rm.getPath() : cmd.getRestoreOutputDir(rm.isRaw(), rm.isOriginal());
		useTempLocation = rm.isOriginal();
		// Raw and archive restores skip the target check.
		validateTarget = rm.isOriginal() || rm.isAlternate();
		// Only a raw restore keeps cloud paths as they are.
		convertCloudPath = !rm.isRaw();
	}
}
