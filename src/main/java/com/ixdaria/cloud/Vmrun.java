/*
 * Drives the vmrun command-line tool, and an optional VMCmd helper, to take, delete and list
 * snapshots and to start, stop and list local virtual machines. The constructor resolves once, per
 * operating system and host type, the folder holding vmrun, the VIX library folder and the VMCmd
 * executable. It stores them with the port and credentials in fields that every later call reads.
 * Each public operation builds several argument arrays for different host types and vmrun
 * generations, runs one through executeCmd, and on known error text retries with another layout.
 * executeCmd wraps every failure, including a nonzero exit turned into an exception by
 * getCommandException, in an unchecked VmrunException whose cause carries the inner error.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.WindowsRegistry;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.ProcessRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instances are configured entirely by the constructor; no method changes the resolved paths or
 * credentials afterwards, so one instance serves one host type with one set of credentials.
 */
public class Vmrun implements VmControl
{
    /**
     * Raw value of the debug system property, read once at class load; null when unset, which the
     * equalsIgnoreCase test below treats as false.
     */
    public static final String debugProperty = System.getProperty("com.ixdaria.afc.vmware.Vmrun.debug");
    /**
     * True when DEBUG is set or the system property com.ixdaria.afc.vmware.Vmrun.debug equals "true"
     * in any case. executeCmd and getCommandException log by this flag, not by DEBUG.
     */
    public static final boolean debug = DEBUG || "true".equalsIgnoreCase(debugProperty);
    /**
     * Checked first in the constructor, which throws VmUnsupportedException on any other operating
     * system before it reads any argument.
     */
    public static final boolean supported = Platform.IS_WINDOWS || Platform.IS_LINUX || Platform.IS_MAC;

    /**
     * Selects both the constructor's install lookup and, in every operation, which command layout
     * is run; its type name is passed after -T.
     */
    private VMHostType vmType;

    // Public SDK
    private String serviceUrl = null;
    private String username = null;
    /**
     * Username and password go in clear onto the vmrun and VMCmd command lines of the server
     * layouts; executeCmd masks any argument equal to the password when logging.
     */
    private String password = null;
    /**
     * Stored as the original string after validation, so it appears in -P arguments exactly as
     * given.
     */
    private String port = null;

    // vmrun
    private String vmrunPath = null;
    /**
     * Folder that must contain vmrun (vmrun.exe on Windows); every vmrun call runs with it as
     * execDir.
     */
    private File vmrunDir = null;

    // VMCmd
    private String vmCmdPath = null;
    /**
     * VIX library folder handed to VMCmd as its first argument; it stays null on Mac, and on
     * Windows when the VIX registry value is absent or the type is Player.
     */
    private String vixLibPath = null;
    /**
     * Working folder for VMCmd: on Windows the folder where VMCmd.exe was found, elsewhere the VIX
     * library folder.
     */
    private File vixLibDir = null;

    /**
     * Validates the port, builds the local SDK URL and then locates vmrun per platform, throwing
     * VmConfigException or VmUnsupportedException rather than returning a half-configured
     * instance. sPort must parse as an int, so a null or empty sPort also fails with the integer
     * message.
     */
    public Vmrun(VMHostType vmType, String sPort, String sUsername, String sPassword) throws VmConfigException, VmUnsupportedException
    {
        if (!supported) throw new VmUnsupportedException(Platform.OS_NAME + " not supported");

        this.vmType = vmType;

        // validate sPort
        try
        {
            // Range check only; the int value is discarded and sPort itself is stored. For example
            // "8333" passes, "70000" fails with the range message and "abc" with the integer
            // message.
            int iPort = Integer.parseInt(sPort);
            if (iPort > 65535 || iPort < 0) throw new VmConfigException("iPort=" + iPort + " must be >0 and <=65535");
        }
        catch (NumberFormatException e)
        {
            throw new VmConfigException("sPort must be a valid integer.");
        }

        serviceUrl = "https://" + "127.0.0.1" + ":" + sPort + "/sdk";
        username = sUsername;
        password = sPassword;
        port = sPort;

        // Read only for the debug log below.
        String classPath = System.getProperty("java.class.path");
        if (DEBUG) log("", "Class path: " + classPath);

        if (Platform.IS_WINDOWS)
        {
            WindowsRegistry registry = new WindowsRegistry();
            String key;

            // Server 1 and Server 2 share one registry key, as do Workstation and Workstation 8;
            // any other type, such as the Fusion ones, is rejected on Windows.
            if (vmType == VMHostType.VM_SERVER1)
            {
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware Server\\InstallPath";
            }
            else if (vmType == VMHostType.VM_SERVER2)
            {
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware Server\\InstallPath";
            }
            else if (vmType == VMHostType.VM_WORKSTATION)
            {
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware Workstation\\InstallPath";
            }
            else if (vmType == VMHostType.VM_WORKSTATION8)
            {
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware Workstation\\InstallPath";
            }
            else if (vmType == VMHostType.VM_PLAYER)
            {
                key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware Player\\InstallPath";
            }
            else
            {
                throw new VmUnsupportedException(vmType.toString() + " not supported");
            }

            // readRegistryValue turns an empty read into null only on 64-bit; on 32-bit it can
            // return an empty string, hence both checks.
            String installPath = readRegistryValue(registry, key);
            if (installPath == null || "".equals(installPath)) throw new VmConfigException(vmType.toString() + " not found on this machine");

            if (vmType == VMHostType.VM_PLAYER)
            {
                // Player needs the separate VIX install for vmrun. This local shadows the field of
                // the same name, so for Player the field vixLibPath stays null and the VMCmd
                // lookup further down is skipped.
                String vixLibPath = readRegistryValue(registry, "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware VIX\\InstallPath");
                if (vixLibPath == null) throw new VmConfigException("Please install VMware VIX on this machine to backup " + vmType.toString());

                vmrunDir = new File(vixLibPath);
            }
            else
            {
                if (vmType == VMHostType.VM_SERVER1)
                {
                    // Server 1 keeps vmrun in a VMware VIX folder beside its own install folder,
                    // i.e. in the install folder's parent.
                    vmrunDir = new File(new File(installPath).getParentFile(), "VMware VIX");
                }
                else
                {
                    // Server 2 and both Workstation types look for vmrun in the install folder
                    // itself first.
                    vmrunDir = new File(installPath);
                }

                // check whether vmrun.exe is in Workstation directory
                if (!new File(vmrunDir, "vmrun.exe").exists())
                {
                    // it is not, let's check if VIX has been installed
                    String vixLibPath = readRegistryValue(registry, "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware VIX\\InstallPath");

                    // Without a VIX registry value, try a VMware VIX subfolder of the install
                    // path; with one, use the VIX install folder. That lookup result is a local
                    // and also leaves the field untouched.
                    if (vixLibPath == null)
                    {
                        vmrunDir = new File(new File(installPath), "VMware VIX");
                    }
                    else
                    {
                        vmrunDir = new File(vixLibPath);
                    }

                    // now try vmrun is in VMware VIX directory or not
                    if (!new File(vmrunDir, "vmrun.exe").exists())
                    {
                        // Reached only when both the first folder and the fallback folder lack
                        // vmrun.exe.
                        String sMsg = "Unable to find vmrun.exe in '" + installPath + "' or '" + vmrunDir.getPath() + "'";
                        throw new VmConfigException(sMsg);
                    }
                }

                // Assigns the field, unlike the lookups above; it stays null when VIX is not
                // registered, which disables VMCmd for these types.
                vixLibPath = readRegistryValue(registry, "HKEY_LOCAL_MACHINE\\SOFTWARE\\VMware, Inc.\\VMware VIX\\InstallPath");
            }
        }
        else if (Platform.IS_LINUX)
        {
            // Fusion types are rejected on Linux. Every other type expects vmrun in /usr/bin, or in
            // the folder the system property com.ixdaria.afc.vmware.Vmrun.dir names.
            if (vmType == VMHostType.VM_FUSION || vmType == VMHostType.VM_FUSION5)
            {
                throw new VmUnsupportedException(vmType.toString() + " not supported");
            }

            String binPath = System.getProperty("com.ixdaria.afc.vmware.Vmrun.dir", "/usr/bin");
            vmrunDir = new File(binPath);

            // check whether vmrun is in the bin directory
            if (!new File(vmrunDir, "vmrun").exists())
            {
                String sMsg = "Unable to find vmrun in '" + binPath + "'";
                throw new VmConfigException(sMsg);
            }

            // Fixed on Linux, so the VMCmd32 or VMCmd64 lookup below is always attempted there,
            // whether or not this folder exists.
            vixLibPath = "/usr/lib/vmware-vix";
        }
        else if (Platform.IS_MAC)
        {
            // Mac never sets vixLibPath, so VMCmd is never used there and every call goes through
            // vmrun.
            if (vmType == VMHostType.VM_FUSION || vmType == VMHostType.VM_FUSION5)
            {
                String fusionPath = "/Library/Application Support/VMware Fusion";
                String fusionPath2 = "/Applications/VMware Fusion.app/Contents/Library";

                // Tries the support folder first, then the folder inside the application bundle.
                vmrunDir = new File(fusionPath);

                // check whether vmrun is in the Fusion directory
                if (!new File(vmrunDir, "vmrun").exists())
                {
                    vmrunDir = new File(fusionPath2);

                    if (!new File(vmrunDir, "vmrun").exists())
                    {
                        String sMsg = "Unable to find vmrun in '" + fusionPath + "'";
                        throw new VmConfigException(sMsg);
                    }
                }
            }
            else
            {
                // Non-Fusion types fail with VmConfigException on Mac, whereas Fusion types on
                // Linux fail with VmUnsupportedException.
                String sMsg = vmType.getTypeName() + " not supported on Mac OS X. Only VM_FUSION is supported";
                throw new VmConfigException(sMsg);
            }
        }

        // The name is relative on every platform, so it depends on each vmrun call passing
        // vmrunDir as execDir; on Unix-like systems the ./ prefix keeps a bare name from being
        // searched on PATH instead.
        vmrunPath = Platform.IS_WINDOWS ? "vmrun" : "." + File.separator + "vmrun";

        // lib stays null if VMCmd cannot be found in the library path
        File lib = null;

        vmCmdPath = null;
        // The VMCmd lookup runs only when a VIX folder is known; vmCmdPath stays null otherwise,
        // and also when no candidate is found.
        if (vixLibPath != null && !"".equals(vixLibPath))
        {
            if (Platform.IS_WINDOWS)
            {
                // On Windows vmCmdPath stays the bare name VMCmd and vixLibDir becomes the folder
                // holding VMCmd.exe, so the process is started there.
                lib = findInLibraryPath("VMCmd");

                if (lib != null)
                {
                    vmCmdPath = "VMCmd";
                    vixLibDir = lib;
                }
            }
            else
            {
                // Picks VMCmd64 when Platform.IS_64BIT is set; for example with VMCmd64 in /opt/x
                // on java.library.path, vmCmdPath becomes /opt/x/VMCmd64 and vixLibDir
                // /usr/lib/vmware-vix on Linux.
                String libName = Platform.IS_64BIT ? "VMCmd64" : "VMCmd32";
                lib = findInLibraryPath(libName);

                if (lib != null)
                {
                    vmCmdPath = lib.getAbsolutePath() + File.separator + libName;
                    vixLibDir = new File(vixLibPath);
                }
            }
        }

        if (DEBUG)
        {
            log("", "VMCmd path: " + (lib != null ? lib.getAbsolutePath() : "null"));
            log("", "VMCmd lib path: " + (vixLibPath != null ? vixLibPath : "null"));
        }
    }

    /**
     * Searches each entry of java.library.path in order for the named executable, with .exe
     * appended on Windows, and returns the folder of the first match, or null when nothing matches
     * or the split yields null. For "/a:/b" with the file only in /b, the result is /b.
     */
    private File findInLibraryPath(String libName)
    {
        String libPathStr = System.getProperty("java.library.path");
        // Entries are separated by ; on Windows and by : elsewhere, matching the platform path
        // separator.
        String[] paths = StringUtil.split(libPathStr, Platform.IS_WINDOWS ? ";" : ":");

        if (Platform.IS_WINDOWS) libName += ".exe";

        if (paths != null)
        {
            for (String path : paths)
            {
                File lib = new File(path + File.separator + libName);

                if (FileUtil.exists(lib))
                {
                    return lib.getParentFile();
                }
            }
        }

        return null;
    }

    //  -- Interface Methods --

    public CommandResult takeSnapshot(String sVmx, String sSnapshot, String sDescription, boolean bDumpMemory, boolean waitForExit) throws VmrunException
    {
        // Builds every layout up front, then picks one by host type; only Workstation 8 and the
        // local types can use VMCmd, whose Y or N argument asks for the memory dump.
        String sCommandName = "snapshot";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx, sSnapshot};
        String[] saCmdLineVmCmd = new String[]{vmCmdPath, vixLibPath, vmType.getTypeName(), sCommandName, sVmx, sSnapshot, bDumpMemory ? "Y" : "N"};
        // Server 1 layout without -T; its -T counterpart is tried only when the first run's
        // message contains Unable to connect to host.
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};
        // Adds the SDK URL and credentials after the dump flag; Workstation 8 uses this layout
        // whenever VMCmd is present.
        String[] saCmdLineServerVmCmd = new String[]{vmCmdPath, vixLibPath, vmType.getTypeName(), sCommandName, sVmx, sSnapshot, bDumpMemory ? "Y" : "N", serviceUrl, username, password};

        // execute the snapshot command on specific version
        if (vmType == VMHostType.VM_SERVER1)
        {
            try
            {
                return runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
            }
            catch (VmrunException e)
            {
                // The message comes from the executeCmd wrapper, which embeds the inner error
                // text, so this match works on the vmrun output.
                if (e.getMessage().indexOf("Unable to connect to host") > -1)
                {
                    return runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                }
                else
                {
                    throw e;
                }
            }
        }
        else if (vmType == VMHostType.VM_SERVER2)
        {
            return runCommand(saCmdLineServer, sCommandName, vmrunDir);
        }
        else if (vmType == VMHostType.VM_WORKSTATION8)
        {
            try
            {
                // without VMCmd, fall back to vmrun; a failure of that attempt is not retried
                if (vmCmdPath == null || vmCmdPath.equals(""))
                {
                    bDumpMemory = false;
                    return runCommand(saCmdLineServer, sCommandName, vmrunDir);
                }

                // With VMCmd found, the command runs from vixLibDir rather than vmrunDir.
                return runCommand(saCmdLineServerVmCmd, sCommandName, vixLibDir);
            }
            catch (VmrunException e)
            {
                // A failed dump attempt is retried once through recursion with bDumpMemory false;
                // that retry runs VMCmd again with N, and if it fails too the error is thrown
                // because the flag is then false.
                if (!bDumpMemory) throw e;

                return takeSnapshot(sVmx, sSnapshot, sDescription, false, waitForExit);
            }
        }
        else
        {
            try
            {
                if (vmCmdPath == null || vmCmdPath.equals(""))
                {
                    // Clearing the flag sends a vmrun failure to the Invalid switch T check below
                    // rather than to the recursive retry.
                    bDumpMemory = false;
                    return runCommand(saCmdLineLocal, sCommandName, vmrunDir);
                }

                return runCommand(saCmdLineVmCmd, sCommandName, vixLibDir);
            }
            catch (VmrunException e)
            {
                // Logs by DEBUG, not by the debug flag used in executeCmd.
                if (DEBUG)
                {
                    log("takeSnapshot", "Failed. dumpMemory=" + (bDumpMemory ? "true" : "false"));
                    e.printStackTrace();
                }

                if (!bDumpMemory)
                {
                    // Only a vmrun that rejects -T gets the old layout without a host type; other
                    // errors are rethrown.
                    if (e.getMessage() != null && e.getMessage().indexOf("Invalid switch T") != -1)
                    {
                        // Tried it again with vmrun 1.0.x - so try the very old command set
                        return runCommand(saCmdLineOld, sCommandName, vmrunDir);
                    }
                    else
                    {
                        // vmrun 1.1.x ? - and the version is already 1.1.x
                        throw e;
                    }
                }
                else
                {
                    // run the snapshot again, this time without dumpMemory
                    return takeSnapshot(sVmx, sSnapshot, sDescription, false, waitForExit);
                }
            }
        }
    }

    /**
     * Same host-type dispatch as the vmrun side of takeSnapshot but never uses VMCmd, and
     * Workstation 8 goes through the SDK URL layout. A failure whose cause message contains "does
     * not exist" counts as done and returns null, so callers must accept null.
     */
    public CommandResult deleteSnapshot(String sVmx, String sSnapshot) throws VmrunException
    {
        String sCommandName = "deleteSnapshot";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx, sSnapshot};
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName, sVmx, sSnapshot};

        try
        {
            if (vmType == VMHostType.VM_SERVER1)
            {
                try
                {
                    return runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Unable to connect to host") > -1)
                    {
                        return runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
            else if (vmType == VMHostType.VM_SERVER2 || vmType == VMHostType.VM_WORKSTATION8)
            {
                return runCommand(saCmdLineServer, sCommandName, vmrunDir);
            }

            try
            {
                return runCommand(saCmdLineLocal, sCommandName, vmrunDir);
            }
            catch (VmrunException e)
            {
                if (e.getMessage().indexOf("Invalid switch T") == -1)
                {
                    // vmrun 1.1.x ? - and the version is already 1.1.x
                    throw e;
                }

                // Tried it again with vmrun 1.0.x - so try the very old command set
                return runCommand(saCmdLineOld, sCommandName, vmrunDir);
            }
        }
        catch (VmrunException e)
        {
            // Add texts to this array to treat further errors as already done; the first match
            // returns.
            String[] saErrors = new String[]{"does not exist"};
            for (String item : saErrors)
            {
                // The cause is the inner exception, holding the raw tool output for a nonzero exit
                // or the process failure otherwise; the wrapper's own message is not checked here.
                if (e.getCause().getMessage().indexOf(item) > -1)
                {
                    // Snapshot is already deleted.  Thus, this will not
                    // be considered an error.
                    return null;
                }
            }

            throw e;
        }
    }

    /**
     * Same dispatch and null-on-"does not exist" rule as deleteSnapshot; the result's output holds
     * the vmrun listing unparsed.
     */
    public CommandResult listSnapshots(String sVmx) throws VmrunException
    {
        String sCommandName = "listSnapshots";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName, sVmx};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx};
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName, sVmx};

        try
        {
            if (vmType == VMHostType.VM_SERVER1)
            {
                try
                {
                    return runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Unable to connect to host") > -1)
                    {
                        return runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
            else if (vmType == VMHostType.VM_SERVER2 || vmType == VMHostType.VM_WORKSTATION8)
            {
                return runCommand(saCmdLineServer, sCommandName, vmrunDir);
            }

            try
            {
                return runCommand(saCmdLineLocal, sCommandName, vmrunDir);
            }
            catch (VmrunException e)
            {
                if (e.getMessage().indexOf("Invalid switch T") == -1)
                {
                    // vmrun 1.1.x ? - and the version is already 1.1.x
                    throw e;
                }

                // Tried it again with vmrun 1.0.x - so try the very old command set
                return runCommand(saCmdLineOld, sCommandName, vmrunDir);
            }
        }
        catch (VmrunException e)
        {
            String[] saErrors = new String[]{"does not exist"};
            for (String item : saErrors)
            {
                if (e.getCause().getMessage().indexOf(item) > -1)
                {
                    // The target does not exist; this is not considered an error.
                    return null;
                }
            }

            throw e;
        }
    }

    /**
     * Requests a hard stop in every layout except the Server 1 first attempt, which has no mode
     * argument; errors are not filtered as in deleteSnapshot.
     */
    public CommandResult stopVm(String sVmx) throws VmrunException
    {
        String sCommandName = "stop";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName, sVmx, "hard"};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx, "hard"};
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, "hard"};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName, sVmx, "hard"};

        if (vmType == VMHostType.VM_SERVER1)
        {
            try
            {
                return runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
            }
            catch (VmrunException e)
            {
                if (e.getMessage().indexOf("Unable to connect to host") > -1)
                {
                    return runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                }
                else
                {
                    throw e;
                }
            }
        }
        else if (vmType == VMHostType.VM_SERVER2 || vmType == VMHostType.VM_WORKSTATION8)
        {
            return runCommand(saCmdLineServer, sCommandName, vmrunDir);
        }

        try
        {
            return runCommand(saCmdLineLocal, sCommandName, vmrunDir);
        }
        catch (VmrunException e)
        {
            if (e.getMessage().indexOf("Invalid switch T") == -1)
            {
                // vmrun 1.1.x ? - and the version is already 1.1.x
                throw e;
            }

            // Tried it again with vmrun 1.0.x - so try the very old command set
            return runCommand(saCmdLineOld, sCommandName, vmrunDir);
        }
    }

    /**
     * Server types and Workstation 8 run vmrun and wait for it; other local types start detached
     * with nogui, and their fallback for a vmrun that rejects -T runs attached.
     */
    public CommandResult startVm(String sVmx) throws VmrunException
    {
        String sCommandName = "start";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName, sVmx, "nogui"};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx, "nogui"};
        String[] saCmdLineLinux = new String[]{vmrunPath, sCommandName, sVmx, "nogui"};
        String[] saCmdLineMac = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName, sVmx, "nogui"};
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName, sVmx, "nogui"};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName, sVmx, "nogui"};

        if (vmType == VMHostType.VM_SERVER1)
        {
            try
            {
                return runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
            }
            catch (VmrunException e)
            {
                if (e.getMessage().indexOf("Unable to connect to host") > -1)
                {
                    return runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                }
                else
                {
                    throw e;
                }
            }
        }
        else if (vmType == VMHostType.VM_SERVER2 || vmType == VMHostType.VM_WORKSTATION8)
        {
            return runCommand(saCmdLineServer, sCommandName, vmrunDir);
        }
        else
        {
            if (vmType == VMHostType.VM_PLAYER && Platform.IS_WINDOWS)
            {
                try
                {
                    // Windows Player uses the -T layout named saCmdLineMac, whose arguments match
                    // saCmdLineLocal, and falls back to the layout without -T.
                    return runCommandDetached(saCmdLineMac, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Invalid switch T") == -1)
                    {
                        // vmrun 1.1.x ?
                        throw e;
                    }

                    // Tried it again with vmrun 1.0.x
                    return runCommand(saCmdLineLinux, sCommandName, vmrunDir);
                }
            }
            else
            {
                try
                {
                    return runCommandDetached(saCmdLineLocal, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Invalid switch T") == -1)
                    {
                        // vmrun 1.1.x ? - and the version is already 1.1.x
                        throw e;
                    }

                    // Tried it again with vmrun 1.0.x - so try the very old command set
                    return runCommand(saCmdLineOld, sCommandName, vmrunDir);
                }
            }
        }
    }

    /**
     * Returns the output lines as strings, dropping any line that starts with "Total running
     * VMs:". Failures are rewrapped with a message naming this method and the original as cause.
     */
    public ArrayList listRunningVMs()
    {
        String sCommandName = "list";

        String[] saCmdLineOld = new String[]{vmrunPath, sCommandName};
        String[] saCmdLineLocal = new String[]{vmrunPath, "-T", vmType.getTypeName(), sCommandName};
        String[] saCmdLineLocalServer1 = new String[]{vmrunPath, "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName};
        String[] saCmdLineLocalServer2 = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", "127.0.0.1", "-P", port, "-u", username, "-p", password, sCommandName};
        String[] saCmdLineServer = new String[]{vmrunPath, "-T", vmType.getTypeName(), "-h", serviceUrl, "-u", username, "-p", password, sCommandName};

        try
        {
            CommandResult processResult;

            if (vmType == VMHostType.VM_SERVER1)
            {
                try
                {
                    processResult = runCommand(saCmdLineLocalServer1, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Unable to connect to host") == -1) throw e;

                    processResult = runCommand(saCmdLineLocalServer2, sCommandName, vmrunDir);
                }
            }
            else if (vmType == VMHostType.VM_SERVER2 || vmType == VMHostType.VM_WORKSTATION8)
            {
                processResult = runCommand(saCmdLineServer, sCommandName, vmrunDir);
            }
            else
            {
                try
                {
                    processResult = runCommand(saCmdLineLocal, sCommandName, vmrunDir);
                }
                catch (VmrunException e)
                {
                    if (e.getMessage().indexOf("Invalid switch T") == -1)
                    {
                        // vmrun 1.1.x ? - and the version is already 1.1.x
                        throw e;
                    }

                    // Tried it again with vmrun 1.0.x - so try the very old command set
                    processResult = runCommand(saCmdLineOld, sCommandName, vmrunDir);
                }
            }

            // Initial capacity only; the list grows past 64 entries.
            ArrayList listRunningVMs = new ArrayList(64);

            int iLineNo = 0;
            Iterator iter = processResult.getOutput().iterator();
            while (iter.hasNext())
            {
                if (iLineNo == 0)
                {
                    iLineNo++;
                    continue;
                }

                // check if this is not the 'Total running VMs: ' line
                String sLine = (String) iter.next();
                if (!sLine.startsWith("Total running VMs:"))
                {
                    listRunningVMs.add(sLine);
                }

                iLineNo++;
            }

            return listRunningVMs;
        }
        catch (VmrunException e)
        {
            String sMsg = "[Vmrun.listRunningVMs] Failed to list running VMs on this host. Error=" + e.getMessage();
            // The new message nests the executeCmd message, which itself holds the tool output.
            VmrunException vmre = new VmrunException(sMsg);
            vmre.initCause(e);
            throw vmre;
        }
    }

    /**
     * Get version of the VM control software, like VMware Workstation, available on
     * the same computer, read from the output line
     * {@code vmrun version <version> build-<build>}.
     *
     * @return String version, "0" if version cannot be determined
     */
    public String getVersion()
    {
        // Stays "0" for host types without a version command and when no output line starts with
        // the prefix.
        String sVersion = "0";
        String commandName = "version";

        // vmrun with no arguments; the version line is read from what it prints, and ignoreExit is
        // true so a nonzero exit does not raise, though a failure to start the process still
        // throws.
        String[] cmdLine = new String[]{vmrunPath};

        if (vmType.hasVersionCommand())
        {
            CommandResult processResult = runCommandIgnoringExit(cmdLine, commandName, vmrunDir, true);

            String prefix = "vmrun version ";
            String postfixList = " build-";
            for (Object item : processResult.getOutput())
            {
                String line = (String) item;
                if (line.startsWith(prefix))
                {
                    // For example "vmrun version 1.2.3 build-456" becomes "1.2.3 build-456" here
                    // and "1.2.3" after the cut below.
                    sVersion = StringUtil.substringAfter(line, prefix);

                    int idx = sVersion.indexOf(postfixList); // index of " build-"
                    if (idx != -1)
                    {
                        // drop the build number
                        sVersion = sVersion.substring(0, idx);
                    }

                    // The first matching line wins.
                    break;
                }
            }
        }

        return sVersion;
    }

    //  -- Helper Methods --

    private CommandResult runCommand(String[] cmdLine, String commandName, File execDir)
    {
        // Waits for exit and treats a nonzero exit code as an error.
        return executeCmd(cmdLine, commandName, execDir, false, true);
    }

    private CommandResult runCommandIgnoringExit(String[] cmdLine, String commandName, File execDir, boolean ignoreExit)
    {
        // Waits for exit; the caller chooses whether the exit code is checked.
        return executeCmd(cmdLine, commandName, execDir, ignoreExit, true);
    }

    private CommandResult runCommandDetached(String[] cmdLine, String commandName, File execDir)
    {
        // Passes waitForFinish false; the exit-code check in executeCmd still runs on the returned
        // result.
        return executeCmd(cmdLine, commandName, execDir, false, false);
    }

    /**
     * Central runner for every command. Any Throwable, including the exception built for a nonzero
     * exit, leaves as a VmrunException whose message starts with the tool name and ends with the
     * inner message, and whose cause is the inner throwable. It declares no throws clause, so
     * VmrunException is unchecked.
     */
    private CommandResult executeCmd(String[] cmdLine, String commandName, File execDir, boolean ignoreExitCode, boolean waitForFinish)
    {
        if (debug)
        {
            String cmd = "";
            for (String param : cmdLine)
            {
                // keep the password out of the log
                cmd += (password != null && password.equals(param) ? "******" : param) + " ";
            }
            // Logged only under the debug flag; the masked command line keeps a trailing space.
            log("executeCmd", "sCommandName='" + commandName + "' " +
                              "sCmdLine='" + cmd + "' " +
                              "bIgnoreExitCode=" + ignoreExitCode);
        }

        try
        {
            try
            {
                CommandResult processResult = ProcessRunner.execute(cmdLine, null, execDir, waitForFinish);

                if (!ignoreExitCode)
                {
                    if (processResult.getExitCode() != 0)
                    {
                        // Throwing here routes the nonzero-exit error through the catch below, so
                        // it is wrapped like any other failure.
                        throw getCommandException(processResult);
                    }
                }

                return processResult;
            }
            catch (Throwable e)
            {
                // cmdLine[0] is vmrunPath or vmCmdPath in every layout, so the message names the
                // tool and not a credential.
                String sMsg = "[Vmrun.executeCmd \"" + cmdLine[0] + "\"] " +
                                "Unexpected LineCommand exception while executing '" + commandName + "'. " +
                                "Error=" + e.getMessage();
                VmrunException vmre = new VmrunException(sMsg, e);
                throw vmre;
            }
        }
        catch (VmrunException e)
        {
            throw e;
        }
    }

    /**
     * Joins every output line, each followed by a space, into the exception message; lines
     * "Error:" and "bad file" give "Error: bad file ", and empty output gives an empty message.
     * Being static, it uses no instance state.
     */
    public static VmrunException getCommandException(CommandResult processResult)
    {
        String message = "";
        Iterator iter = processResult.getOutput().iterator();
        while (iter.hasNext())
        {
            message += iter.next().toString() + " ";
        }

        if (debug) log("getCommandException", "sMsg=" + message);

        return new VmrunException(message);
    }

    /**
     * Reads the value with flag 0 and, on 64-bit when that gives null or empty, again with flag
     * 512; only that second path turns an empty value into null, so an empty 32-bit read comes
     * back as an empty string.
     */
    private static String readRegistryValue(WindowsRegistry registry, String key)
    {
        String value = registry.getRegistryValue(key, 0, 1);

        if ((value == null || "".equals(value)) && Platform.IS_64BIT)
        {
            // may be a 64-bit environment, try the following read
            value = registry.getRegistryValue(key, 512, 1);

            if (value == null || "".equals(value)) return null;
        }

        return value;
    }

    protected static void log(String method, String msg)
    {
        // Every message goes to Log.debug under the Vmrun tag; callers check debug or DEBUG before
        // calling.
        Log.debug("Vmrun", method, msg);
    }
}
