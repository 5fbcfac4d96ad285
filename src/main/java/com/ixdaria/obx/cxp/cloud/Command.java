package com.ixdaria.obx.cxp.cloud;

/**
 * A command line a backup runs on this computer: its name in the job's log, the line, the folder
 * it runs in ("" the working folder).
 */
public class Command
{
	private final String name;
	private final String commandLine;
	private final String workingDir;

	/**
	 * Immutable: a changed line or folder needs a new Command.
	 */
	public Command(String name, String commandLine, String workingDir, String envName)
	{
		this.name = name;
		this.commandLine = commandLine;
		this.workingDir = workingDir;
	}

	public String getName()
	{
		return name;
	}

	public String getCommandLine()
	{
		return commandLine;
	}

	public String getWorkingDir()
	{
		return workingDir;
	}
}
