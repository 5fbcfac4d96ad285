package com.ixdaria.cloud;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

import java.io.UnsupportedEncodingException;

/**
 * File attribute that also carries the drive's object ID, parent ID and full path, and serializes
 * them after the base fields.
 */
public class CloudDriveFileAttribute extends FileAttribute implements ByteSerializable
{
	/**
	 * Shared placeholder instance built from an empty StorageObject and the base class's empty
	 * name.
	 */
	public static final CloudDriveFileAttribute EMPTY = new CloudDriveFileAttribute(null, new StorageObject(), null, FileAttribute.EMPTY_NAME);

	private String path;
	private String parentId;
	private String id;
	
	public CloudDriveFileAttribute() 
	{
	}
	
	/**
	 * Constructor
	 * @param parentId	; the parent id
	 * @param so		; the storage object
	 * @param path		; the path
	 * @param name		; the file name
	 * @param type		; the file type
	 * @param mtime		; the modify time
	 * @param size		; the file size
	 * @param attributes	; the attributes
	 * @param bpKey		; the bp tree key
	 * @param timestamps ; file time stamps
	 * @param checkGzip	 ; whether to check for gzipped content
	 * @param noHidden   ; the hidden file flag
	 */
    public CloudDriveFileAttribute(String parentId, StorageObject so, String path, String name, FileType type, long mtime, long size, int attributes, BpTreeKey bpKey, FileTimestamps timestamps, boolean checkGzip, boolean noHidden)
    {
        super(name, type, mtime, size, attributes,
			  bpKey, timestamps, checkGzip, noHidden);
        
        // Rejected here only after the super call; the delegating constructor has already
        // dereferenced so, so a null there fails earlier.
        if (so == null)
        {
        	throw new IllegalArgumentException("[CloudDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
        }
        
        this.path = path;
        this.parentId = parentId;
        this.id = so.getId();
    }

	/**
	 * Constructor taking type, modify time and size from the storage object
	 * @param parentId	 ; the id of parent object
	 * @param so		 ; the storage object
	 * @param path		 ; the path + the name
	 * @param name		 ; the file name
	 * @param attributes ; the attributes
	 * @param bpKey		 ; the bp tree key
	 * @param timestamps ; file time stamps
	 * @param checkGzip  ; whether to check for gzipped content
	 * @param noHidden   ; the hidden file flag
	 */
    public CloudDriveFileAttribute(String parentId, StorageObject so, String path, String name, int attributes, BpTreeKey bpKey,
			FileTimestamps timestamps, boolean checkGzip, boolean noHidden)
     {
         // Type, modify time and size come from the storage object, so getLastModified must not
         // return null.
         this(parentId, so, path, name, so.isDirectory()?FileType.DIRECTORY:FileType.FILE, so.getLastModified().getTime(), so.getSize(), attributes,
        		 bpKey, timestamps, checkGzip, noHidden);
     }
    
    /**
     * Constructor
     * @param parentId
     * @param so
     * @param path
     * @param name
     * @param checkGzip
     * @param noHidden
     */
    public CloudDriveFileAttribute(String parentId, StorageObject so, String path, String name,
		boolean checkGzip, boolean noHidden)
    {
       // Attributes of -1 with no B+ tree key or timestamps are passed through for listings that
       // have no such metadata.
       this(parentId, so, path, name, -1, null, null, checkGzip, noHidden);
    }
    
	public CloudDriveFileAttribute(String parentId, StorageObject so, String path, String name)
	{
		this(parentId, so, path, name, -1, null, null, false, false);
	}
    
    /**
     * Constructor that takes an existing FileAttribute (from parsing the
     * zip name) and StorageObject to replace the name field.
     * Used via {@link CloudDriveFolderIterator#next} for files that may
     * be gzipped, where the stored name differs from the original name.
     * 
     * @param parentId
     *            The parent ID or path
     * @param so
     *            Storage Object contains the actual name (may be zipped name)
     * @param path
     *            Full path for the file
     * @param name
     *            Name of the file
     * @param fa
     *            The file attribute contains merely the metadata such as
     *            file size  
     */    
    public CloudDriveFileAttribute(String parentId, StorageObject so, String path, String name, FileAttribute fa)
    {
       // Unlike the ID-based constructors, the B+ tree key and timestamps of fa are not carried
       // over.
       super(name, fa.getType(), fa.getLastModified(), fa.getSize(), fa.getAttributes(),
	   		 fa.isCheckGzip(), fa.isNoHidden());

        if (so == null)
        {
        	throw new IllegalArgumentException("[CloudDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
        }
        
        this.path = path;
        if (path != null)
        {
	        // When the stored name differs from the given name, the last path segment is replaced,
	        // e.g. "a/b/x.gz" with name "x" becomes "a/b/x".
	        if (!path.endsWith(name))
	        {
		        int lastSlashIndex = path.lastIndexOf("/");
		        // A path without any slash is kept unchanged even though it does not end with the
		        // name.
		        if (lastSlashIndex >= 0)
		        {
		        	this.path = path.substring(0, lastSlashIndex + 1) + name;
		        }
	        }
	        else
	        {
	        	this.path = path;
	        }
        }
        this.parentId = parentId;
        this.id = so.getId();
    }

    /**
     * @param parentId
     * @param so
     * @param path
     * @param fa
     */
    public CloudDriveFileAttribute(String parentId, StorageObject so, String path, FileAttribute fa)
    {
       this(parentId, so, path, fa.getName(), fa);
    }

    /**
     * Copy constructor.
     * @param fa
     *            CloudDriveFileAttribute
     */
    public CloudDriveFileAttribute(CloudDriveFileAttribute fa)
    {
    	this(fa.getName(), fa);
    }

    public CloudDriveFileAttribute(String name, CloudDriveFileAttribute fa)
    {
    	// Copies the drive IDs and path but applies the new name, so the path's last segment is
    	// rewritten to that name.
    	this(fa.parentId, fa.id, fa.path, name, fa);
    }

    public CloudDriveFileAttribute(String parentId, String id, String path, FileAttribute fa)
    {
    	this(parentId, id, path, fa.getName(), fa);
    }

    public CloudDriveFileAttribute(String parentId, String id, String path, String name, FileAttribute fa)
    {
    	this(parentId, id, path, name,
    		 fa.getFileType(), fa.getLastModified(), fa.getSize(), fa.getAttributes(), fa.getBpTreeKey(),
    		 fa.getTimestamps(), fa.isCheckGzip(), fa.isNoHidden());
    }

     /**
     * @param parentId
     *            The parent ID or path
     * @param id
     *            String
     * @param path
     *            String
     * @param name
     *            String
     */
	public CloudDriveFileAttribute(String parentId, String id, String path,
		String name, FileType type, long mtime, long size, int attributes, BpTreeKey bpKey,
		FileTimestamps timestamps, boolean checkGzip, boolean noHidden)
    {
        super(name, type, mtime, size, attributes,
			  bpKey, timestamps, checkGzip, noHidden);

        this.path = path;
        if (this.path != null)
        {
	        if (!path.endsWith(name))
	        {
		        int lastSlashIndex = path.lastIndexOf("/");
		        if (lastSlashIndex >= 0)
		        {
		        	this.path = path.substring(0, lastSlashIndex + 1) + name;
		        }
	        }
	        else
	        {
	        	this.path = path;
	        }
        }
        this.parentId = parentId;
        this.id = id;
    }

    /**
     * Return the full path
     * @return
     *        String
     */
    public String getPath()
    {
        return path;
    }

	/**
	 * Return the OBJECT ID for the file or folder depending on the service's implementation
	 *
	 * @return
	 * 			String
	 */
    @Override
	public String getId()
	{
		return id;
	}

	/**
	 * Return the PARENT ID for the file or folder depending on the service's implementation, could be path
	 *
	 * @return
	 *          String
	 */
    public String getParentId()
    {
        return parentId;
    }

    @Override
    public String toString()
    {
        return super.toString() + " ID: " + this.id + ", Parent ID: " + this.parentId;
    }

    /**
     * Not valid without a parent ID.
     * @return
     */
    @Override
    public boolean isValid()
    {
        // Without a parent ID the attribute cannot be placed in a folder, so it is invalid
        // whatever the base class says.
        if(this.parentId == null)
            return false;
        return super.isValid();
    }

	@Override
	public int parseBytes(byte[] data, int offset, int len)
	{
		offset = super.parseBytes(data, offset, len);

		try
		{
			StringBuffer sb = new StringBuffer(1024);
			// Field order must match writeTo: path, parent ID, then object ID, each read as a
			// UTF-8 string after the base fields.
			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			path = sb.toString();
			sb.setLength(0);

			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			parentId = sb.toString();
			sb.setLength(0);

			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			id = sb.toString();

			return offset;
		}
		catch (UnsupportedEncodingException e)
		{
			// should not happen
			throw new RuntimeException("[CloudDriveFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
	}
	
	@Override
	public int writeTo(ByteWriter bw)
	{
		super.writeTo(bw);

		bw.writeString(path);
		bw.writeString(parentId);
		bw.writeString(id);
		
		// Returns the writer's total length, not the bytes added by this call.
		return bw.getLength();
	}
	
	@Override
	public Object copy() {
		return new CloudDriveFileAttribute(this);
	}
}
