/*
 * File set marked sequential that performs the command's downloads and hands each finished file
 * back to the thread waiting on it. Only SharePointOnlineRestoreWaiter entries are expected. For
 * these, logFileStatus puts the entry into its one-slot completion queue to release
 * awaitCompletion, then runs the base status logging. Block checks and file-handle lookups are not
 * supported and throw.
 */
package com.ixdaria.sharepoint;

public class SharePointOnlineRestoreFileSet extends RestoreFileSet
{
	final SharePointOnlineRestoreCmd owner;

	SharePointOnlineRestoreFileSet(SharePointOnlineRestoreCmd owner)
	{
        super(owner.getRestoreContext());

		this.owner = owner;
	}

	@Override
	protected boolean isSequential() { return true; }

	@Override
	protected FileWriter2 openWriter(RestoreFileInfo rfi) {
        return new RestoreFileWriter(fileRestorer, rfi);
    }

	@Override
	protected RestoreFileTarget resolveFileHandle(FileEntry rb) {
        throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.getRestoreFileSet] unexpected usage. '" + rb.getPath() + "'");
  	}

	@Override
  	public boolean checkBlock(RestoreBlock rb, RestoreChunk rc) {
        throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.isDoRestore] unexpected usage. Restore file path = '" + rb.getPath() + "'");
	}

	@Override
	protected void logFileStatus(RestoreFileInfo rfi) {
		if(rfi instanceof SharePointOnlineRestoreWaiter) {

			// Errors while signalling or logging are printed only when Debug is enabled and never
			// propagate, so the file set keeps running.
			try {
				// wakes up the waiter blocked in awaitCompletion()
				((SharePointOnlineRestoreWaiter)rfi).completionQueue.put(rfi);

				super.logFileStatus(rfi);
            } catch(Throwable t) {
                if(Debug.enabled) {
                    t.printStackTrace();
                }
            }
        } else {
			throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.logRestoreCompleted] unexpected usage. '" + rfi.getPath() + "'");
		}

	}
}
