package com.ixdaria.event;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <b>ConfigFileWriter</b> writes records into a configuration file.
 */
public class ConfigFileWriter
{
    private String        fileName;
    private FileOutputStream output;
    /**
     * Record size passed to the constructor; writeRecord does not read it, so each record's length
     * comes from ConfigRecord.toBytes alone.
     */
    private int               size;
    
    public ConfigFileWriter(String fileName, int recordSize)
    {
        // The ".cfg" suffix is always appended, so a name such as "jobs" is written to "jobs.cfg".
        this.fileName = toConfigName(fileName);
        this.size     = recordSize;
    }

    /**
     * Opens the stream for writing
     */
    public void open()
        throws FileNotFoundException
    {
        // Opening truncates any existing file; calling open twice leaves the earlier stream
        // unclosed.
        output = new FileOutputStream(fileName);
    }
    
    /**
     * Closes the stream
     */
    public void close()
        throws IOException
    {
        // Throws NullPointerException if open was never called.
        output.close();
    }
    
    /**
     * Writes a single record to the opened stream.
     * @throws IOException
     */
    public void writeRecord(int    id,
                            long   loc,
                            long   size,
                            long   checksum)
        throws IOException
    {
        // Each call appends one record at the stream's current position, so records land in call
        // order.
        byte buf[] = new ConfigRecord(id, loc, size, checksum).toBytes();
        output.write(buf);
    }
    
    public static String toConfigName(String fileName)
    {
        String mfn;
        
        mfn = fileName + ".cfg";
        return mfn;
    }
}
