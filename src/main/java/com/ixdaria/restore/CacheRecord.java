/*
 * Holds one cache row in memory, with the path wrapped in a BakKey. Its protected getters feed the
 * insert binding in CacheDatabase, and three predicates interpret the status code.
 */
package com.ixdaria.restore;

public class CacheRecord {

  private BakKey pathKey;
  private boolean persist;
  private long dataSize;
  private int cacheUseStatus;
  private int refCount;
  private long cachedSize;

  public CacheRecord(String bak_path, boolean persist, long data_size, int c_status, int r_count, long c_size) {
    this.pathKey = new BakKey(bak_path);
    this.persist = persist;
    this.dataSize = data_size;
    this.cacheUseStatus = c_status;
    this.refCount = r_count;
    this.cachedSize = c_size;
  }

  @Override
  public String toString() {
    // Prints the key followed by each field in brackets, for example key text then
    // [false][100][0][2][100].
    return pathKey.toString() + "[" + persist + "][" + dataSize + "][" + cacheUseStatus + "][" + refCount + "][" + cachedSize + "]";
  }

  public BakKey getPathKey() {
    return pathKey;
  }
  protected String getPathString() {
    return pathKey.path;
  }
  protected boolean isPersist() {
    return persist;
  }
  protected long getDataSize() {
    return dataSize;
  }
  protected int getCacheUseStatus() {
    return cacheUseStatus;
  }
  protected int getRefCount() {
    return refCount;
  }
  protected long getCachedSize() {
    return cachedSize;
  }

  /**
   * Any status other than -2 counts as active, so a failed record (-3) and a ready record (0) both
   * return true.
   */
  public boolean isActive() {
    return -2 != cacheUseStatus;
  }

  public boolean isReady() {
    return 0 == cacheUseStatus;
  }

  public boolean isFailed() {
    return -3 == cacheUseStatus;
  }
}
