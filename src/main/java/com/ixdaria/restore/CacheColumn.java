/*
 * Maps each cache table column to its SQL name, which toString returns; getColumns returns a fresh
 * copy of all constants in declaration order.
 */
package com.ixdaria.restore;

public enum CacheColumn {
  NONE("none"),
  ID("id"),
  BAK_PATH("o_path"),
  PERSIST("persist"),
  DATA_SIZE("d_size"),
  CACHE_USE_STATUS("c_status"),
  REF_COUNT("r_count"),
  CACHED_SIZE("c_size");

  private final String columnName;

  public static CacheColumn[] getColumns() {
    return values().clone();
  }

  private CacheColumn(String name) {
    columnName = name;
  }

  @Override
  public String toString() {
    return columnName;
  }
}
