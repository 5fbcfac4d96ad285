package com.ixdaria.exchange;

/**
 * A raw metadata item. Subclasses decode fields from data in parse.
 */
public class MetadataItem
{
  protected byte [] data;

  public MetadataItem(byte [] data)
  {
    this.data = data;
  }

  public int parse()
  {
    return data.length; // default implementation i.e. a blob containing raw data
  }
}
