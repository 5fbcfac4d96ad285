/*
 * Classifies a byte as special when it lies in the inclusive range 16 to 50 and equals one of
 * seven listed values. isOutsideRange screens first, so anything outside that range is rejected
 * before the list is consulted.
 */
package com.ixdaria.restore;

public class ProtocolByteClassifier
{
  /**
   * byte is signed, so negative values fall outside the range.
   */
  private static boolean isOutsideRange(byte byValue)
  {
    if ((byValue >= 16) && (byValue <= 50)) {
      return false;
    }
    return true;
  }
  
  private static boolean isControlByte(byte byValue)
  {
    return (byValue == 18) || (byValue == 17) || (byValue == 16) || (byValue == 33) || (byValue == 50);
  }
  
  public static boolean isSpecialByte(byte byValue)
  {
    if (isOutsideRange(byValue)) {
      return false;
    }
    return (isControlByte(byValue)) || (34 == byValue) || (49 == byValue);
  }
}
