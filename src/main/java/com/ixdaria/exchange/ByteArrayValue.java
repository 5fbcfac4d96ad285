/*
 * Parses and rebuilds the text form "cb: <count> lpb: <encoded bytes>" of a byte array, using
 * ByteEncoder to decode and encode the byte part.
 */
package com.ixdaria.exchange;

class ByteArrayValue
{
  public final String COUNT_PREFIX = "cb: ";
  public final String LPB_PREFIX = " lpb: ";
  private int count;
  private byte[] bytes;

  public ByteArrayValue(String valueString)
  {
    if ("".equals(valueString))
    {
      this.count = 0;
      this.bytes = null;
    }
    else
    {
      int pos = valueString.indexOf(" lpb: ");
      // The text must start with "cb: ". For "cb: 3 lpb: <enc>" the count is 3, and <enc> goes to
      // ByteEncoder.decode.
      String countStr = valueString.substring("cb: ".length(), pos);
      int tmpCount = Integer.parseInt(countStr);
      String tmpEncodedBytes = valueString.substring(pos + " lpb: ".length());

      this.count = tmpCount;
      this.bytes = ByteEncoder.decode(tmpEncodedBytes);
    }
  }

  public int getCount()
  {
    return count;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  public String getEncodedBytes()
  {
    return ByteEncoder.encode(bytes);
  }

  @Override
  public String toString()
  {
    // An empty input leaves bytes null, so it prints back as an empty string and round-trips.
    return bytes == null ? "" : "cb: " + getCount() + " lpb: " + getEncodedBytes();
  }
}
