/*
 * Bundles a file filter, a task step and a transfer controller for one backup query, and builds
 * the file filters such queries use. The package-private constructors set the three fields once,
 * and the final getters only read them back. Each static factory builds a new FileFilter on every
 * call.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupIndex;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.FileFilter;
import com.ixdaria.backup.TaskStep;
import com.ixdaria.backup.TransferController;

import java.util.ArrayList;

/**
 * Describe the specification of backup and its related settings 1. The search pattern/filter to the possible backup files for querying; 2. The transfer controller; 3. The task step for publishing its status ;
 * 
 */
public class BackupFileSpec
{
	private FileFilter defaultFilter;

	private TaskStep defaultFilter2;

	private TransferController defaultFilter3;

	/**
	 * With only a data type, the filter is CloudManager.emptyFilter(), the task step is null and
	 * the controller comes from CloudManager.controllerFor for that type.
	 */
	BackupFileSpec( String dataType)
	{
		this( CloudManager.emptyFilter(), null, CloudManager.controllerFor( dataType));
	}

	BackupFileSpec( FileFilter defaultFilter, TaskStep defaultFilter2, TransferController defaultFilter3)
	{
		this.defaultFilter = defaultFilter;
		this.defaultFilter2 = defaultFilter2;
		this.defaultFilter3 = defaultFilter3;
	}

	final FileFilter getFilter()
	{
		return defaultFilter;
	}

	final TaskStep getTask()
	{
		return defaultFilter2;
	}

	final TransferController getOptions()
	{
		return defaultFilter3;
	}

	/**
	 * basicSpec and extendedSpec both add backupInfo.db to RemoteBDB's default exclusion list.
	 * extendedSpec also adds every index file name, so it excludes more names.
	 */
	public static FileFilter basicSpec()
	{
		ArrayList excludes = RemoteBDB.defaultExcludes();
		excludes.add( "backupInfo.db");
		return new FileFilter( false, true, RemoteBDB.regexFromLists( excludes, RemoteBDB.noSuffixFilter()), ".*");
	}

	public static FileFilter extendedSpec()
	{
		ArrayList excludes = RemoteBDB.defaultExcludes();
		excludes.add( "backupInfo.db");
		excludes.addAll( BackupIndex.indexFileNames());
		return new FileFilter( false, true, RemoteBDB.regexFromLists( excludes, RemoteBDB.noSuffixFilter()), ".*");
	}

	public static FileFilter defaultSpec()
	{
		return buildSpec( false);
	}

	/**
	 * buildSpec instead matches backupInfo.db in the third FileFilter argument. It builds the
	 * fourth from the index file names and RemoteBDB.buildFilter for the given flag; defaultSpec
	 * passes false.
	 */
	public static FileFilter buildSpec( boolean isFileFilterType)
	{
		return new FileFilter( false, true, RemoteBDB.buildRegex( new String[]
		{ "backupInfo.db"}), RemoteBDB.regexFromLists( BackupIndex.indexFileNames(), RemoteBDB.buildFilter( isFileFilterType)));
	}

}
