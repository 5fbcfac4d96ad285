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

	public CommandResult(int exitCode, Collection output, Collection errorOutput)
	{
		this.exitCode = exitCode;
		this.output = output;
		this.errorOutput = errorOutput;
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
