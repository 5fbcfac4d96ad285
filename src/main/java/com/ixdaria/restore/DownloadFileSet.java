/*
 * Groups the backup file entries that must be restored together for one item: the item's own
 * metadata plus an ordered list of FileEntry objects and their summed file size. The static create
 * methods build a set from a FileEntry. For delta entries they gather the older files it depends
 * on through collectChain, which walks a folder listing by base suffix and can fall back to
 * collectFromDeltaSet. write and parse handle the same fields in one fixed numbered order, so the
 * two must change together. The copy constructor, clone and copy give an instance with duplicated
 * entries.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * This class implements a list of files which are restored together.
 */
public class DownloadFileSet extends TreeItem implements ByteSerializable, RestoreSource, FileInfo
{

	/*################################################################
	 * 
	 * Protected Variables
	 * 
	 ################################################################*/
	
	protected String name;
	
	/**
	 * Sum of getFileSize over the file entries accepted by addEntry; the copy constructor and
	 * parse set it directly, so it is never recomputed from restoreFiles.
	 */
	protected long totalSize = 0;

	/**
	 * Raw list of FileEntry objects; the casts in write, the copy constructor and
	 * getLastRestoreFile fail on any other element type.
	 */
	protected ArrayList restoreFiles = new ArrayList();

	protected String date;

	protected String folder;

	protected String owner;

	protected String group;

	protected String hash;

	protected String digest;

	protected String sourceName;

	protected String targetName;

	protected String sourcePath;
	
	protected String destination;

	protected String target;

    protected String entryType;

	/**
	 * Taken from the source entry's size text and kept apart from totalSize, which sums the
	 * restore entries.
	 */
	protected long size;

	protected String kind;

	protected String suffix;

    protected byte mode = 0;

    protected String comment = "";
    
    protected String extra = "";
        
	protected byte status = 0;

	protected boolean encrypted;

    protected String label = "";
	
	/**
	 * Copied and serialized, but populate leaves it unchanged.
	 */
	protected boolean enabled = true;

    private String interruptedMessage = Messages.instance.getMessage("USER_INTERRUPTED");

    private String errorMessage = null;
	
	/**
	 * Set true by populate and the copy constructor, and read back by parse.
	 */
	private boolean complete = false;
	
	private boolean selected;
	
	private String extraInfo;
	
	/**
	 * Copied by the copy constructor but neither written nor parsed, so it is lost on a
	 * serialization round trip.
	 */
	private RestoreSet sortOrder;

    /**
     * Written and parsed but not copied by the copy constructor.
     */
    private boolean flagged = false;
    private short flags; // file entry flags
    /**
     * Stays -1 until populate, the copy constructor or parse sets it.
     */
    private long timestamp = -1;
	
    /**
     * Set only by populate; neither copied nor serialized.
     */
    private long offset;
    
	/*################################################################
    **
    ** Public Method
    **
    ################################################################*/

    public DownloadFileSet()
    {
    	super();
    }

    /**
     * Copy Constructor
     * @param oOriSet source file set to be copied
     */
    public DownloadFileSet(DownloadFileSet oOriSet)
    {
        // Copies the scalar fields and fills the list with each entry's duplicate() rather than
        // sharing the original list. selected, flagged and offset are not copied, so they keep
        // their defaults, and complete is set true whatever the source held.
        super(oOriSet);
        name = oOriSet.name;
        enabled = oOriSet.enabled;
        totalSize = oOriSet.totalSize;
        date = oOriSet.date;
        folder = oOriSet.folder;
        owner = oOriSet.owner;
        group = oOriSet.group;
        hash = oOriSet.hash;
        digest = oOriSet.digest;
        sourceName = oOriSet.sourceName;
        targetName = oOriSet.targetName;
        sourcePath = oOriSet.sourcePath;
        destination = oOriSet.destination;
        target = oOriSet.target;
        entryType = oOriSet.entryType;
        size = oOriSet.size;
        kind = oOriSet.kind;
        suffix = oOriSet.suffix;
        mode = oOriSet.mode;
        comment = oOriSet.comment;
        extra = oOriSet.extra;
        status = oOriSet.status;
        encrypted = oOriSet.encrypted;
        label = oOriSet.label;

        for (int i = 0; i < oOriSet.restoreFiles.size(); i++)
        {
        	FileEntry oFileEntry = (FileEntry)oOriSet.restoreFiles.get(i);
        	restoreFiles.add(i, oFileEntry.duplicate());
        }
        
        complete = true;
        
        extraInfo = oOriSet.extraInfo;
        
        sortOrder = oOriSet.sortOrder;

        flags = oOriSet.getFlags();
        timestamp = oOriSet.getTimestamp();
    }
    
    public void populate(FileEntry fileEntry)
    {
        // Maps a FileEntry onto the long populate. A null size text becomes 0, any other text must
        // parse as a long or NumberFormatException escapes, and encrypted is always passed as
        // false.
        populate(fileEntry.getName(),
                fileEntry.getDate(),
                fileEntry.getFolder(),
                fileEntry.getOwner(),
                fileEntry.getGroup(),
                fileEntry.getHash(),
                fileEntry.getDigest(),
                fileEntry.getSourceName(),
                fileEntry.getTargetName(),
                fileEntry.getSourcePath(),
                fileEntry.getDestination(),
                fileEntry.getTarget(),
                fileEntry.getType(),
                fileEntry.getSizeText() == null ? 0L: Long.parseLong(fileEntry.getSizeText()),
                fileEntry.getKind(),
                fileEntry.getSuffix(),
                fileEntry.getMode(),
                fileEntry.getComment(),
                fileEntry.getExtra(),
                fileEntry.getStatus(),
                false,
                fileEntry.getLabel(),
                fileEntry.getExtraInfo(),
                fileEntry.getFlags(),
                fileEntry.getTimestamp(),
                fileEntry.getOffset());    
    }
    
    public void populate(String sName,
                               String sDate,
                               String sFolder,
                               String sOwner,
                               String sGroup,
                               String sHash,
                               String sDigest,
                               String sSourceName,
                               String sTargetName,
                               String sSourcePath,
                               String sDestination,
                               String sTarget,
                               String sType,
                               long sSize,
                               String sKind,
                               String sSuffix,
                               byte bMode,
                               String sComment,
                               String extra,
                               byte bStatus,
                               boolean bEncrypted,
                               String sLabel,
                               String sExtraInfo,
                               short flags,
                               long pTimestamp,
                               long offset)
    {
        name = sName;
        date = sDate;
        folder = sFolder;
        owner = sOwner;
        group = sGroup;
        hash = sHash;
        digest = sDigest;
        sourceName = sSourceName;
        targetName = sTargetName;
        sourcePath = sSourcePath;
        destination = sDestination;
        target = sTarget;
        entryType = sType;
        size = sSize;
        kind = sKind;
        suffix = sSuffix;
        mode = bMode;
        comment = sComment;
        this.extra = extra;
        status = bStatus;
        encrypted = bEncrypted;
        // An empty label falls back to the name; a null label is kept as null.
        label = "".equals(sLabel) ? sName : sLabel;
        complete = true;
        extraInfo = sExtraInfo;
        this.flags = flags;
        timestamp = pTimestamp;
        this.offset = offset;
    }

	public void addEntry(FileEntry entry)
	{
		// Folders and deleted entries are dropped. Other non-file entries are kept in the list but
		// add nothing to totalSize.
		if (entry.isFolder() || entry.isDeleted())
		{
			return;
		}
		
		restoreFiles.add(entry);

        if (entry.isFile())
        {
            long entrySize = entry.getFileSize();
                
            totalSize += entrySize;
        }
	}
	
	public File withSuffix(File file)
	{
		return withSuffix(file, suffix);
	}

	/**
	 * Inserts _suffix before the last dot: report.txt with suffix v2 gives report_v2.txt, and data
	 * with no dot gives data_v2. A name already ending in _v2.txt is returned as is, so repeated
	 * calls do not stack suffixes. A leading dot counts as the extension, so .cfg gives _v2.cfg.
	 */
	public static File withSuffix(File file, String suffix)
	{
		File folder = file.getParentFile();

		String fileName = file.getName();
		
		int index = fileName.lastIndexOf(".");
		String ext = (index < 0) ? "" : fileName.substring(index);
		
		if (fileName.endsWith("_" + suffix + ext))
		{
			return file;
		}
		
		fileName = (index < 0) ? fileName : fileName.substring(0, index);
		fileName = fileName + "_" + suffix + ext;
		
		return new File(folder, fileName);
	}
	
	/**
	 * Splits the name as withSuffix does but inserts (index): report.txt with 2 gives
	 * report(2).txt. No check is made for an index already present, so applying it to
	 * report(2).txt gives report(2)(2).txt.
	 */
	public static File withIndex(File file, int iIdx)
	{
		File oFolder = file.getParentFile();
		String sFileName = file.getName();
		
		int iLastDot = sFileName.lastIndexOf(".");
		String sExtension = (iLastDot < 0) ? "" : sFileName.substring(iLastDot);

		sFileName = (iLastDot < 0) ? sFileName : sFileName.substring(0, iLastDot);
		sFileName = sFileName + "(" + iIdx + ")" + sExtension;
		return new File(oFolder, sFileName);
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Returns the live list, so a caller's changes show up in write and getLastRestoreFile.
	 */
	public ArrayList getRestoreFiles()
	{
		return restoreFiles;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	public String getDisplayName()
	{
		return FileOps.getDisplayName(name);
    }

	/**
	 * Values above the threshold are parsed with the yyyyMMddHHmmssSSS pattern and smaller ones
	 * are taken as epoch milliseconds. A null date becomes the text null, so it and any
	 * non-numeric date make parseLong throw NumberFormatException.
	 */
	public Date getDate()
	{
		String sDate = String.valueOf(date);
		long dateMs = Long.parseLong(sDate);

		if (dateMs > 19700000000000000L)			
			return com.ixdaria.afc.util.DateUtil.parse(sDate, "yyyyMMddHHmmssSSS");
		else
			return new Date(dateMs);
	}

	public String getFolder()
	{
		return folder;
	}
	
	public String getHash()
	{
		return hash;
	}

	@Override
	public String getTarget()
	{
		return target;
	}

	public String getDestination()
	{
		return destination;
	}
	
	public String getKind()
	{
		return kind;
	}

	@Override
	public String getType()
	{
		return entryType;
	}

	public long getSize()
	{
		return size;
	}
	
	public boolean isTypeT()
	{
		return "T".equals(getKind());
	}

	/**
	 * Kind T rules out both modes; for any other kind only mode 2 or 19 counts.
	 */
	public boolean isSpecialMode()
	{
		return (!"T".equals(getKind()) && mode == 2) || (!"T".equals(getKind()) && mode == 19);
	}

	@Override
	public String getSuffix()
	{
		return suffix;
	}
	
    public byte getMode()
    {
        return mode;
    }

    public String getComment()
    {
        return comment;
    }
	
	public boolean isEncrypted()
	{
		return encrypted;
	}

	@Override
	public String getLabel()
	{
		return label;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
    /**
     * Field order and encodings must match parse exactly, and each FileEntry is followed by its
     * attachment string. offset, sortOrder and the message fields are not written. Returns the
     * writer's getLength after the last field.
     */
    @Override
    public int write(ByteWriter dataOutputStream)
    throws FormatException
    {
    	// 1) Name
    	dataOutputStream.write(name);
    	// 2) Enabled
    	dataOutputStream.write(enabled);
    	// 3) Total Size
    	dataOutputStream.write(totalSize);
    	// 4) Date
    	dataOutputStream.write(date);
    	// 5) Folder
    	dataOutputStream.write(folder);
    	// 6) Owner
    	dataOutputStream.write(owner);
    	// 7) Group
    	dataOutputStream.write(group);
    	// 8) Hash
    	dataOutputStream.write(hash);
    	// 9) Digest
    	dataOutputStream.write(digest);
    	// 10) SourceName
    	dataOutputStream.write(sourceName);
    	// 11) TargetName
    	dataOutputStream.write(targetName);
    	// 12) SourcePath
    	dataOutputStream.write(sourcePath);
    	// 13) Destination
    	dataOutputStream.write(destination);
    	// 14) Target
    	dataOutputStream.write(target);
    	// 15) Type
    	dataOutputStream.write(entryType);
    	// 16) Size
    	dataOutputStream.write(size);
    	// 17) Kind
    	dataOutputStream.write(kind);
    	// 18) Suffix
    	dataOutputStream.write(suffix);
    	// 19) Mode
    	dataOutputStream.write(mode);
    	// 20) Comment
    	dataOutputStream.write(comment);
        // 21) Extra
        dataOutputStream.write(extra);
        // 22) Status
    	dataOutputStream.write(status);
    	// 23) Encrypted
    	dataOutputStream.write(encrypted);
    	// 24) Label
    	dataOutputStream.write(label);
    	// 25) Restore Files
    	dataOutputStream.write(restoreFiles.size());
    	for (int i = 0; i < restoreFiles.size(); i++)
    	{
    		FileEntry oFileEntry = (FileEntry)restoreFiles.get(i);
    		
    		// 25.1) Restore File
    		oFileEntry.write(dataOutputStream);
    		// 25.2) Attachment
    		dataOutputStream.write(oFileEntry.getAttachment());
    	}
    	// 26) Complete
    	dataOutputStream.write(complete);
    	// 27) Selected
    	dataOutputStream.write(selected);
    	// 28) Extra Info
    	dataOutputStream.write(extraInfo);

        //29) Flags
        dataOutputStream.write(flags);

        //30) Timestamp
        dataOutputStream.write(timestamp);

        //31) Flagged
        dataOutputStream.write(flagged);

        return dataOutputStream.getLength();
    } // end-of-write()

    /**
     * Reads the fields back in write's order from iOffset, advancing iIdx by each value's width: 8
     * bytes per long, 4 for the entry count, 2 for flags, and 1 for each boolean and for mode and
     * status, while strings advance by what readString returns. Returns the index just past the
     * last field, and replaces restoreFiles with a new list sized from the stored count.
     */
    @Override
    public int parse(byte abData[], int iOffset, int iLength)
    throws FormatException
    {
        int iIdx = iOffset;
        // One buffer serves every string read, and each field copies it out with toString straight
        // after its read.
        StringBuffer strBuff = new StringBuffer(1024);
        try 
        {
        	// 1) Name
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            name = strBuff.toString();

            // 2) Enabled
            enabled = ByteUtil.getBoolean(abData, iIdx++);
        	
            // 3) Total Size
            totalSize = ByteUtil.getLong(abData, iIdx, true);
        	iIdx += 8;
        	
        	// 4) Date
        	iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
        	date = strBuff.toString();
        	// 5) Folder
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            folder = strBuff.toString();
        	// 6) Owner
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            owner = strBuff.toString();
            // 7) Group
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            group = strBuff.toString();
        	// 8) Hash
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            hash = strBuff.toString();
            // 9) Digest
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            digest = strBuff.toString();
        	// 10) SourceName
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            sourceName = strBuff.toString();
        	// 11) TargetName
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            targetName = strBuff.toString();
        	// 12) SourcePath
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            sourcePath = strBuff.toString();
            // 13 Destination
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            destination = strBuff.toString();
        	// 14) Target
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            target = strBuff.toString();
        	// 15) Type
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            entryType = strBuff.toString();
        	// 16) Size
            size = ByteUtil.getLong(abData, iIdx, true);
        	iIdx += 8;
            // 17) Kind
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            kind = strBuff.toString();
        	// 18) Suffix
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            suffix = strBuff.toString();
            // 19) Mode
            mode = abData[iIdx++];
            // 20) Comment
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            comment = strBuff.toString();

            // 21) Extra
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            extra = strBuff.toString();

            // 22) Status
            status = abData[iIdx++];
        	// 23) Encrypted
            encrypted = ByteUtil.getBoolean(abData, iIdx++);
            // 24) Label
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            label = strBuff.toString();
        	// 25) Restore Files
        	int iSize = ByteUtil.getInt(abData, iIdx, true);
        	iIdx += 4;

        	restoreFiles = new ArrayList(iSize);

            for (int i = 0; i < iSize; i++)
            {
            	// 25.1) Restore File
            	FileEntry oEntry = new FileEntry();
                iIdx = oEntry.parse(abData, iIdx, iLength);
            	
                // 25.2) Attachment
                iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
                oEntry.setAttachment(strBuff.toString());

                restoreFiles.add(i, oEntry);
            }
            // 26) Complete
            complete = ByteUtil.getBoolean(abData, iIdx++);
            // 27) Selected
            selected = ByteUtil.getBoolean(abData, iIdx++);
            // 28) Extra Info
            iIdx = StringUtil.readString(abData, iIdx, true, "UTF8", strBuff);
            extraInfo = strBuff.toString();

            //29) Flags
            flags = ByteUtil.getShort(abData, iIdx, true);
            iIdx += 2;
            //30) Timestamp
            timestamp = ByteUtil.getLong(abData, iIdx, true);
            iIdx += 8;

            //31) Flagged
            flagged = ByteUtil.getBoolean(abData, iIdx++);

            // Reading past the declared range is detected only here, after all fields are read.
            // This FormatException is itself caught below and rewrapped, so its text reaches the
            // caller inside the outer message.
            if (iIdx > iLength + iOffset)
            {
                throw new FormatException("[RestoreFile.parse] iIdx=" + iIdx + " > iLength+iOffset=" + (iLength+iOffset));
            } // end-of-if
        }
        catch(Exception e)
        {
            // Any failure, including index errors from a short array, reaches the caller as a
            // FormatException carrying only the original message.
            throw new FormatException("[RestoreFile.parse] Error='" + e.getMessage() + "'");
        } // end-of-try
        return iIdx;
    } // end-of-parse

    /**
     * Implementation for clone method to invoke the copy method.
     */
    @Override
    public Object clone()
    {
        // Goes through copy and so through the copy constructor, which gives the clone duplicated
        // entries rather than shared ones.
        return copy();
    } // end-of-clone

    /**
     * Copies the data of this file set to a new instance
     * and returns it to the caller.
     * 
     * @return the new object which contains the duplicated data of this file set
     */
    @Override
    public Object copy()
    {
        try
        {
            if (false)
            {
                throw (IOException) null;
            }
            return new DownloadFileSet(this); // this is a copy constructor
        } 
        catch (IOException ex)
        {
            throw new RuntimeException("[DownloadFileSet.copy][IOException] Error='"+ex.getMessage()+"'", ex);
        } // end-of-try
    } // end-of-copy()

    /*================================================================
     **
     ** Extra
     **
     ================================================================*/
    
    public short getFlags() {
        return flags;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Returns null for an empty list and the only entry for a one-entry list. Otherwise it returns
     * the entry RestoreSet.FILE_COMPARATOR ranks highest; because the test is >= 0, a tie goes to
     * the entry later in the list.
     */
    public FileEntry getLastRestoreFile()
    {
        FileEntry fe = null;
        ArrayList restoreFiles = getRestoreFiles();
        if (restoreFiles.size() == 1)
        {
            fe = (FileEntry)restoreFiles.get(0);
        }
        else if (restoreFiles.size() > 1)
        {
            for (Iterator i = restoreFiles.iterator(); i.hasNext();)
            {
                FileEntry fe2 = (FileEntry)i.next();
                if (fe == null || RestoreSet.FILE_COMPARATOR.compare(fe2, fe) >= 0)
                {
                    fe = fe2;
                }
            }
        }

        return fe;
    }

    /**
     * This and hasCompressedFile look only at the entry chosen by getLastRestoreFile, and both are
     * false when the list is empty.
     */
    public boolean hasDeltaFile()
    {
        FileEntry fe = getLastRestoreFile();
        return fe != null && fe.isDelta();
    }

    public boolean hasCompressedFile()
    {
        FileEntry fe = getLastRestoreFile();
        return fe != null && fe.isCompressed();
    }

    /**
     * Collects fe and the older backups it depends on into coll, newest first, and returns whether
     * the chain reaches a full file. Starting from fe's base suffix, each listed file whose suffix
     * sorts before fe's and equals the suffix sought is added, and the sought suffix moves to that
     * file's base suffix; a full or full-copy file ends the walk. Example: fe S3 with base S2,
     * listed S2 (base S1) then S1 (full), adds S2 then S1 and returns true; if S1 were listed
     * before S2 it would not be matched.
     */
    public static boolean collectChain(FileProvider dataProvider, ArrayList coll, FileEntry fe)
    throws BrowseException, StorageException
    {
        // fe goes in first, so a full fe alone is a complete chain.
        coll.add(fe);
        
        if (fe.isFull())
            return true;

        String item = fe.getName();
        String folder = fe.getParentPath();
        String suffix = fe.getSuffix();
        String time = FileType.FILE.getCode();

        FileList foundFiles = dataProvider.listFiles(folder, item, time, false);

        String source = fe.getBaseSuffix();

        // parent is the first delta-set file met in the listing, kept only if it is linked; the
        // suffix of the next eligible file is recorded on it, and if that suffix differs from fe's
        // it becomes the suffix sought.
        BackupFile parent = null;
        boolean done = false;
        boolean parentDone = false;
        boolean deltaDone = false;
        
        for (Iterator i = foundFiles.iterator(); i.hasNext();)
        {
            BackupFile obj = (BackupFile)i.next();
            if (obj.isFolder() || obj.isDeleted() || obj.isExcluded())
            {
                continue;
            }

            String suffix2 = obj.getSuffix();
            // Runs on the iteration after parent was set, because parent is assigned further down
            // the loop body.
            if (!parentDone && parent != null)
            {
                parent.setNextSuffix(suffix2);
                
                if (!suffix2.equals(suffix))
                {
                    source = suffix2;
                }
                parentDone = true;
            }
            
            if (!deltaDone && obj.isInDeltaSet())
            {
                if (obj.isLinked())
                {
                    parent = obj;
                }
                deltaDone = true;
            }
            
            // Suffixes are compared as strings, so only files older than fe by that order, and
            // only the one currently sought, join the chain.
            if (suffix.compareTo(suffix2) > 0 && suffix2.equals(source))
            {
                BackupFile bf2 = obj;
                FileEntry fe2 = new FileEntry(bf2);
                coll.add(fe2);
                if (bf2.isFull() || bf2.isFullCopy())
                {
                    done = true;
                    break;
                } // end-of-if
                source = bf2.getBaseSuffix();
                continue;
            } // end-of-if
        } // end-of-for

        // When the listing gives no full file, entries in a delta set get a second search;
        // collectFromDeltaSet rebuilds coll from fe and discards what the listing walk added.
        if (!done)
        {
            if (!fe.isInDeltaSet() || !collectFromDeltaSet(dataProvider, coll, fe))
            {
                return false;
            }
            return true;
        }
        return done;
    }
    
    /**
     * Searches fe's delta-set path for files with exactly fe's name that are neither folders nor
     * deleted and whose suffix sorts before fe's, sorts them with BackupFile.ORDER, and rebuilds
     * coll starting from fe. A full or full-copy file ends the chain with true. Any other file is
     * added only when the last added entry is linked or appended, and then becomes that last
     * entry; files that fail this are skipped without ending the loop. Returns false, leaving the
     * partial chain in coll, if no full file turns up.
     */
    private static boolean collectFromDeltaSet(FileProvider dataProvider, ArrayList coll, FileEntry fe) throws BrowseException, StorageException
    {
        SearchResult result = dataProvider.search(fe.getDeltaSetPath(), new SearchFilter(), 0, -1, fe.getName(), false, "", "", true);
        ArrayList list = new ArrayList();

        for (Object o : result.getItems())
        {
            if (!(o instanceof BackupFile))
            {
                continue;
            }
            BackupFile bf = (BackupFile)o;
            if (!bf.getName().equals(fe.getName()) || bf.isFolder() || bf.isDeleted() || fe.getSuffix().compareTo(bf.getSuffix()) <= 0)
            {
                continue;
            }
            list.add(bf);
        }

        Collections.sort(list, BackupFile.ORDER);
        coll.clear();
        coll.add(fe);
        FileEntry prevItem = fe;

        Iterator i2 = list.iterator();

        BackupFile bf2;
        FileEntry fe2;
        while (i2.hasNext())
        {
            bf2 = (BackupFile)i2.next();

            fe2 = new FileEntry(bf2);
            if (bf2.isFull() || bf2.isFullCopy())
            {
                coll.add(fe2);
                return true; // End of chain
            }
            else if (prevItem.isLinked() || prevItem.isAppended())
            {
                coll.add(fe2);
                prevItem = fe2;
            }
        }
        return false;
    }

    /**
     * Same as create with selected false.
     */
    public static DownloadFileSet create(BackupContext2 ctx, FileEntry fe) throws IOException
    {
        return create(ctx, fe, false);
    }

    /**
     * Builds a set from fe's metadata and then fills its entries. Incremental or differential
     * deltas take the whole chain from collectChain, fe first then older files, and fail with
     * IOException when no full file is reached. Any other delta file gets the base from
     * ctx.findDeltaBase, when one is found, added ahead of fe; otherwise fe alone is added.
     * addEntry still filters out folders and deleted entries.
     */
    public static DownloadFileSet create(BackupContext2 ctx, FileEntry fe, boolean selected) throws IOException
    {
        DownloadFileSet dfs = new DownloadFileSet();
        dfs.populate(fe);
        dfs.setSelected(selected);
        
        if (fe.isIncrementalDelta() || fe.isDifferentialDelta())
        {
            ArrayList coll = new ArrayList(128);

            // ctx serves as the FileProvider that supplies the listing and the delta-set search.
            if (!DownloadFileSet.collectChain(ctx, coll, fe))
            {
                throw new IOException("No valid delta chain for restore file " + fe.getName());
            }

            Iterator i2 = coll.iterator();
            while (i2.hasNext())
            {
                FileEntry fe2 = (FileEntry)i2.next();
                dfs.addEntry(fe2);
            }
        }
        else
        {
            if (fe.isFile() && fe.isDelta())
            {
                BackupFile bf2 = ctx.findDeltaBase(fe, true);
                if(bf2 != null)
                {
                    FileEntry fe2 = new FileEntry(bf2);
                    dfs.addEntry(fe2);
                }
            }

            dfs.addEntry(fe);
        }
        return dfs;
    }
}
