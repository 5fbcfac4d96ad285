package com.ixdaria.backup;

/**
 * A set of messages known by its bundle name (e.g. "cbCoreRes").
 */
public class ResourceSet
{
   protected final String name;

   public ResourceSet(String name)
   {
      // The bundle name is kept exactly as given; nothing here loads it.
      this.name = name;
   }
}
