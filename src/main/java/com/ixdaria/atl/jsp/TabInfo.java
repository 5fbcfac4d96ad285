/*
 * Adds tab settings to the label data: a delayed-loading flag, a help page index, a map of
 * external parameters and a custom name. Every constructor ends at the seven-argument one. That
 * constructor hands the label key, image URL and privileges to LabelInfo and stores the tab
 * settings itself. Values a constructor leaves out default to delayLoading true, null parameters,
 * null privileges, a null custom name and DEFAULT_HELP_PAGE_INDEX.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.util.HashMap;

public class TabInfo extends LabelInfo implements ITabInfo
{
    private boolean delayLoading;

    private int helpPageIndex;

    private HashMap<String, String> externalParams;

    private String customName;

    public TabInfo(String labelRes, String imageUrl)
    {
        // Sets delayLoading to true and takes the default help page index through the rest of the
        // chain.
        this(labelRes, imageUrl, true, (String) null);
    }

    public TabInfo(String labelRes, String imageUrl, int helpPageIndex)
    {
        // The custom name is null, and the chain fixes delayLoading at true.
        this(labelRes, imageUrl, (String) null, helpPageIndex);
    }

    public TabInfo(String labelRes, String imageUrl, String customName, int helpPageIndex)
    {
        this(labelRes, imageUrl, (PrivilegeConstant$Privilege[]) null, customName, helpPageIndex);
    }

    public TabInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges, String customName, int helpPageIndex)
    {
        // The help page index is taken from the caller, but delayLoading is always true here.
        this(labelRes, imageUrl, true, (HashMap<String, String>) null, privileges, customName, helpPageIndex);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, String customName)
    {
        this(labelRes, imageUrl, delayLoading, (HashMap<String, String>) null, (PrivilegeConstant$Privilege[]) null, customName);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, String customName, int helpPageIndex)
    {
        this(labelRes, imageUrl, delayLoading, (HashMap<String, String>) null, customName, helpPageIndex);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, PrivilegeConstant$Privilege[] privileges, String customName)
    {
        this(labelRes, imageUrl, delayLoading, (HashMap<String, String>) null, privileges, customName);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, HashMap<String, String> externalParams, String customName,
        int helpPageIndex)
    {
        this(labelRes, imageUrl, delayLoading, externalParams, (PrivilegeConstant$Privilege[]) null, customName, helpPageIndex);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, HashMap<String, String> externalParams, PrivilegeConstant$Privilege[] privileges,
        String customName)
    {
        // Overloads without a help page index end here and get DEFAULT_HELP_PAGE_INDEX.
        this(labelRes, imageUrl, delayLoading, externalParams, privileges, customName, DEFAULT_HELP_PAGE_INDEX);
    }

    public TabInfo(String labelRes, String imageUrl, boolean delayLoading, HashMap<String, String> externalParams, PrivilegeConstant$Privilege[] privileges,
        String customName, int helpPageIndex)
    {
        // Uses the three-argument LabelInfo constructor, so style, styleClass and the dynamic
        // label stay null and the Adapter receives a null event array.
        super(labelRes, imageUrl, privileges);
        this.delayLoading = delayLoading;
        // The map is stored as given, and getExternalParams returns that same map.
        this.externalParams = externalParams;
        this.customName = customName;
        this.helpPageIndex = helpPageIndex;
    }

    @Override
    public HashMap<String, String> getExternalParams()
    {
        return externalParams;
    }

    @Override
    public boolean isDelayLoading()
    {
        return delayLoading;
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public int getHelpPageIndex()
    {
        return helpPageIndex;
    }

    public void setHelpPageIndex(int helpPageIndex)
    {
        this.helpPageIndex = helpPageIndex;
    }
}
