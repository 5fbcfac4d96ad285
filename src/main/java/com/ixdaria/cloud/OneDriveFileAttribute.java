package com.ixdaria.cloud;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

import java.io.UnsupportedEncodingException;

public class OneDriveFileAttribute extends FileAttribute implements ByteSerializable
{
	/**
	 * Shared placeholder with null parent ID and null path, so isValid on it returns false.
	 */
	public static final OneDriveFileAttribute EMPTY = new OneDriveFileAttribute(null, new StorageObject(), null, FileAttribute.DEFAULT_NAME);
	
	private String name;
	private String parentId;
	private String id;
	/**
	 * Tracks how many users currently hold this entry open; see open and close.
	 */
	private int openCount;
	
	/**
	 * Used before parseBytes fills the fields from stored bytes.
	 */
	public OneDriveFileAttribute() { }

	public OneDriveFileAttribute(String parentId, StorageObject storageObj, String path, String name, FileType type, long modTime, long size, int attributes, BpTreeKey key, FileTimestamps timestamps,  boolean compressed, boolean encrypted)
	{
		super(name, type, modTime, size, attributes, key, timestamps, compressed, encrypted);
		// A null StorageObject is rejected here, but the shorter overloads read storageObj before
		// this point, so through them null fails earlier with a NullPointerException instead.
		if(storageObj != null)
		{
			// The field called name holds the full path, while the name argument goes to the
			// superclass as the file name.
			this.name = path;
			this.parentId = parentId;
			this.id = storageObj.getId();
			this.openCount = storageObj.getOpenCount();
		}
		else
		{
			throw new IllegalArgumentException("[OneDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
		}
	}
	
	public OneDriveFileAttribute(String parentId, StorageObject storageObj, String path, String name, int attributes, BpTreeKey key, FileTimestamps timestamps,  boolean compressed, boolean encrypted)
	{
		// Folders map to DIRECTORY and everything else to FILE; type, time and size come from the
		// StorageObject itself.
		this(parentId, storageObj, path, name, (storageObj.isFolder()) ? (FileType.DIRECTORY) : (FileType.FILE), storageObj.getModifiedTime().getTime(), storageObj.getSize(), attributes, key, timestamps, compressed, encrypted);
	}

    public OneDriveFileAttribute(String parentId, StorageObject modelFile, String path, String name, boolean gzipParsed, boolean encryptedParsed)
	{
		// An attributes value of -1 with null key and timestamps means no stored attributes are
		// carried over.
		this(parentId, modelFile, path, name, -1, null, null, gzipParsed, encryptedParsed);
	}

	public OneDriveFileAttribute(String parentId, StorageObject modelFile, String path, String name)
	{
		this(parentId, modelFile, path, name, -1, null, null, false, false);
	}
	
	public OneDriveFileAttribute(String parentId, StorageObject modelFile, String path, String name, FileAttribute sourceFa)
	{
		super(name, sourceFa.getFileType(), sourceFa.getModTime(), sourceFa.getSize(), sourceFa.getAttributes(), sourceFa.isCompressed(), sourceFa.isEncrypted());
		if(modelFile != null)
		{
			this.name = path;
			if(this.name != null)
			{
				// When the path already ends with the name, it is kept. Otherwise the last path
				// segment is replaced, for example "a/b.gz" with name "b" becomes "a/b". A path
				// with no "/" is kept unchanged.
				if(path.endsWith(name))
				{
					this.name = path;
				}
				else
				{
					int pos = path.lastIndexOf("/");
					if(pos >= 0)
					{
						this.name = path.substring(0, pos + 1) + name;
					}
				}
			}
			this.parentId = parentId;
			this.id = modelFile.getId();
			this.openCount = modelFile.getOpenCount();
		}
		else
		{
			throw new IllegalArgumentException("[OneDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
		}
	}
	
	public OneDriveFileAttribute(String parentId, StorageObject modelFile, String path, FileAttribute sourceFa)
	{
		this(parentId, modelFile, path, sourceFa.getFileName(), sourceFa);
	}
	
	/**
	 * Used by copy; it keeps the same file name, so the result is a plain duplicate.
	 */
	public OneDriveFileAttribute(OneDriveFileAttribute sourceFa)
	{
		this(sourceFa.getFileName(), sourceFa);
	}

	/**
	 * Initialize OneDriveFileAttribute for a renamed entry
	 * @param destFileName the target file name
	 * @param sourceFa source file attribute
	 */
	public OneDriveFileAttribute(String destFileName, OneDriveFileAttribute sourceFa)
	{
        // Keeps parent, ID and open count but gives the entry destFileName, so the stored path's
        // last segment is rewritten by the path-joining rule.
        this(sourceFa.parentId, sourceFa.id, sourceFa.openCount, sourceFa.name, destFileName, sourceFa);
	}
	
	public OneDriveFileAttribute(String parentId, String id, int openCount, String path, FileAttribute sourceFa)
	{
		this(parentId, id, openCount, path, sourceFa.getFileName(), sourceFa);
	}

	/**
	 * Initialize OneDriveFileAttribute for a new entry
	 * @param parentId the parent id
	 * @param id the id
	 * @param openCount the open count
	 * @param path the target path
	 * @param name the target name
	 * @param sourceFa source file attribute
	 */
    public OneDriveFileAttribute(String parentId, String id, int openCount, String path, String name, FileAttribute sourceFa)
    {
    	this(parentId, id, openCount, path, name, 
    		sourceFa.getFileType(),
    		sourceFa.getModTime(), 
    		sourceFa.getSize(), 
    		sourceFa.getAttributes(),
    		sourceFa.getKey(), 
    		sourceFa.getTimestamps(),
    		sourceFa.isCompressed(),
    		sourceFa.isEncrypted());
    }
    /**
     * Initialize a OneDriveFileAttribute
     * @param parentId parent id
     * @param id the id
     * @param openCount the open count
     * @param path the target path
     * @param name the target name  
     * @param fileType file type
     * @param modTime file last modification time
     * @param size file size
     * @param attributes the FileAttribute flags
     * @param key the BpTree key
     * @param timestamps the {@link FileTimestamps}
     * @param compressed if the file is compressed
     * @param encrypted if the file is encrypted
     */
    public OneDriveFileAttribute(String parentId, String id, int openCount, String path, String name, FileType fileType, long modTime,
    		long size, int attributes, BpTreeKey key, FileTimestamps timestamps, 
    		boolean compressed, boolean encrypted)
    {
    	super(name, fileType, modTime, size, attributes, key, timestamps, compressed, encrypted);
    	this.name = path;
		// This is the same rule as in the StorageObject-based constructor: the last segment of the
		// path is replaced by name unless the path already ends with it. It relies on name being
		// non-null whenever path is not.
		if(this.name != null)
		{
			if(path.endsWith(name))
			{
				this.name = path;
			}
			else
			{
				int pos = path.lastIndexOf("/");
				if(pos >= 0)
				{
					this.name = path.substring(0, pos + 1) + name;
				}
			}
		}
    	this.parentId = parentId;
    	this.id = id;
    	this.openCount = openCount;    	
    }
    
	/**
	 * Get the full path of this entry
	 * @return the path
	 */
	public String getName()
	{
		return name;
	}
	
	@Override
	public String getId()
	{
		return this.id;
	}
	
	public String getParentId()
	{
		return parentId;
	}
	
	@Override
	public String toString()
	{
	    StringBuilder sb = new StringBuilder(1024);
	    
	    sb.append(super.toString())
	      .append(" ID: ").append(id)
	      .append(", Parent ID: ").append(parentId);
	    
	    return sb.toString();
	}

	/**
	 * Determine if this entry is valid
	 * @return true if valid, otherwise false
	 */
	@Override
	public boolean isValid()
	{
		// An entry without a parent ID cannot be placed in a folder, so it counts as invalid
		// whatever the base class says.
		if (parentId == null)
		{
			return false;
		}
		return super.isValid();
	}
	
	/**
	 * Get the open count of this entry
	 * @return the open count
	 */
	public int getOpenCount()
	{
		return openCount;
	}
	
	public synchronized void open()
	{
		openCount++; 
	}

	public synchronized void close()
	{
		// Never goes below zero, so an extra close has no effect.
		if(openCount > 0)
		{
			openCount--;
		}
	}

	/**
	 * The field order must match writeBytes: base fields, then name (the path), parentId and id as
	 * UTF-8 strings, then openCount as a 4-byte int. It returns the offset just past the data.
	 */
	@Override
	public int parseBytes(byte[] data, int offset, int length)
	{
		int dataSize = super.parseBytes(data, offset, length);
		try
		{
			StringBuffer sb = new StringBuffer(1024);			
			// Reading starts at the value the superclass returned, which is treated here as the
			// absolute offset after its fields.
			offset = StringUtil.readString(data, dataSize, true, "UTF8", sb);
			name = sb.toString();
			sb.setLength(0);
			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			parentId = sb.toString();
			sb.setLength(0);
			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			id = sb.toString();
			openCount = com.ixdaria.afc.util.ByteUtil.toInt(data, offset, true);
			offset += 4;		
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException("[OneDriveFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
		
		return offset;
	}

	/**
	 * Same layout as parseBytes; reordering either one breaks data stored earlier.
	 */
	@Override
	public int writeBytes(ByteWriter writer)
	{	
		super.writeBytes(writer);
	
		writer.writeString(name);
		writer.writeString(parentId);
		writer.writeString(id);
		writer.writeInt(openCount);
		
		return writer.getLength();
	}

	@Override
	public Object copy()
	{
		return new OneDriveFileAttribute(this);
	}
}
