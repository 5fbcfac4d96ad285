package com.ixdaria.ssl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

/**
 * The machine the installer runs on: whether a process of a given name still runs, how long to
 * wait for it to end (system property aua.installer.wait, in seconds; 30 by default), and the
 * version the installer put in place.
 */
public class InstallerContext
{
    private final long waitMillis;

    private String installedVersion;

    public InstallerContext()
    {
        long seconds = 30;
        try
        {
            // Surrounding spaces are allowed. A value that is not a whole number keeps the 30
            // seconds.
            seconds = Long.parseLong(System.getProperty("aua.installer.wait", "30").trim());
        }
        catch (NumberFormatException e)
        {
            // keep the default
        }
        // A zero or negative number makes waitForProcessEnd check only once. For example, 45 gives
        // 45000 ms.
        this.waitMillis = seconds * 1000L;
    }

    public long getWaitMillis()
    {
        return waitMillis;
    }

    /**
     * Another process whose command line names the given program is alive.
     */
    public boolean isProcessRunning(final String processName)
    {
        // The installer's own process is left out, so its own command line never counts as the
        // program still running.
        final long self = ProcessHandle.current().pid();
        // This is a substring match, so "app" also matches a command line containing "myapp".
        return ProcessHandle.allProcesses().anyMatch(p -> p.pid() != self && commandLine(p).contains(processName));
    }

    /**
     * The whole command line: /proc/PID/cmdline where there is one (ProcessHandle cuts long ones,
     * e.g. a java command with a long class path, before the main class), else ProcessHandle's.
     */
    private static String commandLine(ProcessHandle p)
    {
        try
        {
            // cmdline separates the arguments with NUL bytes, which become spaces here. Where
            // there is no /proc, reading it throws and the fallback is used.
            return new String(Files.readAllBytes(Paths.get("/proc", String.valueOf(p.pid()), "cmdline")), StandardCharsets.UTF_8).replace('\0', ' ');
        }
        catch (IOException | RuntimeException e)
        {
            Optional<String> cmd = p.info().commandLine();
            // A process with no known command line counts as not matching.
            return cmd.isPresent() ? cmd.get() : "";
        }
    }

    /**
     * Waits until no process of that name runs, at most getWaitMillis; true when none is left.
     */
    public boolean waitForProcessEnd(String processName)
    {
        long end = System.currentTimeMillis() + waitMillis;
        while (isProcessRunning(processName))
        {
            // The deadline is checked after each scan. The wait can therefore run past
            // getWaitMillis by up to one 500 ms sleep plus a scan.
            if (System.currentTimeMillis() >= end)
                return false;
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
                // An interrupt counts as the process not having ended.
                return false;
            }
        }
        return true;
    }

    public String getInstalledVersion()
    {
        return installedVersion;
    }

    void setInstalledVersion(String installedVersion)
    {
        this.installedVersion = installedVersion;
    }
}
