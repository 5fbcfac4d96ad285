/*
 * Base for the form beans that edit one brand's custom files. It keeps one list of CustomFileBean
 * entries and finds entries in it by type, by type and name, or by type, name and path. Each named
 * getter maps one file-type key to its entry through getCustomFile, which creates and appends a
 * default entry the first time a key has none, so reading a getter can grow the list.
 * setCustomFile carries an uploaded file onto the matching entry. clone copies the list into
 * another bean and reuses that bean's entries when they match by name and path.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.BrandDirectory;
import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.client.EditObcCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditObmCustomFilesBean;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Class for storing the CustomFile value objects
 * 
 * 
 */
public abstract class EditAbstractCustomFilesBean extends EditTabsBean implements Brandable, IConstant
{
	/**
	 * The one list that every lookup, the lazy creation in getCustomFile and the cloning work on;
	 * the lookups iterate it without a null check.
	 */
	private ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFileBeanList;

	protected EditAbstractCustomFilesBean(TabInfo[] tabs, boolean dialog, ButtonInfo[] editButtons1, ButtonInfo[] editButtons2, ButtonInfo[] editButtons3, ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFiles)
	{
		super(tabs, dialog, editButtons1, editButtons2, editButtons3);
		this.customFileBeanList = customFiles;
	}

	/**
	 * The form the client's and server's custom file beans call, with the request of the page; the file list needs nothing from it.
	 */
	protected EditAbstractCustomFilesBean(TabInfo[] tabs, boolean dialog, ButtonInfo[] editButtons1, ButtonInfo[] editButtons2, ButtonInfo[] editButtons3, ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFiles, HttpServletRequest request)
	{
		this(tabs, dialog, editButtons1, editButtons2, editButtons3, customFiles);
	}

	public ArrayList<EditAbstractCustomFilesBean$CustomFileBean> getCustomFileBeanList()
	{
		return customFileBeanList;
	}

	public void setCustomFileBeanList(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFiles)
	{
		this.customFileBeanList = customFiles;
	}

	@Override
	public abstract EditAbstractCustomFilesBean clone();

	/**
	 * Subclasses call this after checking obj's type; obj's own list is handed in so its matching
	 * entries and the list object itself are reused.
	 */
	public EditAbstractCustomFilesBean clone(EditAbstractCustomFilesBean obj)
	{
		if (obj == null) return clone();
		obj.setCustomFileBeanList(cloneCustomFileBeanList(obj.getCustomFileBeanList()));
		return obj;
	}

	/**
	 * For each source entry, the first entry in extraList with the same name and path is removed
	 * and overwritten by clone(obj), and the rest are cloned fresh. extraList is then cleared and
	 * refilled in source order. Example: source [A, B] and extraList [B', C'] give [new copy of A,
	 * B' holding B's fields]; C' is dropped. A null source list returns null and so sets the
	 * target's list to null.
	 */
	private ArrayList<EditAbstractCustomFilesBean$CustomFileBean> cloneCustomFileBeanList(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> extraList)
	{
		if (customFileBeanList == null) return null;
		// With no target list, a new list is made so the result is still a fresh list.
		if (extraList == null) extraList = new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>(customFileBeanList.size());
		ArrayList<EditAbstractCustomFilesBean$CustomFileBean> resultList = new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>(customFileBeanList.size());

		for (EditAbstractCustomFilesBean$CustomFileBean customFileBean : customFileBeanList)
		{
			int index = -1;

			for (int i = 0; i < extraList.size(); i++)
			{
				// Removing a matched entry means each target entry is reused at most once, even
				// when two source entries share a name and path.
				if ((customFileBean.getName().equals(extraList.get(i).getName())) && (customFileBean.getPath().equals(extraList.get(i).getPath())))
				{
					index = i;
					break;
				}
			}

			EditAbstractCustomFilesBean$CustomFileBean resultBean;

			if (index == -1)
			{
				resultBean = customFileBean.clone();
			}
			else
			{
				resultBean = customFileBean.clone(extraList.remove(index));
			}

			resultList.add(resultBean);
		}

		// Refilling in place, rather than returning resultList, keeps the target's list object, so
		// anything holding a reference to it sees the copy.
		extraList.clear();
		extraList.addAll(resultList);
		return extraList;
	}

	/**
	 * Returns the bean which has the specific file type and file name.
	 * 
	 * @param category - the file type to match.
	 * @param name - the file name, e.g. desktop.png.
	 * 
	 * @return the matched bean or null if not found.
	 */
	public EditAbstractCustomFilesBean$CustomFileBean getCustomFile(String category, String name)
	{
		// The category argument is compared with each entry's type, not its category field; the
		// first match in list order wins.
		for (EditAbstractCustomFilesBean$CustomFileBean bean : customFileBeanList)
		{
			if (bean.getType().equals(category) && bean.getName().equals(name))
			{
				return bean;
			}
		}

		return null;
	}

	/**
	 * Returns the beans whose file are defined by the {@link IConstant$FileType}.
	 * 
	 * @param brandFileKey - the {@link IConstant$FileType} which identifies the beans needed.
	 * 
	 * @return the matched beans, or an empty list if none is found.
	 */
	protected ArrayList<EditAbstractCustomFilesBean$CustomFileBean> getCustomFiles(IConstant$FileType brandFileKey)
	{
		// A null key yields a new empty list rather than null.
		if (brandFileKey == null)
		{
			return new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>();
		}

		ArrayList<EditAbstractCustomFilesBean$CustomFileBean> list = new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>();

		for (EditAbstractCustomFilesBean$CustomFileBean bean : customFileBeanList)
		{
			// Matching is by type alone, so several entries of one type can all be returned.
			if (brandFileKey.getType().equals(bean.getType()))
			{
				list.add(bean);
			}
		}

		return list;
	}

	/**
	 * Returns the first bean whose file is defined by the {@link IConstant$FileType}. If the specified
	 * bean can not be found, it will be created and added to the existing beans at first.
	 * 
	 * @param brandFileKey - the {@link IConstant$FileType} which identifies the bean needed.
	 * 
	 * @return the first matched bean or created bean if not found.
	 */
	protected EditAbstractCustomFilesBean$CustomFileBean getCustomFile(IConstant$FileType brandFileKey)
	{
		// Lookup is by type only, so once a bean is created for a key, the next call finds it and
		// no second bean is added.
		ArrayList<EditAbstractCustomFilesBean$CustomFileBean> list = getCustomFiles(brandFileKey);

		if ((list != null) && (!list.isEmpty()))
		{
			return list.get(0);
		}

		// Default path is the key's own path and default category is CBS. The OBM and ACB beans
		// prefix the path with their brand directory, and the other named subclasses change only
		// the category.
		String path = brandFileKey.getPath();
		String category = FileCategory.CBS.getCategory();
		if (this instanceof EditObmCustomFilesBean)
		{
			path = BrandDirectory.CUSTOM_OBM.getDirectory() + File.separator + brandFileKey.getPath();
			category = FileCategory.OBM.getCategory();
		}
		else if (this instanceof EditAcbCustomFilesBean)
		{
			path = BrandDirectory.CUSTOM_ACB.getDirectory() + File.separator + brandFileKey.getPath();
			category = FileCategory.ACB.getCategory();
		}
		else if (this instanceof EditObcCustomFilesBean)
		{
			category = FileCategory.OBC.getCategory();
		}
		else if (this instanceof EditDigitalSignatureBean)
		{
			category = FileCategory.DIGITAL_CERT.getCategory();
		}
		else if (this instanceof EditBrandingCBSBean)
		{
			category = FileCategory.CBS.getCategory();
		}

		// The new bean has size and upload time -1 and empty content; it is added to the shared
		// list, so it is later cloned and found like a loaded entry.
		EditAbstractCustomFilesBean$CustomFileBean bean = new EditAbstractCustomFilesBean$CustomFileBean(category, brandFileKey.getType(), brandFileKey.getName(), path, brandFileKey.getWidth(), brandFileKey.getHeight(), -1, -1, new byte[0], "", null, true);

		customFileBeanList.add(bean);
		return bean;
	}

	/**
	 * Sets the file into the specified custom file bean. If the bean can not be found, it will be
	 * discarded.
	 * 
	 * @param obj - the custom file bean which stores the information of the file.
	 */
	protected void setCustomFile(EditAbstractCustomFilesBean$CustomFileBean obj)
	{
		if (obj == null)
		{
			return;
		}

		for (EditAbstractCustomFilesBean$CustomFileBean toObj : customFileBeanList)
		{
			// An entry must match type, name and path. Only fileContent is copied onto it and only
			// the first match is changed; with no match the upload is dropped.
			if (toObj.getType().equals(obj.getType()) && toObj.getName().equals(obj.getName()) && toObj.getPath().equals(obj.getPath()))
			{
				toObj.setFileContent(obj.getFileContent());
				break;
			}
		}
	}

	/**
	 * Each named getter below returns the bean for one fixed key and adds a default bean for that
	 * key if the list has none yet.
	 */
	public EditAbstractCustomFilesBean$CustomFileBean getAboutLogoPng()
	{
		return getCustomFile(IConstant$FileType.ABOUT_LOGO_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLoginBgPng()
	{
		return getCustomFile(IConstant$FileType.LOGIN_BG_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLoginLogoPng()
	{
		return getCustomFile(IConstant$FileType.LOGIN_LOGO_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLogoPng()
	{
		return getCustomFile(IConstant$FileType.LOGO_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getMainLogoPng()
	{
		return getCustomFile(IConstant$FileType.MAIN_LOGO_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getSplashPng()
	{
		return getCustomFile(IConstant$FileType.SPLASH_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getDesktopPng()
	{
		return getCustomFile(IConstant$FileType.DESKTOP_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLogo16Png()
	{
		return getCustomFile(IConstant$FileType.LOGO_16_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLogo32Png()
	{
		return getCustomFile(IConstant$FileType.LOGO_32_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLogo72Png()
	{
		return getCustomFile(IConstant$FileType.LOGO_72_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getIco1Ico()
	{
		return getCustomFile(IConstant$FileType.ICON_1_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getIco2Ico()
	{
		return getCustomFile(IConstant$FileType.ICON_2_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getIco3Ico()
	{
		return getCustomFile(IConstant$FileType.ICON_3_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getIco4Ico()
	{
		return getCustomFile(IConstant$FileType.ICON_4_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getDesktopIcns()
	{
		return getCustomFile(IConstant$FileType.DESKTOP_ICNS);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getGenericJavaAppIcns()
	{
		return getCustomFile(IConstant$FileType.GENERIC_JAVA_APP_ICNS);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getInstallerIcns()
	{
		return getCustomFile(IConstant$FileType.INSTALLER_ICNS);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getLogoIcns()
	{
		return getCustomFile(IConstant$FileType.LOGO_ICNS);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getUninstallIcns()
	{
		return getCustomFile(IConstant$FileType.UNINSTALL_ICNS);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getBackgroundJpg()
	{
		return getCustomFile(IConstant$FileType.BACKGROUND_JPG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getPackageIconPng()
	{
		return getCustomFile(IConstant$FileType.PACKAGE_ICON_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getPackageIcon120Png()
	{
		return getCustomFile(IConstant$FileType.PACKAGE_ICON_120_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getPackageIcon256Png()
	{
		return getCustomFile(IConstant$FileType.PACKAGE_ICON_256_PNG);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getAboutBgBmp()
	{
		return getCustomFile(IConstant$FileType.ABOUT_BG_BMP);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getDesktopIco()
	{
		return getCustomFile(IConstant$FileType.DESKTOP_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getInstallerIco()
	{
		return getCustomFile(IConstant$FileType.INSTALLER_ICO);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getSmallBmp()
	{
		return getCustomFile(IConstant$FileType.SMALL_BMP);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getUninstallIco()
	{
		// Like the other getters, this returns the first bean of the key's type, whatever its
		// name.
		return getCustomFile(IConstant$FileType.UNINSTALL_ICO);
	}

}
