/*
 * Task logger that is also told how many bytes each source read returns.
 */
package com.ixdaria.restore;

public abstract class SourceProgressListener extends TaskLogger
{
	protected abstract void onBytesRead(int bytes);
}
