/*
 * A TreeValue holding a file's path, size, compression flag and attribute bits, written by
 * appendTo and read back by parse in the same order: an encoded path, an 8-byte size, one flag
 * byte, then a 4-byte int. cloneValue builds a new record from the four fields.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;

public class FileRecord extends TreeValue
{

    private String path;
    private long size;

    boolean compressed;

    private int attributes;
    
    public FileRecord()
    {}

    public FileRecord(String path, long size, boolean compressed,int attributes)
    {
        this.path = path;
        this.size = size;
        
        this.compressed = compressed;
        this.attributes = attributes;
    }
    
    
    
    
    public String getPath()
    {
        return path;
    }

    public long getSize()
    {
        return size;
    }

    public boolean isCompressed()
    {
        return compressed;
    }
    
    public int getAttributes()
    {
        return attributes;
    }
    
    @Override
    public int appendTo(ByteArrayBuilder ab)
    {
        ab.appendString(getPath());
        ab.appendLong(getSize());
        ab.appendByte((byte) ((compressed) ? 1 : 0));
        ab.appendInt(attributes);

        // Returns the builder's total length after appending, not the bytes this record added, so
        // it equals the record size only when the builder started empty.
        return ab.length();
    }
    
    @Override
    public int parse(byte[] data, int offset, int length)
            throws IndexParseException
    {
        int idx = offset;
        StringBuffer buff = new StringBuffer(1024);

        try
        {
            // readEncodedString returns the index just past the string, and the size and
            // attributes are read with the same ordering flag as true.
            idx = com.ixdaria.afc.util.StringUtil.readEncodedString(data, idx, true, "UTF8", buff);
            path = buff.toString();
            size = ByteUtil.readOrderedLong(data, idx, true);
          
            idx += 8;
            
            // Any byte other than 1 reads as not compressed.
            compressed = (data[idx++] == 1);
            attributes = ByteUtil.readOrderedInt(data, idx, true);
            idx += 4;
        }
        catch (Exception e)
        {
            throw new IndexParseException("[FileBean.parse] Error='" +
                    e.getMessage() + "'", e);
        }
        
        // The bound is checked only after reading, so an overrun is found once its bytes are
        // consumed; a read past the array end is caught above and wrapped instead.
        if (idx > length+offset)
        {
            throw new IndexParseException("[FileBean.parse] iIdx=" + idx + " > iLength+iOffset=" + (length+offset));
        }
        
        // Returns the absolute index just after the record.
        return idx;
    }

    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object cloneValue()
    {
        return new FileRecord(path, size, compressed, attributes);
    }
}
