/*
 * Describes one file or folder as a mutable record: name, type, modification time, size,
 * permissions, hidden and read-only flags, plus optional extra attributes and metadata. writeTo
 * and parseBytes turn it into a byte record and back, and they must agree field by field. Entries
 * sort by name, while isSameAs compares most fields and has a variant that accepts approximate
 * times. NOT_FOUND marks a missing file, and isValid rejects it by its name.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;

public class FileAttribute
    implements CloudConstants, Persistable, Comparable
{
    protected String name;
    protected FileType type;
    protected long     modifiedTime;
    protected long     size;
    protected int permissions;
    
    protected ExtraAttributes extras;
    protected FileMetadata metadata;
    protected boolean hidden;
    protected boolean readOnly;
    
    /** The name of a record that stands for no file. */
    public static final String EMPTY_NAME = "";

    /**
     * Shared marker for a missing file, with UNKNOWN type and -1 for time, size and permissions.
     */
    public static final FileAttribute NOT_FOUND = new FileAttribute("File attribute not found", FileType.UNKNOWN);
    
    public static final Comparator NAME_COMPARATOR = new FileAttributeComparator();
    
    public FileAttribute()
    {
    }
    
    public FileAttribute(String sName, FileType type)
    {
        // Sets modification time, size and permissions to -1; in isSameAs, a -1 permission matches
        // any value.
        this(sName, type, -1, -1, -1);
    }
    
    public FileAttribute(String sName, FileType type, long lastModified, long size, int permissions)
    {    	
    	this(sName, type, lastModified, size, permissions, false, false);
    }
    
    public FileAttribute(String sName, FileType type, long lastModified, long size, int permissions, boolean hidden, boolean readOnly)
    {    	
    	this(sName, type, lastModified, size, permissions, null, null, hidden, readOnly);
    }
    
    public FileAttribute(String sName, FileType type, long lastModified, long size, int permissions, ExtraAttributes extras, FileMetadata metadata, boolean hidden, boolean readOnly)
    {    	
        this.name         = sName;
        this.type         = type;
        this.modifiedTime = lastModified;
        this.size         = size;
        this.permissions = permissions;
        this.extras = extras;
        this.metadata = metadata;
        this.hidden = hidden;
        this.readOnly = readOnly;
    }
    
    public FileAttribute(FileAttribute copy)
    {
        this(copy.name, copy);
    }
    
    public FileAttribute(String sName, FileAttribute copy)
    {
        // Every field except the name comes from copy. Extras are duplicated when present, and
        // metadata becomes a new FileMetadata object rather than the source's own.
        this(sName, copy.type, copy.modifiedTime, copy.size, copy.permissions, copy.extras == null ? null : copy.extras.duplicate(), 
        		new FileMetadata(copy.metadata), copy.hidden, copy.readOnly);
    }
    
    @Override
    public int 
    parseBytes(byte buf[], int offset, int length)
    {
    	try
    	{
	        StringBuffer buff = new StringBuffer(128);
	        offset = StringUtil.readString(buf, offset, true, "UTF8", buff);
	        name = buff.toString();
	        // After the name come 26 fixed bytes: 4 for type, 8 for modified time, 8 for size, 4
	        // for permissions and 1 each for hidden and read-only. A name ending at offset 20
	        // therefore gives a returned offset of 46.
	        int t = ByteUtil.readInt(buf, offset, true); offset += 4; type = FileType.fromValue(t);
	        modifiedTime = ByteUtil.readLong(buf, offset, true); offset += 8;
	        size         = ByteUtil.readLong(buf, offset, true); offset += 8;
	        permissions = ByteUtil.readInt(buf, offset, true); offset += 4;
	        hidden = ByteUtil.readBoolean(buf, offset); offset += 1;
	        readOnly = ByteUtil.readBoolean(buf, offset); offset += 1;
	        return offset;
    	} catch (UnsupportedEncodingException e)
    	{
    		// UTF-8 is a charset every Java platform must support, so this case is not expected
    		// and is rethrown unchecked.
    		throw new RuntimeException("[FileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
    	}
    }
    
    @Override
    public int 
    writeTo(DataWriter writer)
    {
        // Writes the same seven fields in the order parseBytes reads them. Extras and metadata are
        // not written, so a record read back keeps whatever those fields held before.
        writer.write(name);
        writer.write(type.ordinal());
        writer.write(modifiedTime);
        writer.write(size);
        writer.write(permissions);
        writer.write(hidden);
        writer.write(readOnly);
        return writer.length();
    }    

    @Override
    public FileMetadata 
    getMetadata()
    {
    	return metadata;
    }
    
    @Override
    public void 
    setMetadata(FileMetadata metadata)
    {
    	this.metadata = metadata;
    }
    
    @Override
    public ExtraAttributes 
    getExtras()
    {
    	return extras;
    }
    
    @Override
    public void 
    setExtras(ExtraAttributes extras)
    {
    	this.extras = extras;
    }
    
    @Override
    public int 
    hashCode()
    {
        return metadata == null ? -1 : metadata.hashCode();
    }
    
    @Override
    public Object 
    copy()
    {
        return new FileAttribute(this);
    }
    
	@Override
	public String 
    toString()
    {
		// Directories get a slash after the name, for example "docs/", while other types show the
		// bare name.
		if (type == FileType.DIRECTORY)
		{
		    return getClass().getName() + '@' + Integer.toHexString(super.hashCode()) + " \"" + getName() + "/\"";
		}
		else
		{
		    return getClass().getName() + '@' + Integer.toHexString(super.hashCode()) + " \"" + getName() + "\"";
		}
    }
    
    public String 
    getName()
    {
        return name;
    }

    /** The entry's id in its storage; a storage that keeps no ids of its own knows it by name. */
    public String
    getId()
    {
        return name;
    }
    
    public void 
    setName(String sName)
    {
        name = sName;
    }
    
    public long 
    getModifiedTime()
    {
        return modifiedTime;
    }
    
    public void 
    setModifiedTime(long t)
    {
    	modifiedTime = t;
    }

    public long 
    getSize()
    {
        return size;
    }
    
    public int 
    getPermissions()
    {
    	return permissions;
    }
    
    public boolean 
    isHidden()
    {
        return hidden;
    }

    public boolean 
    isReadOnly()
    {
        return readOnly;
    }

    public FileType 
    getType()
    {
        return type;
    }
    
    /**
     * Compares size (unless ignoreSize is set), type, permissions, name and modification time. A
     * -1 permission on either side matches anything, and a null or non-FileAttribute argument
     * gives false.
     */
    public boolean 
    isSameAs(Object o, boolean ignoreSize)
    {
		if (!(o instanceof FileAttribute)) return false;
		
		FileAttribute pathA = (FileAttribute) o;
		// If either side is an ApproxTimeFileAttribute, times up to 1000 ms apart count as equal.
		// For example, 10,000 and 10,900 match here, but the exact branch below would reject them.
		if ((this instanceof ApproxTimeFileAttribute) || (pathA instanceof ApproxTimeFileAttribute))
		{
			return ((ignoreSize || size == pathA.size) &&
				    type == pathA.type &&
				    (permissions == -1 || pathA.permissions == -1 || permissions == pathA.permissions) &&
				    name.equals(pathA.name) &&
				    Math.abs(getModifiedTime() - pathA.getModifiedTime()) <= (1 * 1000));
		}
		
		return ((ignoreSize || size == pathA.size) &&
			    type == pathA.type &&
			    (permissions == -1 || pathA.permissions == -1 || permissions == pathA.permissions) &&
			    name.equals(pathA.name) &&
			    getModifiedTime() == pathA.getModifiedTime());
    }
    
    public boolean
    isValid()
    {
        // NOT_FOUND carries exactly this name, so it fails this check, as does a record with a
        // null name.
        return (name != null) && !"File attribute not found".equals(name);
    }

    public int 
    compareByName(FileAttribute fa)
    {
        return getName().compareTo(fa.getName());
    }

    @Override
    public int 
    compareTo(Object o)
    {
        // Orders by name alone; a non-FileAttribute argument throws ClassCastException.
        return compareByName((FileAttribute) o);
    }
}
