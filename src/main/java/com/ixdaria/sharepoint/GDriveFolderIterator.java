package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GDriveFolderIterator is a RemoteFolder implementation for Google Drive.
 */

public class GDriveFolderIterator extends RemoteFolder implements CloudFolderIterator
{
  private boolean recursive = false;

  /**
   * Marked as loaded right away, so this iterator never lists the folder from Drive.
   */
  protected GDriveFolderIterator(GDriveManager mgr, String sFileId, String sPath)
  {
    this(mgr, sFileId, sPath, false, false);

    if (mgr == null)
    {
      throw new IllegalArgumentException("[GDriveFolderIterator] mgr cannot be null.");
    }

    loaded = true;
  }


  protected GDriveFolderIterator(GDriveManager mgr, String sFileId, String sPath, boolean bCaseInsensitive, boolean bSortDeeper)
  {
    this(mgr, sFileId, sPath, bCaseInsensitive, bSortDeeper, false);
  }


  protected GDriveFolderIterator(GDriveManager mgr, String sFileId, String sPath, boolean bCaseInsensitive, boolean bSortDeeper, boolean recursive)
  {
    super(sFileId, sPath, mgr, bCaseInsensitive, bSortDeeper, GDriveFileAttribute.class, false);

    if (mgr == null)
    {
      throw new IllegalArgumentException("[GDriveFolderIterator] mgr cannot be null.");
    }

    this.recursive = recursive;
  }


  @Override
  protected GDriveFolderIterator withSource(TempTableIterator gs)
  {
    return new GDriveFolderIterator(getManager(), folderId, folderPath, this.rootPath, this.itemClass, this.caseInsensitive, this.sortDeeper, this.tempTable, gs, this.loaded, this.recursive);
  }


  public GDriveManager getManager()
  {
    return ((GDriveManager) cloudManager);
  }


  private GDriveFolderIterator(GDriveManager mgr, String sFileId, String sPath, String rootPath, Class itemClass, boolean bCaseInsensitive, boolean bSortDeeper, TempTable tempTable, TempTableIterator gs, boolean bLoaded, boolean recursive)
  {
    super(sFileId, sPath, rootPath, mgr, itemClass, bCaseInsensitive, bSortDeeper, tempTable, gs, bLoaded);

    this.recursive = recursive;
  }


  @SuppressWarnings ("unchecked")
  @Override
  protected void load() throws StorageException
  {
    FileList fileList = null;
    File firstFile = null;
    String nextPageToken;

    // parentList maps a parent folder id to its subfolders; parents maps a parent id to its plain
    // files. Both are keyed only by the first parent of each item.
    Map<String,List<File>> parentList = new HashMap<String,List<File>>();  // key: id of parent folder; value: child Folder List
    Map<String,List<File>> parents = new HashMap<String,List<File>>();  // key: id of parent folder; value: immediate child File List

    String sLogPrefix = "[GDriveFolderIterator.load] ";

    try
    {
      // Pages are fetched until the next page token is null or empty; every page is collected
      // before the tree is linked.
      fileList = getManager().getDriveClient().listFiles(folderId, null, "nextPageToken, files", recursive);
      firstFile = collectFiles(fileList, firstFile, parentList, parents);

      nextPageToken = (null != fileList) ? fileList.getNextPageToken() : null;

      while (null != nextPageToken && !"".equals(nextPageToken))
      {
        fileList = getManager().getDriveClient().listFiles(folderId, nextPageToken, "nextPageToken, files", recursive);
        firstFile = collectFiles(fileList, firstFile, parentList, parents);
        nextPageToken = (null != fileList) ? fileList.getNextPageToken() : null;
      }

      if (recursive)
      {
        // Recursion starts from the folder itself, so when it was never seen in the listing
        // firstFile is null and loadChildren fails, raising a StorageException.
        loadChildren("", firstFile, parentList, parents);
      }
    }
    catch (Throwable t)
    {
      String s = sLogPrefix + "Failed to load sPath=" + folderPath + ", sFileId=" + folderId;

      throw new StorageException(s, t);
    }
    finally
    {
      // Set even when loading fails, so a failed load is not retried by this iterator.
      loaded = true;
    }
  }


  /**
   * <p>
   * Collect the files contained with a single batch wrapped in the response fileList
   * </p>
   *
   * @param fileList The FileList returned from a single network request
   * @param firstFile The <code>File</code> object for the top folder of subFiles to be loaded
   * @param parentList Used to store the folders for recursive loading
   * @param parents Used to store the files for recursive loading
   *
   * @return the corresponding <code>File</code> object for the top folder of subFiles to be loaded
   */
  private File collectFiles(FileList fileList, File firstFile, Map<String, List<File>> parentList, Map<String, List<File>> parents)
  {
    if (null == fileList)
    {
      return (null);
    }

    if (recursive)
    {
      // The root folder's File is looked for only until it is found, across pages.
      if (null == firstFile)
      {
        for (File current : fileList.getFiles())
        {
          if (StringUtil.isSame(folderId, current.getId()))
          {
            firstFile = current;
          }
        }
      }

      for (File current : fileList.getFiles())
      {
        // The root folder itself is excluded so it is not listed as its own child.
        if (StringUtil.isSame(GDriveMimeType.FOLDER.value, current.getMimeType()) && !StringUtil.isSame(folderId, current.getId()) && current.getParents() != null)  // currentFile is a folder
        {
          // Collect the folder here to generate parentList
          if (parentList.containsKey(current.getParents().get(0)))
          {
            // Already have the entry, add folder to existing entry
            parentList.get(current.getParents().get(0)).add(current);
          }
          else
          {
            // No entry exist, create a new entry and add the folder
            List<File> folders = new ArrayList<File>();
            folders.add(current);
            parentList.put(current.getParents().get(0), folders);
          }
        }
        else if ((current.getMimeType() == null || !current.getMimeType().contains("application/vnd.google-apps")) && current.getParents() != null) // File is not a folder nor a google doc, so it has parents
        {
          // Collect the file here to generate parents
          if (parents.containsKey(current.getParents().get(0)))
          {
            // Already have the entry, add file to existing entry
            parents.get(current.getParents().get(0)).add(current);
          }
          else
          {
            // No entry exist, create a new entry and add the file
            List<File> files = new ArrayList<File>();
            files.add(current);
            parents.put(current.getParents().get(0), files);
          }
        }
      }
    }
    else
    {
      // Non-recursive
      for (File current : fileList.getFiles())
      {
        String fileName = GDriveManager.toLocalName(current.getName());
        String subPath = cloudManager.joinPath(folderPath, fileName);

        GDriveFileAttribute item = new GDriveFileAttribute(folderId, current, subPath, fileName, caseInsensitive, sortDeeper);
        // Google docs are left out of the listing and the cache.
        if (item.isGoogleDoc())
        {
          continue;
        }

        addItem(item);
        tempTable.add(item); // add list to cache.
      }
    }

    return (firstFile);
  }


  /**
   * <p>
   * The generated parents and parentList are completed. Use them to link up the files and folders.
   * </p>
   */
  private void loadChildren(String parentPath, File parent, Map<String, List<File>> parentList, Map<String, List<File>> parents)
  {
    String parentName = GDriveManager.toLocalName(parent.getName());
    String childPath = cloudManager.joinPath(parentPath, parentName);

    String parentId = parent.getId();
    List<File> childList;

    // Find immediate child Files - Files that has parents
    if (parents.containsKey(parentId))
    {
      childList = parents.get(parentId);

      for (File child : childList)
      {
        addChildFile(childPath, child, parent);
      }
    }

    // Find Child Folders
    if (parentList.containsKey(parentId))
    {
      childList = parentList.get(parentId);

      for (File child : childList)
      {
        addChildFile(childPath, child, parent);
        // Depth first: a folder is added before its contents.
        loadChildren(childPath, child, parentList, parents);  // create recursive call to add the grandchild for each child folder
      }
    }
  }


  private void addChildFile(String parentPath, File child, File parent)
  {
    String childName = GDriveManager.toLocalName(child.getName());
    String childPath = cloudManager.joinPath(parentPath, childName);

    GDriveFileAttribute item = new GDriveFileAttribute(parent.getId(), child, childPath, childName, caseInsensitive, sortDeeper);
    addItem(item);
    tempTable.add(item); // add list to cache.
  }


  // Add File/Folder
  public void addItem(GDriveFileAttribute item)
  {
    if (null == item)
    {
      return;
    }

    String name = item.getName();

    super.addItem(item);
    String path = item.getPath();
    // In non-recursive mode the path is rebuilt from the folder path and name; in recursive mode
    // the path from the tree walk is kept.
    if (!recursive)
    {
      path = cloudManager.joinPath(folderPath, name);
      item.setPath(path);
    }
    // The key is set after super.addItem, so the base class sees the item before its key is
    // updated.
    String key = item.createKey(path);
    item.setKey(key);
  }


  public GDriveFileAttribute copyItem(GDriveFileAttribute n)
  {
    return new GDriveFileAttribute(n);
  }


  @Override
  public boolean hasNext()
  {
    // An item held in peeked still counts as remaining even when the underlying source is empty.
    return (super.hasNext() || peeked != null);
  }


  /**
   * Items are the same when both name and key are equal; fileId is not checked.
   */
  private static boolean isSameItem(GDriveFileAttribute h1, GDriveFileAttribute h2)
  {
    boolean bSame = true;

    if (!StringUtil.isEqual(h1.getName(), h2.getName()))
    {
      bSame = false;
    }
    else if (!StringUtil.isEqual(h1.getKey(), h2.getKey()))
    {
      bSame = false;
    }

    return (bSame);
  }


  private GDriveFileAttribute peeked = null;


  /**
   * Returns one item for each run of consecutive entries with the same name and key, and flags the
   * kept one as marked. The first differing entry is held in peeked for the next call.
   */
  public GDriveFileAttribute nextAttribute()
  {
    GDriveFileAttribute mark1 = peeked;
    GDriveFileAttribute mark2 = null;

    if (mark1 == null && super.hasNext())
    {
      mark1 = (GDriveFileAttribute) super.nextItem();
    }

    // Mark the current item and skip the following items that are the same as it
    if (mark1 != null)
    {
      while (super.hasNext())
      {
        mark2 = (GDriveFileAttribute) super.nextItem();

        if (isSameItem(mark1, mark2))
        {
          mark1.setMarked(true);
          mark2 = null;
        }
        else
        {
          break;
        }
      }
    }

    peeked = mark2;

    return mark1;
  }


  @Override
  public SessionBase copyItem(SessionBase n)
  {
    return copyItem((GDriveFileAttribute) n);
  }


  @Override
  public void addItem(SessionBase item)
  {
    addItem((GDriveFileAttribute) item);
  }


  @Override
  public CloudManager getCloudManager()
  {
    return (getManager());
  }


  @Override
  public SessionBase nextItem()
  {
    return (nextAttribute());
  }


  @Override
  public Object next()
  {
    return (nextAttribute());
  }
}
