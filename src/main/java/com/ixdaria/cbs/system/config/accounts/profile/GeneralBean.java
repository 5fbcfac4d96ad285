/*
 * Form bean for a system user's profile with two tabs, General and Authentication, each tied to a
 * help mapping. It holds three sub-beans: general fields, security settings and authentication
 * settings. The default constructor creates fresh sub-beans, with authentication set up for the
 * system user type. clone copies each sub-bean through that sub-bean's own clone. reset forwards a
 * Struts reset to each sub-bean that is not null.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.afc.acp.brand.IConstant;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.help.IHelpConstant;
import com.ixdaria.cbs.mfa.ListMobileBean$Type;
import com.ixdaria.cbs.system.config.accounts.EditGeneralBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class GeneralBean extends EditTabsBean
implements IConstant, com.ixdaria.cbs.IConstant
{
    /**
     * Reflected once per class and returned by getSetterMethods to the base class.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(GeneralBean.class);
    
    /**
     * The help mapping is passed as an enum ordinal, so reordering that enum changes which help
     * page a tab points to.
     */
    private static final TabInfo[] TAB_LABELS = new TabInfo[] 
	{
		new TabInfo("jsp.system.config.sysUser.General", 
		null, 
		false, 
		null, 
		null, 
		null, 
		IHelpConstant.Mapping.SYSTEM_SETTINGS_BASIC_ADMINISTRATIVE_ACCESS_PROFILE.ordinal()),
        new TabInfo("jsp.obs.access.user.userProfile.Authentication", 
		null, 
		false, 
		null, 
		null, 
		null, 
		IHelpConstant.Mapping.SYSTEM_SETTINGS_BASIC_ADMINISTRATIVE_ACCESS_AUTHENTICATION.ordinal())
	};

    /**
     * All three button areas are empty arrays rather than null.
     */
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] { };

    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] { };

    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] { };

	private EditGeneralBean editGeneralBean;
	
	private SecuritySettingsBean securitySettingsBean;

	private AuthenticationSettingsBean authenticationSettingsBean;
	
    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }
    
	public GeneralBean()
	{
		this(new EditGeneralBean(), new SecuritySettingsBean(),
				new AuthenticationSettingsBean(ListMobileBean$Type.SYS_USER));
	}	
	public GeneralBean(EditGeneralBean editGeneralBean, 
					   SecuritySettingsBean securitySettingsBean, 
					   AuthenticationSettingsBean authenticationSettingsBean) {
	    // The true argument sits where AddDelegateAdminBean passes its USE_FORM flag.
	    super(TAB_LABELS, true, LEFT_BUTTONS , MID_BUTTONS, RIGHT_BUTTONS);
		this.editGeneralBean = editGeneralBean; 
		this.securitySettingsBean = securitySettingsBean;
		this.authenticationSettingsBean = authenticationSettingsBean;
	}

	/**
	 * @return the editGeneralBean
	 */
	public EditGeneralBean getEditGeneralBean() { return editGeneralBean; }

	/**
	 * @param editGeneralBean the editGeneralBean to set
	 */
	public void setEditGeneralBean(EditGeneralBean editGeneralBean) {
		this.editGeneralBean = editGeneralBean;
	}

	/**
	 * @return the securitySettingsBean
	 */
	public SecuritySettingsBean getSecuritySettingsBean() {
		return securitySettingsBean;
	}

	/**
	 * @param securitySettingsBean the securitySettingsBean to set
	 */
	public void setSecuritySettingsBean(SecuritySettingsBean securitySettingsBean) {
		this.securitySettingsBean = securitySettingsBean;
	}

	/**
	 * @return the authenticationSettingsBean
	 */
	public AuthenticationSettingsBean getAuthenticationSettingsBean()
	{
		return authenticationSettingsBean;
	}

	/**
	 * @param authenticationSettingsBean the authenticationSettingsBean to set
	 */
	public void setAuthenticationSettingsBean(AuthenticationSettingsBean authenticationSettingsBean)
	{
		this.authenticationSettingsBean = authenticationSettingsBean;
	}
	
	
	/**
     * Create a clone of this object.
     * 
     * @return A clone of this object.
     */
	@Override
    public GeneralBean clone() { return clone(new GeneralBean()); }
    
    /**
     * Use to clone the content of this bean into another GeneralBean.
     * 
     * @return the bean to copy to.
     */
    public GeneralBean clone(GeneralBean bean)
	{
    	// A null target falls back to clone(), which builds a new GeneralBean and copies into it,
    	// so the result is never null.
    	if (bean == null)
    	{
    		return clone();
    	}
    	
    	// Replaces each sub-bean of the target with a clone of this bean's sub-bean, or with null
    	// when this bean's is null. The fresh sub-beans made by the target's default constructor
    	// are therefore discarded.
    	bean.setEditGeneralBean(getEditGeneralBean() == null ? null : getEditGeneralBean().clone());
    	bean.setSecuritySettingsBean(getSecuritySettingsBean() == null ? null : getSecuritySettingsBean().clone());
		bean.setAuthenticationSettingsBean(getAuthenticationSettingsBean() == null ? null : getAuthenticationSettingsBean().clone());
		
    	return bean;
	}
    
    

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Each sub-bean can be null, since it may have been set that way through a setter or
		// clone, so every one is checked before its reset is called.
		if (editGeneralBean != null)
		{
			editGeneralBean.reset(mapping, request);
		}
		if (securitySettingsBean != null)
		{
			securitySettingsBean.reset(mapping, request);
		}
		if (authenticationSettingsBean != null)
		{
			authenticationSettingsBean.reset(mapping, request);
		}
	}
}
