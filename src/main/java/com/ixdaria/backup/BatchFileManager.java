package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch of one job: the entries submitted to it, in order, and the table of items found
 * deleted before the job. An entry is made from a row of that table: its path, then its document
 * type code and its message ID when the row has them.
 */
public class BatchFileManager
{
	private final BatchJobContext context;
	private final List<VmBackupFile> submitted = new ArrayList<VmBackupFile>();
	private DeleteTable deleteTable;
	private boolean readOnly;

	public BatchFileManager(BatchJobContext context)
	{
		this.context = context;
	}

	/**
	 * The first open makes an empty table. Opening again keeps that table and only resets the
	 * read-only flag.
	 */
	public synchronized void open(boolean readOnly)
	{
		this.readOnly = readOnly;
		if (deleteTable == null)
			deleteTable = new DeleteTable();
	}

	public BatchJobContext getContext()
	{
		return context;
	}

	/**
	 * The table exists only after open; before that this throws rather than return null.
	 */
	public synchronized DeleteTable getDeleteTable()
	{
		if (deleteTable == null)
			throw new IllegalStateException("[BatchFileManager] The batch of job " + context.getJobId() + " is not open.");
		return deleteTable;
	}

	/** An entry for a row; null for a row without a path. */
	public VmBackupFile createEntry(TaskType type, ArrayList values)
	{
		// A missing or empty row, or a first value that is null or empty, has no path and yields
		// no entry.
		if (values == null || values.isEmpty() || values.get(0) == null || "".equals(values.get(0)))
			return null;
		VmBackupFile f = new VmBackupFile();
		f.setPath(String.valueOf(values.get(0)));
		f.setTaskType(type);
		// The type code and message ID are optional columns: a shorter row or a null value leaves
		// them unset.
		if (values.size() > 1 && values.get(1) != null)
			f.setDocType(DocumentType.fromCode(String.valueOf(values.get(1))).getCode());
		if (values.size() > 2 && values.get(2) != null)
			f.setMessageId(String.valueOf(values.get(2)));
		return f;
	}

	public synchronized void submit(VmBackupFile entry)
	{
		// Before any open, readOnly is false and entries are accepted.
		if (readOnly)
			throw new IllegalStateException("[BatchFileManager] The batch of job " + context.getJobId() + " is read only.");
		submitted.add(entry);
	}

	public synchronized List<VmBackupFile> getSubmitted()
	{
		// A copy, so callers can iterate it while others submit.
		return new ArrayList<VmBackupFile>(submitted);
	}
}
