/*
 * Restore file set bound to one command that writes entries sequentially through SpoFileWriter.
 * When a writer is created for a RestoreFileWaiter, it puts the wrapper into that waiter's
 * completion queue, which releases the waiting caller. Any other wrapper type, and reaching reader
 * creation or chunk matching, throws.
 */
package com.ixdaria.restore;

public class SharePointOnlineRestoreFileSetV2 extends RestoreFileSet2
{
	final RestoreOffice365SharePointOnlineCmd owner;

	SharePointOnlineRestoreFileSetV2(RestoreOffice365SharePointOnlineCmd owner)
	{
		super(owner.getContext());
		this.owner = owner;
	}

	@Override
	protected boolean useSeqWrite()
	{
		return true;
	}

	@Override
	protected FileWriter2 createWriter(RestoreItemWrapper entryWrapper)
	{
		return new SpoFileWriter(streamOpener, entryWrapper);
	}

	@Override
	protected RestoreFileSet createReader(FileEntry entry) {
		throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.getRestoreFileSet] unexpected usage. '" + entry.getPath() + "'");
	}

	@Override
	protected boolean isRelated(FileEntry entry, ChunkEntry chunkEntry) {
		throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.isDoRestore] unexpected usage. Restore file path = '" + entry.getPath() + "'");
	}

	@Override
	protected void onWriterCreated(RestoreItemWrapper entryWrapper) {
		if (entryWrapper instanceof RestoreFileWaiter) {
			// The queue has one slot, so a second put for the same waiter would block here.
			try {
				((RestoreFileWaiter) entryWrapper).completionQueue.put(entryWrapper);
			} catch (Throwable t) {
				// Failures are swallowed, so the waiter then depends on its idle check to stop
				// waiting.
				if (Restorable.debugEnabled) { t.printStackTrace(); }
			}
		} else {
			throw new RuntimeException("[SharePointOnlineRestoreFileSetV2.logRestoreCompleted] unexpected usage. '" + entryWrapper.getPath() + "'");
		}
	}
}
