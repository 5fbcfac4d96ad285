/*
 * Holds the state that a tabbed edit page is drawn from and posted back into: the tabs and which
 * one is selected, the four button arrays, the form flag, the name of the trigger to call and the
 * page to return to. Every field is a plain JavaBean property with a getter and a setter, so a
 * form framework can fill it from request parameters by name. Nothing here checks the values, and
 * each array is kept by reference, not copied.
 */
package com.ixdaria.atl.jsp;

/**
 * Form bean of a tabbed edit page: its tabs, its left, middle, right and custom buttons, the
 * trigger the submitted button names, and the page to go back to.
 */
public abstract class EditTabsBean extends JSONBean
{
    private TabInfo[] tabs;

    private boolean useForm;

    private ButtonInfo[] leftButtons;

    private ButtonInfo[] midButtons;

    private ButtonInfo[] rightButtons;

    private ButtonInfo[] customButtons;

    private String callTrigger;

    /**
     * Starts as an empty string rather than null, so a page that never sets it reads "" for the
     * return page.
     */
    private String back = "";

    /**
     * Defaults to 0, the index of the first entry in tabs, until setSelectedTab changes it.
     */
    private int selectedTab;

    public EditTabsBean(TabInfo[] tabs, boolean useForm, ButtonInfo[] leftButtons, ButtonInfo[] midButtons, ButtonInfo[] rightButtons)
    {
        // Leaves customButtons null, so readers of getCustomButtons must handle null as well as an
        // empty array.
        this(tabs, useForm, leftButtons, midButtons, rightButtons, null);
    }

    public EditTabsBean(TabInfo[] tabs, boolean useForm, ButtonInfo[] leftButtons, ButtonInfo[] midButtons, ButtonInfo[] rightButtons,
        ButtonInfo[] customButtons)
    {
        this.tabs = tabs;
        this.useForm = useForm;
        this.leftButtons = leftButtons;
        this.midButtons = midButtons;
        this.rightButtons = rightButtons;
        this.customButtons = customButtons;
    }

    public TabInfo[] getTabs()
    {
        return tabs;
    }

    public void setTabs(TabInfo[] tabs)
    {
        this.tabs = tabs;
    }

    public boolean isUseForm()
    {
        return useForm;
    }

    public void setUseForm(boolean useForm)
    {
        this.useForm = useForm;
    }

    public ButtonInfo[] getLeftButtons()
    {
        return leftButtons;
    }

    public void setLeftButtons(ButtonInfo[] leftButtons)
    {
        this.leftButtons = leftButtons;
    }

    public ButtonInfo[] getMidButtons()
    {
        return midButtons;
    }

    public void setMidButtons(ButtonInfo[] midButtons)
    {
        this.midButtons = midButtons;
    }

    public ButtonInfo[] getRightButtons()
    {
        return rightButtons;
    }

    public void setRightButtons(ButtonInfo[] rightButtons)
    {
        this.rightButtons = rightButtons;
    }

    public ButtonInfo[] getCustomButtons()
    {
        return customButtons;
    }

    public void setCustomButtons(ButtonInfo[] customButtons)
    {
        this.customButtons = customButtons;
    }

    public String getCallTrigger()
    {
        return callTrigger;
    }

    public void setCallTrigger(String callTrigger)
    {
        this.callTrigger = callTrigger;
    }

    public String getBack()
    {
        return back;
    }

    public void setBack(String back)
    {
        this.back = back;
    }

    public int getSelectedTab()
    {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab)
    {
        this.selectedTab = selectedTab;
    }
}
