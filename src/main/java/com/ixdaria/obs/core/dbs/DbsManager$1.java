/*
 * A String predicate that passes only non-null, non-empty strings; whitespace such as " " still
 * passes.
 */
package com.ixdaria.obs.core.dbs;

import java.util.function.Predicate;

class DbsManager$1 implements Predicate<String> {
  DbsManager$1(DbsManager dbsManager) {
  }
  
  public boolean isNonEmpty(String str) {
    return ((str != null) && (!"".equals(str)));
  }
  
  @Override
  public boolean test(String t) {
    return isNonEmpty(t);
  }
}
