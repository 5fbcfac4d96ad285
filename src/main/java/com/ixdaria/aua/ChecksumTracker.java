/*
 * Keeps one CRC32 and a byte count that every stream from wrapStream shares, and parses index
 * entry names that carry a checksum and a size. Nothing resets either value, so repeated wraps
 * keep adding to the same checksum and count. When the stream being wrapped is a CrcOutputStream,
 * it is handed the same CRC32 object.
 */
package com.ixdaria.aua;

import java.io.OutputStream;
import java.util.zip.CRC32;

public class ChecksumTracker
{
    private CRC32 checksum = new CRC32();
    long byteCount;

    public OutputStream wrapStream(OutputStream out)
    {
        if (out instanceof CrcOutputStream) ((CrcOutputStream) out).setChecksum(checksum);

        return new ChecksumOutputStream(this, out, checksum);
    }

    static IndexEntry parseIndexEntry(CloudManager manager, String path, FileAttribute fileIdx)
    {
        try
        {
            if (!fileIdx.getKind().isFile()) return null;

            String name = fileIdx.getName();
            if (!name.endsWith("i")) return null;

            // The trailing 'i' is removed first. The last '.' then splits off the size, and the
            // '.' before it splits off the checksum, so "x.txt.iff.10i" gives size 0x10 = 16,
            // checksum "ff" and name "x.txt".
            name = name.substring(0, name.length() - 1);
            int l = name.lastIndexOf(".");
            if (l == -1) return null;

            int n = name.lastIndexOf(".", l - 1);
            if (n == -1) return null;

            String size = name.substring(l + 1);
            String checksum = name.substring(n + 1, l);
            name = name.substring(0, n);

            // The checksum is parsed as a long and narrowed to int, so a 32-bit CRC above
            // Integer.MAX_VALUE still fits. Any bad hex, or any other error, falls to the catch
            // and gives null.
            if (!checksum.startsWith("i")) return null;

            checksum = checksum.substring(1);

            return new IndexEntry(manager, path, fileIdx.getName(), TransferItem.fileNameOf(fileIdx), TransferItem.fileNameOf(fileIdx, name),
                (int) Long.parseLong(checksum, 16), Long.parseLong(size, 16));
        }
        catch (Throwable t)
        {
            return null;
        }
        // eg. abc.jpeg.i3da1.400i
        // name.i<checksum>.<size> followed by a trailing 'i', checksum and size in hex
    }
}
