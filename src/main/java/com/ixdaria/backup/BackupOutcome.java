/*
 * Tallies what a backup command did: each added file raises the file count by one and the byte
 * count by its size, errors and warnings collect in lists, and add folds another outcome's totals
 * and lists into this one. Every method locks the instance, and the getters return copies of the
 * lists, so callers cannot change them.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * What a backup command did: the files it backed up, their bytes, its errors and its warnings.
 */
public class BackupOutcome
{
	private long fileCount;
	private long byteCount;
	private final List errors = new ArrayList();
	private final List warnings = new ArrayList();

	public synchronized void addFile(long size)
	{
		fileCount++;
		byteCount += size;
	}

	public synchronized void addError(String error)
	{
		errors.add(error);
	}

	public synchronized void add(BackupOutcome other)
	{
		fileCount += other.getFileCount();
		byteCount += other.getByteCount();
		errors.addAll(other.getErrors());
		warnings.addAll(other.getWarnings());
	}

	public synchronized void addWarning(String warning)
	{
		warnings.add(warning);
	}

	public synchronized List getWarnings()
	{
		return new ArrayList(warnings);
	}

	public synchronized long getFileCount()
	{
		return fileCount;
	}

	public synchronized long getByteCount()
	{
		return byteCount;
	}

	public synchronized List getErrors()
	{
		return new ArrayList(errors);
	}

	/**
	 * Warnings are not counted here, so an outcome with warnings but no errors is still
	 * successful.
	 */
	public synchronized boolean isSuccessful()
	{
		return errors.isEmpty();
	}
}
