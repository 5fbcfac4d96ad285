/*
 * Describes an Amazon Cloud Drive source whose client ID, client secret and redirect URI go to the
 * superclass; by default each comes from entry 1 of a CustomizableValue constant. It reports 1 as
 * its customizable value index, compares by type and through the superclass, and clones by copying
 * state into a target of this type.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.exchange.CustomizableValue;

public class AmazonCloudDriveSource extends AbstractAmazonCloudDriveSettings implements CloudSource {

   public AmazonCloudDriveSource() {
      // Each default reads valueAt(1), the same index that getCustomizableValueIndex returns.
      this(CustomizableValue.CLOUDDRIVE_IXDARIA_CLIENT_ID.valueAt(1), CustomizableValue.CLOUDDRIVE_IXDARIA_CLIENT_SECRET.valueAt(1), CustomizableValue.CLOUDDRIVE_IXDARIA_NATIVE_APP_REDIRECT_URI.valueAt(1));
   }

   public AmazonCloudDriveSource(String clientId, String clientSecret, String redirectURI) {
      super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonCloudDriveSource", clientId, clientSecret, redirectURI);
   }

   @Override
   protected int getCustomizableValueIndex() {
      return 1;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof AmazonCloudDriveSource && super.equals(obj);
   }

   @Override
   public String toString() {
      return "Amazon Cloud Drive Source: Client ID = " + getClientID() + ", Client Secret = " + getClientSecret() + ", Redirect URI = " + getRedirectURI();
   }

   @Override
   public AmazonCloudDriveSource clone() {
      return clone(new AmazonCloudDriveSource());
   }

   @Override
   public AmazonCloudDriveSource clone(AbstractCloudSettings abstractcloudsettings) {
      if (abstractcloudsettings == null) {
         // A null target is replaced by a new default-built instance; that instance is not null,
         // so the call does not loop.
         return clone();
      } else if (!(abstractcloudsettings instanceof AmazonCloudDriveSource)) {
         throw new IllegalArgumentException("[AmazonCloudDriveSource.clone] Incompatible type, AmazonCloudDriveSource object is required.");
      } else {
         AmazonCloudDriveSource amazonclouddrivesource = (AmazonCloudDriveSource) abstractcloudsettings;
         super.clone(amazonclouddrivesource);
         return amazonclouddrivesource;
      }
   }
}
