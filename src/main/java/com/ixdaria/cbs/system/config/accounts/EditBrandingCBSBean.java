/*
 * Holds the branding form for a title and a set of logo files, which live in the custom file list
 * kept by the superclass. Each logo getter looks up one file-type constant through getCustomFile
 * instead of reading a field. Cloning first checks the target's type, lets the superclass copy the
 * file state, and then sets the title.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditBrandingCBSBean extends EditAbstractCustomFilesBean implements Brandable, IConstant
{
	/**
	 * initSetterMethods builds this array once, when the class loads, and getSetterMethods returns
	 * it, so every instance shares the same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBrandingCBSBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] tabs = {};

	private static final ButtonInfo[] topButtons = {};
	private static final ButtonInfo[] middleButtons = {};
	private static final ButtonInfo[] bottomButtons = {};

	private String title;

	/**
	 * Defaults to an empty title and an empty custom file list.
	 */
	public EditBrandingCBSBean()
	{
		this("", new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>());
	}

	public EditBrandingCBSBean(String title, ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFileBeanList)
	{
		super(tabs, true, topButtons, middleButtons, bottomButtons, customFileBeanList);

		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Each of the five logo getters returns the custom file entry for its own file type, so adding
	 * a logo means adding a file-type getter, not a field.
	 */
	public EditAbstractCustomFilesBean$CustomFileBean getUiLogo()
	{
		return getCustomFile(IConstant$FileType.CBS_UI_LOGO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getReportLogo()
	{
		return getCustomFile(IConstant$FileType.CBS_REPORT_LOGO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getCbsLogo()
	{
		return getCustomFile(IConstant$FileType.CBS_CBS_LOGO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getObmLogo()
	{
		return getCustomFile(IConstant$FileType.CBS_OBM_LOGO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getAcbLogo()
	{
		return getCustomFile(IConstant$FileType.CBS_ACB_LOGO);
	}

	public EditBrandingCBSBean clone()
	{
		return clone(new EditBrandingCBSBean());
	}

	/**
	 * Takes the superclass type so it can serve where the superclass clone is called, but it
	 * accepts only an EditBrandingCBSBean and throws IllegalArgumentException otherwise. A null
	 * target gets a new bean. The superclass copies the file state before the title is set.
	 */
	public EditBrandingCBSBean clone(EditAbstractCustomFilesBean bean)
	{
		if(bean == null) return clone();

		if(!(bean instanceof EditBrandingCBSBean))
		{
			throw new IllegalArgumentException("[EditBrandingCBSBean.clone] Incompatible type, EditBrandingCBSBean object is required.");
		}

		super.clone(bean);

		EditBrandingCBSBean brandingCBS = (EditBrandingCBSBean)bean;

		brandingCBS.setTitle(getTitle());

		return brandingCBS;
	}
}
