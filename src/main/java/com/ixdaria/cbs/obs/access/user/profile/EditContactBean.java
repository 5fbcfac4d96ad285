package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;

/**
 * Form bean of the edit page of one contact of a backup user (the edit action of ListContactsBean):
 * the user uid, the contact's ID and name, and its e-mail entry (address, encryption, the certificate
 * the server holds for the address).
 */
public class EditContactBean extends EditTabsBean
{
    /**
     * Setter methods are looked up once for the class and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditContactBean.class);

    /**
     * OK and Cancel run EditContact's SUBMIT_ACTION and CANCEL_ACTION.
     */
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditContact.SUBMIT_ACTION),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditContact.CANCEL_ACTION)
    };

    private String uid = "";

    private long id;

    private String name = "";

    private EditContactBean$EmailBean emailBean = new EditContactBean$EmailBean();

    /**
     * "" means no error. EditContact.execute relies on that to choose between reloading the
     * contact and reshowing the submitted page.
     */
    private String errorMessage = "";

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditContactBean()
    {
        // There are no tabs, and RIGHT_BUTTONS is the only button list that is not empty.
        super(new TabInfo[] {}, true, new ButtonInfo[] {}, new ButtonInfo[] {}, RIGHT_BUTTONS);
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public EditContactBean$EmailBean getEmailBean()
    {
        return emailBean;
    }

    public void setEmailBean(EditContactBean$EmailBean emailBean)
    {
        this.emailBean = emailBean;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
