/*
 * Getters for an item's name, title, path, active flag and parent item.
 */
package com.ixdaria.cloud;

public abstract interface ItemInfo
{
  public abstract boolean isActive();
  
  public abstract String getName();
  
  public abstract String getTitle();
  
  public abstract ItemInfo getParent();
  
  public abstract String getPath();
}
