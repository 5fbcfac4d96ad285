/*
 * Carries Active Directory settings for a form: an enable flag, a domain name, a domain controller
 * address and name, and two nested beans for deleted and disabled users. The no-argument
 * constructor fills in false, empty strings and fresh nested beans, so no field starts out null.
 * reset clears the enable flag and forwards to both nested beans. The clone methods copy every
 * field and clone the nested beans instead of sharing them.
 */
package com.ixdaria.cbs.obs.config;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class IndexBean$ActiveDirectoryBean extends ActionForm
{
	private boolean enable;
    private String domainName;
    private String domainControllerIP;
    private String domainControllerName;
    private IndexBean$ActiveDirectoryBean$RemoveUsersBean deletedUsers;
    private IndexBean$ActiveDirectoryBean$RemoveUsersBean disabledUsers;
    
    public IndexBean$ActiveDirectoryBean()
    {
    	this(false, "", "", "", new IndexBean$ActiveDirectoryBean$RemoveUsersBean(), new IndexBean$ActiveDirectoryBean$RemoveUsersBean() );
    }
    
    public IndexBean$ActiveDirectoryBean(boolean enable, String domainName, String domainControllerIP, String domainControllerName, IndexBean$ActiveDirectoryBean$RemoveUsersBean deletedUsers, IndexBean$ActiveDirectoryBean$RemoveUsersBean disabledUsers)
    {
    	this.enable = enable;
        this.domainName = domainName;
        this.domainControllerIP = domainControllerIP;
        this.domainControllerName = domainControllerName;
        this.deletedUsers = deletedUsers;
        this.disabledUsers = disabledUsers;
    }
    
    public boolean isEnable()
	{
		return enable;
	}
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}
	public String getDomainName()
	{
		return domainName;
	}
	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}
	public String getDomainControllerIP()
	{
		return domainControllerIP;
	}
	public void setDomainControllerIP(String domainControllerIP)
	{
		this.domainControllerIP = domainControllerIP;
	}
	public String getDomainControllerName()
	{
		return domainControllerName;
	}
	public void setDomainControllerName(String domainControllerName)
	{
		this.domainControllerName = domainControllerName;
	}
	public IndexBean$ActiveDirectoryBean$RemoveUsersBean getDeletedUsers()
	{
		return deletedUsers;
	}
	public void setDeletedUsers(IndexBean$ActiveDirectoryBean$RemoveUsersBean deletedUsers)
	{
		this.deletedUsers = deletedUsers;
	}
	public IndexBean$ActiveDirectoryBean$RemoveUsersBean getDisabledUsers()
	{
		return disabledUsers;
	}
	public void setDisabledUsers(IndexBean$ActiveDirectoryBean$RemoveUsersBean disabledUsers)
	{
		this.disabledUsers = disabledUsers;
	}
	
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) 
    {
    	this.setEnable(false);
    	// The nested beans can be null after a setter or the full constructor is given null, so
    	// each is checked before its own reset.
    	if(this.deletedUsers != null)
    	{
    		this.deletedUsers.reset(mapping, request);
    	}
    	if(this.disabledUsers != null)
    	{
    		this.disabledUsers.reset(mapping, request);
    	}
    }
    
    @Override
    public IndexBean$ActiveDirectoryBean clone()
    {
    	// Copies into a newly built default bean; that target is never null, so the two-argument
    	// clone does not loop back here.
    	return this.clone(new IndexBean$ActiveDirectoryBean());
    }
    
    public IndexBean$ActiveDirectoryBean clone(IndexBean$ActiveDirectoryBean bean)
    {
    	if(bean == null)
    	{
    		// Falls back to a fresh target when none is supplied; for example, clone(null) returns
    		// the same result as clone().
    		return clone();
    	}
    	bean.setEnable(this.isEnable());
    	bean.setDomainName(this.getDomainName());
    	bean.setDomainControllerIP(this.getDomainControllerIP());
    	bean.setDomainControllerName(this.getDomainControllerName());
    	// Nested beans are cloned, so changing users on the copy leaves the original alone; a null
    	// nested bean stays null in the copy. The strings above are shared, which is harmless
    	// because Java strings are immutable.
    	bean.setDeletedUsers(this.getDeletedUsers() == null ? null : this.getDeletedUsers().clone());
    	bean.setDisabledUsers(this.getDisabledUsers() == null ? null : this.getDisabledUsers().clone());
    	
    	return bean;
    }
}
