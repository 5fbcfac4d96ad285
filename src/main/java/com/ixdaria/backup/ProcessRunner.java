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
		return execute(cmd, env, dir, true);
	}

	/**
	 * @param waitForFinish false to return once the command exits, without waiting for the end of
	 *        its output (a child it started may keep the output open); the lines read so far are kept
	 */
	public static CommandResult execute(String[] cmd, String[] env, File dir, boolean waitForFinish) throws IOException, InterruptedException
	{
		Process process = Runtime.getRuntime().exec(cmd, env, dir);
		// Closing stdin lets a program that reads input see its end instead of waiting.
		process.getOutputStream().close();
		List output = new ArrayList();
		List errorOutput = new ArrayList();
		// Both streams are drained on their own threads, so a full pipe cannot stall the process
		// before waitFor returns.
		Thread errorReader = new Thread(() -> readLines(process.getErrorStream(), errorOutput), "ProcessRunner-stderr");
		Thread outputReader = new Thread(() -> readLines(process.getInputStream(), output), "ProcessRunner-stdout");
		errorReader.start();
		outputReader.start();
		int exitCode = process.waitFor();
		// join(0) waits for the end of output with no limit; otherwise each reader gets at most
		// one second.
		long wait = waitForFinish ? 0 : 1000;
		outputReader.join(wait);
		errorReader.join(wait);
		return new CommandResult(exitCode, output, errorOutput, String.join(" ", cmd));
	}

	private static void readLines(InputStream in, List lines)
	{
		// Lines are decoded with the platform's default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// A reader may still be adding lines after execute has returned the lists.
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
