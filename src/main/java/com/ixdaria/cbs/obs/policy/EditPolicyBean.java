package com.ixdaria.cbs.obs.policy;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.obs.policy.bsetSettings.EditBSetSettingsBean;
import com.ixdaria.cbs.obs.policy.mobileSettings.EditMobileSettingsBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditUserSettingsBean;
import com.ixdaria.cbs.obs.policy.values.def.EditDefaultValuesBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

/**
 * The policy editor's form (held in the session as "EditPolicyBean"): the policy group edited
 * (policyGroupID), its name, its user settings, backup set settings, mobile settings and default
 * values tabs; whether the group was found, and which group's settings it holds.
 */
public class EditPolicyBean extends EditTabsBean
{
	/**
	 * The setters are looked up once per class and shared by every instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditPolicyBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * EditTabsBean is given no tabs and no buttons.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};

	private String policyGroupID = "";
	private String name = "";
	/**
	 * False until a group's settings have been read. EditBSetType closes without a loaded policy.
	 */
	private boolean loaded;
	/**
	 * Compared in EditPolicy.execute with the group the form names; "" until the first load.
	 */
	private String loadedID = "";
	private String errorMessage = "";
	private EditUserSettingsBean userSettings = new EditUserSettingsBean();
	private EditBSetSettingsBean bsetSettings = new EditBSetSettingsBean();
	private EditMobileSettingsBean mobileSettings = new EditMobileSettingsBean();
	private EditDefaultValuesBean defaultValues = new EditDefaultValuesBean();
	/**
	 * The same list bean is kept across loads; only its rows are replaced.
	 */
	private final com.ixdaria.cbs.obs.policy.userSettings.ListAdvertisementsBean listAdvertisements = new com.ixdaria.cbs.obs.policy.userSettings.ListAdvertisementsBean();
	private String adName = "";
	private String adText = "";
	private String adTarget = "";
	private String adID = "";

	public EditPolicyBean()
	{
		super(TAB_LABELS, true, NO_BUTTONS, NO_BUTTONS, NO_BUTTONS);
	}

	public String getPolicyGroupID()
	{
		return policyGroupID;
	}

	public void setPolicyGroupID(String policyGroupID)
	{
		this.policyGroupID = policyGroupID;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Not public, so bean introspection sees no setter and a posted form cannot set the name, the
	 * loaded flag or the loaded ID.
	 */
	void setName(String name)
	{
		this.name = name;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	/** The policy group whose settings the form holds. */
	String getLoadedID()
	{
		return loadedID;
	}

	void setLoadedID(String loadedID)
	{
		this.loadedID = loadedID;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public EditUserSettingsBean getUserSettings()
	{
		return userSettings;
	}

	public void setUserSettings(EditUserSettingsBean userSettings)
	{
		this.userSettings = userSettings;
	}

	public EditBSetSettingsBean getBsetSettings()
	{
		return bsetSettings;
	}

	public void setBsetSettings(EditBSetSettingsBean bsetSettings)
	{
		this.bsetSettings = bsetSettings;
	}

	public EditMobileSettingsBean getMobileSettings()
	{
		return mobileSettings;
	}

	public void setMobileSettings(EditMobileSettingsBean mobileSettings)
	{
		this.mobileSettings = mobileSettings;
	}

	/** The advertisements of the policy's advertisement group. */
	public com.ixdaria.cbs.obs.policy.userSettings.ListAdvertisementsBean getListAdvertisements()
	{
		return listAdvertisements;
	}

	/** The name, text and target of the advertisement to create; the ID of the one to delete. */
	public String getAdName()
	{
		return adName;
	}

	public void setAdName(String adName)
	{
		this.adName = adName;
	}

	public String getAdText()
	{
		return adText;
	}

	public void setAdText(String adText)
	{
		this.adText = adText;
	}

	public String getAdTarget()
	{
		return adTarget;
	}

	public void setAdTarget(String adTarget)
	{
		this.adTarget = adTarget;
	}

	public String getAdID()
	{
		return adID;
	}

	public void setAdID(String adID)
	{
		this.adID = adID;
	}

	public EditDefaultValuesBean getDefaultValues()
	{
		return defaultValues;
	}

	public void setDefaultValues(EditDefaultValuesBean defaultValues)
	{
		this.defaultValues = defaultValues;
	}

	/**
	 * The tabs' checkboxes are cleared before a submitted form is read, so that an unchecked one
	 * turns its setting off; a page visit keeps them.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Only a POST clears the checkboxes; a GET visit keeps them. Default values are not reset.
		if (!"POST".equalsIgnoreCase(request.getMethod()))
		{
			return;
		}
		// The setters accept null, so each tab is checked first.
		if (userSettings != null)
		{
			userSettings.reset(mapping, request);
		}
		if (bsetSettings != null)
		{
			bsetSettings.reset(mapping, request);
		}
		if (mobileSettings != null)
		{
			mobileSettings.reset(mapping, request);
		}
	}
}
