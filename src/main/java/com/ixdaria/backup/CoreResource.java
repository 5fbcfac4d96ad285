/*
 * Resource set named "cbCoreRes", with a single shared static instance.
 */
package com.ixdaria.backup;

public class CoreResource extends ResourceSet
{
   public static final CoreResource coreRes = new CoreResource("cbCoreRes");

   public CoreResource(String str)
   {
      super(str);
   }
}
