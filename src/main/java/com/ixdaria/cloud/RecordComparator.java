/*
 * Extends the shared Settings comparison with DataRecord fields, including an entry list matched
 * through recordEntryMatcher and equalRecordEntry.
 */
package com.ixdaria.cloud;

import com.ixdaria.common.util.CompareUtil;

public class RecordComparator
  extends ObjectComparator
{
  protected static ListMatcher recordEntryMatcher = new ListMatcher(new RecordEntryEqualityMatcher());
  
  public boolean equalRecord(DataRecord paramDataRecord1, DataRecord paramDataRecord2)
  {
    // super reaches ObjectComparator's equalSettings; calling the override instead would recurse
    // forever.
    if (!super.equalSettings(paramDataRecord1, paramDataRecord2)) {
      return false;
    }
    return (CompareUtil.isEqual((Object)paramDataRecord1.a(), (Object)paramDataRecord2.a())) && (paramDataRecord1.b() == paramDataRecord2.b()) && 
      (recordEntryMatcher.matches(paramDataRecord1.c(), paramDataRecord2.c()));
  }
  
  @Override
  public boolean equalSettings(Settings paramSettings1, Settings paramSettings2)
  {
    // A non-null argument of any other Settings type throws ClassCastException.
    return equalRecord((DataRecord)paramSettings1, (DataRecord)paramSettings2);
  }
}
