/*
 * Record holding one file path, ordered and compared for equality by that path alone.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

public class TableBakFileInfo implements SortableInfo {
   private String filePath;

   public TableBakFileInfo() {
   }

   public TableBakFileInfo(String filePath) {
      this.filePath = filePath;
   }

   /**
    * Comparing with any other type throws instead of returning a result.
    */
   public int compareTo(Object aOther) {
      if (this == aOther)
         return 0;
      if (!(aOther instanceof TableBakFileInfo))
         throw new RuntimeException("[TableBakFileInfo.compareTo] other is not of BlockInfo type!");

      TableBakFileInfo other = (TableBakFileInfo) aOther;
      return filePath.compareTo(other.filePath);
   }

   public boolean equals(Object aOther) {
      return compareTo(aOther) == 0;
   }

   public String toString() {
      return "[TableBakFileInfo][sFilePath=" + filePath + "]";
   }
}
