/*
 * Holds the code-signing form: an on/off flag, an option, a password, and a certificate type
 * chosen from an option list. The signing files come from the custom file list in the superclass,
 * and each is looked up by a file-type constant. reset clears only the flag. clone merges the
 * option list and then lets the superclass copy the file state.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.OptionListUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class EditDigitalSignatureBean extends EditAbstractCustomFilesBean
{
	/**
	 * Built once per class and shared by every instance through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditDigitalSignatureBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] tabs = {};

	private static final ButtonInfo[] topButtons = {};
	private static final ButtonInfo[] middleButtons = {};
	private static final ButtonInfo[] bottomButtons = {};

	private boolean enable;
	private String option;
	private String password;
	private String certificateType;
	private ArrayList<SelectOption> certificateTypeList;

	/**
	 * Defaults to disabled, option "default", an empty password, certificate type "spc-pvk", and
	 * empty option and file lists.
	 */
	public EditDigitalSignatureBean()
	{
		this(false, "default", "", "spc-pvk", new ArrayList<SelectOption>(), new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>());
	}

	public EditDigitalSignatureBean(boolean enable, String option, String password, String certificateType, ArrayList<SelectOption> certificateTypeList, ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFileBeanList)
	{
		super(tabs, true, topButtons, middleButtons, bottomButtons, customFileBeanList);

		this.enable = enable;
		this.option = option;
		this.password = password;
		this.certificateType = certificateType;
		this.certificateTypeList = certificateTypeList;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public String getOption()
	{
		return option;
	}

	public void setOption(String option)
	{
		this.option = option;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getCertificateType()
	{
		return certificateType;
	}

	public void setCertificateType(String certificateType)
	{
		this.certificateType = certificateType;
	}

	public ArrayList<SelectOption> getCertificateTypeList()
	{
		return certificateTypeList;
	}

	public void setCertificateTypeList(ArrayList<SelectOption> certificateTypeList)
	{
		this.certificateTypeList = certificateTypeList;
	}

	/**
	 * The three file getters return the credentials, private key and certificate entries for their
	 * file types from the superclass file list.
	 */
	public EditAbstractCustomFilesBean$CustomFileBean getMyCredentialsSpc()
	{
		return getCustomFile(IConstant$FileType.MYCREDENTIALS_SPC);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getMyPrivateKeyPvk()
	{
		return getCustomFile(IConstant$FileType.MYPRIVATEKEY_PVK);
	}

	public EditAbstractCustomFilesBean$CustomFileBean getMyCertPfx()
	{
		return getCustomFile(IConstant$FileType.MYCERT_PFX);
	}

	/**
	 * Struts calls reset before it applies the request, so the flag ends false unless the request
	 * sets it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	public EditDigitalSignatureBean clone()
	{
		return clone(new EditDigitalSignatureBean());
	}

	/**
	 * Fills the given bean, or a new one when it is null. The strings, including the password, are
	 * copied as they are. The certificate type list is merged with the target's list through
	 * OptionListUtil.mergeOptions. super.clone(bean) runs last to copy the custom file state.
	 */
	public EditDigitalSignatureBean clone(EditDigitalSignatureBean bean)
	{
		if(bean == null) return clone();

		bean.setEnable(isEnable());
		bean.setOption(getOption());
		bean.setPassword(getPassword());
		bean.setCertificateType(getCertificateType());

		bean.setCertificateTypeList(OptionListUtil.mergeOptions(getCertificateTypeList(), bean.getCertificateTypeList()));
		super.clone(bean);

		return bean;
	}
}
