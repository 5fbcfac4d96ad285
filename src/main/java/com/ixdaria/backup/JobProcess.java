package com.ixdaria.backup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A job of a backup set as a process: while it runs it keeps a marker file NAME.run in the set's
 * home folder; another process asks it to stop with NAME.stop.
 */
public class JobProcess
{
	private final File home;
	private final String name;
	private final File userHome;
	private final String owner;

	public JobProcess(File backupSetHome, String jobName, File userHome, String owner) throws FileNotFoundException
	{
		// A null home or one that is not a folder is refused here, so every marker path below has
		// a real parent folder.
		if (backupSetHome == null || !backupSetHome.isDirectory())
		{
			throw new FileNotFoundException(String.valueOf(backupSetHome));
		}
		this.home = backupSetHome;
		this.name = jobName;
		this.userHome = userHome;
		this.owner = owner;
	}

	/**
	 * The job name: "TYPE_SETNAME_OPERATION_KIND" with every character that a file name cannot
	 * hold replaced by "_".
	 */
	public static String buildName(String type, String setName, String operation, String kind)
	{
		// Every backslash, slash, colon, asterisk, question mark, quote, angle bracket, bar and
		// space becomes "_". For example, ("Backup", "My Set", "Run", "F") gives
		// "Backup_My_Set_Run_F".
		return (type + "_" + setName + "_" + operation + "_" + kind).replaceAll("[\\\\/:*?\"<>| ]", "_");
	}

	public String getName()
	{
		return name;
	}

	public File getUserHome()
	{
		return userHome;
	}

	public boolean isRunning()
	{
		return new File(home, name + ".run").exists();
	}

	public void markRunning() throws IOException
	{
		// The result of createNewFile is ignored, so marking an already running job does not fail.
		new File(home, name + ".run").createNewFile();
	}

	public void markEnded()
	{
		// Both markers are removed, so a stop request left over from this run cannot stop the next
		// run of the same name.
		new File(home, name + ".run").delete();
		new File(home, name + ".stop").delete();
	}

	public void requestStop() throws IOException
	{
		new File(home, name + ".stop").createNewFile();
	}

	public boolean isStopRequested()
	{
		return new File(home, name + ".stop").exists();
	}
}
