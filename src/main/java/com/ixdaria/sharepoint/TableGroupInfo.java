/*
 * Named group with a maximum count, a current count and an active flag, ordered and compared for
 * equality by group name only.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

public class TableGroupInfo implements SortableInfo {
   private String groupName;
   private int maxCount;
   private int currentCount;
   private boolean active;

   public TableGroupInfo() {
      this(null);
   }

   public TableGroupInfo(String groupName) {
      // Both counts default to -1 and the group starts active.
      this(groupName, -1, -1, true);
   }

   public TableGroupInfo(String groupName, int maxCount, int currentCount, boolean active) {
      this.groupName = groupName;
      this.maxCount = maxCount;
      this.currentCount = currentCount;
      this.active = active;
   }

   public int getMaxCount() {
      return maxCount;
   }

   public int getCurrentCount() {
      return currentCount;
   }

   public boolean isActive() {
      return active;
   }

   /**
    * A non-TableGroupInfo argument throws; counts and the active flag play no part in the order.
    */
   public int compareTo(Object aOther) {
      if (this == aOther)
         return 0;
      if (!(aOther instanceof TableGroupInfo))
         throw new RuntimeException("[TableGroupInfo.compareTo] other is not of TableGroupInfo type!");

      TableGroupInfo other = (TableGroupInfo) aOther;
      return groupName.compareTo(other.groupName);
   }

   /**
    * Two groups with the same name are equal whatever their counts.
    */
   public boolean equals(Object aOther) {
      return compareTo(aOther) == 0;
   }

   public String toString() {
      return "[TableGroupInfo]" + "[sName=" + groupName + "]" + "[iMaxCount=" + maxCount + "]" + "[iCurrentCount=" + currentCount + "]" + "[bActive=" + active + "]";
   }
}
