/*
 * Extends BackupFileEntry with a link to a parent FileInfo and a path string. Every copy and clone
 * route goes through copy. copy builds the base part with the BackupFileEntry copy constructor and
 * then carries over parent and sPath.
 */
package com.ixdaria.backup;

public class FileInfo extends BackupFileEntry
{
	protected FileInfo parent = null;
	
	protected String sPath = null;
			
	public FileInfo()
	{
	}
	
	/**
	 * Builds from any BackupFileEntry; parent and sPath stay null here, and copy fills them in
	 * afterwards.
	 */
	public FileInfo(BackupFileEntry filePathEntry)
	{
		super(filePathEntry);
	}

	public FileInfo(
			String sHashstr, 
			String sFullpath, 
			String sOwner, 
			String sGroup, 
			long lSize, 
			String sChecksum, 
			boolean bExecutable, 
			String sTestString, 
			long lModified, 
			long lCreated, 
			String sPermission, 
			int nAC, 
			int nSeqNum, 
			String sTestInfo, 
			String sTestInfo2, 
			String sTestData,
			String sExtraInfo, 
			String sExtraInfo2,
			String sExtraInfo3, 
			String sExtraData, 
			String sExtraData2, 
			String sExtraData3, 
			String sExtraData4, 
			String sExtraData5, 
			String sExtraInString, 
			String sExtraOutString, 
			String sExtraOutString2,
			
			long lExtraOutLong, 
			long lExtraOutLong2,
			long lExtraOutLong3,
			
			boolean bUsePartition, 
			
			long lPartStartPos,
			String sBlockLevel,
			long lBlockLevel2
			)
	{
		// Passes null as the first base argument and empty strings for the five trailing base
		// fields; parent and sPath stay null.
		super(null, sHashstr, sFullpath, sOwner, sGroup, lSize, sChecksum, bExecutable, sTestString, lModified, lCreated, sPermission, nAC, nSeqNum, sTestInfo, sTestInfo2, sTestData, sExtraInfo, sExtraInfo2, sExtraInfo3, sExtraData, sExtraData2, sExtraData3, sExtraData4, sExtraData5, sExtraInString, sExtraOutString, sExtraOutString2, lExtraOutLong, lExtraOutLong2, lExtraOutLong3, bUsePartition, lPartStartPos, sBlockLevel, lBlockLevel2, "", "", "", "", "");		
	}
	
	public FileInfo cloneFile()
	{
		return copy();
	}

	public FileInfo copy()
	{
		FileInfo ret = new FileInfo(this);
		// The parent reference is shared, not duplicated, so the copy points at the same parent
		// object as the original.
		ret.parent = this.parent;
		ret.sPath = this.sPath;
		return ret;
	}

	public FileInfo getParent()
	{
		return parent;
	}

	public void setParent(FileInfo parent)
	{
		this.parent = parent;
	}

	public String getPath()
	{
		return sPath;
	}

	public void setPath(String sPath)
	{
		this.sPath = sPath;
	}
		
	@Override
	public BackupFileEntry copyBase()
	{
		return copy();
	}
	
	@Override
	public BackupFileEntry cloneBase()
	{
		return cloneFile();
	}
	
	@Override
	public Object copyObject()
	{
		return copy();
	}
	
	@Override
	public Object clone()
	{
		return cloneFile();
	}
	
}
