package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

/**
 * A 64-bit entry of the BAT region.
 * Bits 0-2 hold the state of the block and bits 20-63 its offset.
 */
public class BatEntry
{
  private long bits;

  /**
   * Reads one 8-byte BAT entry at start and returns the position just after it, so callers can
   * chain entries.
   */
  public int parse(byte[] bytes, int start)
  {
    int currentPos = start;
    bits = ByteUtil.toLong(bytes, currentPos, false);
    currentPos += 8;
    return currentPos;
  }

  public long getState()
  {
    return BitUtils.extractLongBits(bits, 0, 3);
  }

  public long getOffset()
  {
    // Bits 20 to 63 inclusive make a 44-bit field. locate multiplies it by 1 MB to get a file
    // offset.
    return BitUtils.extractLongBits(bits, 20, (63 - 20 + 1));
  }
}
