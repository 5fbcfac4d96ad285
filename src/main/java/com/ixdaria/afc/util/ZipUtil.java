package com.ixdaria.afc.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives.
 */
public class ZipUtil
{
    /**
     * Writes a zip archive holding the file as the entry name to os, and finishes the archive
     * (os stays open).
     */
    /**
     * Extracts the zip archive read from in into the folder.
     */
    public static void unzip(java.io.InputStream in, File folder) throws IOException
    {
        Unzip.unzip(in, folder);
    }

    public static void zipFile(File file, OutputStream os, String name) throws IOException
    {
        // zos is not closed, since that would close os as well; finish writes the archive's
        // central directory instead.
        ZipOutputStream zos = new ZipOutputStream(os);
        zos.putNextEntry(new ZipEntry(name));
        Files.copy(file.toPath(), zos);
        zos.closeEntry();
        zos.finish();
        zos.flush();
    }

    /**
     * Writes a zip archive file holding the file as the entry name.
     */
    public static void zip(File file, File archive, String name) throws IOException
    {
        // Creates or overwrites the archive, and closes it after the archive is finished.
        try (OutputStream os = Files.newOutputStream(archive.toPath()))
        {
            zipFile(file, os, name);
        }
    }
}
