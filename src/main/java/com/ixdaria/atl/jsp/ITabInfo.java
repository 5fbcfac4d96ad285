/*
 * Tab contract extending ILabelInfo with a map of external string parameters and a delay-loading
 * flag.
 */
package com.ixdaria.atl.jsp;

import java.util.HashMap;

public abstract interface ITabInfo
  extends ILabelInfo
{
  public static final boolean DELAY_LOADING = true;
  public static final int DEFAULT_HELP_PAGE_INDEX = -1;
  
  public abstract HashMap<String, String> getExternalParams();
  
  public abstract boolean isDelayLoading();
}
