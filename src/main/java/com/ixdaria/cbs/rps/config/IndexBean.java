package com.ixdaria.cbs.rps.config;

import com.ixdaria.atl.jsp.BasicFormBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.rps.config.system.EditServerConfigBean;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Form bean of the replication receiver's configuration (kept in the session as
 * RpsConfigIndexBean): its server configuration, which the add-email-server page and the email
 * server list change.
 */
public class IndexBean extends BasicFormBean implements IConstant, Serializable
{
    /**
     * The setters are found once per class by reflection and handed out by getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);

    public static final String RPS_CONFIG_INDEX_BEAN = "RpsConfigIndexBean";

    /**
     * This starts with an empty configuration, so Index gets a non-null one unless the setter is
     * given null.
     */
    private EditServerConfigBean editServerConfigBean = new EditServerConfigBean();

    public IndexBean()
    {
        super(null, null, null);
    }

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditServerConfigBean getEditServerConfigBean()
    {
        return editServerConfigBean;
    }

    public void setEditServerConfigBean(EditServerConfigBean editServerConfigBean)
    {
        this.editServerConfigBean = editServerConfigBean;
    }
}
