/*
 * Orders BAT entries by the offset field each one decodes, ascending, so VhdxImage can sort its
 * allocated entries by file position; entries with equal offsets compare as equal.
 */
package com.ixdaria.exchange;

import java.util.Comparator;

final class BatEntryComparator implements Comparator
{
  @Override
  public int compare(Object o1, Object o2) 
  {
    // Null arguments, and arguments that are not BatEntry instances, throw a RuntimeException
    // instead of being ordered.
    if (o1 == null) throw new RuntimeException("[BAT_COMPARATOR.compare] o1 cannot be null");
    if (o2 == null) throw new RuntimeException("[BAT_COMPARATOR.compare] o2 cannot be null");

    if (!(o1 instanceof BatEntry)) throw new RuntimeException("[BAT_COMPARATOR.compare] o1 is not an instance of  HeaderSection.VHDXBATEntry");
    if (!(o2 instanceof BatEntry)) throw new RuntimeException("[BAT_COMPARATOR.compare] o2 is not an instance of  HeaderSection.VHDXBATEntry");

    BatEntry entry1 = (BatEntry) o1;
    BatEntry entry2 = (BatEntry) o2; 

    long a = entry1.getOffset();
    
    long b = entry2.getOffset();
    
    if (a != b)
    {
      if (a < b)
      {
        return -1;
      }
      else if (a > b)
      {
        return 1;
      }
    }

    return 0;
  }
}
