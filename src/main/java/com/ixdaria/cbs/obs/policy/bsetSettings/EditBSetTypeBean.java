/*
 * Struts form bean built on EditTabsBean that holds a resource key, a selected type string and the
 * list of SelectOption choices. It has no tabs and no left or middle buttons. The constructor
 * always passes RIGHT_BUTTONS (Add, Cancel, Help) to the parent, while the public
 * RIGHT_BUTTONS_NO_HELP array holds the same set without Help.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class EditBSetTypeBean
extends      EditTabsBean
implements   IConstant
{
    /**
     * Computed once for the class and returned by getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditBSetTypeBean.class);
    private static final boolean  USE_FORM       = true;
    private static final TabInfo[] TAB_LABELS    = new TabInfo[]{};

    private static final ButtonInfo[] LEFT_BUTTONS =
    {
    };

    private static final ButtonInfo[] MID_BUTTONS =
    {
    };

    /**
     * Each button pairs a label key and an icon path with an action constant from EditBSetType.
     * This array order is the order passed to super.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS =
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditBSetType.ADD),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditBSetType.CANCEL),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",   "images/btn_ico_help_72.png",   EditBSetType.HELP)
    };
    
    /**
     * Holds the same Add and Cancel entries as RIGHT_BUTTONS, without Help.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP =
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditBSetType.ADD),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditBSetType.CANCEL)
    };
    
    private String resKey;
    private String type; 
    private List<SelectOption> typeList;

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }

    public EditBSetTypeBean()
    {
        // The defaults are empty strings and an empty, mutable LinkedList, so getTypeList returns
        // a list, not null, until setTypeList is given null.
        this("", "", new LinkedList<SelectOption>());
    }

    public EditBSetTypeBean(String resKey, String type, List<SelectOption> typeList)
    {
        // All three button arrays passed here are fixed static arrays, so every instance shares
        // the same buttons.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.resKey = resKey;
        this.type = type; 
        this.typeList = typeList;
    }

    public String getResKey()
    {
        return resKey;
    }
    
    public void setResKey(String resKey)
    {
        this.resKey = resKey;
    }
    
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List<SelectOption> getTypeList()
    {
        // Returns the stored list itself, so callers that add options change this bean's list
        // directly.
        return typeList;
    }

    public void setTypeList(List<SelectOption> typeList)
    {
        this.typeList = typeList;
    }
}
