package com.ixdaria.backup;

import java.util.Collection;

/**
 * What a finished external command left: its exit code and its output and error lines.
 */
public class CommandResult
{
	private final int exitCode;
	private final Collection output;
	private final Collection errorOutput;
	/**
	 * Null unless the four-argument constructor set it.
	 */
	private String command;

	/**
	 * The collections are stored as given, not copied, so later changes by the caller show here.
	 */
	public CommandResult(int exitCode, Collection output, Collection errorOutput)
	{
		this.exitCode = exitCode;
		this.output = output;
		this.errorOutput = errorOutput;
	}

	public CommandResult(int exitCode, Collection output, Collection errorOutput, String command)
	{
		this(exitCode, output, errorOutput);
		this.command = command;
	}

	/** The command line that ran, its arguments separated by spaces. */
	public String getCommand()
	{
		return command;
	}

	/** The error lines, one per line; "" when the command wrote none. */
	public String getError()
	{
		// Lines are joined with the platform's line separator.
		return String.join(System.lineSeparator(), errorOutput);
	}

	public int getExitCode()
	{
		return exitCode;
	}

	public Collection getOutput()
	{
		return output;
	}

	public Collection getErrorOutput()
	{
		return errorOutput;
	}
}
