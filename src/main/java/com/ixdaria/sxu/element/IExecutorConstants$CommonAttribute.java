/*
 * Pairs executor attribute names with defaults as text through the same ConnectorAttribute getters
 * as the connector enums. className defaults to Tomcat's StandardThreadExecutor class, and name
 * defaults to "tomcatThreadPoolHttpsPublic".
 */
package com.ixdaria.sxu.element;

public enum IExecutorConstants$CommonAttribute implements ConnectorAttribute
{
    CLASS_NAME ("className", "org.apache.catalina.core.StandardThreadExecutor"), 
    NAME ("name", "tomcatThreadPoolHttpsPublic");
    
    private String sName;
    private String sDefaultValue;
    
    private IExecutorConstants$CommonAttribute(String sName, String sDefaultValue)
    {
        this.sName = sName;
        this.sDefaultValue = sDefaultValue;
    }

    @Override
    public String getName()
    {
        return sName;
    }

    @Override
    public String getDefaultValue()
    {
        return sDefaultValue;
    }
}
