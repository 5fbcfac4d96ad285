/*
 * Describes a Google Drive file or folder as a CloudEntry, adding its path, parent id, file id and
 * download link. The constructors either read metadata from a Drive File or copy type, time, size,
 * version and mode flags from another entry, so that a name parsed from a gzipped name can replace
 * the stored one. parseBytes and writeBytes extend the base serialization with the same four
 * strings in the same order.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;
import com.google.api.services.drive.model.File;

import java.io.UnsupportedEncodingException;

public class GDriveFileAttribute extends CloudEntry implements CloudFileInfo
{
	private String path        = null;
	private String downloadUrl = null;
	private String fileId   = null;
    private String parentId = null;
    
    /**
     * Set only by constructors that receive a Drive File; it is not serialized and not carried by
     * the copy constructors.
     */
    private File   driveFile   = null;

	public GDriveFileAttribute( ){ super( ); }

	public GDriveFileAttribute( String pId, File kf, String path, String name, EntryType t,
                                long timestamp, long length, 		
                                int  version, EncryptionMode encryptionMode, CompressionMode compressionMode,
                                boolean bGzippedName, boolean bEncryptedName)
    {
        super( name, t, timestamp, length, version, 
			   encryptionMode, compressionMode, bGzippedName, bEncryptedName);
        
        this.path       = path;
        this.fileId     = kf.getId();
        this.downloadUrl = (t == EntryType.FILE) ? kf.getWebContentLink() : null;
        this.parentId   = pId;
        this.driveFile  = kf;
    }
    
    public GDriveFileAttribute( String pId, File kf, String path, String name, int version,
                                EncryptionMode encryptionMode, CompressionMode compressionMode,
                                boolean bGzippedName, boolean bEncryptedName)
    {
        // Folders are detected by the Drive folder mime type and get timestamp 0 and length 0; a
        // file with no reported size also gets length 0.
        this( pId, kf, path, name, 
			  ("application/vnd.google-apps.folder".equals( kf.getMimeType())) ? EntryType.DIRECTORY :EntryType.FILE,
			  ("application/vnd.google-apps.folder".equals( kf.getMimeType())) ? 0 : kf.getModifiedTime().getValue(),
			  ("application/vnd.google-apps.folder".equals( kf.getMimeType()) || kf.getSize() == null) 
			  	? 0 : kf.getSize().longValue(), 
			  version, encryptionMode, compressionMode, bGzippedName, bEncryptedName);
    }
    
    public GDriveFileAttribute( String pId, File kf, String path, String name, 
                                boolean bGzippedName, boolean bEncryptedName)
    {
        // This shortcut passes version -1 and null encryption and compression modes.
        this( pId, kf, path, name, -1, null, null, bGzippedName, bEncryptedName);
    }
    
	public GDriveFileAttribute( String pId, File kf, String path, String name)
    {
        this( pId, kf, path, name, false, false);
    }
    
    public GDriveFileAttribute( String pId, File kf, String path, CloudEntry gzippedFileAttribute)
    {
        this( pId, kf, path, gzippedFileAttribute.getName( ), gzippedFileAttribute);
    }
	
    public GDriveFileAttribute( String pId, File kf, String path, String name, CloudEntry gzippedFileAttribute)
    {
        // The id and link are taken from kf, and driveFile is set afterward because the delegated
        // constructor only receives strings.
        this( pId, kf.getId( ), kf.getWebContentLink( ), path, name, gzippedFileAttribute);
        this.driveFile = kf;
    }

    public GDriveFileAttribute( String pId, String fileId, String downloadUrl, String path, CloudEntry gzippedFileAttribute)
    {
        this( pId, fileId, downloadUrl, path, gzippedFileAttribute.getName( ), gzippedFileAttribute);
    }
    
    public GDriveFileAttribute( String pId, String fileId, String downloadUrl, String path, String name, CloudEntry gzippedFileAttribute)
    {
        // Metadata comes from the given entry, while name may differ from that entry's own name.
        super( name,
               gzippedFileAttribute.getType( ),
               gzippedFileAttribute.getLastModified( ),
               gzippedFileAttribute.getSize( ),
               gzippedFileAttribute.getVersion( ),
			   gzippedFileAttribute.isCompressed( ),
	    	   gzippedFileAttribute.isEncrypted( ));
		this.path = path;
		if( path != null)
		{
			// A path already ending in name is kept; otherwise its last component is swapped, e.g.
			// path "/a/b/x.gz" with name "x" becomes "/a/b/x". A path with no "/" stays unchanged.
			if( path.endsWith( name))
			{
				this.path = path;
			}
			else
			{
				// replace the last path component with the given name
				int i = path.lastIndexOf( "/");
				if( i >= 0) this.path = path.substring( 0, i+1) + name;
			}
		}
        this.fileId = fileId;
        // This must run after super(), because the type is set by the base constructor.
        this.downloadUrl = (getType( ) == EntryType.FILE) ? downloadUrl : null ;
        this.parentId = pId;
    }
    
    public GDriveFileAttribute(GDriveFileAttribute original)
	{
		this( original.getName( ), original);        
    }
	
	public GDriveFileAttribute( String newName, GDriveFileAttribute original)
    {
    	// Copies ids, link and path from original under newName; the path's last component follows
    	// newName as in the constructor above.
    	this( original.parentId, original.fileId, original.downloadUrl, original.path, newName, original);
    }         
    
	public String getPath( ){ return this.path; }
	@Override
	public String getFileId( ){ return this.fileId; }
    public String getParentId( ){ return this.parentId; }
    public String getDownloadUrl( ){ return this.downloadUrl; }
	
	@Override
	public int parseBytes( byte[ ] buf, int offset, int length)
    {

        // Base fields come first; the returned offset is where the four strings start.
        int i = super.parseBytes( buf, offset, length);
        try
        {
            StringBuffer sbStr = new StringBuffer( 1024);
            
            // Strings are read in the order path, parentId, fileId, downloadUrl, which must match
            // writeBytes; driveFile stays unset after parsing.
            i = StringUtil.readString( buf, i, true, "UTF8", sbStr);
            this.path = sbStr.toString( );
            sbStr.setLength(0);
            
            i = StringUtil.readString( buf, i, true, "UTF8", sbStr);
            this.parentId = sbStr.toString( );
            sbStr.setLength(0);
            
            i = StringUtil.readString( buf, i, true, "UTF8", sbStr);
            this.fileId = sbStr.toString( );
            sbStr.setLength(0);
            
            i = StringUtil.readString( buf, i, true, "UTF8", sbStr);
            this.downloadUrl = sbStr.toString( );
        }
        catch( UnsupportedEncodingException e)
        {
            throw new RuntimeException( "[GDriveFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
        }
        // Offset just past the last string read.
        return i;
    }

	@Override
	public int writeBytes( ByteArrayBuilder stream)
	{
		super.writeBytes( stream);
		// Written after the base fields in the order parseBytes reads them.
		stream.writeString( this.path);
        stream.writeString( this.parentId);
		stream.writeString( this.fileId);
        stream.writeString( this.downloadUrl);
		// The builder's total length, which includes anything it held before this call.
		return stream.getLength( );
	}
  
	@Override
	public Object copy( ) {return new GDriveFileAttribute(this);}
}
