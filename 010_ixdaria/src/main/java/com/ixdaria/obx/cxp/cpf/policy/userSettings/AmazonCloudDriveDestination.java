/*
 * Describes an Amazon Cloud Drive destination built from a client ID, client secret and redirect
 * URI passed to the superclass, plus an "enable" flag stored under its own key name. It reports 0
 * as its customizable value index, defers to the superclass for equality as well, and clones by
 * copying state into a target of this type.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.SettingException;

public class AmazonCloudDriveDestination extends AbstractAmazonCloudDriveSettings implements CustomDestination {

   public AmazonCloudDriveDestination() {
      // Defaults to disabled, with empty strings for all three credentials.
      this(false, "", "", "");
   }

   public AmazonCloudDriveDestination(boolean enable, String clientId, String clientSecret, String redirectURI) {
      super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonCloudDriveDestination", clientId, clientSecret, redirectURI);
      setEnable(enable);
   }

   @Override
   protected int getCustomizableValueIndex() {
      // Returns 0, where AmazonCloudDriveSource returns 1.
      return 0;
   }

   @Override
   public boolean isEnable() {
      try {
         // True is the fallback argument, and a wrongly typed stored value also yields true.
         return getBooleanValue("enable", true);
      } catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt) {
         return true;
      }
   }

   public void setEnable(boolean enable) {
      updateValue("enable", enable);
   }

   @Override
   public boolean equals(Object obj) {
      // Both the exact type and the superclass comparison must agree.
      return obj instanceof AmazonCloudDriveDestination && super.equals(obj);
   }

   @Override
   public String toString() {
      return "Amazon Cloud Drive Destination: Client ID = " + getClientID() + ", Client Secret = " + getClientSecret() + ", Redirect URI = " + getRedirectURI();
   }

   @Override
   public AmazonCloudDriveDestination clone() {
      return clone(new AmazonCloudDriveDestination());
   }

   @Override
   public AmazonCloudDriveDestination clone(AbstractCloudSettings abstractcloudsettings) {
      if (abstractcloudsettings == null) {
         return clone();
      } else if (!(abstractcloudsettings instanceof AmazonCloudDriveDestination)) {
         throw new IllegalArgumentException("[AmazonCloudDriveDestination.clone] Incompatible type, AmazonCloudDriveDestination object is required.");
      } else {
         AmazonCloudDriveDestination amazonclouddrivedestination = (AmazonCloudDriveDestination) abstractcloudsettings;
         super.clone(amazonclouddrivedestination);
         return amazonclouddrivedestination;
      }
   }
}
