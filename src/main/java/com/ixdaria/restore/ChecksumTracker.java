/*
 * Keeps one CRC32 and a byte count for everything written through the streams it wraps, and
 * separately parses checksum file names. Such a name has the form base.i<hex index>.<hex
 * checksum>i. parseInfo splits it into inner base name, index and checksum, and returns null for
 * directories and for anything that does not fit.
 */
package com.ixdaria.restore;

import java.io.OutputStream;
import java.util.zip.CRC32;

public class ChecksumTracker
{
    private CRC32 crc = new CRC32();
    long count;
    
    public OutputStream wrap(OutputStream out)
    {
        // All wrappers from one tracker share this CRC32 and count, so writes through several of
        // them add up to one checksum and one total.
        return new CheckedCountingStream(this, out, crc);
    }

    static ParsedFileName parseInfo(CloudManager context, String parent, FileEntry2 fa) 
    {
        try
        {
            String sName;
            if (!fa.getType().isFile())
            {
                return null;
            }
            sName = fa.getName();
            if (!sName.endsWith("i"))
            {
                return null;
            }

            // Example: "a.txt.i1f.ab12i" loses its trailing "i" to become "a.txt.i1f.ab12", giving
            // checksum 0xab12, index "i1f", then 31, and inner base "a.txt".
            String sTmp = sName.substring(0, sName.length() - 1);
            int iDot = sTmp.lastIndexOf(".");
            if (iDot == -1) // "." not found
            {
                return null;
            }
            int iOldDot = sTmp.lastIndexOf(".", iDot - 1);
            if (iOldDot == -1)
            {
                return null;
            }

            String sChecksum = sTmp.substring(iDot + 1);
            String sIndex = sTmp.substring(iOldDot + 1, iDot);
            String sInnerBase = sTmp.substring(0, iOldDot);
            if (!sIndex.startsWith("i"))    // Make sure it is in correct form. The index must start with "i".
            {
                return null;
            }

            sIndex = sIndex.substring(1);

            // Non-hex text makes parseLong throw, and the catch turns that into null; the index is
            // parsed as a long and then cast to int.
            return new ParsedFileName(context, parent, fa.getName(), TransferItem.getFileName(fa), TransferItem.buildFileName(fa, sInnerBase), (int)Long.parseLong(sIndex, 16), Long.parseLong(sChecksum, 16));
        } catch (Throwable t)
        {
            // If failed to parse the checksum file name, ignore it.
            return null;
        }
    }
    
}
