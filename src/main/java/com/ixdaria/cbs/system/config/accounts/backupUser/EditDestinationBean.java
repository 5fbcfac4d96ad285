/*
 * Holds one allow flag per backup destination type plus a restore drill flag, as a form bean built
 * on EditTabsBean with no tabs or buttons. Each of the 19 names in DEST_TYPES maps to one flag,
 * and isDestAllowed and setDestAllowed look a flag up by that name, so callers can loop over
 * DEST_TYPES instead of calling each getter by hand. clone copies every flag into a fresh or given
 * bean, and reset clears only the restore drill flag.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.afc.cloud.IConstant$Cloud;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.account.Admin;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditDestinationBean extends EditTabsBean implements IConstant, Admin.IDestSettings
{
	/**
	 * Built once when the class loads and shared by every instance; getSetterMethods hands back
	 * this same array rather than a copy.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditDestinationBean.class);

	/**
	 * Empty arrays, so the superclass gets no tabs and no buttons in any of the three groups;
	 * sharing them across instances is harmless because a zero-length array has nothing to change.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[0];
	
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[0];
	
	/**
	 * Every destination starts allowed except isAmazonCloudDrive, so a new bean permits 18 of the
	 * 19 types until its flags are set.
	 */
	private boolean isLocal = true;
	private boolean isS3 = true;
	private boolean isAWSCompatible = true;
	private boolean isWasabi = true;
	private boolean isBackblaze = true;
	private boolean isGCS = true;
	private boolean isGDrive = true;
	private boolean isAzure = true;
	private boolean isOneDrive = true;
	private boolean isOneDrive4Biz = true;
	private boolean isRackspace = true;
	private boolean isOpenStack = true;
	private boolean isDropbox = true;
	private boolean isFTP = true;
	private boolean isSFTP = true;
	private boolean isCTYun = true;
	private boolean isAliyun = true;
	private boolean isAmazonCloudDrive = false;
	private boolean isCBS = true;

	/**
	 * Not copied by clone, so a copy keeps whatever list bean the target already held, which is
	 * null for a bean made by clone().
	 */
	private ListDestinationsBean listDestinationsBean;

	/**
	 * Starts true here, but reset sets it to false, unlike the destination flags.
	 */
	private boolean isAllowRestoreDrill = true;

	/**
	 * Order and names match the branches of isDestAllowed and setDestAllowed one to one; a name
	 * added here without a matching branch would be reported as allowed by isDestAllowed and
	 * ignored by setDestAllowed.
	 */
	public static final String[] DEST_TYPES = new String[] {
		IConstant$Cloud.Local.name(),
		IConstant$Cloud.S3.name(),
		IConstant$Cloud.AWSCompatible.name(),
		IConstant$Cloud.Wasabi.name(),
		IConstant$Cloud.Backblaze.name(),
		IConstant$Cloud.GCS.name(),
		IConstant$Cloud.GDrive.name(),
		IConstant$Cloud.Azure.name(),
		IConstant$Cloud.OneDrive.name(),
		IConstant$Cloud.OneDrive4Biz.name(),
		IConstant$Cloud.Rackspace.name(),
		IConstant$Cloud.OpenStack.name(),
		IConstant$Cloud.Dropbox.name(),
		IConstant$Cloud.FTP.name(),
		IConstant$Cloud.SFTP.name(),
		IConstant$Cloud.CTYun.name(),
		IConstant$Cloud.Aliyun.name(),
		IConstant$Cloud.CloudDrive.name(),
		IConstant$Cloud.OBS.name()
	};
	
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditDestinationBean()
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
	}

	public boolean isLocal()
	{
		return isLocal;
	}

	public void setLocal(boolean isLocal)
	{
		this.isLocal = isLocal;
	}

	public boolean isS3()
	{
		return isS3;
	}

	public void setS3(boolean isS3)
	{
		this.isS3 = isS3;
	}

	public boolean isAWSCompatible()
	{
		return isAWSCompatible;
	}

	public void setAWSCompatible(boolean isAWSCompatible)
	{
		this.isAWSCompatible = isAWSCompatible;
	}

	public boolean isWasabi()
	{
		return isWasabi;
	}

	public void setWasabi(boolean isWasabi)
	{
		this.isWasabi = isWasabi;
	}

	public boolean isBackblaze()
	{
		return isBackblaze;
	}

	public void setBackblaze(boolean isBackblaze)
	{
		this.isBackblaze = isBackblaze;
	}

	public boolean isGCS()
	{
		return isGCS;
	}

	public void setGCS(boolean isGCS)
	{
		this.isGCS = isGCS;
	}

	public boolean isGDrive()
	{
		return isGDrive;
	}

	public void setGDrive(boolean isGDrive)
	{
		this.isGDrive = isGDrive;
	}

	public boolean isAzure()
	{
		return isAzure;
	}

	public void setAzure(boolean isAzure)
	{
		this.isAzure = isAzure;
	}

	public boolean isOneDrive()
	{
		return isOneDrive;
	}

	public void setOneDrive(boolean isOneDrive)
	{
		this.isOneDrive = isOneDrive;
	}

	public boolean isOneDrive4Biz()
	{
		return isOneDrive4Biz;
	}

	public void setOneDrive4Biz(boolean isOneDrive4Biz)
	{
		this.isOneDrive4Biz = isOneDrive4Biz;
	}

	public boolean isRackspace()
	{
		return isRackspace;
	}

	public void setRackspace(boolean isRackspace)
	{
		this.isRackspace = isRackspace;
	}

	public boolean isOpenStack()
	{
		return isOpenStack;
	}

	public void setOpenStack(boolean isOpenStack)
	{
		this.isOpenStack = isOpenStack;
	}

	public boolean isDropbox()
	{
		return isDropbox;
	}

	public void setDropbox(boolean isDropbox)
	{
		this.isDropbox = isDropbox;
	}

	public boolean isFTP()
	{
		return isFTP;
	}

	public void setFTP(boolean isFTP)
	{
		this.isFTP = isFTP;
	}

	public boolean isSFTP()
	{
		return isSFTP;
	}

	public void setSFTP(boolean isSFTP)
	{
		this.isSFTP = isSFTP;
	}

	public boolean isCTYun()
	{
		return isCTYun;
	}

	public void setCTYun(boolean isCTYun)
	{
		this.isCTYun = isCTYun;
	}

	public boolean isAliyun()
	{
		return isAliyun;
	}

	public void setAliyun(boolean isAliyun)
	{
		this.isAliyun = isAliyun;
	}

	public boolean isAmazonCloudDrive()
	{
		return isAmazonCloudDrive;
	}

	public void setAmazonCloudDrive(boolean isAmazonCloudDrive)
	{
		this.isAmazonCloudDrive = isAmazonCloudDrive;
	}

	public boolean isCBS()
	{
		return isCBS;
	}

	public void setCBS(boolean isCBS)
	{
		this.isCBS = isCBS;
	}

	public ListDestinationsBean getListDestinationsBean()
	{
		return listDestinationsBean;
	}

	public void setListDestinationsBean(ListDestinationsBean listDestinationsBean)
	{
		this.listDestinationsBean = listDestinationsBean;
	}

	public boolean isAllowRestoreDrill()
	{
		return isAllowRestoreDrill;
	}

	public void setAllowRestoreDrill(boolean isAllowRestoreDrill)
	{
		this.isAllowRestoreDrill = isAllowRestoreDrill;
	}

	/**
	 * Only the restore drill flag is cleared; the destination flags keep their current values.
	 * Struts runs this hook before request parameters are applied, so the flag stays false unless
	 * the request supplies it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) 
	{
		setAllowRestoreDrill(false);
	}

	/**
	 * The bean passed on is never null, so the overload below copies into it and does not call
	 * back here.
	 */
	public EditDestinationBean clone() 
	{
		return clone(new EditDestinationBean());
	}

	public EditDestinationBean clone(EditDestinationBean bean)
	{
		// A null target falls back to a fresh bean, so the result is never null.
		if(bean == null) return clone();

		// Copies all 20 boolean flags through the setters, overwriting the target's defaults; for
		// example, a source with isAmazonCloudDrive true gives a copy with it true, although new
		// beans start with it false.
		bean.setLocal(isLocal());
		bean.setS3(isS3());
		bean.setAWSCompatible(isAWSCompatible());
		bean.setWasabi(isWasabi());
		bean.setBackblaze(isBackblaze());
		bean.setGCS(isGCS());
		bean.setGDrive(isGDrive());
		bean.setAzure(isAzure());
		bean.setOneDrive(isOneDrive());
		bean.setOneDrive4Biz(isOneDrive4Biz());
		bean.setRackspace(isRackspace());
		bean.setOpenStack(isOpenStack());
		bean.setDropbox(isDropbox());
		bean.setFTP(isFTP());
		bean.setSFTP(isSFTP());
		bean.setCTYun(isCTYun());
		bean.setAliyun(isAliyun());
		bean.setAmazonCloudDrive(isAmazonCloudDrive());
		bean.setCBS(isCBS());
		bean.setAllowRestoreDrill(isAllowRestoreDrill());

		return bean;
	}

	/**
	 * Matching is exact and case-sensitive against the enum names, and calling equals on the
	 * constant means a null destType cannot throw. Example: "SFTP" returns isSFTP(), while "sftp",
	 * null or any unlisted name falls through every check to the final true.
	 */
	public boolean isDestAllowed(String destType)
	{
		if(IConstant$Cloud.Local.name().equals(destType)) return isLocal();
		if(IConstant$Cloud.S3.name().equals(destType)) return isS3();
		if(IConstant$Cloud.AWSCompatible.name().equals(destType)) return isAWSCompatible();
		if(IConstant$Cloud.Wasabi.name().equals(destType)) return isWasabi();
		if(IConstant$Cloud.Backblaze.name().equals(destType)) return isBackblaze();
		if(IConstant$Cloud.GCS.name().equals(destType)) return isGCS();
		if(IConstant$Cloud.GDrive.name().equals(destType)) return isGDrive();
		if(IConstant$Cloud.Azure.name().equals(destType)) return isAzure();
		if(IConstant$Cloud.OneDrive.name().equals(destType)) return isOneDrive();
		if(IConstant$Cloud.OneDrive4Biz.name().equals(destType)) return isOneDrive4Biz();
		if(IConstant$Cloud.Rackspace.name().equals(destType)) return isRackspace();
		if(IConstant$Cloud.OpenStack.name().equals(destType)) return isOpenStack();
		if(IConstant$Cloud.Dropbox.name().equals(destType)) return isDropbox();
		if(IConstant$Cloud.FTP.name().equals(destType)) return isFTP();
		if(IConstant$Cloud.SFTP.name().equals(destType)) return isSFTP();
		if(IConstant$Cloud.CTYun.name().equals(destType)) return isCTYun();
		if(IConstant$Cloud.Aliyun.name().equals(destType)) return isAliyun();
		// These two names read differently named flags: CloudDrive reads isAmazonCloudDrive and
		// OBS reads isCBS, the same pairing used by setDestAllowed and clone.
		if(IConstant$Cloud.CloudDrive.name().equals(destType)) return isAmazonCloudDrive();
		if(IConstant$Cloud.OBS.name().equals(destType)) return isCBS();

		return true; // Assume allow if not defined
	}
	
	/**
	 * Uses the same name-to-flag mapping as isDestAllowed, and the else-if chain stops at the
	 * first match. A null or unknown name matches no branch, so nothing changes and no error is
	 * raised; a misspelled type is therefore lost without notice, while isDestAllowed still
	 * reports it as allowed.
	 */
	public void setDestAllowed(String destType, boolean allowed)
	{
		if(IConstant$Cloud.Local.name().equals(destType)) setLocal(allowed);
		else if(IConstant$Cloud.S3.name().equals(destType)) setS3(allowed);
		else if(IConstant$Cloud.AWSCompatible.name().equals(destType)) setAWSCompatible(allowed);
		else if(IConstant$Cloud.Wasabi.name().equals(destType)) setWasabi(allowed);
		else if(IConstant$Cloud.Backblaze.name().equals(destType)) setBackblaze(allowed);
		else if(IConstant$Cloud.GCS.name().equals(destType)) setGCS(allowed);
		else if(IConstant$Cloud.GDrive.name().equals(destType)) setGDrive(allowed);
		else if(IConstant$Cloud.Azure.name().equals(destType)) setAzure(allowed);
		else if(IConstant$Cloud.OneDrive.name().equals(destType)) setOneDrive(allowed);
		else if(IConstant$Cloud.OneDrive4Biz.name().equals(destType)) setOneDrive4Biz(allowed);
		else if(IConstant$Cloud.Rackspace.name().equals(destType)) setRackspace(allowed);
		else if(IConstant$Cloud.OpenStack.name().equals(destType)) setOpenStack(allowed);
		else if(IConstant$Cloud.Dropbox.name().equals(destType)) setDropbox(allowed);
		else if(IConstant$Cloud.FTP.name().equals(destType)) setFTP(allowed);
		else if(IConstant$Cloud.SFTP.name().equals(destType)) setSFTP(allowed);
		else if(IConstant$Cloud.CTYun.name().equals(destType)) setCTYun(allowed);
		else if(IConstant$Cloud.Aliyun.name().equals(destType)) setAliyun(allowed);
		else if(IConstant$Cloud.CloudDrive.name().equals(destType)) setAmazonCloudDrive(allowed);
		else if(IConstant$Cloud.OBS.name().equals(destType)) setCBS(allowed);
	}
}
