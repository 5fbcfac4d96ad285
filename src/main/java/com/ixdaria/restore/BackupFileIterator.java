/*
 * Wraps an iterator of BackupFile objects and skips files that are non-restorable, rejected by the
 * filter, or invalid when skipInvalid is set. It stamps each returned file with the status's job
 * id and tag. hasNext looks ahead and caches one accepted file, so repeated hasNext calls do not
 * advance, and nextFile hands out that cached file. A failure in the underlying iterator marks the
 * shared BackupFileStatus invalid, and every later hasNext or nextFile call then throws.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Disposable;

import java.util.Iterator;

public class BackupFileIterator
implements Disposable, Iterator
{
	private BackupFile cachedNext = null;
	private BackupFile lastReturned = null;
	
	private boolean closed = false;
	private BackupFileStatus backupFiles;
	private BackupFileFilter filter;
	private Iterator iterator;
	private boolean skipInvalid;

	public BackupFileIterator(Iterator itr, BackupFileStatus backupFiles)
	{
		this(itr, backupFiles, null, true);
	}

	public BackupFileIterator(Iterator itr, BackupFileStatus backupFiles,
			BackupFileFilter fileFilter)
	{
		this(itr, backupFiles, fileFilter, true);
	}
	
	/**
	 * @param itr - BackupFile iterator.
	 * @param backupFiles - BackupFileStatus. Can be null.
	 * @param fileFilter - BackupFile filter. Can be null.
	 * @param skipInvalid - if true (default), will skip invalid BackupFile.
	 */
	public BackupFileIterator(Iterator itr, BackupFileStatus backupFiles, 
			BackupFileFilter fileFilter, boolean skipInvalid)
	{
		iterator = itr;
		this.backupFiles = backupFiles;
		// An inactive filter is dropped, so it behaves exactly like having no filter.
		this.filter = (fileFilter != null && fileFilter.isActive() ? fileFilter : null);
		this.skipInvalid = skipInvalid;
	}
	
	@Override
	public boolean hasNext()
	{
		if (backupFiles != null && backupFiles.isInvalid()) {
			throw new RuntimeException("[BackupFileIterator.hasNext]" +
					backupFiles.toString() + " is invalid");
		}
		if (cachedNext != null) {
			return true;
		}
		// Keeps pulling from the source until a file passes every check or the source runs out.
		while (!closed) {
			BackupFile next;
			try {
				if (!iterator.hasNext()) {
					return false;
				}
				next = (BackupFile)iterator.next();
			} catch (Throwable t) {
				if (backupFiles != null) {
					backupFiles.markInvalid("[BackupFileIterator.hasNext]");
				}
				String msg = "[BackupFileIterator.hasNext] Throwable=" + t.getMessage() + ". "
						+ toString();
				throw new RuntimeException(msg, t);
			}
			if ((skipInvalid && next.isInvalid()) || !next.isRestorable() 
					|| (filter != null && !filter.accepts(next))) {
				continue;
			}
			cachedNext = next;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null instead of throwing when no file remains, and next() does the same.
	 */
	public BackupFile nextFile()
	{
		if (backupFiles != null && backupFiles.isInvalid()) {
			throw new RuntimeException("[BackupFileIterator.next]" +
					backupFiles.toString() + " is invalid");
		}
		if (hasNext()) {
			lastReturned = cachedNext; 
			cachedNext = null;
			if (backupFiles != null) {
				lastReturned.setJobId(backupFiles.getJobId());
				lastReturned.setStatusTag(backupFiles.getStatusTag());
			}
			// Sets the name key from the file's current name on every return.
			lastReturned.setNameKey(lastReturned.getName()); 
			return lastReturned;
		}
		return null;
	}
	
	@Override
	public void remove()
	{
		iterator.remove();
	}
	
	/**
	 * Disposes the wrapped iterator only when it is Disposable; otherwise this does nothing.
	 */
	@Override
	public void dispose()
	{
		if (iterator instanceof Disposable) {
			((Disposable)iterator).dispose();
		}
	}
	
	public void setSkipInvalid(boolean skip)
	{
		skipInvalid = skip;
	}

	@Override
	public String toString()
	{
		return "[BackupFileIterator.toString]"
				+ " bfCachedNext=" + (cachedNext)
				+ " bfLastReturn=" + (lastReturned == null ? "null" : lastReturned.toString())
				+ " bClose=" + (closed)
				+ " bfs=" + (backupFiles == null ? "null" : backupFiles.toString())
				+ " itr=" + (iterator == null ? "null" : iterator.toString())
				+ " ff=" + (filter == null ? "null" : filter.toString());
	}

	@Override
	public Object next() {
		return nextFile();
	}
}
