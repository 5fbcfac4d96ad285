/*
 * Link contract adding a target, an href and read privileges to IEvents; privileges are set as an
 * array of Privilege values but read back as a String.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

public abstract interface ILinkInfo
  extends IEvents
{
  public abstract String getTarget();
  
  public abstract void setTarget(String target);
  
  public abstract String getHref();
  
  public abstract void setHref(String href);
  
  public abstract String getReadPrivileges();
  
  public abstract void setReadPrivileges(PrivilegeConstant$Privilege[] privileges);
}
