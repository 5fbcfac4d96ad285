package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs an external command and waits for it, collecting its output and error lines.
 */
public class ProcessRunner
{
	/**
	 * @param cmd the program and its arguments
	 * @param env environment as "NAME=value" entries, or null for the client's own
	 * @param dir working folder, or null for the client's own
	 */
	public static CommandResult execute(String[] cmd, String[] env, File dir) throws IOException, InterruptedException
	{
		Process process = Runtime.getRuntime().exec(cmd, env, dir);
		process.getOutputStream().close();
		List output = new ArrayList();
		List errorOutput = new ArrayList();
		Thread errorReader = new Thread(() -> readLines(process.getErrorStream(), errorOutput), "ProcessRunner-stderr");
		errorReader.start();
		readLines(process.getInputStream(), output);
		int exitCode = process.waitFor();
		errorReader.join();
		return new CommandResult(exitCode, output, errorOutput);
	}

	private static void readLines(InputStream in, List lines)
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				synchronized (lines)
				{
					lines.add(line);
				}
			}
		}
		catch (IOException e)
		{
			// the process has gone; what was read is kept
		}
	}
}
