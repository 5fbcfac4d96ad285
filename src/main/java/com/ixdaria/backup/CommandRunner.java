package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Runs a command line of the system and keeps its output lines (standard output and error
 * together) and exit code.
 */
public class CommandRunner
{
	private final ArrayList output = new ArrayList();
	private int exitCode;

	/** Runs the command (split at spaces) in the folder (null: the current one) with the extra environment (may be null). */
	public static CommandRunner run(String command, File folder, Map environment) throws IOException, InterruptedException
	{
		// Arguments are split at runs of whitespace and quotes have no special meaning, so no
		// argument can contain a space. Error output is merged into standard output so that one
		// reader drains both.
		ProcessBuilder pb = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true);
		if (folder != null)
		{
			pb.directory(folder);
		}
		if (environment != null)
		{
			pb.environment().putAll(environment);
		}
		CommandRunner r = new CommandRunner();
		Process p = pb.start();
		// Output is read to its end before waitFor, so a process that fills the pipe is not left
		// blocked while we wait.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				r.output.add(line);
			}
		}
		// The exit code is taken only after all output has been read.
		r.exitCode = p.waitFor();
		return r;
	}

	public Collection getOutput()
	{
		return output;
	}

	public int getExitCode()
	{
		return exitCode;
	}
}
