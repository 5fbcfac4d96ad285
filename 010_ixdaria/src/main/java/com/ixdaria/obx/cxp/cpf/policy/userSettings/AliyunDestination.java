/*
 * Holds an Aliyun destination setting as a key whose only value of its own is an "enable" flag,
 * set by the constructors and read by isEnable. Both clone methods copy state through the
 * superclass into a target of this same type.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.SettingException;

public class AliyunDestination extends AbstractAliyunSettings implements CustomDestination {

   public AliyunDestination() {
      // The no-argument form starts disabled.
      this(false);
   }

   public AliyunDestination(boolean enable) {
      super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AliyunDestination");
      setEnable(enable);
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

   public void setEnable(boolean flag) {
      updateValue("enable", flag);
   }

   @Override
   public boolean equals(Object obj) {
      // Only the type is compared, so instances with different enable flags still compare equal.
      return obj instanceof AliyunDestination;
   }

   @Override
   public String toString() {
      return "Aliyun Destination";
   }

   @Override
   public AliyunDestination clone() {
      return clone(new AliyunDestination());
   }

   @Override
   public AliyunDestination clone(AbstractCloudSettings abstractcloudsettings) {
      if (abstractcloudsettings == null) {
         return clone();
      } else if (!(abstractcloudsettings instanceof AliyunDestination)) {
         throw new IllegalArgumentException("[AliyunDestination.clone] Incompatible type, AliyunDestination object is required.");
      } else {
         AliyunDestination aliyundestination = (AliyunDestination) abstractcloudsettings;
         super.clone(aliyundestination);
         return aliyundestination;
      }
   }
}
