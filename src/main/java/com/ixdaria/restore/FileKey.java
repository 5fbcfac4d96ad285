/*
 * Turns a file at one destination into a tree key. getBytes writes the destination id and then the
 * file name, and parseBytes reads them back in that order. compareKey and compareTo cast their
 * argument to FileKey, so comparing against another key type throws ClassCastException. cloneKey
 * and cloneItem both return a new FileKey with the same two fields.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

/**
 * Tree key for a file at one destination, ordered by file name first and then by destination id.
 */
public class FileKey extends TreeKey
{
	private long destId;
	private String fileName;

	public FileKey() { }
	
	public FileKey(long destId, String fileName) {
		this.destId = destId;
		this.fileName = fileName;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ByteArrayBuilder getBytes() {
        ByteArrayBuilder ab = new ByteArrayBuilder();
        
        ab.appendLong(destId);
        ab.appendString(fileName);

        return ab;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int parseBytes(byte[] data, int startIdx, int length) {
        int idx = startIdx;
        
        try {
        	// The long always takes eight bytes, so idx is advanced by hand; readEncodedString
        	// returns the next index itself.
        	destId = ByteUtil.readOrderedLong(data, idx, true); idx += 8;
			
        	StringBuffer buff = new StringBuffer(1024);
            idx = StringUtil.readEncodedString(data, idx, true, "UTF8", buff);
            	
            fileName = buff.toString();
        } catch(Exception e) {
            // Any read failure is rethrown unchecked, keeping the cause and its class name in the
            // message.
            throw new RuntimeException("[IntegrityCheck.FileKey.parseBytes] Error=[" + e.getClass().getSimpleName() + "]" + e.getMessage(), e);
        }
        
        // Checked only after reading, so an overrun is reported rather than prevented; e.g.
        // startIdx 10 and length 20 accept idx up to 30 and throw at 31.
        if (idx > length + startIdx) {
            throw new RuntimeException("[IntegrityCheck.FileKey.parseBytes] iIdx=" + idx + " > iLength+iOffset=" + (length+startIdx));
        }
        
        return idx;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	public int compareKeys(FileKey other)
	{
		// Throws NullPointerException when fileName is null on either side.
		FileKey fk2 = (FileKey) other;
		
		int ret = fileName.compareTo(fk2.fileName);
		if(0 != ret) {
			return ret;
		}
		
		// Compared explicitly because subtracting two longs and casting to int could overflow or
		// drop the sign.
		if (destId < fk2.destId)
		{
			return -1;
		} else if (destId > fk2.destId) {
			return 1;
		} else {
			return 0;
		}
	}	
	
	public FileKey copy() {
		return new FileKey(destId, fileName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Only the low 32 bits of destId take part in the hash.
		return fileName.hashCode() ^ (int)destId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "FileKey{" + "lDestID=" + destId + ", sFileName='" + fileName + '\'' + '}';
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreeKey cloneKey() {
		return this.copy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareKey(TreeKey other) {
		return this.compareKeys((FileKey)other);
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    public TreeItem cloneItem()
    {
       return this.copy();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object other)
    {
        return this.compareKeys((FileKey)other);
    }		
}
