package com.ixdaria.restore;

/**
 * A storage that stages an upload before it commits it; removeStaged drops a failed one.
 */
public interface StagedUploadManager
{
	/**
	 * Takes the full path of the staged upload to drop.
	 */
	void removeStaged(String fullPath);
}
