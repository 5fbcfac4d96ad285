/*
 * Runs driver query, install and uninstall scripts and returns their output lines. The constructor
 * resolves all three scripts to library-path directories up front, so a missing script fails
 * construction before anything runs. execute builds the command, prefixes it with a RunAsCmd
 * launcher when the script is marked elevated, runs it in the script's directory through
 * ProcessRunner, and logs the command and output in debug mode. install and uninstall delegate to
 * execute and discard the returned output.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.ProcessRunner;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class DriverStatusManager
{
    private final String supportPrefix = "STATE_SUPPORT:";

    private final String runningPrefix = "STATE_RUNNING:";

    private final String installedPrefix = "STATE_INSTALLED:";

    private final String ctrlVersionPrefix = "CTRL_VERSION:";

    private final String currVersionPrefix = "CURR_VERSION:";

    protected String title;

    private DriverScript queryScript;

    private DriverScript installScript;

    private DriverScript uninstallScript;

    public DriverStatusManager(String title, String queryScript, String installScript, String uninstallScript)
    {
        this.title = title;
        // Only the query script is unelevated; install and uninstall are marked elevated so
        // execute wraps them in the RunAsCmd launcher.
        this.queryScript = new DriverScript(queryScript, false);
        this.installScript = new DriverScript(installScript, true);
        this.uninstallScript = new DriverScript(uninstallScript, true);
    }

    public static Collection execute(DriverScript script) throws IOException, InterruptedException
    {
        if (script == null)
        {
            throw new RuntimeException("[OpenDirectUtils.DriverStatusManager.execute] Script is not defined");
        }

        // Existence is checked again at run time, separately from the lookup done when the
        // DriverScript was built.
        if (!FileUtil.exists(new File(script.directory, script.scriptName)))
        {
            throw new RuntimeException("[OpenDirectUtils.DriverStatusManager.execute] Script is not exist");
        }

        if (!OsInfo.isSupported)
        {
            throw new RuntimeException("[OpenDirectUtils.DriverStatusManager.execute] Platform not support");
        }

        // The command starts as the bare script name; ProcessRunner gets script.directory as the
        // working directory below.
        String[] eCmd = new String[] {script.scriptName};

        // If no launcher is found on any library-path entry, the command stays unwrapped and runs
        // without the launcher.
        if (script.elevated)
        {
            String[] libPaths = StringUtil.split(System.getProperty("java.library.path"), ";");
            if (libPaths != null)
            {
                // The launcher variant is chosen from OsInfo.is64Bit, and the search uses the same
                // semicolon-split library path as DriverScript.
                String runAs = OsInfo.is64Bit ? "RunAsCmd64.exe" : "RunAsCmd32.exe";

                // Prefix the command with the first RunAsCmd launcher found on the library path
                for (String libPath : libPaths)
                {
                    File file = new File(libPath, runAs);
                    if (!FileUtil.exists(file))
                    {
                        continue;
                    }

                    String runAsPath;
                    try
                    {
                        // The canonical path is preferred; any failure resolving it falls back to
                        // the absolute path.
                        runAsPath = file.getCanonicalPath();
                    }
                    catch (Throwable t)
                    {
                        runAsPath = file.getAbsolutePath();
                    }
                    ArrayList cmds = new ArrayList();
                    // The launcher path is wrapped in double quotes and placed first, so an
                    // elevated install becomes {"\"<dir>\\RunAsCmd64.exe\"",
                    // "InstallVDiskMounter.bat"} on a 64-bit system.
                    cmds.add("\"" + runAsPath + "\"");
                    for (String cmd : eCmd)
                    {
                        cmds.add(cmd);
                    }
                    eCmd = (String[]) cmds.toArray(new String[(cmds.size())]);
                    break;
                }
            }
        }

        if (DebugLogger.isDebug())
        {
            for (String cmd : eCmd)
            {
                DebugLogger.debug("DriverStatusManager.execute - CMD", cmd);
            }
        }

        CommandResult result = ProcessRunner.execute(eCmd, null, script.directory, true);

        if (DebugLogger.isDebug())
        {
            DebugLogger.debug("DriverStatusManager.execute - eCode", String.valueOf(result.getExitCode()));

            for (String s : (Collection<String>) result.getOutput())
            {
                DebugLogger.debug("DriverStatusManager.execute - stdOut", s);
            }
        }

        // Exit code 1223 is turned into an InterruptedException carrying a cancellation message;
        // every other exit code, including other non-zero ones, returns the output normally.
        if (result.getExitCode() == 1223)
        {
            throw new InterruptedException("The operation was cancelled by the user.");
        }

        return result.getOutput();
    }

    public void install() throws IOException, InterruptedException
    {
        execute(installScript);
    }

    public void uninstall() throws IOException, InterruptedException
    {
        execute(uninstallScript);
    }
}
