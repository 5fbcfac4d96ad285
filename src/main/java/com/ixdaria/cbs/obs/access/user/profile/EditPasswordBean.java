/*
 * Form bean for the password dialog, holding the new password, its confirmation and an error
 * message, all empty by default. It has no tabs and no left or middle buttons; it starts with
 * Save, Cancel and Help, and also offers an OK and Cancel set without Help. clone copies all three
 * fields, and resetPasswords blanks the two passwords while keeping the message.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditPasswordBean
        extends EditTabsBean
        implements IConstant {

    private final static Method[] SETTER_METHODS =
            initSetterMethods(EditPasswordBean.class);

    private static final boolean USE_FORM = true;
    private static final TabInfo[] TAB_LABELS = new TabInfo[] { };
    public static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] { };
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] { };

    /**
     * Default right buttons passed by the constructor, firing the save, cancel and help triggers
     * of EditPassword.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_SAVE = new ButtonInfo[] {
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", EditPassword.saveTrigger),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditPassword.cancelTrigger),
            new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditPassword.helpTrigger) };

    /**
     * Labelled OK but fires the same saveTrigger as Save.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP =
            new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditPassword.saveTrigger),
                    new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditPassword.cancelTrigger), };

    private String errorMessage;

    private String newPassword;

    private String confirmPassword;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditPasswordBean()
    {
        this("", "", "");
    }

    public EditPasswordBean(String newPassword, String confirmPassword, String errorMessage)
    {
        // Every instance starts with RIGHT_BUTTONS_SAVE until its buttons are set otherwise.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_SAVE);

        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.errorMessage = errorMessage;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public String getConfirmPassword()
    {
        return confirmPassword;
    }

    public void setNewPassword(String password)
    {
        this.newPassword = password;
    }

    public void setConfirmPassword(String password)
    {
        this.confirmPassword = password;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public EditPasswordBean clone()
    {
        return this.clone(new EditPasswordBean());
    }

    /**
     * A null target falls back to clone(), which creates an empty bean and copies into it; all
     * three fields, passwords included, are carried over.
     */
    public EditPasswordBean clone(EditPasswordBean out)
    {
        if(out == null)
        {
            return clone();
        }
        out.setNewPassword(this.getNewPassword());
        out.setConfirmPassword(this.getConfirmPassword());
        out.setErrorMessage(this.getErrorMessage());
        return out;
    }

    /**
     * Keeps errorMessage, so a message set before the reset can still be shown with empty password
     * fields.
     */
    public void resetPasswords()
    {
        setNewPassword("");
        setConfirmPassword("");
    }
}
