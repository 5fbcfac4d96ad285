package com.ixdaria.support;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** A server that npm installs (s3rver, azurite-blob), run from the PATH on 127.0.0.1 at a free port. */
public final class LocalNpmServer implements AutoCloseable
{
	public final int port;
	private final Process process;

	private LocalNpmServer(int port, Process process)
	{
		this.port = port;
		this.process = process;
	}

	/**
	 * Starts the command with the arguments ("{port}" stands for the free port), its output in the log,
	 * and waits (10 s at most) until the port answers; null when the command is not on the PATH.
	 */
	public static LocalNpmServer start(String command, File log, String... args) throws Exception
	{
		// The PATH is searched here, so a missing command gives null rather than a failed start.
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
		{
			if (new File(dir, command).canExecute())
			{
				int port;
				// Port 0 is bound and released to find a free port before the server takes it.
				try (ServerSocket s = new ServerSocket(0))
				{
					port = s.getLocalPort();
				}
				List<String> line = new ArrayList<>(List.of(new File(dir, command).getPath()));
				for (String arg : args)
				{
					line.add(arg.replace("{port}", String.valueOf(port)));
				}
				Process process = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(log).start();
				// Waits at most 100 × 100 ms ≈ 10 s. If the port never answers, the server is
				// returned anyway.
				for (int i = 0; i < 100; i++)
				{
					try (Socket s = new Socket("127.0.0.1", port))
					{
						break;
					}
					catch (IOException e)
					{
						Thread.sleep(100);
					}
				}
				return new LocalNpmServer(port, process);
			}
		}
		return null;
	}

	@Override
	public void close() throws InterruptedException
	{
		process.destroy();
		// Waits without limit for the process to end.
		process.waitFor();
	}
}
