/*
 * Orders list references by their keys read as integers, so key "10" sorts after "9"; a key that
 * is not a decimal integer makes parseInt throw NumberFormatException.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.NumberUtil;

import java.util.Comparator;

class ListIdComparator implements Comparator {
  final SharePointListRestorer owner;


  ListIdComparator(SharePointListRestorer owner) {
    this.owner = owner;
  }


  public int compareIds(ObjectRef list1, ObjectRef list2) {
    int oid1 = Integer.parseInt(list1.getKey());
    int oid2 = Integer.parseInt(list2.getKey());
    return NumberUtil.compare(oid1, oid2);
  }


  @Override
  public int compare(Object o1, Object o2) {
    return compareIds((ObjectRef)o1, (ObjectRef)o2);
  }
}
