/*
 * Holds the data of the receiver's server configuration page as a list table bean plus a list of
 * SMTP server entries, each entry built once and then only read. The setter methods are looked up
 * once for the class and returned to BasicFormBean on request through getSetterMethods. The entry
 * list can be replaced as a whole through setEmailServers, and getEmailServersCol returns it as it
 * is held.
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.BasicFormBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the replication receiver's server configuration: the SMTP servers it sends its mails
 * through (chosen on the add-email-server page, removed from its list) and the list table that
 * shows them.
 */
public class EditServerConfigBean extends BasicFormBean implements IConstant
{
    /**
     * Filled once at class load by initSetterMethods for this class and shared by every instance,
     * so getSetterMethods never repeats the lookup.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditServerConfigBean.class);

    private ListEmailServersBean listEmailServers;

    /**
     * Starts empty, so getEmailServersCol returns a non-null list unless setEmailServers is given
     * null.
     */
    private ArrayList<EmailServerBean> emailServers = new ArrayList<EmailServerBean>();

    public EditServerConfigBean()
    {
        super(null, null, null);
    }

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListEmailServersBean getListEmailServers()
    {
        return listEmailServers;
    }

    public void setListEmailServers(ListEmailServersBean listEmailServers)
    {
        this.listEmailServers = listEmailServers;
    }

    /**
     * The getter and setter names differ, so bean introspection sees two properties: a read-only
     * emailServersCol and a write-only emailServers. The list itself is returned, not a copy, so
     * changes made through it reach this bean.
     */
    public Collection<EmailServerBean> getEmailServersCol()
    {
        return emailServers;
    }

    public void setEmailServers(ArrayList<EmailServerBean> emailServers)
    {
        this.emailServers = emailServers;
    }

    /**
     * One SMTP server of the receiver.
     */
    public static class EmailServerBean extends ActionForm
    {
        /**
         * The fields have no setters and are set only in the constructor, so an entry's values
         * stay fixed once built.
         */
        private long id;

        private String host;

        private long port;

        private boolean tls;

        private String user;

        private String description;

        private boolean enabled;

        private String password;

        public EmailServerBean(long id, String host, long port, boolean tls, String user, String description, boolean enabled, String password)
        {
            this.id = id;
            this.host = host;
            this.port = port;
            this.tls = tls;
            this.user = user;
            this.description = description;
            this.enabled = enabled;
            this.password = password;
        }

        public long getId()
        {
            return id;
        }

        public String getHost()
        {
            return host;
        }

        public long getPort()
        {
            return port;
        }

        public boolean isTls()
        {
            return tls;
        }

        public String getUser()
        {
            return user;
        }

        public String getDescription()
        {
            return description;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public String getPassword()
        {
            return password;
        }
    }
}
