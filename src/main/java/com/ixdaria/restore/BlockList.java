/*
 * Declares the storage contract for a list of FileBlock entries: indexed add, get, set and size,
 * plus a reset and a separate snapshot that can be taken, read by index and released apart from
 * the live list.
 */
package com.ixdaria.restore;

import java.io.IOException;

abstract class BlockList
{

	/*************************** Abstract Method *****************************/
	protected abstract void reset();

	protected abstract void add(FileBlock block) throws IOException;

	protected abstract FileBlock get(int i) throws IOException;

	protected abstract void set(int i, FileBlock block) throws IOException;

	protected abstract int size();
	/*************************** Abstract Method *****************************/

	/*************************** Processor Method ****************************/
	protected abstract void takeSnapshot();

	protected abstract void releaseSnapshot();

	protected abstract FileBlock getSnapshotBlock(int idx) throws IOException;
	/*************************** Processor Method ****************************/
}
