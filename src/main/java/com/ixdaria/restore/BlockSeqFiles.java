/*
 * A binary record of type 6 describing one block file of a job: its job id, sequence, size,
 * destination index, chunk and group, plus reference-tracking state. writeTo stores the job id
 * without dashes and then a fixed 25-byte tail, and readFrom reads the same order and puts dashes
 * back at fixed positions. During a check markReferenced accumulates how much of the file is used,
 * getRemainingSize reports what is left, and the first reference fixes the sub index key.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class BlockSeqFiles implements BinaryRecord
{
		/**
		 * 19 characters, used only as the initial buffer capacity.
		 */
		private static final int TIMESTAMP_LENGTH = "YYYY-MM-dd-HH-mm-ss".length();

	// The job of this BlockSeqFile
    String jobId;
    int blockSeq;
    int fileSize;
    // Physical location
	int chunkNo;
	short destIdx;
	short blockGroup;
    
    // Other field	   
	private boolean referenced = false;
	private boolean deleted = false;
	
	boolean sharedBlock = false;
	int usedSize = 0;
	
    // -1 until the first reference assigns it
	private short subIndexKey = -1;

	public BlockSeqFiles() {
		// With an empty job id writeTo stores an empty string, which readFrom cannot read back
		// because the dash inserts need at least 12 characters.
		this("", 0, 0, (short) 0, 0, (short) 0);
	}
    
    public BlockSeqFiles(String jobId, int blockSeq, int fileSize, short destIdx, int chunkNo, short blockGroup) {
    	this.jobId = jobId;
    	this.blockSeq = blockSeq;
    	this.fileSize = fileSize;
    	
    	this.destIdx = destIdx;
    	this.chunkNo = chunkNo;
    	this.blockGroup = blockGroup;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public String toString()
	{
		return "[BlockSeqFiles]" +
				"[sJob=" + jobId + "]" +
				"[iBlockSeq=" + blockSeq + "]" +
				"[iFileSize=" + fileSize + "]" +
				
				"[shDestIdx=" + destIdx + "]" +
				"[iChunkNo=" + chunkNo + "]" +
				"[shBlockGroup=" + blockGroup + "]" +

				"[bReferenced=" + referenced + "]" +
				"[bDeleted=" + deleted + "]" +
				"[shSubIndexKey=" + subIndexKey + "]";
	}

	/**
	 * {@inheritDoc}
	 */	 
	@Override
	public void readFrom(byte[] data, int startIdx)
	{
		int i = startIdx;
		StringBuffer buff = new StringBuffer(TIMESTAMP_LENGTH);
		i = StringUtil.readString(data, i, buff);
		// Put back the dashes removed when the job id was written
		buff.insert(4,  '-');
		buff.insert(7,  '-');
		buff.insert(10, '-');
		buff.insert(13, '-');
		buff.insert(16, '-');
		jobId = buff.toString();
		// After the string the tail is 4+4+2+4+1+1+4+1+2+2 = 25 bytes in exactly writeTo's order;
		// changing one side without the other misaligns every later field.
		blockSeq = ByteUtil.readInt(data, i); i += 4 ;
		fileSize = ByteUtil.readInt(data, i); i += 4 ;
		
        destIdx  = ByteUtil.readShort(data, i); i += 2 ;
		chunkNo  = ByteUtil.readInt(data, i); i += 4 ;

        referenced = ByteUtil.readBoolean(data, i); i++ ;
        deleted = ByteUtil.readBoolean(data, i); i++ ;
        usedSize = ByteUtil.readInt(data, i); i += 4 ;
        
        sharedBlock = ByteUtil.readBoolean(data, i);  i++ ;
		blockGroup  = ByteUtil.readShort(data, i); i += 2 ;
        
        subIndexKey = ByteUtil.readShort(data, i); i += 2 ;			
	}
   
	/**
	 * {@inheritDoc}
	 */	 
	@Override
	public void writeTo(byte[] data, int startIdx)
	{
		try {
			int i = startIdx;
			// Every dash is removed, so an id whose dashes are not at the timestamp positions
			// reads back differently.
			i = StringUtil.writeString(StringUtil.replace(jobId, "-", ""), data, i);
			i = ByteUtil.writeInt(blockSeq, data, i);
			i = ByteUtil.writeInt(fileSize, data, i);

			i = ByteUtil.writeShort(destIdx, data, i);
			i = ByteUtil.writeInt(chunkNo, data, i);
			
			i = ByteUtil.writeBoolean(referenced, data, i);
			i = ByteUtil.writeBoolean(deleted, data, i);
			i = ByteUtil.writeInt(usedSize, data, i);
			
			i = ByteUtil.writeBoolean(sharedBlock, data, i);
			i = ByteUtil.writeShort(blockGroup, data, i);
			i = ByteUtil.writeShort((short)subIndexKey, data, i);
	    } catch (UnsupportedEncodingException e) {
	    	// The encoding failure is wrapped in an unchecked exception, so writeTo declares no
	    	// checked exception.
	    	throw new RuntimeException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRecordType()
	{
		return 6;
	}

	public BlockSeqFiles createEmpty()
	{
		return new BlockSeqFiles();
	}


	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * @param b - true if the job that use this Block is deleted
	 */
	public void setDeleted(boolean b)
	{
		deleted = b;
	}
	
	final boolean isReferenced() {
		return referenced;
	}
	
	/**
	 * usedSize adds up across calls, sharedBlock takes the latest call's value, and referenced
	 * stays true once set.
	 */
	final void markReferenced(int usedSize, boolean isSharedBlock, int subKey)
	{
		this.sharedBlock = isSharedBlock;
		
		this.referenced = true;
		this.usedSize += usedSize;
		
		// Keep the sub index key of the first reference
		if(this.subIndexKey == -1) {
			// Keys above 32767 wrap to negative shorts here; getSubIndexKey undoes this.
			this.subIndexKey = (short) subKey;
		}
	}

	final int getRemainingSize() {
		// For example fileSize 4096 with references of 1000 and 2000 leaves 1096; the result turns
		// negative if references exceed the file size.
		return this.fileSize - this.usedSize;
	}

	final int getSubIndexKey() {
		if(this.subIndexKey == -1) {
			return -1;			
		}
		
		// The mask reads the short as unsigned, so a stored -25536 returns 40000; key 65535 is
		// stored as -1 and reads back as unset.
		return this.subIndexKey & 0Xffff;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public BinaryRecord newRecord()
	{
		return createEmpty();
	}
}
