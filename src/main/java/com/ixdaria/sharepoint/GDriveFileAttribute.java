/*
 * Holds the Google Drive side of a file or folder entry on top of the base attribute fields: path,
 * Drive file id, parent folder id, a Google Apps document flag, a cache key and a mark flag.
 * Constructors either read these from a Drive File object, deriving type, time and size from its
 * MIME type, or copy them from an existing attribute while renaming the last path segment.
 * parseBytes and writeBytes extend the base serialization with path, parent id and file id, and
 * compareAttribute orders entries by key, then the base comparison, then file id.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;
import com.google.api.services.drive.model.File;

import java.io.UnsupportedEncodingException;

/** Attribute of a file or folder stored in Google Drive. */
public class GDriveFileAttribute extends FileAttribute implements CloudFileAttribute
{
  private String path;

  /**
   * Starts empty, not null, for instances made by the no-argument constructor; every other
   * constructor overwrites it.
   */
  private String fileId = "";

  private String parentId;

  private boolean googleDoc;

  // Internal for caching
  private String key = "";

  /**
   * Set by the folder iterator when items that follow this one have the same name and key and are
   * skipped.
   */
  private boolean marked = false;


  public GDriveFileAttribute()
  {
  }


  public GDriveFileAttribute(String sParentId, File googleFile, String path, String name, FileType type, long foldertype, long nSize, int version, FileCreator creator, FileOwner owner, boolean compressed, boolean encrypted)
  {
    super(name, type, foldertype, nSize, version, creator, owner, compressed, encrypted);
    this.path = path;
    this.fileId = googleFile.getId();
    this.parentId = sParentId;
    this.googleDoc = isGoogleDocMimeType(googleFile);

    key = createKey(path);
  }
  
  public GDriveFileAttribute(String sParentId, File googleFile, String path, String name, int version, FileCreator creator, FileOwner owner, boolean compressed, boolean encrypted)
  {
    // Folder MIME type gives DIRECTORY with time and size 0; otherwise the modified time in
    // milliseconds fills the foldertype argument and a missing size becomes 0, so a 2048-byte file
    // passes 2048.
    this(sParentId, googleFile, path, name,
         GDriveMimeType.FOLDER.value.equals(googleFile.getMimeType()) ? FileType.DIRECTORY : FileType.FILE,
         GDriveMimeType.FOLDER.value.equals(googleFile.getMimeType()) ? 0 : googleFile.getModifiedTime().getValue(),
         (GDriveMimeType.FOLDER.value.equals(googleFile.getMimeType()) || googleFile.getSize() == null) ? 0 : googleFile.getSize().longValue(),
         version, creator, owner, compressed, encrypted);
  }

  public GDriveFileAttribute(String sParentId, File googleFile, String path, String name, boolean compressed, boolean encrypted)
  {
    // Version -1 with no creator or owner.
    this(sParentId, googleFile, path, name, -1, null, null, compressed, encrypted);
  }

  public GDriveFileAttribute(String sParentId, File googleFile, String path, String name)
  {
    this(sParentId, googleFile, path, name, false, false);
  }


  public GDriveFileAttribute(String sParentId, String fileId, String path, SessionBase info, boolean isGoogleDoc)
  {
    this(sParentId, fileId, path, info.getName(), info, isGoogleDoc);
  }


  public GDriveFileAttribute(String sParentId, String fileId, String path, String name, SessionBase info, boolean isGoogleDoc)
  {
    super(name, info.getType(), info.getLastModified(), info.getSize(), info.getVersion(), info.getCreator(), info.getOwner());

    this.path = path;
    if (path != null)
    {
      // Renames only the last segment: path "/a/old.txt" with name "new.txt" becomes "/a/new.txt",
      // and a path with no slash is kept unchanged.
      if (path.endsWith(name))
      {
        this.path = path;
      }
      else
      {
        int idx = path.lastIndexOf("/");
        if (idx >= 0)
        {
          this.path = path.substring(0, idx + 1) + name;
        }
      }
    }

    this.fileId = fileId;

    this.parentId = sParentId;
    this.googleDoc = isGoogleDoc;

    key = createKey(path);
  }


  public GDriveFileAttribute(GDriveFileAttribute h)
  {
    this(h.getName(), h);
  }


  /**
   * Takes everything but the name from h, including its googleDoc flag, and runs the rename logic
   * above.
   */
  public GDriveFileAttribute(String sName, GDriveFileAttribute h)
  {
    this(h.parentId, h.fileId, h.path, sName, h, h.googleDoc);
  }


  public String getPath()
  {
    return path;
  }


  public void setPath(String path)
  {
    this.path = path;
  }


  public boolean isGoogleDoc()
  {
    return googleDoc;
  }


  @Override
  public String getFileId()
  {
    return fileId;
  }


  @Override
  public String getParentId()
  {
    return parentId;
  }


  @Override
  public String getKey()
  {
    return key;
  }


  @Override
  public void setKey(String key)
  {
    this.key = key;
  }


  public boolean isMarked()
  {
    return marked;
  }


  public void setMarked(boolean b)
  {
    marked = b;
  }


  @Override
  public int parseBytes(byte[] aBuf, int nOffset, int nLength)
  {
    // Reads back the three strings in the order writeBytes appends them, after the base fields;
    // googleDoc, key and marked are not stored and return to their defaults.
    int nPointer = super.parseBytes(aBuf, nOffset, nLength);

    try
    {
      StringBuffer stringBuffer = new StringBuffer(1024);

      nPointer = StringUtil.readString(aBuf, nPointer, true, "UTF8", stringBuffer);
      path = stringBuffer.toString();

      stringBuffer.setLength(0);
      nPointer = StringUtil.readString(aBuf, nPointer, true, "UTF8", stringBuffer);
      parentId = stringBuffer.toString();

      stringBuffer.setLength(0);
      nPointer = StringUtil.readString(aBuf, nPointer, true, "UTF8", stringBuffer);
      fileId = stringBuffer.toString();
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF8 is a charset every Java runtime supports, so this is wrapped as unchecked rather than
      // declared.
      throw new RuntimeException("[GDriveFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
    }

    return (nPointer);
  }


  @Override
  public int writeBytes(ByteBuilder sb)
  {
    super.writeBytes(sb);
    sb.append(path);
    sb.append(parentId);
    sb.append(fileId);
    // Returns the builder's total length, which includes anything already in sb before this call.
    return (sb.length());
  }


  public GDriveFileAttribute copy()
  {
    return new GDriveFileAttribute(this);
  }


  /**
   * Determines if the specified Google Drive item is a Google document (a Google Apps type other than a folder).
   *
   * @param item Google Drive file item
   * @return true if the item is a Google document otherwise false
   */

  private static boolean isGoogleDocMimeType(File item)
  {
    String typeVal = item.getMimeType();

    // Folders share the Google Apps MIME prefix, so they are excluded explicitly.
    if (typeVal != null &&
        typeVal.contains("application/vnd.google-apps") &&
        !typeVal.equals(GDriveMimeType.FOLDER.value))
    {
      return (true);
    }

    return (false);
  }


  public int compareAttribute(GDriveFileAttribute n)
  {
    int nRet;

    // A null argument sorts after this one, and the same instance is equal.
    if (this == n)
    {
      return (0);
    }
    else if (n == null)
    {
      return (-1);
    }

    nRet = 0;

    // A null key sorts before any non-null key, and two null keys fall through as a tie.
    if (this.key != null &&
      n.key != null)
    {
      nRet = this.key.compareTo(n.key);
    }
    else if (this.key == null &&
      n.key != null)
    {
      nRet = -1;
    }
    else if (this.key != null &&
      n.key == null)
    {
      nRet = 1;
    }

    if (nRet != 0)
    {
      return (nRet);
    }

    // Ties on key fall back to the base attribute comparison, then to file id with the same null
    // ordering.
    nRet = super.compare(n);
    if (nRet != 0)
    {
      return (nRet);
    }

    if (this.fileId != null &&
      n.fileId != null)
    {
      nRet = this.fileId.compareTo(n.fileId);
    }
    else if (this.fileId == null &&
      n.fileId != null)
    {
      nRet = -1;
    }
    else if (this.fileId != null &&
      n.fileId == null)
    {
      nRet = 1;
    }

    if (nRet != 0)
    {
      return (nRet);
    }

    return (0);
  }


  @Override
  public SessionBase copyAsAttribute()
  {
    return (copy());
  }


  @Override
  public int compare(SessionBase n)
  {
    // Any argument that is not a GDriveFileAttribute throws ClassCastException.
    return (compareAttribute((GDriveFileAttribute) n));
  }


  @Override
  public int compareTo(Object o)
  {
    return (compareAttribute((GDriveFileAttribute) o));
  }


  @Override
  public Object copyAsObject()
  {
    return (copy());
  }
}
