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

	/** The Windows calls (NetBIOS name, file ACLs, registry) are there on Windows only. */
	public static final boolean AVAILABLE = IS_WINDOWS;

	public String getPipeSlotPath()
	{
		if (IS_WINDOWS)
			return "\\\\.\\pipe";
		// The system property wins; without it the folder is "pipe" in java.io.tmpdir.
		return System.getProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath", new File(System.getProperty("java.io.tmpdir"), "pipe").getPath());
	}

	/**
	 * Writes the message to the pipe at the path. A pipe nobody listens on is not there, and then
	 * nothing is sent.
	 * @return true if the message was written
	 */
	public boolean sendPipe(String path, String message)
	{
		// Off Windows the file must already be there, because FileOutputStream would otherwise
		// create it and a message would land where nobody reads.
		if (!IS_WINDOWS && !new File(path).isFile())
			return false;
		// Off Windows the message is appended, so unread earlier messages stay in the file.
		try (FileOutputStream out = new FileOutputStream(path, !IS_WINDOWS))
		{
			// Each message ends with a newline, in UTF-8.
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
		// The part after the last backslash is the value name; a path with no backslash gives
		// null.
		int i = path.lastIndexOf('\\');
		if (!IS_WINDOWS || i < 0)
			return null;
		String name = path.substring(i + 1);
		try
		{
			// Passed as separate arguments, not as a shell line, so spaces in the key need no
			// quoting.
			Process p = new ProcessBuilder("reg", "query", path.substring(0, i), "/v", name).redirectErrorStream(true).start();
			String value = null;
			// All output is read before waitFor, so the child cannot block on a full output pipe.
			for (String line : new String(p.getInputStream().readAllBytes()).split("\\r?\\n"))
			{
				// Splits e.g. "InstallPath    REG_SZ    C:\Program Files\X" into name and value;
				// the limit of 2 keeps spaces in the value. Other value types never match, so they
				// give null.
				String[] parts = line.trim().split("\\s+REG_(?:EXPAND_)?SZ\\s+", 2);
				if (parts.length == 2 && parts[0].equalsIgnoreCase(name))
					value = parts[1].trim();
			}
			// The exit code is not used: for a missing key "reg" prints an error line that matches
			// no value, so the result is null.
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
			// Plain substring match on the "sc" output.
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

	/** This computer's NetBIOS name (the environment's COMPUTERNAME); null when not on Windows. */
	public String getNetBIOSComputerName()
	{
		return IS_WINDOWS ? System.getenv("COMPUTERNAME") : null;
	}

	/**
	 * Grants the account the access mask on the file or folder (0x10000000: generic all), for it
	 * and, with inheritance 1, for what the folder holds; set with the system's "icacls". Fails
	 * when not on Windows.
	 */
	public void setFileACL(String path, String principal, int accessMask, int inheritance) throws IOException
	{
		if (!IS_WINDOWS)
			throw new IOException("File access lists are set on Windows only");
		// Only the generic-all bit counts; any other mask grants read and execute.
		String rights = (accessMask & 0x10000000) != 0 ? "F" : "RX";
		try
		{
			// With inheritance, e.g. "Users:(OI)(CI)F": files and subfolders inherit the grant.
			Process p = new ProcessBuilder("icacls", path, "/grant", principal + ":" + (inheritance != 0 ? "(OI)(CI)" : "") + rights).redirectErrorStream(true).start();
			// Output is drained so icacls cannot block before it exits.
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
				throw new IOException("icacls failed for " + path);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}

	/**
	 * The values (name to text) of a registry key, read with the system's "reg query"; empty when
	 * the key is not there or not on Windows.
	 */
	public java.util.Map getRegistryValues(String keyPath)
	{
		// Keeps the values in the order "reg" lists them.
		java.util.Map values = new java.util.LinkedHashMap();
		if (!IS_WINDOWS)
			return values;
		try
		{
			Process p = new ProcessBuilder("reg", "query", keyPath).redirectErrorStream(true).start();
			for (String line : new String(p.getInputStream().readAllBytes()).split("\\r?\\n"))
			{
				// Any REG_ type; \s* lets a value with empty data still split into two parts.
				String[] parts = line.trim().split("\\s+REG_\\w+\\s*", 2);
				// Key header lines start with "HKEY_" and are skipped.
				if (parts.length == 2 && !line.trim().startsWith("HKEY_"))
					values.put(parts[0], parts[1].trim());
			}
			p.waitFor();
		}
		catch (IOException e)
		{
			return values;
		}
		catch (InterruptedException e)
		{
			// When interrupted, the values read so far are returned.
			Thread.currentThread().interrupt();
		}
		return values;
	}
}
