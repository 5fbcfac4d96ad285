package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * Service wrapper of a cloud storage provider that answers file operations
 * from a local cloud cache.
 *
 * File attributes are looked up in the CloudCache first; when asked, they
 * are checked again with the Cloud Service Provider.
 *
 */
public class CachedCloudService implements CloudFileService {

  private CloudCache cloudCache;
  private CloudService cachedOperations;
  private String serviceId;

  public CachedCloudService(CloudCache cloudCache,
                            CloudService cachedOperations) {
    super();
    this.cloudCache = cloudCache;
    this.cachedOperations = cachedOperations;
    // The id is read once here, so a later change of the provider's id is not seen by this
    // wrapper.
    this.serviceId = cachedOperations.getId();
  }

  /**
   * Get the file type of a directory or a file and check for its existence.
   *
   * @param sPath   file full path
   * @param iTypeCheck      1 - check for a file only
   * 						  2 - check for a directory only
   * 						  0 - check for both a directory and a file.
   *
   * @return If iTypeCheck = 0
   * 				   - there is a file or directory with the path in cache; return true
   * 				   - there is no item with the path in cache; return false
   * 		 if iTypeCheck = 1
   * 				   - there is no item with the path, or item with the path is not a file,
   * 					 return false
   * 				   - there is a file with the path, return true
   * 		 if iTypeCheck = 2
   * 				   - there is a folder with the path, return true
   * 				   - there is no folder with the path, or the path is not a folder,
   * 					 return false
   * @throws CloudException
   */
  public boolean exists(String sPath, int iTypeCheck)
      throws CloudException {
    // Timing runs only for the combined check (0). For other codes ts stays 0, and finally prints
    // under the same condition.
    long ts = DEBUG_TIMING && iTypeCheck == 0 ? System.nanoTime() : 0;
    String sFailMsg = "Failed to check exists for: " + sPath + ", iType: " + iTypeCheck;
    try {
      boolean isFileExists = false;
      boolean isDirExists = false;

      // Only the cache is consulted here; the provider is never called. A cache miss returns null,
      // which makes every check false.
      FileAttribute fAtt = cloudCache.getFileAttribute(sPath);
      if (fAtt != null) {
        // Any cached attribute counts as existing, directories included. isDirExists therefore
        // implies isFileExists.
        isFileExists = true;
        isDirExists = fAtt.getType().equals(FsoType.DIRECTORY);
      }
      switch (iTypeCheck) {
        case 0: // both
          return isFileExists;

        case 1: // file
          return isFileExists && ! isDirExists;

        case 2: // directory
          return isDirExists;

        default:
          // Unknown codes behave as 0: since a directory also sets isFileExists, this is just
          // isFileExists.
          return isFileExists || isDirExists; // the same as case 0
      }
    } catch (CloudException ex) {
      if (DEBUG) {
        String sErrMsg = "[CachedCloudService.exists] " + sFailMsg;
        System.out.println(sErrMsg + ex.getMessage());
        ex.printStackTrace();
      }
      // CloudException passes through unchanged, and anything else is wrapped, so callers only
      // ever see CloudException.
      throw ex;
    } catch (Exception e) {
      String sErrMsg = "[CachedCloudService.exists] " + sFailMsg + ", caused by: " + e.toString();
      if (DEBUG) {
        System.out.println(sErrMsg);
        e.printStackTrace();
      }
      throw new CloudException(sErrMsg, e);
    } finally {
      if ( DEBUG_TIMING && iTypeCheck == 0 ) {
        long te = System.nanoTime();
        System.out.println("[CachedCloudService.exists] takes " + ((te - ts) / 1000000) + "ms to complete.");
      }
    }
  }

  /**
   * Get the attribute of folder or file from cache by the full path.
   *
   */
  public FileAttribute getFileAttribute(String sPath)
      throws CloudException {
    // The single-argument form never contacts the provider.
    return getFileAttribute(sPath, true);
  }

  public FileAttribute getFileAttribute(String sPath, boolean bCacheOnly)
      throws CloudException {
    long ts = DEBUG_TIMING ? System.nanoTime() : 0;
    String sFailMsg = "Failed to get FileAttribute: " + sPath;
    FileAttribute fAtt = null;
    try {
      fAtt = cloudCache.getFileAttribute(sPath);
    } catch (CloudException ex) {
      if (DEBUG) {
        String sErrMsg = "[CachedCloudService.getFileAttribute] " + sFailMsg + " from cache";
        System.out.println(sErrMsg + ", " + ex.getMessage());
        ex.printStackTrace();
      }
      throw ex;
    } catch (Exception e) {
      String sErrMsg = "[CachedCloudService.getFileAttribute] " + sFailMsg + " from cache, caused by: " + e.toString();
      if (DEBUG) {
        System.out.println(sErrMsg);
        e.printStackTrace();
      }
      throw new CloudException(sErrMsg, e);
    }

    try {
      FileAttribute fAttCloud = null;
      // A path missing from the cache returns null even when bCacheOnly is false, so uncached
      // paths are never checked with the provider.
      if (fAtt == null) {
        // not found in cache
      } else if (bCacheOnly)  {
        // found in cache and no need to double check with cloudService
        return fAtt;
      } else {
        if ((fAtt instanceof ByteSerializable)) {
          // The cached entity tag lets the provider compare its version with the cached one.
          String entityTag = ((ByteSerializable) fAtt).getEntityTag();
          // ask the cloud with the entity tag of the cached FileAttribute
          fAttCloud = cachedOperations.getFileAttribute(sPath, entityTag);
        } else {
          fAttCloud = cachedOperations.getFileAttribute(sPath);
        }
      }

      // With bCacheOnly false, the caller gets the provider's attribute, not the cached one.
      return fAttCloud;
    } catch (CloudException ex) {
      if (DEBUG) {
        String sErrMsg = "[CachedCloudService.getFileAttribute] " + sFailMsg + " from cachedOperations";
        System.out.println(sErrMsg + ", " + ex.getMessage());
        ex.printStackTrace();
      }
      throw ex;
    } catch (Exception e) {
      String sErrMsg = "[CachedCloudService.getFileAttribute] " + sFailMsg + " from cachedOperations, caused by: " + e.toString();
      if (DEBUG) {
        System.out.println(sErrMsg);
        e.printStackTrace();
      }
      throw new CloudException(sErrMsg, e);
    } finally {
      // The timing covers both the cache lookup and the provider call, because ts is taken before
      // the first try.
      if ( DEBUG_TIMING ) {
        long te = System.nanoTime();
        System.out.println("[CachedCloudService.getFileAttribute] takes " + ((te - ts) / 1000000) + "ms to complete.");
      }
    }
  }

  /**
   * Listing is answered from the cache alone and has no provider fallback.
   */
  public FolderIterator list(final String sPath, final boolean bReadOnly, boolean bForFileInfoOnly) {
    String sFailMsg = "Failed to list from cache, sPath: " + sPath;
    try {
      return cloudCache.list(sPath, bReadOnly, bForFileInfoOnly);
    } catch (CloudException ex) {
      if (DEBUG) {
        String sErrMsg = "[CachedCloudService.list] " + sFailMsg;
        System.out.println(sErrMsg + ", " + ex.getMessage());
        ex.printStackTrace();
      }
      throw ex;
    } catch (Exception e) {
      String sErrMsg = "[CachedCloudService.list] " + sFailMsg + ", caused by: " + e.toString();
      if (DEBUG) {
        System.out.println(sErrMsg);
        e.printStackTrace();
      }
      throw new CloudException(sErrMsg, e);
    }
  }
}
