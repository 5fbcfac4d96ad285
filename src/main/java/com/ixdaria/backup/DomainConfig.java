/*
 * Holds an integer mode and builds host names by putting shop., lic. or lic-system. in front of a
 * base domain chosen by the type of the current product license.
 */
package com.ixdaria.backup;

public class DomainConfig
{
   private int mode = 0;

   public DomainConfig(int mode)
   {
      setMode(mode);
   }

   public int getMode()
   {
      return this.mode;
   }

   public void setMode(int mode)
   {
      this.mode = mode;
   }

   public String getBaseDomain()
   {
      // A StandardProductLicense selects the first domain and any other license the second; every
      // host getter uses this result.
      return (ProductLicense.getInstance() instanceof StandardProductLicense ? "brand-one.example" : "brand-two.example");
   }

   public String getShopHost()
   {
      return "shop." + getBaseDomain();
   }

   public String getLicenseHost()
   {
      return "lic." + getBaseDomain();
   }

   public String getLicenseSystemHost()
   {
      return "lic-system." + getBaseDomain();
   }
}
