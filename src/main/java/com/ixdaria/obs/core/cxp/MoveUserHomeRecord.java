/*
 * Stores a move's start time, source and destination as named values on a Key, under start-time,
 * source and destination. Setters write through updateValue. Getters read the values back and fall
 * back to -1 or an empty string when a stored value has the wrong type.
 */
package com.ixdaria.obs.core.cxp;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;
import com.ixdaria.afc.util.StringUtil;

public class MoveUserHomeRecord extends Key
{
  public MoveUserHomeRecord() {
    // A record with no move yet has start time -1 and empty source and destination, the same
    // values the getters return on a type mismatch.
    this(-1L, "", "");
  }

  public MoveUserHomeRecord(long lngStartTime, String sSource, String sDest) {
    super("com.ixdaria.obs.core.cxp.MoveUserHomeRecord");
    setStartTime(lngStartTime);
    setSource(sSource);
    setDest(sDest);
  }
  
  public void setStartTime(long lngStartTime) {
  	updateValue("start-time", lngStartTime);
  }

  public long getStartTime() {
  	try	{
  		return getLongValue("start-time");
  	}
  	catch(SettingException$InvalidValueTypeExpt vte) {
  		return -1L;
  	}
  }
  
  public void setSource(String sSource) {
  	updateValue("source", sSource);
  }

  public String getSource() {
  	try	{
  		return getStringValue("source");
  	}
  	catch(SettingException$InvalidValueTypeExpt vte) {
  		return "";
  	}
  }
  
  public void setDest(String sDest) {
  	updateValue("destination", sDest);
  }

  public String getDest() {
  	try	{
  		return getStringValue("destination");
  	}
  	catch(SettingException$InvalidValueTypeExpt vte) {
  		return "";
  	}
  }
  
  /**
   * Two records are equal only when start time, source and destination all match; null or any
   * other type gives false.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o instanceof MoveUserHomeRecord)
    {
      MoveUserHomeRecord theOther = (MoveUserHomeRecord)o;
      
      if (getStartTime() != theOther.getStartTime()) {
        return false;
      }
      
      if (!StringUtil.isEqual(getSource(), theOther.getSource())) {
        return false;
      }
      
      if (!StringUtil.isEqual(getDest(), theOther.getDest())) {
          return false;
        }
      
      return true;
    }
    
    return false;
  }
  
  @Override
  public String toString() {
    return "MoveUserHomeRecord: Last Start Time = " + getStartTime() + ", Source = " + getSource() + ", Destination = " + getDest();
  }
  
  @Override
  public MoveUserHomeRecord clone() {
    // Passes a fresh default record to the inherited clone helper and casts the result back to
    // this type.
    return (MoveUserHomeRecord)clone(new MoveUserHomeRecord());
  }
  
  @Override
  public MoveUserHomeRecord copy(IKey obj) {
    // A null source returns a clone of this record; a source of any other Key type is rejected
    // before the inherited copy runs.
    if (obj == null) return clone();
    
    if (!(obj instanceof MoveUserHomeRecord)) {
      throw new IllegalArgumentException("[MoveUserHomeRecord.copy] Incompatible type, MoveUserHomeRecord object is required.");
    }
    
    return (MoveUserHomeRecord)super.copy(obj);
  }
}
