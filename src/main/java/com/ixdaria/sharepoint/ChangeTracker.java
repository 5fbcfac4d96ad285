package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The journal of a set's source changes kept between jobs (enabled when the source reports its
 * changes): the paths changed since the last job, written to the journal file on commit.
 */
public class ChangeTracker
{
	private final File journal;
	private final boolean enabled;
	private final List<String> changes = new ArrayList<String>();

	public ChangeTracker(File journal, boolean enabled)
	{
		this.journal = journal;
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public synchronized void add(String path)
	{
		changes.add(path);
	}

	/** Writes the changes recorded (the flags tell which kinds of change the job committed). */
	public synchronized void commit(boolean files, boolean folders, boolean deletes, boolean permissions, boolean force) throws com.ixdaria.obx.core.backup.file.BackupException
	{
		try
		{
			// The journal's folder may not exist on the first commit; mkdirs does nothing when it
			// does.
			journal.getParentFile().mkdirs();
			// Replaces the file, one UTF-8 line per change; no changes leave an empty file.
			Files.write(journal.toPath(), changes, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			// Only the message is passed on, not the IOException's trace.
			throw new com.ixdaria.obx.core.backup.file.BackupException(e.getMessage());
		}
	}

	public synchronized void finish()
	{
		// Only finish clears the changes, so after a failed commit they are still there for
		// another try.
		changes.clear();
	}
}
