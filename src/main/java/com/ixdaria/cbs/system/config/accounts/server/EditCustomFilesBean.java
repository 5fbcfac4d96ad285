/*
 * Form bean for a page of custom branding files, built on the abstract custom-files base that
 * keeps a list of CustomFileBean entries. Each getter asks the base for the entry of one file type
 * through getCustomFile, so the page can read each file (splash bitmaps, icons, header, footer and
 * login images) by its own property name. The constructor passes empty tab and button arrays to
 * the base. clone checks the target's type and leaves the copying to the base class.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean$CustomFileBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditCustomFilesBean extends EditAbstractCustomFilesBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditCustomFilesBean.class);
	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};
	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {};

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditCustomFilesBean()
	{
		// Starts with an empty file list and a null request.
		this(new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>(), null);
	}

	public EditCustomFilesBean(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> list, HttpServletRequest request)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS, list, request);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getCbsSplashBmp()
	{
		return getCustomFile(IConstant$FileType.CBS_SPLASH_BMP);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getRestartIco()
	{
		return getCustomFile(IConstant$FileType.RESTART_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getStartIco()
	{
		return getCustomFile(IConstant$FileType.START_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getStopIco()
	{
		return getCustomFile(IConstant$FileType.STOP_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getWebAdminIco()
	{
		return getCustomFile(IConstant$FileType.WEB_ADMIN_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getFaviconIco()
	{
		return getCustomFile(IConstant$FileType.FAVICON_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getFooterPng()
	{
		return getCustomFile(IConstant$FileType.FOOTER_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getHeaderBgPng()
	{
		return getCustomFile(IConstant$FileType.HEADER_BG_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getHeaderLogoPng()
	{
		return getCustomFile(IConstant$FileType.HEADER_LOGO_PNG);
	}
	
	/**
	 * Overrides the base getter so that the login background comes from the UBS_LOGIN_BG_PNG file
	 * type.
	 */
	@Override
	public EditAbstractCustomFilesBean$CustomFileBean getLoginBgPng()
	{
		return getCustomFile(IConstant$FileType.UBS_LOGIN_BG_PNG);
	}
	
	/**
	 * Overrides the base getter so that the login logo comes from the UBS_LOGIN_LOGO_PNG file
	 * type.
	 */
	@Override
	public EditAbstractCustomFilesBean$CustomFileBean getLoginLogoPng()
	{
		return getCustomFile(IConstant$FileType.UBS_LOGIN_LOGO_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getSplash320x200Bmp()
	{
		return getCustomFile(IConstant$FileType.SPLASH_320X200_BMP);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getSplash1024x768Bmp()
	{
		return getCustomFile(IConstant$FileType.SPLASH_1024X768_BMP);
	}

	@Override
	public EditCustomFilesBean clone()
	{
		return clone(new EditCustomFilesBean());
	}

	@Override
	public EditCustomFilesBean clone(EditAbstractCustomFilesBean bean)
	{
		// A null target yields a fresh copy through clone(). A target of any other subclass of the
		// base is refused with IllegalArgumentException, because the result has to be returned as
		// EditCustomFilesBean.
		if (bean == null)
			return clone();
		else if (!(bean instanceof EditCustomFilesBean))
			throw new IllegalArgumentException("[EditCustomFilesBean.clone] Incompatible type, EditCustomFilesBean object is required.");

		// The base clone copies this bean's state into bean; this method then returns that same
		// object, cast.
		super.clone(bean);

		return (EditCustomFilesBean) bean;
	}
}
