/*
 * Holds the general settings form for an admin account: id, name, password with its retype,
 * account type, owner, hostname, connector and delegate admins. Select fields come with their
 * option lists. The owner's display name is looked up through AdminManager on each call, and the
 * delegate admin section is shown only for a reseller without an owner. clone copies the scalars,
 * merges each option list with the target's list, and copies the delegate admin collection.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.OptionListUtil;
import com.ixdaria.cbs.system.config.accounts.profile.ListDelegateAdminBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

public class EditGeneralBean extends EditTabsBean implements Brandable, IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditGeneralBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] tabs = {};

	private static final ButtonInfo[] topButtons = {};
	private static final ButtonInfo[] middleButtons = {};
	private static final ButtonInfo[] bottomButtons = {};

	private long id;
	private String name;
	private String password;
	private String retypePassword;
	private String type;
	/**
	 * The constructor replaces typeList with its argument, but no constructor parameter sets
	 * resellerOwnerList, so it starts as this empty list until setResellerOwnerList is called.
	 */
	private ArrayList<SelectOption> typeList = new ArrayList<SelectOption>();
	private ArrayList<SelectOption> resellerOwnerList = new ArrayList<SelectOption>();
	private String owner;
	private String hostname;
	private String connector;
	private ArrayList<SelectOption> connectorList;
	private ListDelegateAdminBean delegateAdminBean;
	/**
	 * Raw collection of delegate admins; getDelegateAdmin returns it as an array and
	 * setDelegateAdmin replaces it.
	 */
	private Collection delegateAdminCol;

	/**
	 * Show and enable flags for the hostname and connector fields; both default to true.
	 */
	private boolean showHostnameConnector;
	private boolean enableHostnameConnector;

	/**
	 * Defaults to id -1, empty strings, empty option lists, a new ListDelegateAdminBean and an
	 * empty delegate admin list.
	 */
	public EditGeneralBean()
	{
		this(-1L, "", "", "", "", new ArrayList<SelectOption>(), "", "", "", new ArrayList<SelectOption>(), new ListDelegateAdminBean(), new ArrayList(), true, true);
	}

	public EditGeneralBean(long id, String name, String password, String retypePassword, String type, ArrayList<SelectOption> typeList, String owner, String hostname, String connector, ArrayList<SelectOption> connectorList, ListDelegateAdminBean delegateAdminBean, Collection delegateAdminCol, boolean showHostnameConnector, boolean enableHostnameConnector)
	{
		super(tabs, true, topButtons, middleButtons, bottomButtons);

		this.id = id;
		this.name = name;
		this.password = password;
		this.retypePassword = retypePassword;
		this.type = type;
		this.typeList = typeList;
		this.owner = owner;
		this.hostname = hostname;
		this.connector = connector;
		this.connectorList = connectorList;
		this.delegateAdminBean = delegateAdminBean;
		this.delegateAdminCol = delegateAdminCol;
		this.showHostnameConnector = showHostnameConnector;
		this.enableHostnameConnector = enableHostnameConnector;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getRetypePassword()
	{
		return this.retypePassword;
	}

	public void setRetypePassword(String retypePassword)
	{
		this.retypePassword = retypePassword;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setTypeList(ArrayList<SelectOption> typeList)
	{
		this.typeList = typeList;
	}

	public ArrayList<SelectOption> getTypeList()
	{
		return typeList;
	}

	public void setResellerOwnerList(ArrayList<SelectOption> resellerOwnerList)
	{
		this.resellerOwnerList = resellerOwnerList;
	}

	public ArrayList<SelectOption> getResellerOwnerList()
	{
		return resellerOwnerList;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	/**
	 * Returns "" for a null or empty owner, or when AdminManager finds no admin for it; otherwise
	 * it returns that admin's display name, looked up again on every call.
	 */
	public String getOwnerName()
	{
		if (owner == null || "".equals(owner))
		{
			return "";
		}
		else
		{
			Admin admin = AdminManager.getInstance().getAdmin(owner);
			return admin == null ? "" : admin.getDisplayName();
		}
	}

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public String getConnector()
	{
		return connector;
	}

	public void setConnector(String connector)
	{
		this.connector = connector;
	}

	public ArrayList<SelectOption> getConnectorList()
	{
		return connectorList;
	}

	public void setConnectorList(ArrayList<SelectOption> connectorList)
	{
		this.connectorList = connectorList;
	}

	public Collection getDelegateAdminCol()
	{
		return delegateAdminCol;
	}

	/**
	 * Returns a new array holding the current delegate admins; delegateAdminCol must be set before
	 * this is called.
	 */
	public Object[] getDelegateAdmin()
	{
		return delegateAdminCol.toArray();
	}

	public void setDelegateAdmin(Collection delegateAdmin)
	{
		this.delegateAdminCol = delegateAdmin;
	}

	public ListDelegateAdminBean getDelegateAdminBean()
	{
		return delegateAdminBean;
	}

	public void setDelegateAdminBean(ListDelegateAdminBean delegateAdminBean)
	{
		this.delegateAdminBean = delegateAdminBean;
	}

	/**
	 * True only when type equals Admin.Type.RESELLER.name() and owner is the empty string; the
	 * same type with owner "x" gives false. owner must not be null here, and the default "" meets
	 * that.
	 */
	public boolean isShowDelegateAdmin()
	{
		return Admin.Type.RESELLER.name().equals(getType()) && getOwner().length() == 0;
	}

	public boolean isShowHostnameConnector()
	{
		return showHostnameConnector;
	}

	public void setShowHostnameConnector(boolean showHostnameConnector)
	{
		this.showHostnameConnector = showHostnameConnector;
	}

	public boolean isEnableHostnameConnector()
	{
		return enableHostnameConnector;
	}

	public void setEnableHostnameConnector(boolean enableHostnameConnector)
	{
		this.enableHostnameConnector = enableHostnameConnector;
	}

	public EditGeneralBean clone()
	{
		return clone(new EditGeneralBean());
	}

	/**
	 * Fills the given bean, or a new one when it is null. Scalars, including both passwords, are
	 * copied as they are. The type, connector and reseller owner lists are each passed with the
	 * target's current list to OptionListUtil.mergeOptions. delegateAdminBean is not copied, so
	 * the target keeps its own.
	 */
	public EditGeneralBean clone(EditGeneralBean bean)
	{
		if(bean == null) return clone();

		bean.setId(getId());
		bean.setName(getName());

		bean.setPassword(getPassword());
		bean.setRetypePassword(getRetypePassword());

		bean.setType(getType());
		bean.setTypeList(OptionListUtil.mergeOptions(getTypeList(), bean.getTypeList()));
		bean.setOwner(getOwner());
		bean.setHostname(getHostname());
		bean.setConnector(getConnector());
		bean.setConnectorList(OptionListUtil.mergeOptions(getConnectorList(), bean.getConnectorList()));
		bean.setResellerOwnerList(OptionListUtil.mergeOptions(getResellerOwnerList(), bean.getResellerOwnerList()));

		// The delegate admins are put into a new list so the copy does not share this bean's
		// collection; the entries themselves are shared, and getDelegateAdminCol must not return
		// null.
		ArrayList delegateAdmin = new ArrayList();
		delegateAdmin.addAll(getDelegateAdminCol());
		bean.setDelegateAdmin(delegateAdmin);
		bean.setShowHostnameConnector(isShowHostnameConnector());
		bean.setEnableHostnameConnector(isEnableHostnameConnector());

		return bean;
	}
}
