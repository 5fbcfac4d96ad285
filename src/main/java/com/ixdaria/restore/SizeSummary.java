/*
 * Six running totals for a destination, split into the data area and the retention area, each with
 * a file figure, a compressed size and an uncompressed size. The add methods only add, starting
 * from zero, and BackupStats.addFrom copies all six at once, treating the two file figures as file
 * counts.
 */
package com.ixdaria.restore;

public class SizeSummary
{
    long dataFileSize;
    long dataCompressedSize;
    long dataUncompressedSize;

    long retainFileSize;
    long retainCompressedSize;
    long retainUncompressedSize;

    public SizeSummary()
    {
        dataFileSize = 0L;
        dataCompressedSize = 0L;
        dataUncompressedSize = 0L;

        retainFileSize = 0L;
        retainCompressedSize = 0L;
        retainUncompressedSize = 0L;
    }

    public void addDataFileSize(long size)
    {
        dataFileSize += size;
    }

    public void addDataCompressedSize(long size)
    {
        dataCompressedSize += size;
    }

    public void addDataUncompressedSize(long size)
    {
        dataUncompressedSize += size;
    }

    public void addRetainFileSize(long size)
    {
        retainFileSize += size;
    }

    public void addRetainCompressedSize(long size)
    {
        retainCompressedSize += size;
    }

    public void addRetainUncompressedSize(long size)
    {
        retainUncompressedSize += size;
    }

    /**
     * Lists all six totals on one line, data area first.
     */
    public String toString()
    {
        return "data file = " + dataFileSize +
               ", data compressed size = " + dataCompressedSize +
               ", data uncompressed size = " + dataUncompressedSize +
               ", retain file = " + retainFileSize +
               ", retain compressed size = " + retainCompressedSize + 
               ", retain uncompressed size = " + retainUncompressedSize;
    }
}
