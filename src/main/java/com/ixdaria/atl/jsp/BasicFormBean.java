/*
 * Form bean with three button rows and null tab labels, whose reflective setter list is built once
 * for the class and returned to every instance.
 */
package com.ixdaria.atl.jsp;

import java.lang.reflect.Method;

public class BasicFormBean
  extends EditTabsBean
{
  private static final Method[] SETTER_METHODS = initSetterMethods(BasicFormBean.class);
  
  protected Method[] getSetterMethods()
  {
    return SETTER_METHODS;
  }
  
  public BasicFormBean(ButtonInfo[] leftButtons, ButtonInfo[] midButtons, ButtonInfo[] rightButtons)
  {
    super(null, true, leftButtons, midButtons, rightButtons);
  }
}
