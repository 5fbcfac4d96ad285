/*
 * Extends the generic file attribute with OneDrive identity: a path, the parent folder's ID, the
 * item's own ID and a reference count. Most constructors funnel into one of two base constructors,
 * which take the ID and count either from a StorageObject or directly, and several rewrite the
 * path so its last segment matches the given name. parseBytes and writeTo handle these extra
 * fields after the superclass's own, in the same order, so the two must change together.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

import com.ixdaria.ani.fsutil.FileType;

import java.io.UnsupportedEncodingException;

public class OneDriveFileAttribute extends FileAttribute implements ByteSerializable
{
   /**
    * Its parent ID and path are null, so isValid returns false for it.
    */
   public static final OneDriveFileAttribute EMPTY_ATTRIBUTE = new OneDriveFileAttribute(null, new StorageObject(), null, EMPTY_NAME);
   private String path;
   private String parentId;
   private String id;
   /**
    * Set at construction or by parseBytes, and changed afterwards only through the synchronized
    * increment and decrement methods below.
    */
   private int referenceCount;
   
   public OneDriveFileAttribute()
   {
   }
   
   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, String name, FileType type, long modifyTime, long size, int error, ExtraAttributes options, FileMetadata filter, boolean include, boolean container)
   {
       super(name, type, modifyTime, size, error, options, filter, include, container);
       // The check has to come after the super call, since Java requires that call first; a null
       // stops construction before the ID and count are read from it.
       if (storageObject == null) {
           throw new IllegalArgumentException("[OneDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
       }
       this.path = path;
       this.parentId = parentId;
       this.id = storageObject.getId();
       this.referenceCount = storageObject.getReferenceCount();
   }   
   
   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, String name, int error, ExtraAttributes options, FileMetadata filter, boolean include, boolean container)
   {
       // Type, time and size are read from storageObject in this call, so a null storageObject
       // throws NullPointerException before the null check in the constructor it delegates to.
       this(parentId, storageObject, path, name, storageObject.isFolder() ? FileType.DIRECTORY : FileType.FILE, storageObject.getLastModified().getTime(), storageObject.getSize(), error, options, filter, include, container);
   }

   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, String name, boolean include, boolean container)
   {
       this(parentId, storageObject, path, name, -1, null, null, include, container);
   }

   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, String name)
   {
       this(parentId, storageObject, path, name, -1, null, null, false, false);
   }

   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, String name, FileAttribute fileAttr)
   {
       // Type, modified time, size, permissions, hidden and read-only come from fileAttr, but the
       // name is the one passed in, which may differ from fileAttr's own.
       super(name, fileAttr.getType(), fileAttr.getModifiedTime(), fileAttr.getSize(), fileAttr.getPermissions(), fileAttr.isHidden(), fileAttr.isReadOnly());
       if (storageObject == null) {
           throw new IllegalArgumentException("[OneDriveFileAttribute.<init>] StorageObject cannot be null: " + path + ", parent ID: " + parentId);
       }
       this.path = path;
       // Rewrites the path so it ends with name: "/a/b/old.txt" with name "new.txt" gives
       // lastIndexOf("/") = 4 and the path "/a/b/new.txt". A path without a slash is kept
       // unchanged, and a non-null path needs a non-null name, because endsWith rejects null.
       if (path != null) {
          if (path.endsWith(name)) {
              this.path = path;
          }
          else {
             int posSlash = path.lastIndexOf("/");
             if (posSlash >= 0) {
                 this.path = path.substring(0, posSlash + 1) + name;
             }
          }
       }
       this.parentId = parentId;
       this.id = storageObject.getId();
       this.referenceCount = storageObject.getReferenceCount();
   }   

   public OneDriveFileAttribute(String parentId, StorageObject storageObject, String path, FileAttribute fileAttr)
   {
       this(parentId, storageObject, path, fileAttr.getName(), fileAttr);
   }

   public OneDriveFileAttribute(OneDriveFileAttribute driveFileAttr)
   {
       this(driveFileAttr.getName(), driveFileAttr);
   }

   public OneDriveFileAttribute(String name, OneDriveFileAttribute driveFileAttr)
   {
       // Keeps the source's IDs, reference count and path but takes the given name, so the target
       // constructor rewrites the path's last segment to that name.
       this(driveFileAttr.parentId, driveFileAttr.id, driveFileAttr.referenceCount, driveFileAttr.path, name, driveFileAttr);
   }
      
   public OneDriveFileAttribute(String parentId, String storageId, int refCount, String path, FileAttribute fileAttr)
   {
       this(parentId, storageId, refCount, path, fileAttr.getName(), fileAttr);
   }

   public OneDriveFileAttribute(String parentId, String storageId, int refCount, String path, String name, FileAttribute fileAttr)
   {
       this(parentId, storageId, refCount, path, name, fileAttr.getType(), fileAttr.getModifiedTime(), fileAttr.getSize(), fileAttr.getPermissions(), fileAttr.getExtras(), fileAttr.getMetadata(), fileAttr.isHidden(), fileAttr.isReadOnly());
   }
      
   /**
    * Needs no StorageObject, so there is no null check; the ID and count are taken as given, and
    * the path is adjusted to the name the same way as in the StorageObject form above.
    */
   public OneDriveFileAttribute(String parentId, String storageId, int refCount, String path, String name, FileType type, long modifyTime, long size, int error, ExtraAttributes options, FileMetadata filter, boolean include, boolean container)
   {
       super(name, type, modifyTime, size, error, options, filter, include, container);
       this.path = path;
       if (path != null) {
          if (path.endsWith(name)) {
              this.path = path;
          }
          else {
             int posSlash = path.lastIndexOf("/");
             if (posSlash >= 0) {
                 this.path = path.substring(0, posSlash + 1) + name;
             }
          }
       }
       this.parentId = parentId;
       this.id = storageId;
       this.referenceCount = refCount;
   }

   public String getPath()
   {
       return path;
   }
   
   @Override
   public String getId()
   {
       return id;
   }

   public String getParentId()
   {
       return parentId;
   }

   public String toString()
   {
       return super.toString() + " ID: " + id + ", Parent ID: " + parentId;
   }

   @Override
   public boolean isValid()
   {
      // A missing parent ID on its own makes the attribute invalid; the superclass checks run only
      // when a parent ID is present.
      if (parentId == null) {
         return false;
      }
      else {
         return super.isValid();
      }
   }

   public int getReferenceCount()
   {
      return referenceCount;
   }
   
   public synchronized void incrementReferenceCount()
   {
       referenceCount++;
   }
   
   public synchronized void decrementReferenceCount()
   {
       // A decrement at zero is ignored, so the count never goes negative.
       if (referenceCount > 0) {
           referenceCount--;
       }
   }
   
   @Override
   public int parseBytes(byte[] buf, int pos, int count)
   {
      // The superclass fields come first, and the position it returns is where this class starts
      // reading its path, parent ID and ID strings and then the 4-byte count.
      int currentPos = super.parseBytes(buf, pos, count);
      try {
         StringBuffer buffer = new StringBuffer(1024);
         currentPos = StringUtil.readString(buf, currentPos, true, "UTF8", buffer);
         this.path = buffer.toString();
         // Clears the buffer so the next string is not appended to the one just read.
         buffer.setLength(0);
         currentPos = StringUtil.readString(buf, currentPos, true, "UTF8", buffer);
         this.parentId = buffer.toString();
         buffer.setLength(0);
         currentPos = StringUtil.readString(buf, currentPos, true, "UTF8", buffer);
         this.id = buffer.toString();
         referenceCount = ByteUtil.readInt(buf, currentPos, true);
         // Steps past the 4-byte count, so the caller gets the position just after this record.
         currentPos += 4;
      }
      catch (UnsupportedEncodingException e) {
         throw new RuntimeException("[OneDriveFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
      }
      return currentPos;
   }

   @Override
   public int writeTo(DataWriter writer)
   {
      // Uses the same order that parseBytes reads: superclass fields, path, parent ID, ID, then
      // the count.
      super.writeTo(writer);
      writer.writeString(path);
      writer.writeString(parentId);
      writer.writeString(id);
      writer.writeInt(referenceCount);
      return writer.length();
   }

   @Override
   public Object copy()
   {
      // Copies through the copy constructor, which keeps the name, both IDs, the count and the
      // path.
      return new OneDriveFileAttribute(this);
   }
}
