/*
 * Form bean for one group of custom properties: a group and key identify it, two flags describe
 * how it is edited, and a list of name, value and enable entries holds the properties. Its only
 * buttons are in the footer and run the OK, Cancel and Help triggers of EditProperties.
 * getProperties and isBoolean look entries up by name for display, and clone copies one bean into
 * another while reusing the target's matching entry objects.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.obc.customProperties.CustomPropertyGroup;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.Messages;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditPropertiesBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once for this class by the base helper and returned from getSetterMethods, so every
	 * instance shares one array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditPropertiesBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] tabs = new TabInfo[]
	{

	};

	private static final ButtonInfo[] buttons = new ButtonInfo[]
	{

	};

	private static final ButtonInfo[] sideButtons = new ButtonInfo[]
	{

	};

	private static final ButtonInfo[] footerButtons = new ButtonInfo[]
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK",   "images/btn_ico_ok_72.png",     EditProperties.okTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditProperties.cancelTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditProperties.helpTrigger)
	};

	private String group;
	private String key;
	private boolean enOnly;
	private boolean booleanOnly;

	private ArrayList<PropertiesBean> propertiesBeanList;

	public EditPropertiesBean()
	{
		this("", "", false, false, new ArrayList<PropertiesBean>());
	}

	public EditPropertiesBean(String group, String key, boolean enOnly, boolean booleanOnly, ArrayList<PropertiesBean> propertiesBeanList)
	{
		super(tabs, true, buttons, sideButtons, footerButtons);
		setGroup(group);
		setKey(key);
		setEnOnly(enOnly);
		setBooleanOnly(booleanOnly);
		setPropertiesBeanList(propertiesBeanList);
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	/**
	 * The two known groups get localized labels; any other group value is shown as it is.
	 */
	public String getDisplayGroup(HttpServletRequest request)
	{
		if(CustomPropertyGroup.BRANDING_INFO.getValue().equals(group))
		{
			return Messages.getMessage(request, "jsp.system.config.sysUser.BrandingInformation");
		}
		else if(CustomPropertyGroup.INSTALLER_CONF.getValue().equals(group))
		{
			return Messages.getMessage(request, "jsp.system.config.sysUser.InstallerConfiguration");
		}
		else
		{
			return group;
		}
	}

	/**
	 * Same mapping for the description text; an unknown group shows its raw value here too.
	 */
	public String getDisplayGroupDesc(HttpServletRequest request)
	{
		if(CustomPropertyGroup.BRANDING_INFO.getValue().equals(group))
		{
			return Messages.getMessage(request, "jsp.system.config.sysUser.brandingInformation.Description");
		}
		else if(CustomPropertyGroup.INSTALLER_CONF.getValue().equals(group))
		{
			return Messages.getMessage(request, "jsp.system.config.sysUser.installerConfiguration.Description");
		}
		else
		{
			return group;
		}
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public boolean isEnOnly()
	{
		return enOnly;
	}

	public void setEnOnly(boolean enOnly)
	{
		this.enOnly = enOnly;
	}

	public boolean isBooleanOnly()
	{
		return booleanOnly;
	}

	public void setBooleanOnly(boolean booleanOnly)
	{
		this.booleanOnly = booleanOnly;
	}

	public ArrayList<PropertiesBean> getPropertiesBeanList()
	{
		return propertiesBeanList;
	}

	public void setPropertiesBeanList(ArrayList<PropertiesBean> propertiesBeanList)
	{
		this.propertiesBeanList = propertiesBeanList;
	}

	public String getProperties(PropertyName property)
	{
		// A null property gives "" without looking up the list; otherwise the lookup is by name.
		if (property == null)
			return "";

		// Only the first entry whose name matches is used; "true" shows as the check mark entity,
		// "false" as blank, and any other text as stored.
		for (PropertiesBean _propertyBean : this.propertiesBeanList)
		{
			if (!property.getKey().equals(_propertyBean.getName()))
				continue;

			if ("true".equals(_propertyBean.getProperties()))
				return "&#x2713;";
			else if ("false".equals(_propertyBean.getProperties()))
				return "";
			else
				return _propertyBean.getProperties();
		}

		return "";
	}

	/**
	 * True only when the named property holds exactly "true" or "false"; a null property gives
	 * false.
	 */
	public boolean isBoolean(PropertyName property)
	{
		if (property == null)
			return false;

		// As in getProperties, the first matching entry decides; later entries with the same name
		// are never checked.
		for (PropertiesBean _propertyBean : this.propertiesBeanList)
		{
			if (property.getKey().equals(_propertyBean.getName()))
				return "true".equals(_propertyBean.getProperties()) || "false".equals(_propertyBean.getProperties());
		}

		return false;
	}

	/**
	 * Clears each entry's enable flag before Struts fills the form, so an enable value missing
	 * from the request ends false; a null list is skipped.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		if (this.propertiesBeanList != null)
		{
			for (PropertiesBean _propertiesBean : this.propertiesBeanList)
			{
				_propertiesBean.reset(mapping, request);
			}
		}
	}

	public EditPropertiesBean clone()
	{
		return clone(new EditPropertiesBean());
	}

	/**
	 * Copies the fields into the target and returns it, with a fresh bean for a null target. The
	 * target's property list is merged rather than replaced, through clonePropertiesBeanList.
	 */
	public EditPropertiesBean clone(EditPropertiesBean propertiesBean)
	{
		if (propertiesBean == null)
		{
			return clone();
		}

		propertiesBean.setGroup(getGroup());
		propertiesBean.setKey(getKey());
		propertiesBean.setEnOnly(isEnOnly());
		propertiesBean.setBooleanOnly(isBooleanOnly());
		propertiesBean.setPropertiesBeanList(clonePropertiesBeanList(propertiesBean.getPropertiesBeanList()));
		return propertiesBean;
	}

	/**
	 * Rebuilds the target list in this bean's order: each own entry overwrites the target entry
	 * with the same name, which is taken out of the target list and reused, or becomes a fresh
	 * clone when there is none. Unmatched target entries are dropped by the clear, and the same
	 * list object is returned refilled. For example own [a, b] into target [b, c] gives [new a,
	 * the old b object holding own b's values]. A null own list gives null; a null target list
	 * gets a new one.
	 */
	private ArrayList<PropertiesBean> clonePropertiesBeanList(ArrayList<PropertiesBean> list)
	{
		if (this.propertiesBeanList == null)
			return null;

		if (list == null)
			list = new ArrayList<PropertiesBean>(this.propertiesBeanList.size());

		ArrayList<PropertiesBean> newPropertiesBeanList = new ArrayList<PropertiesBean>(this.propertiesBeanList.size());

		for (PropertiesBean _propertiesBean : this.propertiesBeanList)
		{
			int index = -1;
			for (int i=0;i<list.size();i++)
			{
				if (_propertiesBean.getName().equals(list.get(i).getName()))
				{
					index = i;
					break;
				}
			}

			PropertiesBean newPropertiesBean;

			if (index == -1)
				newPropertiesBean = _propertiesBean.clone();
			else
				newPropertiesBean = _propertiesBean.clone(list.remove(index));

			newPropertiesBeanList.add(newPropertiesBean);
		}

		list.clear();
		list.addAll(newPropertiesBeanList);
		return list;
	}

	/**
	 * One property: its name, its value as text, and an enable flag that the OK trigger turns into
	 * the value when the dialog is boolean-only.
	 */
	public static class PropertiesBean extends ActionForm
	{
		private String name;
		private String properties;
		private boolean enable;

		public PropertiesBean()
		{
			this("", "", false);
		}

		public PropertiesBean(String name, String properties, boolean enable)
		{
			this.name = name;
			this.properties = properties;
			this.enable = enable;
		}

 		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * A name for which PropertyName.fromKey gives null is shown as it is; otherwise its
		 * localized label is used.
		 */
		public String getDisplayName(HttpServletRequest request)
		{
			PropertyName property = PropertyName.fromKey(name);
			return property == null ? name : Messages.getMessage(request, property.getLabelKey());
		}

		public String getProperties()
		{
			return properties;
		}

		public void setProperties(String properties)
		{
			this.properties = properties;
		}

		public boolean isEnable()
		{
			return enable;
		}

		public void setEnable(boolean enable)
		{
			this.enable = enable;
		}

		/**
		 * Clears enable before Struts fills the form, so an enable value left out of the request
		 * ends false.
		 */
		public void reset(ActionMapping mapping, HttpServletRequest request)
		{
			setEnable(false);
		}

		public PropertiesBean clone()
		{
			return clone(new PropertiesBean());
		}

		/**
		 * Copies name, value and flag into the target, or into a new entry when the target is
		 * null.
		 */
		public PropertiesBean clone(PropertiesBean propertiesBean)
		{
			if (propertiesBean == null)
			{
				return clone();
			}

			propertiesBean.setName(getName());
			propertiesBean.setProperties(getProperties());
			propertiesBean.setEnable(isEnable());
			return propertiesBean;
		}
	}

}
