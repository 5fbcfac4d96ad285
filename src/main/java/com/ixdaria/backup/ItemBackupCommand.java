package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.office365.AbstractItemEquality;
import com.ixdaria.office365.ModelItem;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A backup command whose source hands out items as streams (mailboxes, cloud drives): begin()
 * starts a backup job named by its start time on the file engine of the destination, store()
 * spools each item (its size is known only once read) and hands it to the engine under its path
 * with its time, commit() ends the job. The walk of the source skips what the set deselects
 * (isSelected). An item whose listing gives its metadata is checked against the item the last
 * job kept of it (isUnchanged, by the equality of its kind): an unchanged one is not read again.
 * The job keeps the items it checked, by destination, in the set's folder (items.DESTID.json).
 */
public abstract class ItemBackupCommand extends StandardBackupCommand
{
	protected CloudFileBackupEngine engine;
	protected BackupRunInfo run;
	protected File spoolDir;
	private SelectionFilter selection;
	/**
	 * Unknown fields are ignored, so a kept items file with extra fields still reads.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	/** The items the last job checked, by path; null until the first check. */
	private JsonNode lastItems;
	private final ObjectNode items = MAPPER.createObjectNode();
	/** The command whose job this one stores its items into (a job of a backup broken down); null: its own job. */
	private ItemBackupCommand running;

	public ItemBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	protected boolean isSelected(String path)
	{
		return selection.isSelected(path);
	}

	/**
	 * Starts the job over the sources (the set's selected ones, or what they stand for).
	 */
	protected void begin(List sources)
	{
		begin(sources, false);
	}

	/**
	 * Starts the job over the sources on an engine that, when incremental, stores in a later job only what changed.
	 */
	protected void begin(List sources, boolean incremental)
	{
		// isSelected() works only after begin() or join() has set this.
		selection = new SelectionFilter(sources, backupSet.getDeselectedSourceList());
		// Named before the run is made, because the run takes the job name.
		nameJob();
		run = new BackupRunInfo(backupSet.getBackupJobName(), System.currentTimeMillis());
		engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), incremental);
		// The spool folder is <working dir>/<set id>/SpoolArea; mkdirs does nothing when it
		// already exists.
		spoolDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "SpoolArea");
		spoolDir.mkdirs();
	}

	/**
	 * Takes part in the job the running command began: the items of this command's sources (as its
	 * set deselects them) go to that job, which its command commits.
	 */
	protected void join(ItemBackupCommand running, List sources)
	{
		this.running = running;
		selection = new SelectionFilter(sources, backupSet.getDeselectedSourceList());
		// Shares the running command's run, engine and spool folder. The running command commits
		// them, not this one.
		run = running.run;
		engine = running.engine;
		spoolDir = running.spoolDir;
	}

	protected void store(String path, InputStream in, long modified) throws Exception
	{
		store(path, in, modified, true);
	}

	/**
	 * Stores the item; unless done here (the caller closes the stream and reports the item), the stream stays open
	 * and the status listener is not told.
	 */
	protected void store(String path, InputStream in, long modified, boolean done) throws Exception
	{
		// Spooled to a file first because the engine takes a file and the item's size is known
		// only once read.
		File spool = File.createTempFile("item", ".tmp", spoolDir);
		try
		{
			// With done, the try closes the stream. Otherwise its resource is null, which try
			// skips, and the stream stays open for the caller.
			try (InputStream data = done ? in : null; OutputStream out = new FileOutputStream(spool))
			{
				in.transferTo(out);
			}
			// A time of 0 or less leaves the spool file's own time.
			if (modified > 0)
			{
				spool.setLastModified(modified);
			}
			engine.backupFile(run, new BackupFile(spool, path));
			if (done && statusListener != null)
			{
				statusListener.onInfo(backupSet.getID(), path);
			}
		}
		finally
		{
			// The spool file is removed even when storing fails.
			spool.delete();
		}
	}

	/**
	 * Runs a host tool: tells each line it prints, and fails the job with its error output when it
	 * does not end with 0.
	 */
	protected void runTool(String... command) throws Exception
	{
		CommandResult result = ProcessRunner.execute(command, null, null);
		// The output is told only after the tool has ended.
		for (Object line : result.getOutput())
		{
			info((String) line);
		}
		if (result.getExitCode() != 0)
		{
			// The error lines are joined with single spaces into the job's error.
			throw new BackupException(String.join(" ", result.getErrorOutput()));
		}
	}

	/**
	 * Stores each file below the folder (a tool's output, an export) under the root and its path
	 * in the folder, "/"-separated, and tells the status listener of it.
	 */
	protected void storeFiles(File folder, String root) throws Exception
	{
		storeFiles(folder, root, (file, path) -> true);
	}

	/** The same for the files that the filter keeps (given each file and the path it is stored under). */
	protected void storeFiles(File folder, String root, java.util.function.BiPredicate<java.nio.file.Path, String> keep) throws Exception
	{
		List<java.nio.file.Path> files;
		try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(folder.toPath()))
		{
			// Sorting keeps the store order the same from run to run. Folders themselves are not
			// stored.
			files = s.filter(java.nio.file.Files::isRegularFile).sorted().collect(java.util.stream.Collectors.toList());
		}
		for (java.nio.file.Path f : files)
		{
			// The root is prefixed with no separator added: root "mail/" and file "a\b.eml" give
			// "mail/a/b.eml".
			String path = root + folder.toPath().relativize(f).toString().replace(File.separatorChar, '/');
			if (keep.test(f, path))
			{
				engine.backupFile(run, new BackupFile(f.toFile(), path));
				info(path);
			}
		}
	}

	/**
	 * Backs the set's sources up in a job of their own through the step, which writes into an empty spool folder of
	 * the name; what it wrote is stored and the job committed, and the folder removed.
	 */
	protected void storeSpooled(String name, SpoolStep step) throws Exception
	{
		// Starts a new job over the selected sources, replacing the run, the engine and the
		// selection.
		begin(backupSet.getSelectedSourceList());
		File out = new File(spoolDir, name);
		// Emptied first, so files left by an earlier run are not stored again.
		com.ixdaria.afc.util.FileUtil.deleteAll(out);
		out.mkdirs();
		try
		{
			step.run(out);
			storeFiles(out, "");
			commit();
		}
		finally
		{
			// Removed whether the step, the store or the commit failed.
			com.ixdaria.afc.util.FileUtil.deleteAll(out);
		}
	}

	/** What writes a job's files into its spool folder (storeSpooled). */
	protected interface SpoolStep
	{
		void run(File out) throws Exception;
	}

	/**
	 * Whether the item is the one the last job stored under the path (the equality of its kind
	 * finds no change from the item the last job kept): the last job's copy is then carried into
	 * this job, and the item need not be read. The item is kept for the next job either way.
	 */
	protected boolean isUnchanged(String path, ModelItem item, AbstractItemEquality equality) throws Exception
	{
		if (running != null)
		{
			// A joined command checks and keeps its items in the running command, so only the
			// committing command writes the items file.
			return running.isUnchanged(path, item, equality);
		}
		if (lastItems == null)
		{
			// Read once per command, at the first check. A missing file means every item counts as
			// new.
			lastItems = keptItems().exists() ? MAPPER.readTree(keptItems()) : MAPPER.createObjectNode();
		}
		// Recorded before the comparison, so the next job sees every checked item, changed or not.
		items.set(path, MAPPER.valueToTree(item));
		JsonNode last = lastItems.get(path);
		// Unchanged only when the last job had the path, the equality finds no change, and the
		// engine carries the last copy. Otherwise the item is read again.
		return last != null && equality.equalsItem(MAPPER.treeToValue(last, item.getClass()), item) && engine.carry(path);
	}

	protected void commit() throws Exception
	{
		engine.commit(run);
		// Written after the engine's commit, and only when some item was checked; otherwise the
		// last file stays as it is.
		if (lastItems != null)
		{
			MAPPER.writeValue(keptItems(), items);
		}
	}

	private File keptItems()
	{
		// One file per destination, so each destination's jobs compare against that destination's
		// last items.
		return new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "items." + destination.getID() + ".json");
	}
}
