package com.ixdaria.afc.util;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

/**
 * What a licence request tells of the machine: its operating system, processor, memory,
 * hypervisor (empty on bare metal) and time zone, read from the running system.
 */
public class MachineInfo
{
	public String getOs()
	{
		// The empty defaults keep a missing property from printing as "null".
		return System.getProperty("os.name", "") + " " + System.getProperty("os.version", "");
	}

	/**
	 * The processor's model name where the system tells it (Linux /proc/cpuinfo), else its
	 * architecture, with the number of processors.
	 */
	public String getCpu()
	{
		// /proc/cpuinfo exists only on Linux; elsewhere readField gives null and the architecture
		// is used.
		String model = readField(new File("/proc/cpuinfo"), "model name");
		if (model == null)
		{
			model = System.getProperty("os.arch", "");
		}
		return model + " x" + Runtime.getRuntime().availableProcessors();
	}

	/** Total physical memory in bytes, as text. */
	public String getRam()
	{
		java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean)
		{
			// The com.sun bean reports physical memory; without it, the JVM's maximum heap is
			// reported instead.
			return Long.toString(((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize());
		}
		return Long.toString(Runtime.getRuntime().maxMemory());
	}

	/** The hypervisor's vendor when the machine runs in one, else "". */
	public String getHypervisor()
	{
		String flags = readField(new File("/proc/cpuinfo"), "flags");
		// Padding with spaces matches "hypervisor" only as a whole flag.
		if (flags == null || !(" " + flags + " ").contains(" hypervisor "))
		{
			return "";
		}
		String vendor = readFile(new File("/sys/class/dmi/id/sys_vendor"));
		// "unknown" when the flag is set but the vendor file cannot be read.
		return vendor == null ? "unknown" : vendor;
	}

	public String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	private static String readField(File f, String name)
	{
		String text = readFile(f);
		if (text == null)
		{
			return null;
		}
		for (String line : text.split("\n"))
		{
			int i = line.indexOf(':');
			// Only the first matching line is used, which is the first processor's entry in
			// cpuinfo.
			if (i > 0 && line.substring(0, i).trim().equals(name))
			{
				return line.substring(i + 1).trim();
			}
		}
		return null;
	}

	private static String readFile(File f)
	{
		try
		{
			// Any read failure, including an unreadable file, gives null.
			return f.canRead() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
