package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.afc.acp.brand.BrandFileKey;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Branding form holding a title plus the CBS logo files, which are looked up by key in the
 * inherited custom file list.
 */
public class EditBrandingCBSBean extends EditAbstractCustomFilesBean implements Brandable, IConstant
{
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

	public EditBrandingCBSBean()
	{
		this("", new ArrayList<CustomFileBean>());
	}

	public EditBrandingCBSBean(String title, ArrayList<CustomFileBean> customFileBeanList)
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
	 * Each logo getter looks up the inherited custom file list by its own brand file key.
	 */
	public CustomFileBean getUiLogo()
	{
		return getCustomFile(BrandFileKey.CBS_UI_LOGO);
	}

	public CustomFileBean getReportLogo()
	{
		return getCustomFile(BrandFileKey.CBS_REPORT_LOGO);
	}

	public CustomFileBean getCbsLogo()
	{
		return getCustomFile(BrandFileKey.CBS_CBS_LOGO);
	}

	public CustomFileBean getObmLogo()
	{
		return getCustomFile(BrandFileKey.CBS_OBM_LOGO);
	}

	public CustomFileBean getAcbLogo()
	{
		return getCustomFile(BrandFileKey.CBS_ACB_LOGO);
	}

	public EditBrandingCBSBean clone()
	{
		return clone(new EditBrandingCBSBean());
	}

	/**
	 * Takes the base type so it can override the parent's clone. Any other subclass is rejected
	 * with IllegalArgumentException, because the title could not be copied into it.
	 */
	public EditBrandingCBSBean clone(EditAbstractCustomFilesBean bean)
	{
		if(bean == null) return clone();

		if(!(bean instanceof EditBrandingCBSBean))
		{
			throw new IllegalArgumentException("[EditBrandingCBSBean.clone] Incompatible type, EditBrandingCBSBean object is required.");
		}

		// The parent copies the custom files first. The cast and the title copy come after the
		// type check has passed.
		super.clone(bean);

		EditBrandingCBSBean brandingCBS = (EditBrandingCBSBean)bean;

		brandingCBS.setTitle(getTitle());

		return brandingCBS;
	}
}
