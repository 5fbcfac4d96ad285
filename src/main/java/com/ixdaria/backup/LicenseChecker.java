/*
 * Static holder for the active product license. isLicensed needs a license that is set and valid,
 * while isFreeLicense compares licenseInfo's licensee name, lowercased and trimmed, with one fixed
 * name.
 */
package com.ixdaria.backup;

import com.ixdaria.obx.cxp.RdrObc;

public class LicenseChecker
{
   private static RdrObc licenseInfo = null;

   private static ProductLicense license = null;

   public static void setLicense(ProductLicense license)
   {
      LicenseChecker.license = license;
   }

   static ProductLicense getLicense()
   {
      return license;
   }

   public static boolean isLicensed()
   {
      return license != null && license.isValid();
   }

   public static boolean isFreeLicense()
   {
      // When licenseInfo is null the answer comes from isUnlicensed, which returns false here.
      if (licenseInfo == null)
      {
         return isUnlicensed();
      }

      String licensee = licenseInfo.getLicenseeName();
      if (licensee != null && ("free.ixdaria.com@fb01".equals(licensee.toLowerCase().trim())))
      {
         return true;
      }
      return false;
   }

   protected static boolean isUnlicensed()
   {
      return false;
   }
}
