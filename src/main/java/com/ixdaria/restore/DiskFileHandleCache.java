/*
 * Keeps cache files named after their group with a .cf suffix in one directory. The constructor
 * deletes any .cf files already there, or creates the directory if it is missing. Sizes above 4
 * MiB get an unbuffered RandomAccessCacheFileHandle; smaller sizes get a BufferedCacheFileHandle
 * whose buffer and block settings come from the base-2 logarithm of the size.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.BitUtil;
import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class DiskFileHandleCache extends FileHandleCache
{
    private File dir;

    public DiskFileHandleCache(File dir)
    {
        super();

        this.dir = dir;
        if (FileUtil.exists(this.dir))
        {
            File[] cacheFiles = this.dir.listFiles();
            if(cacheFiles != null)
            {
                for (File file : cacheFiles)
                {
                    // .cf files are the disk cache files
                    if(file.getName().endsWith(".cf"))
                        FileUtil.delete(file);
                }
            }
        }
        else
        {
            FileUtil.mkdirs(dir);
        }

    }

    /**
     * Create a file handle
     * 
     * @param group cache group, used for the file name
     * @param bufSize size of the cache group
     * @throws FileNotFoundException
     */
    protected CacheFileHandleBase createHandle(int group, int bufSize) throws FileNotFoundException
    {
        File file = new File(dir, group + ".cf");
        // 0x400000 is 4 MiB, so a size of 8 MiB takes the random access branch.
        if (bufSize > 0x400000)
        {
            return new RandomAccessCacheFileHandle(file);
        }
        else
        {
            int bufferLength;
            int blockLength;
        try
        {
            blockLength = BitUtil.log2(bufSize, false);
            bufferLength = blockLength;
            bufSize = 1 << (bufferLength + 4);
        }
        catch (Exception exception)
        {
            // Reached when log2 without rounding throws. The rounded-up logarithm is used instead,
            // with bufferLength two less and the recomputed size tripled.
            blockLength = BitUtil.log2(bufSize, true);
            bufferLength = blockLength - 2;
            bufSize = 3 << (bufferLength + 4);
        }
        int blockSize = bufferLength + 4;
        // The recomputed bufSize only decides this test. Only bufferLength and blockSize reach the
        // handle.
        if (bufSize > (8 << 20))
        {
            blockSize = bufferLength + 23 - blockLength;
        }
        return new BufferedCacheFileHandle(file, bufferLength, blockSize);
    }
    }

    @Override
    protected CacheFileHandle openHandle(int group, int size) throws FileNotFoundException
    {
        return createHandle(group, size);
    }
}
