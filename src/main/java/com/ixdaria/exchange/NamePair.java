package com.ixdaria.exchange;

/**
 * A name and its value.
 */
public class NamePair
{
  private final String name;

  private final String value;

  public NamePair(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getValue()
  {
    return this.value;
  }

  /** The index of the first pair of that name, or -1. */
  public static int indexOf(NamePair[] pairs, String name)
  {
    for (int i = 0; i < pairs.length; i++)
    {
      // The first match wins on duplicate names, and an empty array gives -1. Pair names must not
      // be null.
      if (pairs[i].name.equals(name))
      {
        return i;
      }
    }
    return -1;
  }
}
