package com.ixdaria.cbs.system.config.accounts.backupUser;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * One direction's bandwidth limit of a backup user (EditBandwidthControlSettingsBean's download
 * and upload): an on/off flag, an amount and its unit.
 */
public class BandwidthControlBean extends ActionForm
{
	private boolean enable;
	private long maxTransfer;
	private String maxTransferUnit;

	public BandwidthControlBean()
	{
		// The default limit is off, with an amount of 100 in unit "K".
		this(false, 100, "K");
	}

	public BandwidthControlBean(boolean enable, long maxTransfer, String maxTransferUnit)
	{
		this.enable = enable;
		this.maxTransfer = maxTransfer;
		this.maxTransferUnit = maxTransferUnit;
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

	/**
	 * Only the flag is cleared: a browser sends nothing for an unticked checkbox.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public BandwidthControlBean clone()
	{
		// The copy holds the same three values. Later changes to either bean do not reach the
		// other.
		return new BandwidthControlBean(enable, maxTransfer, maxTransferUnit);
	}
}
