/*
 * Holds advertisement settings as a key carrying an "enable" flag and Advertisement sub-keys. The
 * list is kept in no field: getAdvertisementList rebuilds it from the sub-keys on each call and
 * setAdvertisementList replaces them, so equals and toString reflect the stored sub-keys. isMatch
 * lets policy criteria test the flag, and validate checks the key name.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IMatch;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingRuntimeException;
import com.ixdaria.afc.util.CollectionUtil;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteria;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteriaKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class AdvertisementSettings extends Key implements IMatch {

   public AdvertisementSettings() {
      // The empty list passes the null check in setAdvertisementList, so a new instance starts
      // with no Advertisement sub-keys.
      this(false, new ArrayList());
   }

   public AdvertisementSettings(boolean enable, ArrayList advertisementList) {
      super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AdvertisementSettings");
      setEnable(enable);
      setAdvertisementList(advertisementList);
   }

   public boolean isEnable() {
      try {
         // No fallback argument is given here, unlike the cloud destinations; a wrongly typed
         // value still yields true.
         return getBooleanValue("enable");
      } catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt) {
         return true;
      }
   }

   public void setEnable(boolean enable) {
      updateValue("enable", enable);
   }

   public ArrayList getAdvertisementList() {
      Object object;

      try {
         // A missing element and a null result both give an empty list, so callers never receive
         // null.
         object = getSubKeys("com.ixdaria.obx.cxp.cpf.policy.userSettings.Advertisement");
      } catch (SettingRuntimeException.ElementNotFoundExpt ex) {
         return new ArrayList();
      }

      if (object == null) {
         return new ArrayList();
      }

      ArrayList arraylist = new ArrayList();
      Iterator iterator = ((Collection) object).iterator();

      while (iterator.hasNext()) {
         Key key = (Key) iterator.next();
         // Every sub-key under this name is cast to Advertisement, so a sub-key of another type
         // would throw ClassCastException.
         arraylist.add((Advertisement) key);
      }

      return arraylist;
   }

   public void setAdvertisementList(ArrayList advertisementList) {
      if (advertisementList == null) {
         // A null list leaves the current advertisements untouched, while an empty list clears
         // them.
         return;
      }

      try {
         // Old entries are removed first so the new list replaces rather than appends; having none
         // to remove is ignored.
         removeSubKeys("com.ixdaria.obx.cxp.cpf.policy.userSettings.Advertisement");
      } catch (SettingRuntimeException.ElementNotFoundExpt settingruntimeexception) {
      }

      Iterator iterator = advertisementList.iterator();

      while (iterator.hasNext()) {
         Advertisement advertisement = (Advertisement) iterator.next();
         addSubKey(advertisement);
      }

   }

   @Override
   public void validate() throws SettingException {
      if (!getKeyName().equals("com.ixdaria.obx.cxp.cpf.policy.userSettings.AdvertisementSettings")) {
         throw new SettingException("Namespace must be com.ixdaria.obx.cxp.cpf.policy.userSettings.AdvertisementSettings");
      }
   }

   @Override
   public boolean equals(Object obj) {
      if (obj != null && obj instanceof AdvertisementSettings) {
         AdvertisementSettings advertisementsettings = (AdvertisementSettings) obj;
         if (isEnable() != advertisementsettings.isEnable()) {
            return false;
         } else {
            // Enable flags are compared first, and only if they match are the rebuilt lists
            // compared with CollectionUtil.isEqual.
            return CollectionUtil.isEqual(getAdvertisementList(), advertisementsettings.getAdvertisementList());
         }
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      return "Advertisement Settings: Enable = " + isEnable() + ", Advertisement List = [" + CollectionUtil.toDisplayString(getAdvertisementList()) + "]";
   }

   @Override
   public AdvertisementSettings clone() {
      return clone(new AdvertisementSettings());
   }

   public AdvertisementSettings clone(AdvertisementSettings advertisementsettings) {
      if (advertisementsettings == null) {
         return clone();
      } else {
         super.clone(advertisementsettings);
         return advertisementsettings;
      }
   }

   @Override
   public boolean isMatch(IMatch.Criteria criteria) {
      if (!(criteria instanceof PolicyCriteria)) {
         return false;
      } else {
         PolicyCriteria policycriteria = (PolicyCriteria) criteria;
         // Only the ENABLE criteria key is handled: an enabled instance matches when the criteria
         // value equals PolicyCriteria.fromBoolean(true), and any other key or criteria type gives
         // false.
         if (PolicyCriteriaKey.ENABLE.getName().equals(policycriteria.getKey())) {
            return PolicyCriteria.fromBoolean(isEnable()).equals(policycriteria.getValue());
         } else {
            return false;
         }
      }
   }
}
