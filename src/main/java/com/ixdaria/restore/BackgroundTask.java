/*
 * Runnable unit of background work with a cancel flag; run is left to subclasses, which can read
 * cancelled to stop early.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Cancellable;

public abstract class BackgroundTask implements Runnable, Cancellable {
	protected boolean cancelled = false;

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public String toString() {
		return "[AbstractWriter.BackgroundTask]";
	}
}
//----------------------------------------------------------------------------
