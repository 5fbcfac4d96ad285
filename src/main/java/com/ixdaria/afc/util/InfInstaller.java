/*
 * Installs and uninstalls a driver service described by an INF file, on Windows only. The
 * constructor checks the platform, the file and the Service.exe helper, parses the INF into
 * sections keyed by upper-cased title, resolves the driver name and adds folder entries to
 * [Strings]. install and uninstall then read values through getValue, which expands %name%
 * references against [Strings]. install copies the driver file, creates the service with
 * Service.exe, writes AddReg entries to the registry and may start the service. uninstall stops
 * and removes the service and then deletes the copied file.
 */
package com.ixdaria.afc.util;

import com.ixdaria.ani.util.StringUtil;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.ProcessRunner;
import com.ixdaria.restore.PlatformInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class InfInstaller
{
    /**
     * Section labels keep their brackets because parseInf stores titles with brackets; lookups
     * upper-case the label, so "[strings]" in a file matches sectionStrings.
     */
    public static String commentMarker = ";";
    public static String stringRefDelimiter = "%";
    public static String sectionVersion = "[Version]";
    public static String sectionDestinationDirs = "[DestinationDirs]";
    public static String sectionDefaultInstall = "[DefaultInstall.ntamd64]";
    public static String sectionInstallServices = "[DefaultInstall.ntamd64.Services]";
    public static String sectionDefaultUninstall = "[DefaultUninstall.ntamd64]";
    public static String sectionUninstallServices = "[DefaultUninstall.ntamd64.Services]";
    public static String sectionSourceDisksFiles = "[SourceDisksFiles]";
    public static String sectionSourceDisksNames = "[SourceDisksNames]";
    public static String sectionStrings = "[Strings]";

    public static String keySignature = "Signature";
    public static String keyClass = "Class";
    public static String keyClassGuid = "ClassGuid";
    public static String keyProvider = "Provider";
    public static String keyDriverVer = "DriverVer";
    public static String keyCatalogFile = "CatalogFile";
    public static String keyDefaultDestDir = "DefaultDestDir";

    /**
     * These three labels hold a %DriverName% placeholder that the constructor replaces, so with
     * DriverName "flt" serviceSection becomes "[flt.Service]".
     */
    public String serviceSection = "[%DriverName%.Service]";
    public String addRegistrySection = "[%DriverName%.AddRegistry]";
    public String driverFilesSection = "%DriverName%.DriverFiles";
    
    public static String keyOptionDesc = "OptionDesc";
    public static String keyCopyFiles = "CopyFiles";
    public static String keyAddService = "AddService";
    public static String keyDelFiles = "DelFiles";
    public static String keyDelService = "DelService";
    public static String keyDisplayName = "DisplayName";
    public static String keyDescription = "Description";
    public static String keyServiceBinary = "ServiceBinary";
    public static String keyDependencies = "Dependencies";
    public static String keyServiceType = "ServiceType";
    public static String keyStartType = "StartType";
    public static String keyErrorControl = "ErrorControl";
    public static String keyLoadOrderGroup = "LoadOrderGroup";
    public static String keyAddReg = "AddReg";
    public static String keyBackup = "Bkup";

    public static String keyServiceDescription = "ServiceDescription";
    public static String keyServiceName = "ServiceName";
    public static String keyDriverName = "DriverName";

    public static String keyUserAppName = "UserAppName";
    public static String keyDiskId = "DiskId";
    public static String keyDefaultInstance = "DefaultInstance";
    public static String keyInstance1Name = "Instance1.Name";
    public static String keyInstance1Altitude = "Instance1.Altitude";
    public static String keyInstance1Flags = "Instance1.Flags";

    /**
     * Created once in the static block, and only on Windows when WinPlatform reports it is
     * available; while it is null every constructor call throws.
     */
    private static WinPlatform winPlatform = null;
    private File infFile;

    /**
     * Maps each upper-cased section title to its parsed section; a title that appears twice keeps
     * only the later section.
     */
    private HashMap sections = new HashMap();

    private String driverName;

    private File installDir;
    private File serviceExe;
    private String driversDir;

    static
    {
        try
        {
            if (PlatformInfo.isWindows)
                if (WinPlatform.isAvailable)
                    winPlatform = new WinPlatform();
        }
        catch (Throwable t)
        {
            // winPlatform stays null when it cannot be created
        }
    }

    /**
     * The checks run before any parsing, and the placeholder replacement needs driverName, which
     * needs the parsed sections, so these steps cannot be reordered.
     */
    public InfInstaller(String installDir, String infFilePath)
            throws IOException
    {
        if (winPlatform == null)
            throw new IOException("Platform not supported.");

        if (!infFilePath.toUpperCase().endsWith(".INF"))
            throw new IOException(infFilePath + " is not valid inf file.");

        infFile = new File(infFilePath);
        if (!infFile.exists())
            throw new IOException("File " + infFilePath + " not exist.");

        // Drivers go under the folder the platform returns for id 36 plus \system32\drivers;
        // install copies into this folder and uninstall deletes from it.
        driversDir = winPlatform.getSHfolderPath((short) 36) +
                "\\system32\\drivers";

        this.installDir = new File(installDir);
        File utilDir = new File(this.installDir, "util");
        File binDir = new File(utilDir, "bin");
        serviceExe = new File(binDir, "Service.exe");
        if (!serviceExe.exists())
            throw new IOException("File " + serviceExe.getAbsolutePath() + " not exist.");

        // Parsing errors are reported as an IOException.
        parseInf();

        // Finding a driver name also proves that a [Strings] section exists, which initStrings
        // relies on below.
        driverName = getValue(InfInstaller.sectionStrings, InfInstaller.keyDriverName);
        if (driverName == null)
            throw new IOException("Cannot find driver name.");

        serviceSection = serviceSection.replace("%DriverName%", driverName);
        addRegistrySection = addRegistrySection.replace("%DriverName%", driverName);
        driverFilesSection = driverFilesSection.replace("%DriverName%", driverName);
        // Runs after parsing, so the injected folder entries replace any entries with the same key
        // in the file's [Strings] section.
        initStrings();
    }

    /**
     * The steps depend on earlier ones: the copied file path becomes the default service binary,
     * and the service is created before its registry entries are written and before it is started.
     */
    public void install()
            throws IOException, InterruptedException
    {
        //Copy file
        File parentDir = infFile.getParentFile();

        String copyFileName = getValue(sectionDefaultInstall, keyCopyFiles);
        // Serves as the service binary only when no file is copied and ServiceBinary is absent,
        // e.g. <inf dir>\flt.sys for driver name flt.
        File sysFile = new File(parentDir, driverName + ".sys");
        if (copyFileName != null)
        {
            // The CopyFiles value is taken as one file name, copied from the INF's own directory
            // into driversDir; the copy counts as done only if the target exists afterwards.
            File srcFile = new File(parentDir, copyFileName);
            File dstFile = new File(driversDir, copyFileName);
            System.out.println("Copy file: " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath() + ".");

            FileOps.copy(srcFile, dstFile);
            if (!FileOps.exists(dstFile))
                throw new IOException("Failed to copy " + 
                        srcFile.getAbsolutePath() + " to " + 
                        dstFile.getAbsolutePath() + ".");
            
            sysFile = dstFile;
        }

        //Add service
        if (getValue(sectionInstallServices, keyAddService) != null)
        {
            // Reached only when [DefaultInstall.ntamd64.Services] has an AddService entry; the
            // service name comes from [Strings], not from that entry.
            String serviceName = getValue(sectionStrings, keyServiceName);
            if (serviceName == null)
                throw new IOException("Service name not found.");
            System.out.println("ServiceName: " + serviceName);

            // Missing service fields default to empty text, so every slot of the Service.exe
            // argument list is filled.
            String displayName = getValue(serviceSection, InfInstaller.keyDisplayName);
            if (displayName == null)
                displayName = "";
            System.out.println("DisplayName: " + displayName);

            String description = getValue(serviceSection, InfInstaller.keyDescription);
            if (description == null)
                description = "";
            System.out.println("Description: " + description);

            String binary = getValue(serviceSection, InfInstaller.keyServiceBinary);
            if (binary == null)
                binary = sysFile.getAbsolutePath();
            System.out.println("Binary: " + binary);

            String dependencies = getValue(serviceSection, InfInstaller.keyDependencies);
            if (dependencies == null)
                dependencies = "";
            System.out.println("Dependencies: " + dependencies);

            String serviceType = getValue(serviceSection, InfInstaller.keyServiceType);
            if (serviceType == null)
                serviceType = "";
            System.out.println("ServiceType: " + serviceType);

            String startType = getValue(serviceSection, InfInstaller.keyStartType);
            if (startType == null)
                startType = "";
            System.out.println("StartType: " + startType);

            String errorControl = getValue(serviceSection, InfInstaller.keyErrorControl);
            if (errorControl == null)
                errorControl = "";
            System.out.println("ErrorControl: " + errorControl);

            String loadOrderGroup = getValue(serviceSection, InfInstaller.keyLoadOrderGroup);
            if (loadOrderGroup == null)
                loadOrderGroup = "";
            System.out.println("LoadOrderGroup: " + loadOrderGroup);

            System.out.println("Add service: " + serviceName + ".");
            // Service.exe receives its values by position after -id: name, display name, binary,
            // description, service type, start type, load order group, dependencies.
            runServiceTool(new String[]
                    {serviceExe.getAbsolutePath(), "-id", serviceName,
                            displayName,
                            binary,
                            description,
                            serviceType,
                            startType,
                            loadOrderGroup,
                            dependencies});
            //Reg add
            if (getValue(serviceSection, InfInstaller.keyAddReg) != null)
            {
                // The AddReg entry only decides whether this block runs; the lines always come
                // from the [<driver>.AddRegistry] section named in the constructor.
                InfSection s = (InfSection) sections.get(addRegistrySection.toUpperCase());
                if (s != null)
                {
                    // Every registry path starts under this service's key, so the first field of
                    // an AddReg line is never used.
                    String rootKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\" + serviceName;
                    // Each AddReg line is kept as a key that has no '='. After expansion it is
                    // split on commas: root, subkey, value name, type and data. Fields 1 and 2
                    // extend the path, and an empty field is skipped. A line with fewer than five
                    // fields is skipped.
                    for (String key: s.getEntries().keySet())
                    {
                        // With DriverName flt, "HKR,Parameters,%DriverName%Mode,0x00010001,0x10"
                        // expands to five fields and gives the path <service
                        // key>\Parameters\fltMode, type 0x00010001 and value 16.
                        String[] parts = StringUtil.split(expandStrings(key), ",");
                        if (parts.length < 5)
                        {
                            continue;
                        }
                        String fullKey = rootKey;
                        if (!"".equals(parts[1]))
                            fullKey += ("\\" + parts[1]);
                        if (!"".equals(parts[2]))
                            fullKey += ("\\" + parts[2]);
                        String type = parts[3];
                        String value = parts[4];

                        System.out.println("Set Registry:" + fullKey + ".");
                        // Only type 0x00000000 is written as a string and 0x00010001 as a DWORD; a
                        // line with any other type is passed over without an error.
                        if ("0x00000000".equalsIgnoreCase(type))
                            winPlatform.setRegistryString(fullKey, value);
                        else if ("0x00010001".equalsIgnoreCase(type))
                        {
                            long pos = parseHex(value);
                            winPlatform.setRegistryDWORD(fullKey, pos);
                        }
                    }
                }
            }

            //Start service.
            if ("2".equals(startType))
            {
                // The service is started only when StartType is exactly the text "2" after
                // expansion; any other text, such as "0x2", skips this step.
                System.out.println("Start service:" + serviceName + ".");
                runServiceTool(new String[]
                    {serviceExe.getAbsolutePath(), "-s", serviceName, "SERVICE_RUNNING"});
                System.out.println("Service:" + serviceName + " started.");
            }
        }
    }

    /**
     * Reads v as base 16, with or without a lower-case 0x prefix: "0x1F" and "1F" both give 31. An
     * upper-case "0X", a non-hex digit or a value above Long.MAX_VALUE throws
     * NumberFormatException, which is not turned into an IOException.
     */
    public static long parseHex(String v)
    {
        if (v.startsWith("0x"))
            return Long.valueOf(v.substring(2), 16);
        return Long.valueOf(v, 16);
    }
    
    /**
     * Each runServiceTool call throws when an error is reported, so a failed stop skips both the
     * service removal and the file deletion.
     */
    public void uninstall()
            throws IOException, InterruptedException
    {
        //Delete service.
        if (getValue(sectionUninstallServices, keyDelService) != null)
        {
            String serviceName = getValue(sectionStrings, keyServiceName);
            if (serviceName == null)
                throw new IOException("Service name not found.");
            System.out.println("Stop service:" + serviceName + ".");
            runServiceTool(new String[]
                    {serviceExe.getAbsolutePath(), "-s", serviceName, "STOP"});
            System.out.println("Service:" + serviceName + "stopped.");
            
            runServiceTool(new String[]
                    {serviceExe.getAbsolutePath(), "-r", serviceName});
        }

        //Delete copy file
        String delFileName = getValue(sectionDefaultUninstall, keyDelFiles);
        if (delFileName != null)
        {
            // DelFiles is taken as one file name inside driversDir, the folder install copies
            // into; the delete counts as done only if the file is gone afterwards.
            File file = new File(driversDir, delFileName);
            System.out.println("Delete file:" + file.getAbsolutePath() + ".");
            FileOps.delete(file);
            if (FileOps.exists(file))
                throw new IOException("Failed to delete " + file.getAbsolutePath() + ".");
        }
    }

    /**
     * Success is judged only from the result's error text: null or empty means success, and
     * anything else becomes an IOException quoting it. The INF's directory is passed along with
     * the command.
     */
    public void runServiceTool(String[] cmd)
            throws IOException, InterruptedException
    {
        CommandResult result = ProcessRunner.execute(cmd, null,
                infFile.getParentFile());

        System.out.println("Cmd: " + result.getCommand());

        String err = result.getError();
        if (err != null && !"".equals(err))
            throw new IOException("Cmd failed. Error: " + err);
    }

    /**
     * Returns null when the section or the key is missing, which callers test to choose defaults;
     * a found value is expanded through [Strings].
     */
    public String getValue(String sectionLabel, String key)
            throws IOException
    {
        InfSection section = (InfSection) sections.get(sectionLabel.toUpperCase());
        if (section == null)
            return null;
        String v = section.getValue(key);
        if (v == null)
            return null;
        return expandStrings(v);
    }

    /**
     * Values without % are returned unchanged and need no [Strings] section. Otherwise the text is
     * split on %, each piece equal to a [Strings] key is replaced, other pieces are kept, and the
     * % signs are dropped. Only one pass is made, so a replacement that itself holds %name% stays
     * unexpanded.
     */
    public String expandStrings(String value)
            throws IOException
    {
        if (value.contains(stringRefDelimiter))
        {
            InfSection strInfSection = (InfSection) sections.get(InfInstaller.sectionStrings.toUpperCase());
            if (strInfSection == null)
                throw new IOException("String section is missing.");
            // With DriverName=flt, "%DriverName%.sys" becomes "flt.sys", and once initStrings has
            // run "%12%\x.sys" becomes the drivers folder path plus "\x.sys".
            String[] parts = StringUtil.split(value, stringRefDelimiter);
            
            String v = "";
            for (String str : parts)
            {
                String s = strInfSection.getValue(str);
                if (s == null)
                    v += str;
                else
                    v += s;
            }
            value = v;
        }
        return value;
    }

    /**
     * Reads the file line by line: a header opens a new section and stores the previous one, a
     * line with '=' becomes a key and value, and any other line is added as it stands. Any
     * exception inside the loop, including the section error below, is rethrown as an IOException
     * naming the file.
     */
    private void parseInf()
            throws IOException
    {
        BufferedReader br = new BufferedReader(new FileReader(infFile));
        try
        {
            String sLine = "";
            String sRaw = "";
            String sectionTitle = "";
            String key = "";
            String value = "";
            InfSection tmpSection = null;
            while ((sRaw = br.readLine()) != null)
            {
                sLine = sRaw.trim();
                if ("".equals(sLine))
                    continue;

                // Only lines whose first non-blank character is ';' are skipped here; a comment
                // after content is cut off further down.
                if (sLine.startsWith(commentMarker))
                    continue;

                if (sLine.startsWith("["))
                {
                    if (tmpSection != null)
                    {
                        sections.put(tmpSection.getTitle().toUpperCase(), tmpSection);
                        tmpSection = null;
                    }
                    if (sLine.lastIndexOf("]") == -1)
                        throw new IOException("Section corrupted: " + sLine + ".");

                    // The title runs from the start to the last ']' inclusive, so "[Version] x"
                    // gives "[Version]".
                    sectionTitle = sLine.substring(0, sLine.lastIndexOf("]") + 1);
                    tmpSection = new InfSection(sectionTitle);
                    continue;
                }

                // A line before the first section header would hit a null section here; the
                // exception is reported by the catch below.
                if (!sLine.contains("="))
                {
                    tmpSection.addLine(sLine);
                    continue;
                }

                // Everything after the first '=' is kept as the value, so a value may itself
                // hold '=', and "key=" gives an empty value.
                String[] parts = sLine.split("=", 2);
                key = parts[0];
                value = parts[1];
                // Comments are cut from key and value separately after the split, so "StartType =
                // 2 ; auto" gives key "StartType" and value "2".
                if (key.contains(commentMarker))
                    key = key.substring(0, key.indexOf(commentMarker));

                if (value.contains(commentMarker))
                    value = value.substring(0, value.indexOf(commentMarker));

                tmpSection.setValue(key.trim(), value.trim());
            }
            // No later header follows the last section, so it is stored here once the file ends.
            if (tmpSection != null)
            {
                sections.put(tmpSection.getTitle().toUpperCase(), tmpSection);
                tmpSection = null;
            }
        }
        catch (Exception e)
        {
            // The cause is kept and the file path goes into the message; the reader is still
            // closed in finally.
            throw new IOException("Failed to parse " + infFile.getAbsolutePath() + ": " + e, e);
        }
        finally
        {
            if (br != null)
                br.close();
        }
    }

    /**
     * Adds fixed numeric entries to [Strings] so INF values can refer to folders as %10%, %11%,
     * %12%, %50%, %16419%, %16425%, %16426%, %16427% and %16428%; each value is a folder path from
     * the platform, some with a subfolder appended. It expects [Strings] to exist, which the
     * constructor guarantees by finding DriverName there first.
     */
    public void initStrings()
    {
        InfSection section = (InfSection) sections.get(InfInstaller.sectionStrings.toUpperCase());
        section.setValue("10", winPlatform.getSHfolderPath((short) 36)); //%10%
        section.setValue("11", winPlatform.getSHfolderPath((short) 36) + "\\system32"); //%11%
        // This entry gives the same path as driversDir, so %12% in an INF points at the folder
        // install copies into.
        section.setValue("12", winPlatform.getSHfolderPath((short) 36) + "\\system32\\drivers"); //%12%

        section.setValue("50", winPlatform.getSHfolderPath((short) 37)); //%50%

        section.setValue("16419", winPlatform.getSHfolderPath((short) 35)); //%16419%
        section.setValue("16425", winPlatform.getSHfolderPath((short) 36) + "\\system32"); //%16425%
        section.setValue("16426",winPlatform.getSHfolderPath((short) 38)); //%16426%
        section.setValue("16427", winPlatform.getSHfolderPath((short) 38) + "\\Common"); //%16427%
        section.setValue("16428", winPlatform.getSHfolderPath((short) 38) + "\\Common"); //%16428%
    }
}
