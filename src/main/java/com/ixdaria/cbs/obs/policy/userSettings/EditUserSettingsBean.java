/*
 * Aggregates eleven settings sub-beans into one tabbed edit form built on EditTabsBean, which
 * receives empty tab and button arrays. Each sub-bean is reached through its own getter and
 * setter, and those accessor names (quota, MFA, hostLimit and so on), not the field names, form
 * the bean properties. reset forwards to every present sub-bean. clone builds a default bean and
 * replaces each sub-bean with that sub-bean's own copy. Sub-beans may be null; reset skips a null
 * sub-bean and clone keeps it as null, so neither fails on one.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once when the class loads from this class's methods, and shared by all instances
	 * through getSetterMethods.
	 */
	private static final Method[]	SETTER_METHODS	= initSetterMethods(EditUserSettingsBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean	USE_FORM			= true;

	/**
	 * The tab and button rows are empty arrays, so the superclass receives none from this form;
	 * USE_FORM is passed as true.
	 */
	private static final TabInfo[]		TAB_LABELS			= new TabInfo[]{};

	private static final ButtonInfo[]	LEFT_BUTTONS		= new ButtonInfo[]{};

	private static final ButtonInfo[]	MID_BUTTONS			= new ButtonInfo[]{};

	private static final ButtonInfo[]	RIGHT_BUTTONS		= new ButtonInfo[]{};

	private EditUserSettingsBean$QuotaBean					quotaBean;

	private EditUserSettingsBean$InvalidLoginBean			invalidLoginBean;

	private EditUserSettingsBean$MfaBean						mfaBean;

	private EditUserSettingsBean$PasswordBean				passwordBean;

	private EditUserSettingsBean$MaxBSetBean					maxBSetBean;

	private EditUserSettingsBean$EmailRptBean				emailRptBean;

	private EditUserSettingsBean$EncryptionKeyBean			encryptionKeyBean;

	private EditUserSettingsBean$HostLimitBean				hostLimitBean;

	private EditUserSettingsBean$AdvertisementBean			advertisementBean;

	private EditUserSettingsBean$RunDirectLimitBean			runDirectLimitBean;

	private EditUserSettingsBean$LoginWebConsoleBean			loginWebConsoleBean;

	/**
	 * Starts every sub-bean at its own defaults, for example maxBSet disabled with 10, and MFA
	 * with requiredForLogon true.
	 */
	public EditUserSettingsBean()
	{
		this(new EditUserSettingsBean$QuotaBean(), new EditUserSettingsBean$InvalidLoginBean(), new EditUserSettingsBean$MfaBean(),
				new EditUserSettingsBean$PasswordBean(), new EditUserSettingsBean$MaxBSetBean(), new EditUserSettingsBean$EmailRptBean(),
				new EditUserSettingsBean$EncryptionKeyBean(), new EditUserSettingsBean$HostLimitBean(), new EditUserSettingsBean$AdvertisementBean(),
				new EditUserSettingsBean$RunDirectLimitBean(), new EditUserSettingsBean$LoginWebConsoleBean());
	}

	/**
	 * Stores the given references as they are, without copying them, so the caller and this form
	 * share those sub-beans; any argument may be null.
	 */
	public EditUserSettingsBean(EditUserSettingsBean$QuotaBean pQuotaBean, EditUserSettingsBean$InvalidLoginBean pInvalidLoginBean,
			EditUserSettingsBean$MfaBean pMfaBean, EditUserSettingsBean$PasswordBean pPasswordBean,
			EditUserSettingsBean$MaxBSetBean pMaxBSetBean, EditUserSettingsBean$EmailRptBean pEmailRptBean,
			EditUserSettingsBean$EncryptionKeyBean pEncryptionKeyBean, EditUserSettingsBean$HostLimitBean pHostLimitBean,
			EditUserSettingsBean$AdvertisementBean pAdvertisementBean, EditUserSettingsBean$RunDirectLimitBean pRunDirectLimitBean,
			EditUserSettingsBean$LoginWebConsoleBean pLoginWebConsoleBean)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.quotaBean = pQuotaBean;
		this.invalidLoginBean = pInvalidLoginBean;
		this.mfaBean = pMfaBean;
		this.passwordBean = pPasswordBean;
		this.maxBSetBean = pMaxBSetBean;
		this.emailRptBean = pEmailRptBean;
		this.encryptionKeyBean = pEncryptionKeyBean;
		this.hostLimitBean = pHostLimitBean;
		this.advertisementBean = pAdvertisementBean;
		this.runDirectLimitBean = pRunDirectLimitBean;
		this.loginWebConsoleBean = pLoginWebConsoleBean;
	}

	/**
	 * Getters return the live sub-bean, not a copy, so changes made through it alter this form
	 * directly.
	 */
	public EditUserSettingsBean$QuotaBean getQuota()
	{
		return quotaBean;
	}

	/**
	 * Setters replace the whole sub-bean reference; a null set here is later skipped by reset and
	 * kept as null by clone.
	 */
	public void setQuota(EditUserSettingsBean$QuotaBean pQuotaBean)
	{
		this.quotaBean = pQuotaBean;
	}

	public EditUserSettingsBean$InvalidLoginBean getInvalidLogin()
	{
		return invalidLoginBean;
	}

	public void setInvalidLogin(EditUserSettingsBean$InvalidLoginBean pInvalidLoginBean)
	{
		this.invalidLoginBean = pInvalidLoginBean;
	}

	/**
	 * getMFA and setMFA keep two leading capitals, so JavaBeans introspection names this property
	 * MFA, not mFA or mfa.
	 */
	public EditUserSettingsBean$MfaBean getMFA()
	{
		return mfaBean;
	}

	public void setMFA(EditUserSettingsBean$MfaBean pMfaBean)
	{
		this.mfaBean = pMfaBean;
	}

	public EditUserSettingsBean$PasswordBean getPassword()
	{
		return passwordBean;
	}

	public void setPassword(EditUserSettingsBean$PasswordBean pPasswordBean)
	{
		this.passwordBean = pPasswordBean;
	}

	public EditUserSettingsBean$MaxBSetBean getMaxBSet()
	{
		return maxBSetBean;
	}

	public void setMaxBSet(EditUserSettingsBean$MaxBSetBean pMaxBSetBean)
	{
		this.maxBSetBean = pMaxBSetBean;
	}

	public EditUserSettingsBean$EmailRptBean getEmailRpt()
	{
		return emailRptBean;
	}

	public void setEmailRpt(EditUserSettingsBean$EmailRptBean pEmailRptBean)
	{
		this.emailRptBean = pEmailRptBean;
	}

	public EditUserSettingsBean$EncryptionKeyBean getEncryptionKey()
	{
		return encryptionKeyBean;
	}

	public void setEncryptionKey(EditUserSettingsBean$EncryptionKeyBean pEncryptionKeyBean)
	{
		this.encryptionKeyBean = pEncryptionKeyBean;
	}

	public EditUserSettingsBean$HostLimitBean getHostLimit()
	{
		return hostLimitBean;
	}

	public void setHostLimit(EditUserSettingsBean$HostLimitBean pHostLimitBean)
	{
		this.hostLimitBean = pHostLimitBean;
	}
	public EditUserSettingsBean$AdvertisementBean getAdvertisement()
	{
		return advertisementBean;
	}

	public void setAdvertisement(EditUserSettingsBean$AdvertisementBean pAdvertisementBean)
	{
		this.advertisementBean = pAdvertisementBean;
	}

	public EditUserSettingsBean$RunDirectLimitBean getRunDirectLimit()
	{
		return runDirectLimitBean;
	}

	public void setRunDirectLimit(EditUserSettingsBean$RunDirectLimitBean pRunDirectLimitBean)
	{
		this.runDirectLimitBean = pRunDirectLimitBean;
	}

	public EditUserSettingsBean$LoginWebConsoleBean getLoginWebConsole()
	{
		return loginWebConsoleBean;
	}

	public void setLoginWebConsole(EditUserSettingsBean$LoginWebConsoleBean pLoginWebConsoleBean)
	{
		this.loginWebConsoleBean = pLoginWebConsoleBean;
	}

	/**
	 * Forwards the same mapping and request to each non-null sub-bean in field order, so each
	 * applies its own rules: the shown ones clear their flags while their numeric limits keep
	 * their values. A null sub-bean is passed over, not created.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		if (this.quotaBean != null)
		{
			this.quotaBean.reset(actionMapping, request);
		}
		if (this.invalidLoginBean != null)
		{
			this.invalidLoginBean.reset(actionMapping, request);
		}
		if (this.mfaBean != null)
		{
			this.mfaBean.reset(actionMapping, request);
		}
		if (this.passwordBean != null)
		{
			this.passwordBean.reset(actionMapping, request);
		}
		if (this.maxBSetBean != null)
		{
			this.maxBSetBean.reset(actionMapping, request);
		}
		if (this.emailRptBean != null)
		{
			this.emailRptBean.reset(actionMapping, request);
		}
		if (this.encryptionKeyBean != null)
		{
			this.encryptionKeyBean.reset(actionMapping, request);
		}
		if (this.hostLimitBean != null)
		{
			this.hostLimitBean.reset(actionMapping, request);
		}
		if (this.advertisementBean != null)
		{
			this.advertisementBean.reset(actionMapping, request);
		}
		if (this.runDirectLimitBean != null)
		{
			this.runDirectLimitBean.reset(actionMapping, request);
		}
		if (this.loginWebConsoleBean != null)
		{
			this.loginWebConsoleBean.reset(actionMapping, request);
		}
	}

	/**
	 * Starts from a default bean, whose sub-beans clone(EditUserSettingsBean) then overwrites one
	 * by one.
	 */
	@Override
	public EditUserSettingsBean clone()
	{
		return clone(new EditUserSettingsBean());
	}

	/**
	 * Replaces each of the eleven sub-beans in pCloneBean with the copy from that sub-bean's
	 * clone(), or with null where this bean has null, and returns pCloneBean. Only these
	 * references are written here; state held by EditTabsBean in the target stays as it was. A
	 * null target falls back to clone(), which supplies a default one.
	 */
	public EditUserSettingsBean clone(EditUserSettingsBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setQuota(getQuota() == null ? null : getQuota().clone());
		pCloneBean.setInvalidLogin(getInvalidLogin() == null ? null : getInvalidLogin().clone());
		pCloneBean.setMFA(getMFA() == null ? null : getMFA().clone());
		pCloneBean.setPassword(getPassword() == null ? null : getPassword().clone());
		pCloneBean.setMaxBSet(getMaxBSet() == null ? null : getMaxBSet().clone());
		pCloneBean.setEmailRpt(getEmailRpt() == null ? null : getEmailRpt().clone());
		pCloneBean.setEncryptionKey(getEncryptionKey() == null ? null : getEncryptionKey().clone());
		pCloneBean.setHostLimit(getHostLimit() == null ? null : getHostLimit().clone());
		pCloneBean.setAdvertisement(getAdvertisement() == null ? null : getAdvertisement().clone());
		// Limits pass through the sub-bean clones, so a run-direct limit stored as 0 comes out as
		// 1 in the copy.
		pCloneBean.setRunDirectLimit(getRunDirectLimit() == null ? null : getRunDirectLimit().clone());
		pCloneBean.setLoginWebConsole(getLoginWebConsole() == null ? null : getLoginWebConsole().clone());
		return pCloneBean;
	}

}
