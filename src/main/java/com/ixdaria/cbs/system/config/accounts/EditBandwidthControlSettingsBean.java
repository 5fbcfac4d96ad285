/*
 * Holds the form data for bandwidth limits, with one nested form for download and one for upload.
 * Each nested form has an on/off flag, a limit amount with its unit, and the options offered for
 * that unit. The outer reset and clone only pass work down to the two direction beans, and they
 * skip a direction that is null. Cloning builds new direction beans, so the copy never shares a
 * BandwidthControlBean with the source.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.ConfigBean;
import com.ixdaria.cbs.OptionListUtil;

import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditBandwidthControlSettingsBean extends EditTabsBean implements ConfigBean
{
	/**
	 * There are no tabs or buttons, so every instance shares these empty arrays and passes them to
	 * the superclass constructor.
	 */
	private static final TabInfo[] tabs = {};

	private static final ButtonInfo[] topButtons = {};
	private static final ButtonInfo[] middleButtons = {};
	private static final ButtonInfo[] bottomButtons = {};

	private BandwidthControlBean download;
	private BandwidthControlBean upload;

	private boolean readOnly;

	/**
	 * Defaults to two fresh direction beans, each disabled with a limit of 100 in unit "K", and to
	 * read-only off.
	 */
	public EditBandwidthControlSettingsBean()
	{
		this(new BandwidthControlBean(), new BandwidthControlBean(), false);
	}

	public EditBandwidthControlSettingsBean(BandwidthControlBean download, BandwidthControlBean upload, boolean readOnly)
	{
		super(tabs, true, topButtons, middleButtons, bottomButtons);

		this.download = download;
		this.upload = upload;

		this.readOnly = readOnly;
	}

	public BandwidthControlBean getDownload()
	{
		return download;
	}

	public void setDownload(BandwidthControlBean download)
	{
		this.download = download;
	}

	public BandwidthControlBean getUpload()
	{
		return upload;
	}

	public void setUpload(BandwidthControlBean upload)
	{
		this.upload = upload;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * Struts calls reset before it fills the form from the request, so each direction's flag is
	 * cleared here and a field the request leaves out ends as false; a null direction is skipped.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		if(download != null) download.reset(mapping, request);
		if(upload != null) upload.reset(mapping, request);
	}

	public EditBandwidthControlSettingsBean clone()
	{
		return clone(new EditBandwidthControlSettingsBean());
	}

	/**
	 * Fills the given bean, or a new one when it is null, so a caller can refill an existing form;
	 * each direction is cloned rather than shared, and a null direction stays null in the copy.
	 */
	public EditBandwidthControlSettingsBean clone(EditBandwidthControlSettingsBean bean)
	{
		if(bean == null) return clone();

		bean.setDownload(getDownload() == null ? null : getDownload().clone());
		bean.setUpload(getUpload() == null ? null : getUpload().clone());

		bean.setReadOnly(isReadOnly());

		return bean;
	}

	/**
	 * Settings for one transfer direction; it is an ActionForm of its own, so the outer reset can
	 * hand the request to it.
	 */
	public static class BandwidthControlBean extends ActionForm
	{
		private boolean enable;
		private long maxTransfer;
		private String maxTransferUnit;
		private ArrayList<SelectOption> maxTransferUnitList;

		public BandwidthControlBean()
		{
			// Defaults to disabled, with an amount of 100, unit "K" and an empty unit option list.
			this(false, 100, "K", new ArrayList<SelectOption>());
		}

		public BandwidthControlBean(boolean enable, long maxTransfer, String maxTransferUnit, ArrayList<SelectOption> maxTransferUnitList)
		{
			this.enable = enable;
			this.maxTransfer = maxTransfer;
			this.maxTransferUnit = maxTransferUnit;

			this.maxTransferUnitList = maxTransferUnitList;
		}

		public boolean isEnable()
		{
			return enable;
		}

		public void setEnable(boolean enable)
		{
			this.enable = enable;
		}

		public long getMaxTransfer()
		{
			return maxTransfer;
		}

		public void setMaxTransfer(long maxTransfer)
		{
			this.maxTransfer = maxTransfer;
		}

		public String getMaxTransferUnit()
		{
			return maxTransferUnit;
		}

		public void setMaxTransferUnit(String maxTransferUnit)
		{
			this.maxTransferUnit = maxTransferUnit;
		}

		public ArrayList<SelectOption> getMaxTransferUnitList()
		{
			return maxTransferUnitList;
		}

		public void setMaxTransferUnitList(ArrayList<SelectOption> maxTransferUnitList)
		{
			this.maxTransferUnitList = maxTransferUnitList;
		}

		/**
		 * Only the boolean flag is cleared before the request is applied; the amount, the unit and
		 * the option list keep their values until the request sets them.
		 */
		public void reset(ActionMapping mapping, HttpServletRequest request)
		{
			setEnable(false);
		}

		public BandwidthControlBean clone()
		{
			return clone(new BandwidthControlBean());
		}

		/**
		 * The amount and unit are copied as they are, while the unit option list is passed with
		 * the target's current list to OptionListUtil.mergeOptions, and the result replaces the
		 * target's list; a null target gets a new bean.
		 */
		public BandwidthControlBean clone(BandwidthControlBean bean)
		{
			if(bean == null) return clone();

			bean.setEnable(isEnable());

			bean.setMaxTransfer(getMaxTransfer());
			bean.setMaxTransferUnit(getMaxTransferUnit());

			bean.setMaxTransferUnitList(OptionListUtil.mergeOptions(getMaxTransferUnitList(), bean.getMaxTransferUnitList()));

			return bean;
		}
	}
}
