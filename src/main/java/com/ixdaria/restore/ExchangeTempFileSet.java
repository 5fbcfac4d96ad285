/*
 * Restores one source file into a temporary file, then on finish streams that file into the writer
 * the owning job opens for the restored file and deletes it. restoreToFile runs only the data
 * restore, and the verify and check hooks are empty. The display path and file are the fields
 * given to the constructor.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ExchangeTempFileSet extends FileRestoreOp
{

    final ExchangeRestoreJob owner;

    ExchangeTempFileSet(ExchangeRestoreJob pOwner, RestoreOption pContext, ChunkReader pFileSet, File pOutputFile, String pDisplayPath,
            BlockDb pChunkDb, BlockDb pCacheDb)
    {
        super(pContext, pFileSet, pOutputFile, pDisplayPath, pChunkDb, pCacheDb);
        this.owner = pOwner;
    }

    @Override
    public void restoreToFile() throws RestoreInterruptedException, IOException, InterruptedException
    {
        // Overrides the base restore with a plain data restore into outputFile.
        restoreData();
    }

    @Override
    public boolean isTemporary()
    {
        return true;
    }

    @Override
    protected void skipVerify()
    {
        // skip verification
    }

    @Override
    protected void skipCheck()
    {
        // skip check
    }

    @Override
    public void finishRestore()
    {
        // If no temp file exists, nothing is handed on and only the base finish runs.
        if (FileUtil.exists(outputFile))
        {
            // A null writer means the job has no target for this file; the temp file is still
            // deleted below.
            RestoreFileWriter writer = owner.openSourceFile(this.reader.getRestoreFile());
            if (writer != null)
            {
                try
                {
                    FileInputStream in = new FileInputStream(outputFile);
                    try
                    {
                        writer.writeFile(this, in);
                    }
                    finally
                    {
                        try
                        {
                            in.close();
                        }
                        catch (Throwable t)
                        {
                            // A close failure is only logged as a warning, so it neither
                            // propagates nor replaces an error from writeFile.
                            owner.logWarn(t.getMessage());
                        }
                    }
                }
                catch (Throwable t)
                {
                    // Write failures are logged rather than thrown, so the temp file is still
                    // removed and the base finishRestore still runs.
                    owner.logException(t);
                }
            }
            // remove temp file
            FileUtil.delete(outputFile);
        }

        super.finishRestore();
    }

    @Override
    public String getDisplayPath()
    {
        return displayPath;
    }

    @Override
    public File getFile()
    {
        return outputFile;
    }

}
