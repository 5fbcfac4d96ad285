/*
 * Looks up the value of a named custom property for a given request.
 */
package com.ixdaria.atl.jsp;

import jakarta.servlet.http.HttpServletRequest;

public abstract interface CustomProperties
{
  public abstract String getCustomPropValue(HttpServletRequest request, String propertyName);
}
