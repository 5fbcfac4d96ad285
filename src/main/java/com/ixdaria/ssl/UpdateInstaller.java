/*
 * Installs a downloaded update in two ordered calls. prepare waits for the named program to end,
 * finds the work folder through the install folder's config.xml, and picks under its aua subfolder
 * the newest version folder that holds zips and beats the installed version. It unpacks that
 * folder's zips into a fresh staging folder. install then copies that tree over the install folder
 * and records the version in version.txt and in the context.
 */
package com.ixdaria.ssl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.ixdaria.aua.AppVersion;
import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.VersionNumber;

/**
 * Installs an update of the agent that its engine downloaded (the patch files WORK/aua/VERSION/*.zip,
 * WORK being the work folder of the agent's config.xml) into the agent's folder. prepare waits for
 * the named program to end, picks the newest version above the installed one (version.txt of the
 * agent's folder) and unpacks it into WORK/aua/VERSION/staging; install copies the staged files
 * into the folder and records the version.
 */
public class UpdateInstaller
{
    private final String processName;

    private final InstallerContext context;

    private final File installDir;

    private String preparedVersion;

    private File staging;

    public UpdateInstaller(String processName, InstallerContext context, String installPath)
    {
        this.processName = processName;
        this.context = context;
        this.installDir = new File(installPath).getAbsoluteFile();
    }

    /**
     * @return true when an update is staged and the program no longer runs
     */
    public boolean prepare() throws IOException
    {
        // Cleared first, so a prepare that returns false or throws leaves install refusing.
        preparedVersion = null;
        if (!context.waitForProcessEnd(processName))
        {
            System.out.println("[UpdateInstaller.prepare] " + processName + " is still running, update not installed");
            return false;
        }
        File configFile = new File(installDir, "config.xml");
        AuaConfig config = new AuaConfig(installDir.getParentFile());
        config.setConfigFile(configFile.getPath());
        config.load();
        File patches = new File(config.getUpdateSettings().getWorkDir(), "aua");
        VersionNumber installed = new VersionNumber(getInstalledVersion());
        VersionNumber best = null;
        File[] dirs = patches.listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++)
        {
            // A version folder without zips is not a candidate.
            if (!dirs[i].isDirectory() || zips(dirs[i]).length == 0)
                continue;
            VersionNumber v;
            try
            {
                v = new VersionNumber(dirs[i].getName());
            }
            catch (RuntimeException e)
            {
                // A folder name that VersionNumber rejects is skipped rather than ending the
                // search.
                continue;
            }
            // A candidate must pass isNewerThan against both the installed version and the best so
            // far; if none does, nothing is staged.
            if (v.isNewerThan(installed) && (best == null || v.isNewerThan(best)))
                best = v;
        }
        if (best == null)
        {
            System.out.println("[UpdateInstaller.prepare] No downloaded update newer than " + installed + " in " + patches);
            return false;
        }
        File versionDir = new File(patches, best.getVersionString());
        staging = new File(versionDir, "staging");
        // Emptied first so files from an earlier prepare are not installed with this version.
        deleteTree(staging);
        staging.mkdirs();
        File[] zips = zips(versionDir);
        // All zips share one staging folder, so an entry path found in two zips keeps the later
        // zip's content.
        for (int i = 0; i < zips.length; i++)
            unzip(zips[i], staging);
        preparedVersion = best.getVersionString();
        return true;
    }

    public void install() throws IOException
    {
        if (preparedVersion == null)
            throw new IllegalStateException("No update prepared");
        // Replaces files of the same name; files absent from staging stay untouched.
        copyTree(staging, installDir);
        // Written only after every file was copied, so a failed copy leaves the old version
        // recorded; getInstalledVersion reads it back.
        FileWriter w = new FileWriter(new File(installDir, "version.txt"));
        try
        {
            w.write(preparedVersion + System.lineSeparator());
        }
        finally
        {
            w.close();
        }
        context.setInstalledVersion(preparedVersion);
        System.out.println("[UpdateInstaller.install] Version " + preparedVersion + " installed into " + installDir);
    }

    private String getInstalledVersion() throws IOException
    {
        File f = new File(installDir, "version.txt");
        if (!f.exists())
            return AppVersion.version;
        BufferedReader r = new BufferedReader(new FileReader(f));
        try
        {
            String line = r.readLine();
            // A missing file, an empty file or a blank first line all fall back to the built-in
            // version.
            return (line == null || line.trim().length() == 0) ? AppVersion.version : line.trim();
        }
        finally
        {
            r.close();
        }
    }

    private static File[] zips(File dir)
    {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".zip"));
        // listFiles gives null for a path that is not a readable folder; an empty array spares
        // callers a null check.
        return files == null ? new File[0] : files;
    }

    private static void unzip(File zip, File to) throws IOException
    {
        // The trailing separator keeps a sibling such as staging2 from passing the prefix test.
        String root = to.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try
        {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null)
            {
                File f = new File(to, e.getName());
                // Canonical paths resolve .. and links, so an entry like ../config.xml aborts the
                // unpack with an IOException; entries written before it remain.
                if (!f.getCanonicalPath().startsWith(root))
                    throw new IOException("Entry " + e.getName() + " of " + zip + " lies outside its folder");
                if (e.isDirectory())
                {
                    f.mkdirs();
                    continue;
                }
                // A zip need not hold an entry for each folder, so parent folders are made here.
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                try
                {
                    // Copies only to the end of the current entry.
                    in.transferTo(out);
                }
                finally
                {
                    out.close();
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    private static void copyTree(File from, File to) throws IOException
    {
        File[] files = from.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory())
            {
                target.mkdirs();
                copyTree(files[i], target);
            }
            else
            {
                InputStream in = new FileInputStream(files[i]);
                try
                {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                finally
                {
                    in.close();
                }
            }
        }
    }

    private static void deleteTree(File f)
    {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            deleteTree(files[i]);
        // Children are deleted first because File.delete fails on a folder that is not empty;
        // failures are ignored.
        f.delete();
    }
}
