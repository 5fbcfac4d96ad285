package com.ixdaria.exchange;

/**
 * Bit-field helpers for packed flag and BAT words: a field is copied out bit by bit into a byte
 * array of 0/1 values, least significant first, then summed back as powers of two.
 */
public class BitUtils
{
  // bit is zero-based
  public static boolean isBitSet(int bits, int bit)
  {
    return (extractIntBits(bits, bit, 1) == 1);
  }

  /**
   * Extract the 'length' bits from v starting at bit position 'start'
   */
  public static long extractLongBits(long v, int start, int length)
  {
    byte [] tmp_buffer = new byte[length];
    for (int i = 0; i < length; i++)
    {
      // Example: v = 0b1101 with start 2 and length 2 gives the bytes {1, 1}, which bytesToLong
      // turns into 1 + 2 = 3.
      tmp_buffer[i] = new Long((v >> (start + i)) & 1).byteValue();
    }
    return bytesToLong(tmp_buffer);
  }

  public static int extractIntBits(int v, int start, int length)
  {
    byte [] tmp_buffer = new byte[length];
    for (int i = 0; i < length; i++)
    {
      tmp_buffer[i] = new Integer((((v >> (start +i)) & 1))).byteValue();
    }
    return bytesToInt(tmp_buffer);
  }

  public static int bytesToInt(byte [] b)
  {
    int result = 0;
    for (int i = 0; i< b.length; i++)
    {
      if ((b[i] & 0xFF) == 1)
        result += Math.pow(2, i);
    }
    return result;
  }

  public static long bytesToLong(byte [] b)
  {
    long result = 0;
    for (int i = 0; i < b.length; i++)
    {
      if ((b[i] & 0xFF) == 1)
        result += Math.pow(2, i);
    }
    return result;
  }
}
