package com.ixdaria.exchange;

/**
 * An item a ResourceManager lists: its type, its name, its text, and its full path in the tree.
 */
public class ResourceItem
{
  protected String type;

  protected String name;

  protected String text;

  /**
   * Not set by the constructor, so it is null until assigned.
   */
  protected String fullPath;

  public ResourceItem(String type, String name, String text)
  {
    this.type = type;
    this.name = name;
    this.text = text;
  }
}
