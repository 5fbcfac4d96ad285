/*
 * Holds the licence details edited for an account: one ModuleQuota per licensed module plus one
 * for storage, an expiry date string, feature flags, and owner and card details. Each ModuleQuota
 * keeps a limit flag, a quota where -1 stands for no limit, and a usage count, and turns them into
 * display strings. clone copies every field declared here into a fresh or given bean and clones
 * each quota, so the copy shares no ModuleQuota with the source. reset clears the boolean flags
 * before Struts fills the form, so unticked checkboxes end up false.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.Date;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditLicenseBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once when the class loads, from this class, and handed to the base class through
	 * getSetterMethods, so it is not recomputed for each new bean.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditLicenseBean.class);
	
	/**
	 * All four arrays are empty, so the base constructor is given no tabs and no left, middle or
	 * right buttons.
	 */
	private static final TabInfo[] TAB_LABELS =
	{
	};
	
	private static final ButtonInfo[] LEFT_BUTTONS = 
	{
	};
	
	private static final ButtonInfo[] MID_BUTTONS =
	{
	};

	private static final ButtonInfo[] RIGHT_BUTTONS = 
	{
	};
	
	//--- Limit and usage of one licensed module; a quota of -1 means unlimited ---
	public static class ModuleQuota extends ActionForm
	{
		/**
		 * Whether the limit applies; the two-argument constructor derives it from quota, but
		 * setUseLimit can later make it disagree with quota.
		 */
		private boolean useLimit;
		private long quota;
		private long used;
		
		public ModuleQuota()
		{
			// Defaults to quota -1 with nothing used, which the next constructor turns into
			// useLimit false.
			this(-1L, 0);
		}

		public ModuleQuota(long quota, int used)
		{
			// A quota of 5 gives useLimit true; only -1 gives false, so other negative quotas
			// still count as limited.
			this(quota != -1L, quota, used);
		}
		
		public ModuleQuota(boolean useLimit, long quota, long used)
		{
			this.useLimit = useLimit;
			this.quota = quota;
			this.used = used;
		}

		public boolean isUseLimit() { return useLimit; }

		public void setUseLimit(boolean useLimit) { this.useLimit = useLimit; }		
		
		public long getQuota() { return quota; }
		
		public String getDisplayQuota()
		{
			// Shows -1 as "--"; any other value, including other negatives, is printed as the
			// number.
			return quota == -1 ? "--" : Long.toString(quota);
		}
		
		public void setQuota(long quota) { this.quota = quota; }

		public long getUsed() { return used; }
		
		public String getDisplayUsed()
		{
			return Long.toString(used);
		}

		public void setUsed(long used) { this.used = used; }
		
		public String getAvailable()
		{
			// Shows "--" when there is no limit, otherwise the remaining count floored at zero:
			// quota 10 with 3 used gives "7", and with 12 used gives "0" rather than "-2".
			return quota == -1 ? "--" : 
				quota - used < 0 ? "0" : Long.toString(quota - used);
		}
		
		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request)
		{
			// Only the flag is cleared before Struts fills the form, so an unticked checkbox,
			// which submits nothing, leaves it false; quota and used keep their values.
			useLimit = false;
		}
		
		@Override
		public ModuleQuota clone()
		{
			// Fills a new instance, so the copy shares no state with this one.
			return clone(new ModuleQuota());
		}
		
		public ModuleQuota clone(ModuleQuota quota)
		{
			// A null target falls back to a new instance, so callers always get a non-null copy.
			if(quota == null) return clone();
			quota.setUseLimit(isUseLimit());
			quota.setQuota(getQuota());
			quota.setUsed(getUsed());
			return quota;
		}
	}
	
	/**
	 * Every quota starts with no limit and nothing used, so the getters return non-null objects
	 * until a setter stores null.
	 */
	private ModuleQuota obmQuota = new ModuleQuota();
	private ModuleQuota acbQuota = new ModuleQuota();
	private ModuleQuota msExMailboxQuota = new ModuleQuota();
	private ModuleQuota msVmQuota = new ModuleQuota();
	private ModuleQuota msVmSocketQuota = new ModuleQuota();
	private ModuleQuota vmWareQuota = new ModuleQuota();
	private ModuleQuota vmWareSocketQuota = new ModuleQuota();
	private ModuleQuota jvmQuota = new ModuleQuota();
	private ModuleQuota mobileQuota = new ModuleQuota();
	private ModuleQuota mobileV2Quota = new ModuleQuota();
	private ModuleQuota office365Quota = new ModuleQuota();
	private ModuleQuota gwsQuota = new ModuleQuota();
	private ModuleQuota granularRestoreQuota = new ModuleQuota();
	private ModuleQuota acbOffice365Quota = new ModuleQuota();
	private ModuleQuota qnapQuota = new ModuleQuota();

	private boolean showFullQuotaInfo = false;
	private int iAcbUseObm = 0;
	/**
	 * Read in dd-MM-yyyy form, for example 31-12-2030; the empty default means no date is set.
	 */
	private String sExpireDate="";
	
	private ModuleQuota storageQuota = new ModuleQuota();
	
	/**
	 * Feature flags: clone copies them and reset sets all three to false.
	 */
	private boolean bVmDb;

	private boolean bCoBranding;
	
	private boolean bIxdariaDrive;
	
	/**
	 * Owner and billing details; all start as empty strings rather than null.
	 */
	private String sUUID = "";
	
	private String sFirstName = "";
	
	private String sLastName = "";
	
	private String sNotes = "";
	
	private String sMaskedCardNo = "";

	public EditLicenseBean()
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
	}

 @Override
 	protected Method[] getSetterMethods()
 	{
 		return SETTER_METHODS;
 	}

	public ModuleQuota getVmWareQuota() { return vmWareQuota; }
	public void setVmWareQuota(ModuleQuota vmWareQuota) { this.vmWareQuota = vmWareQuota; }
	
	public ModuleQuota getVmWareSocketQuota() { return vmWareSocketQuota; }
	public void setVmWareSocketQuota(ModuleQuota vmWareSocketQuota) { this.vmWareSocketQuota = vmWareSocketQuota; }

	public ModuleQuota getObmQuota() { return obmQuota; }
	public void setObmQuota(ModuleQuota obmQuota) { this.obmQuota = obmQuota; }

	public ModuleQuota getAcbQuota() { return acbQuota; }
	public void setAcbQuota(ModuleQuota acbQuota) { this.acbQuota = acbQuota; }

	public ModuleQuota getMsExMailboxQuota() { return msExMailboxQuota; }
	public void setMsExMailboxQuota(ModuleQuota msExMailboxQuota) { this.msExMailboxQuota = msExMailboxQuota; }

	public ModuleQuota getMsVmQuota() { return msVmQuota; }
	public void setMsVmQuota(ModuleQuota msVmQuota) { this.msVmQuota = msVmQuota; }

	public ModuleQuota getMsVmSocketQuota() { return msVmSocketQuota; }
	public void setMsVmSocketQuota(ModuleQuota msVmSocketQuota) { this.msVmSocketQuota = msVmSocketQuota; }

	public ModuleQuota getJvmQuota() { return jvmQuota; }
	public void setJvmQuota(ModuleQuota jvmQuota) { this.jvmQuota = jvmQuota; }

	public ModuleQuota getMobileQuota() { return mobileQuota; }
	public void setMobileQuota(ModuleQuota mobileQuota) { this.mobileQuota = mobileQuota; }
	
	public ModuleQuota getMobileV2Quota() { return mobileV2Quota; }
	public void setMobileV2Quota(ModuleQuota mobileV2Quota) { this.mobileV2Quota = mobileV2Quota; }

	public ModuleQuota getOffice365Quota() { return office365Quota; }
	public void setOffice365Quota(ModuleQuota office365Quota) { this.office365Quota = office365Quota; }

	public ModuleQuota getAcbOffice365Quota() { return acbOffice365Quota; }
	public void setAcbOffice365Quota(ModuleQuota acbOffice365Quota) { this.acbOffice365Quota = acbOffice365Quota; }
	
	public ModuleQuota getGwsQuota() { return gwsQuota; }
	public void setGwsQuota(ModuleQuota gwsQuota) { this.gwsQuota = gwsQuota; }
    
    public ModuleQuota getGranularRestoreQuota() { return granularRestoreQuota; }
	public void setGranularRestoreQuota(ModuleQuota granularRestoreQuota) { this.granularRestoreQuota = granularRestoreQuota; }
	
	public ModuleQuota getQnapQuota() { return qnapQuota; }
	public void setQnapQuota(ModuleQuota qnapQuota) { this.qnapQuota = qnapQuota; }
	
	public boolean isShowFullQuotaInfo() { return showFullQuotaInfo; }
	public void setShowFullQuotaInfo(boolean showFullQuotaInfo) { this.showFullQuotaInfo=showFullQuotaInfo;
}
	public int getAcbUseObm() { return iAcbUseObm; }
	public void setAcbUseObm(int iAcbUseObm) { this.iAcbUseObm=iAcbUseObm; }
	
	public String getExpireDate() { return sExpireDate; }
	/**
	 * Stored as given; the format is only checked when getExpireDateInDateFormat parses it.
	 */
	public void setExpireDate(String sExpireDate) { this.sExpireDate=sExpireDate; }

	public Date getExpireDateInDateFormat() { 
		// An empty string and an unparseable one both give new Date(0), the epoch, so callers get
		// a Date rather than null.
		if ("".equals(sExpireDate)){
			return new Date(0);
		}
	    Date date = DateUtil.parse(sExpireDate, ("dd-MM-yyyy"));
	    if (date == null) {
	    	date = new Date(0);
	    }
	    return date;
	}
	
	public ModuleQuota getStorageQuota() { return storageQuota; }
	public void setStorageQuota(ModuleQuota storageQuota) { this.storageQuota = storageQuota; }
	
	public boolean isVmDb() { return bVmDb; }
	public void setVmDb(boolean with) { bVmDb = with; }
	
	public boolean isIxdariaDrive() { return bIxdariaDrive; }
	public void setIxdariaDrive(boolean bIxdariaDrive) { this.bIxdariaDrive = bIxdariaDrive; }
		
	public boolean isCoBranding() { return bCoBranding; }
	public void setCoBranding(boolean bCoBranding) { this.bCoBranding = bCoBranding; }
	
	public String getUUID() { return sUUID; }
	public void setUUID(String sUUID) { this.sUUID = sUUID; }
	
	public String getFirstName() { return sFirstName; }
	public void setFirstName(String sFirstName) { this.sFirstName = sFirstName; }
	
	public String getLastName() { return sLastName; }
	public void setLastName(String sLastName) { this.sLastName = sLastName; }
	
	public String getMaskedCardNo() {
		// A value of one to four characters is taken as the last card digits and given a masked
		// prefix, so 1234 becomes xxxx-xxxx-xxxx-1234. The getter writes the result back into the
		// field, and the longer value then fails the length test, so later calls return it
		// unchanged.
		if (sMaskedCardNo != null 
			&& !"".equals(sMaskedCardNo)
			&& sMaskedCardNo.length() <= 4) {
			sMaskedCardNo = "xxxx-xxxx-xxxx-" + sMaskedCardNo;
		}
		return sMaskedCardNo;
	}
	public void setMaskedCardNo(String sMaskedCardNo) { this.sMaskedCardNo = sMaskedCardNo; }

	public String getNotes() { return sNotes; }
	public void setNotes(String sNotes) { this.sNotes = sNotes; }

	@Override
	public EditLicenseBean clone()
	{
		// Fills a fresh bean, whose tab and button setup comes from its own constructor.
		return clone(new EditLicenseBean());
	}
	
	public EditLicenseBean clone(EditLicenseBean bean)
	{
		// A null target falls back to a new bean. Each quota is cloned rather than shared, so
		// editing the copy's quotas leaves this bean's alone; a null quota stays null in the copy.
		if(bean == null) return clone();
		bean.setObmQuota((getObmQuota() == null) 
								 ? null 
								 : getObmQuota().clone());
		bean.setAcbQuota((getAcbQuota() == null)
								 ? null 
								 : getAcbQuota().clone());
		bean.setMsExMailboxQuota((getMsExMailboxQuota() == null)
								 ? null 
								 : getMsExMailboxQuota().clone());
		bean.setMsVmQuota((getMsVmQuota() == null)
								 ? null 
								 : getMsVmQuota().clone());
		bean.setMsVmSocketQuota((getMsVmSocketQuota() == null)
								 ? null 
								 : getMsVmSocketQuota().clone());
		bean.setVmWareQuota((getVmWareQuota() == null)
								 ? null 
								 : getVmWareQuota().clone());
		bean.setVmWareSocketQuota((getVmWareSocketQuota() == null)
								 ? null 
								 : getVmWareSocketQuota().clone());
		bean.setJvmQuota((getJvmQuota() == null)
								 ? null 
								 : getJvmQuota().clone());
		bean.setQnapQuota((getQnapQuota() == null)
								 ? null 
								 : getQnapQuota().clone());
		bean.setMobileQuota((getMobileQuota() == null)
								 ? null 
								 : getMobileQuota().clone());
		bean.setMobileV2Quota((getMobileV2Quota() == null)
								 ? null 
								 : getMobileV2Quota().clone());
		bean.setOffice365Quota((getOffice365Quota() == null)
								 ? null 
								 : getOffice365Quota().clone());
		bean.setGwsQuota((getGwsQuota() == null)
								 ? null 
								 : getGwsQuota().clone());
		bean.setGranularRestoreQuota((getGranularRestoreQuota()==null)?null:getGranularRestoreQuota().clone());
		bean.setAcbOffice365Quota((getAcbOffice365Quota() == null)
								 ? null 
								 : getAcbOffice365Quota().clone());
		// Plain values and strings are assigned directly; only the ModuleQuota objects are cloned.
		bean.setShowFullQuotaInfo(isShowFullQuotaInfo());
		bean.setAcbUseObm(getAcbUseObm());										
		bean.setExpireDate(getExpireDate());		 
		bean.setStorageQuota((getStorageQuota() == null) 
							? null
							: getStorageQuota().clone());
		
		bean.setVmDb(isVmDb());
		
		bean.setIxdariaDrive(isIxdariaDrive());
		
		bean.setCoBranding(isCoBranding());
		
		bean.setUUID(getUUID());
		
		bean.setFirstName(getFirstName());
		
		bean.setLastName(getLastName());
		
		// Goes through the getter, so a short card number gets its prefix both in the copy and in
		// this bean's own field.
		bean.setMaskedCardNo(getMaskedCardNo());
		
		bean.setNotes(getNotes());
		return bean;
	}
	
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Clears the useLimit flag on each quota named below and then the three feature flags;
		// each of these quotas must be non-null here, since the calls are not guarded.
		getObmQuota().reset(mapping, request);
		getAcbQuota().reset(mapping, request);
		getMsExMailboxQuota().reset(mapping, request);
		getMsVmQuota().reset(mapping, request);
		getMsVmSocketQuota().reset(mapping, request);
		getVmWareQuota().reset(mapping, request);
		getVmWareSocketQuota().reset(mapping, request);
		getJvmQuota().reset(mapping, request);
		getQnapQuota().reset(mapping, request);
		getMobileQuota().reset(mapping, request);
		getMobileV2Quota().reset(mapping, request);
		getOffice365Quota().reset(mapping, request);
		getGranularRestoreQuota().reset(mapping, request);
		getAcbOffice365Quota().reset(mapping, request);
		getStorageQuota().reset(mapping, request);
		setVmDb(false);
		setIxdariaDrive(false);
    setCoBranding(false);
	}
}
