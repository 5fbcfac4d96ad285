/*
 * Holds the branding form for the OBC product across eight tabs. The sections are custom
 * properties, application settings, custom files for three products, digital signature and
 * installers, and each section is held as its own nested bean. Custom property edits are kept in a
 * list and looked up either by group and key or by hash code. reset passes only to the sections
 * that define request-time resets. clone copies every section except listProperties, and it
 * reconciles the property list by key so that property beans already in the target are refilled
 * rather than replaced.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.afc.acp.brand.obc.customProperties.CustomPropertyGroup;
import com.ixdaria.afc.acp.ws.IConstant$Product;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.client.EditObcCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditObmCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.ListPropertiesBean;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class EditBrandingOBCBean extends EditTabsBean implements Brandable, IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBrandingOBCBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Eight tabs, given by message key in the order they are passed to the superclass.
	 */
	private static final TabInfo[] tabs =
	{
		new TabInfo("jsp.system.config.sysUser.CustomProperties", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.applicationSettings.OBM", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.applicationSettings.ACB", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.customFiles.OBM", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.customFiles.ACB", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.customFiles.OBC", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.DigitalSignature", null, false, (String) null),
		new TabInfo("jsp.system.config.sysUser.BuildInstallers", null, false, (String) null),
	};

	private static final ButtonInfo[] topButtons = {};
	private static final ButtonInfo[] middleButtons = {};
	private static final ButtonInfo[] bottomButtons = {};

	private boolean logValid;

	/**
	 * Property edit beans, found by key and group or by hash code, and rebuilt by key during
	 * clone.
	 */
	private ArrayList<EditPropertiesBean> editPropertiesBeanList;
	private ListPropertiesBean listProperties;
	private EditAppSettingsBean appSettings;
	private EditObmCustomFilesBean obmCustomFiles;
	private EditAcbCustomFilesBean acbCustomFiles;
	private EditObcCustomFilesBean obcCustomFiles;
	private EditDigitalSignatureBean digitalSignature;

	/**
	 * Defaults to an empty property list, a ListPropertiesBean for the OBC product, and a fresh
	 * bean for each section.
	 */
	public EditBrandingOBCBean()
	{
		this(false, new ArrayList<EditPropertiesBean>(), new ListPropertiesBean(IConstant$Product.OBC), new EditAppSettingsBean(),
			new EditObmCustomFilesBean(), new EditAcbCustomFilesBean(), new EditObcCustomFilesBean(), new EditDigitalSignatureBean());
	}

	public EditBrandingOBCBean(boolean logValid, ArrayList<EditPropertiesBean> editPropertiesBeanList, ListPropertiesBean listProperties, EditAppSettingsBean appSettings,
		EditObmCustomFilesBean obmCustomFiles, EditAcbCustomFilesBean acbCustomFiles, EditObcCustomFilesBean obcCustomFiles, EditDigitalSignatureBean digitalSignature)
	{
		super(tabs, true, topButtons, middleButtons, bottomButtons);

		this.logValid = logValid;
		this.editPropertiesBeanList = editPropertiesBeanList;
		this.listProperties = listProperties;
		this.appSettings = appSettings;
		this.obmCustomFiles = obmCustomFiles;
		this.acbCustomFiles = acbCustomFiles;
		this.obcCustomFiles = obcCustomFiles;
		this.digitalSignature = digitalSignature;
	}

	public boolean isLogValid()
	{
		return logValid;
	}

	public void setLogValid(boolean logValid)
	{
		this.logValid = logValid;
	}

	public ArrayList<EditPropertiesBean> getEditPropertiesBeanList()
	{
		return editPropertiesBeanList;
	}

	public void setEditPropertiesBeanList(ArrayList<EditPropertiesBean> editPropertiesBeanList)
	{
		this.editPropertiesBeanList = editPropertiesBeanList;
	}

	/**
	 * Returns the first bean whose key equals key and whose group equals the group's name. Beans
	 * with the same key in different groups are told apart only by the group check. Returns null
	 * when either argument is null or nothing matches.
	 */
	public EditPropertiesBean getEditPropertiesBean(CustomPropertyGroup group, String key)
	{
		if(group == null || key == null) return null;

		for(EditPropertiesBean bean : editPropertiesBeanList)
		{
			if(key.equals(bean.getKey()))
			{
				if(group.getName().equals(bean.getGroup())) return bean;
			}
		}

		return null;
	}

	/**
	 * Returns the first bean whose hashCode equals the given value, so two beans with the same
	 * hash code always resolve to the earlier one; returns null when none matches.
	 */
	public EditPropertiesBean getEditPropertiesBean(int hashCode)
	{
		for(EditPropertiesBean bean : editPropertiesBeanList)
		{
			if(hashCode == bean.hashCode()) return bean;
		}

		return null;
	}

	public ListPropertiesBean getListProperties()
	{
		return listProperties;
	}

	public void setListProperties(ListPropertiesBean listProperties)
	{
		this.listProperties = listProperties;
	}

	public EditAppSettingsBean getAppSettings()
	{
		return appSettings;
	}

	public void setAppSettings(EditAppSettingsBean appSettings)
	{
		this.appSettings = appSettings;
	}

	public EditObmCustomFilesBean getObmCustomFiles()
	{
		return obmCustomFiles;
	}

	public void setObmCustomFiles(EditObmCustomFilesBean obmCustomFiles)
	{
		this.obmCustomFiles = obmCustomFiles;
	}

	public EditAcbCustomFilesBean getAcbCustomFiles()
	{
		return acbCustomFiles;
	}

	public void setAcbCustomFiles(EditAcbCustomFilesBean acbCustomFiles)
	{
		this.acbCustomFiles = acbCustomFiles;
	}

	public EditObcCustomFilesBean getObcCustomFiles()
	{
		return obcCustomFiles;
	}

	public void setObcCustomFiles(EditObcCustomFilesBean obcCustomFiles)
	{
		this.obcCustomFiles = obcCustomFiles;
	}

	public EditDigitalSignatureBean getDigitalSignature()
	{
		return digitalSignature;
	}

	public void setDigitalSignature(EditDigitalSignatureBean digitalSignature)
	{
		this.digitalSignature = digitalSignature;
	}

	/**
	 * Passes reset only to the app settings and digital signature beans; the property list and the
	 * three custom file sections keep their values.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		if(appSettings != null) appSettings.reset(mapping, request);
		if(digitalSignature != null) digitalSignature.reset(mapping, request);
	}

	public EditBrandingOBCBean clone()
	{
		return clone(new EditBrandingOBCBean());
	}

	/**
	 * Fills the given bean, or a new one when it is null. The property list is reconciled with the
	 * target's list, and each other section is replaced by a new clone, with a null section
	 * staying null. listProperties is not copied, so the target keeps its own.
	 */
	public EditBrandingOBCBean clone(EditBrandingOBCBean bean)
	{
		if(bean == null) return clone();

		bean.setLogValid(isLogValid());
		bean.setEditPropertiesBeanList(cloneEditPropertiesList(getEditPropertiesBeanList(), bean.getEditPropertiesBeanList()));

		bean.setAppSettings(getAppSettings() == null ? null : getAppSettings().clone());
		bean.setObmCustomFiles(getObmCustomFiles() == null ? null : getObmCustomFiles().clone());
		bean.setAcbCustomFiles(getAcbCustomFiles() == null ? null : getAcbCustomFiles().clone());
		bean.setObcCustomFiles(getObcCustomFiles() == null ? null : getObcCustomFiles().clone());
		bean.setDigitalSignature(getDigitalSignature() == null ? null : getDigitalSignature().clone());

		return bean;
	}

	/**
	 * Rebuilds dest in src order. For each src bean, the first dest bean with an equal key is
	 * taken out and refilled through clone(existing); when no key matches, a new clone is made.
	 * For example, src keys [a, b] with dest keys [b, c] give [new clone of a, old b refilled],
	 * and c is dropped. A null src returns null.
	 */
	private static ArrayList<EditPropertiesBean> cloneEditPropertiesList(ArrayList<EditPropertiesBean> src, ArrayList<EditPropertiesBean> dest)
	{
		if(src == null) return null;
		// A null dest becomes an empty list, so every src bean is cloned fresh.
		if(dest == null) dest = new ArrayList<EditPropertiesBean>(src.size());

		ArrayList<EditPropertiesBean> list = new ArrayList<EditPropertiesBean>(src.size());

		EditPropertiesBean b0;
		EditPropertiesBean b1;

		// i1 goes back to -1 on each pass and holds the index of the matched dest bean, if there
		// is one.
		for(int i0 = 0, i1 = -1; i0 < src.size(); i0++, i1 = -1)
		{
			b0 = src.get(i0);

			for(int j = 0; j < dest.size(); j++)
			{
				if(b0.getKey().equals(dest.get(j).getKey())) // Attempt to find existing object
				{
					i1 = j;

					break;
				}
			}

			if(i1 == -1)
			{
				b1 = b0.clone();  // i1 == -1, new object
			}
			else
			{
				// Removing the match keeps a second src bean with the same key from reusing it;
				// that bean finds the next match or is cloned fresh.
				b1 = b0.clone(dest.remove(i1));  // i1 > -1, existing object
			}

			list.add(b1);
		}

		// dest is cleared only after the loop, because the search needs its contents; it is
		// refilled in place, so a caller holding dest sees the new contents.
		dest.clear();
		dest.addAll(list);

		return dest;
	}
}
