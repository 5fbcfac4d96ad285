package com.ixdaria.afc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Named-pipe messages between the client's processes. On Windows the pipes live under
 * <code>\\.\pipe</code>; elsewhere under the folder named by the system property
 * <code>com.ixdaria.afc.util.WindowsUtil.pipeSlotPath</code> (default: the folder "pipe" in the temp
 * folder), where a pipe is a plain file that the listening process has made and reads.
 */
public class WindowsUtil
{
	public static final boolean IS_WINDOWS = System.getProperty("os.name", "").startsWith("Windows");

	public String getPipeSlotPath()
	{
		if (IS_WINDOWS)
			return "\\\\.\\pipe";
		return System.getProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath", new File(System.getProperty("java.io.tmpdir"), "pipe").getPath());
	}

	/**
	 * Writes the message to the pipe at the path. A pipe nobody listens on is not there, and then
	 * nothing is sent.
	 * @return true if the message was written
	 */
	public boolean sendPipe(String path, String message)
	{
		if (!IS_WINDOWS && !new File(path).isFile())
			return false;
		try (FileOutputStream out = new FileOutputStream(path, !IS_WINDOWS))
		{
			out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * A text value of the Windows registry, named by its key path and value name, e.g.
	 * "HKEY_LOCAL_MACHINE\\SOFTWARE\\Vendor\\InstallPath"; null when the value is not there or not on
	 * Windows. Read with the system's "reg query".
	 */
	public String getRegistryString(String path)
	{
		int i = path.lastIndexOf('\\');
		if (!IS_WINDOWS || i < 0)
			return null;
		String name = path.substring(i + 1);
		try
		{
			Process p = new ProcessBuilder("reg", "query", path.substring(0, i), "/v", name).redirectErrorStream(true).start();
			String value = null;
			for (String line : new String(p.getInputStream().readAllBytes()).split("\\r?\\n"))
			{
				String[] parts = line.trim().split("\\s+REG_(?:EXPAND_)?SZ\\s+", 2);
				if (parts.length == 2 && parts[0].equalsIgnoreCase(name))
					value = parts[1].trim();
			}
			p.waitFor();
			return value;
		}
		catch (IOException e)
		{
			return null;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Starts COM on the calling thread (Windows only; elsewhere there is no COM and nothing is done). */
	public void CoInitializeEx(int mode)
	{
	}

	/** Ends COM on the calling thread (see CoInitializeEx). */
	public void CoUninitialize()
	{
	}

	/** Whether the Windows service of that name runs, asked with the system's "sc query"; false when not on Windows. */
	public boolean isServiceRunning(String serviceName)
	{
		if (!IS_WINDOWS)
			return false;
		try
		{
			Process p = new ProcessBuilder("sc", "query", serviceName).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			p.waitFor();
			return out.contains("RUNNING");
		}
		catch (IOException e)
		{
			return false;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
