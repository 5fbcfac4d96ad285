/*
 * Base for custom destination keys that Jackson serializes with the concrete class name in an
 * "@class" property, so the right subclass is rebuilt on reading, while the listed Key properties
 * are skipped. Equality and hashing depend on getName alone.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
   use = JsonTypeInfo.Id.CLASS,
   include = JsonTypeInfo.As.PROPERTY,
   property = "@class")
@JsonIgnoreProperties({"Values", "ValueList", "ValueSize", "SubKeyList", "SubKeys", "SubKeySize", "Attributes", "AttributeList", "AttributeSize", "NestedValues", "IPriority", "Priority", "InheritParentAttribs", "Content", "ReadOnly", "AllowMultiple", "KeyName", "Id"})
public abstract class AbstractCustomDestination extends Key {

   protected AbstractCustomDestination(String sKeyName) {
      super(sKeyName, false, false);
   }
   
   public abstract String getName();

   // Destinations of different subclasses with the same name are equal, and two null names are
   // equal, which matches hashCode giving 0 for null.
   public boolean equals(Object obj) {
      if(obj == null ||  !(obj instanceof AbstractCustomDestination)) {
         return false;
      }
      AbstractCustomDestination dest = (AbstractCustomDestination)obj;

      return getName() == null ? dest.getName() == null : getName().equals(dest.getName());
   }

   public int hashCode() {
      return getName() == null ? 0 : getName().hashCode();
   }
   
   public abstract AbstractCustomDestination clone();

   // A null target falls back to the subclass's clone(); otherwise Key's clone fills the given
   // target, which is then returned.
   public AbstractCustomDestination clone(AbstractCustomDestination clone) {
      if(clone == null){
         return clone();
      }
      super.clone(clone);
      return clone;
   }
}
