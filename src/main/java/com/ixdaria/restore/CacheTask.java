/*
 * Base for cache tasks that track restore progress for one source context. writeChunk forwards to
 * doWrite and close runs execute once; both are synchronized on the task and gated by the done
 * flag, so writes arriving after close are dropped. Subclasses call commitChunk to mark the source
 * complete at 100 percent and hand the context back to the owner through prepareTask.
 */
package com.ixdaria.restore;

import java.io.IOException;

//----------------------------------------------------------------------------
// AbstractCacheTask
//----------------------------------------------------------------------------
//Base class for all the cache tasks
public abstract class CacheTask extends CachedResource {
	protected RestoreHandler owner;
	protected RestoreSourceContext context;
	/**
	 * Set only after execute returns in close; if execute throws, it stays false and a later close
	 * runs execute again.
	 */
	private boolean done = false;

	protected CacheTask(RestoreHandler mOwner, RestoreSourceContext mContext) {
		owner = mOwner;
		context = mContext;
	}

	public abstract BackgroundTask createTask();

	public void finishWrite() {
		// A missing source is skipped, but the progress item is still finished.
		if (context.source != null) {
			// The source's progress stops, then the item is marked complete.
			context.source.stopProgress();
		}
		context.progress.finishItem(true);
	}

	protected void updateProgress(int offset, int size) {
		// Only the size counts toward the item's written bytes.
		context.progress.addBytesWritten(size, 0);
	}

	public RestoreSourceContext getContext() {
		return context;
	}

	public synchronized void writeChunk(long chunkId, DataBuffer buffer) throws IOException {
		//Writes arriving after the task has been closed are ignored
		if (!done) {
			doWrite(chunkId, buffer);
		}
	}

	@Override
	public synchronized void close() throws IOException {
		if (!done) {
			execute();
			done = true;
		}
	}

	public boolean isCommitted() {
		// A context the owner has disabled never counts as committed, whatever the state of its
		// source.
		if (!owner.isTaskEnabled(context)) {
			return false;
		}

		return context.source.isCompleted();
	}

	public abstract boolean isReady();

	//-------------------------------------------------------------------------
	//Implementation
	//-------------------------------------------------------------------------

	protected void resetWriter() {
		context.source.reset();
	}

	//Common commit--------------------------------------------------------
	protected void commitChunk() throws IOException {
		context.source.setPercentage(100);
		context.source.markCompleted();

		owner.prepareTask(context);
	}

	protected void doWrite(long chunkId, DataBuffer buffer) throws IOException {
		updateProgress(buffer.getOffset(), buffer.getSize());
	}

	protected abstract void execute() throws IOException;
}
//----------------------------------------------------------------------------
