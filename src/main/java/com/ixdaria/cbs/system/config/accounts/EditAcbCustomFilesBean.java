/*
 * Custom-file form bean for the ACB brand. It has no tabs or buttons and opens as a dialog. Its
 * own getter adds one ACB file key. Because it is an EditAcbCustomFilesBean, beans created by the
 * base class get the ACB directory prefix and category.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.afc.acp.brand.IConstant$FileType;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Class for storing the CustomFile value objects for Acb
 * 
 */
public class EditAcbCustomFilesBean extends EditAbstractCustomFilesBean
{
	/**
	 * Built once per class and handed out by getSetterMethods, so every instance shares the same
	 * array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditAcbCustomFilesBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Shared zero-length arrays so the bean is built with no tabs and no buttons in any of the
	 * three button groups.
	 */
	private static final TabInfo[] emptyTabInfos = new TabInfo[0];
	private static final ButtonInfo[] emptyButtonInfos1 = new ButtonInfo[0];
	private static final ButtonInfo[] emptyButtonInfos2 = new ButtonInfo[0];
	private static final ButtonInfo[] emptyButtonInfos3 = new ButtonInfo[0];

	public EditAcbCustomFilesBean()
	{
		this(new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>());
	}

	public EditAcbCustomFilesBean(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFiles)
	{
		super(emptyTabInfos, true, emptyButtonInfos1, emptyButtonInfos2, emptyButtonInfos3, customFiles);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getAcbLogoIcns()
	{
		// Through the base lookup, this entry is created under the ACB directory with the ACB
		// category when the list has none yet.
		return getCustomFile(IConstant$FileType.ACB_LOGO_ICNS);
	}

	@Override
	public EditAcbCustomFilesBean clone()
	{
		return clone(new EditAcbCustomFilesBean());
	}

	/**
	 * Only another EditAcbCustomFilesBean is accepted, so the cast below cannot fail; other types
	 * raise IllegalArgumentException. A null obj gives a fresh bean through clone().
	 */
	@Override
	public EditAcbCustomFilesBean clone(EditAbstractCustomFilesBean obj)
	{
		if (obj == null) return clone();
		if (!(obj instanceof EditAcbCustomFilesBean))
		{
			throw new IllegalArgumentException("[EditAcbCustomFilesBean.clone] Incompatible type, EditAcbCustomFilesBean object is required.");
		}
		super.clone(obj);
		return (EditAcbCustomFilesBean) obj;
	}
}
