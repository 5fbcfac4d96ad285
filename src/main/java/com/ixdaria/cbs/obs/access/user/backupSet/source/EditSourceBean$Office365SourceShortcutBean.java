/*
 * Holds the Office 365 shortcut choices for a backup source. There are six item flags (outlook,
 * archive, OneDrive, personal site, public folders, site collections), plus a teamsChat flag and a
 * showLink flag, on top of the superclass enabled, modified, mode and applied-module state. The
 * short constructors default to "edit" mode on the OFFICE365_SHORTCUT page. reset clears every
 * flag except showLink. clone() and clone(bean) copy all eight flags after the superclass copy.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public final class EditSourceBean$Office365SourceShortcutBean
						       extends EditSourceBean$SourceShortcutBean
{
	private boolean outlook;
	private boolean outlookArchive;
	private boolean oneDrive;
	private boolean personalSite;
	private boolean publicFolders;
	private boolean siteCollections;
	private boolean teamsChat;
	private boolean showLink;

	public EditSourceBean$Office365SourceShortcutBean()
	{
		// Defaults: the six item flags true, teamsChat false, showLink true.
		this(true,
			 false,
			 "edit",
			 new AppliedModuleBean(AppliedModuleBean$Page.OFFICE365_SHORTCUT.getName()),
			 true,
			 true,
			 true,
			 true,
			 true,
			 true,
			 false,
			 true);
	}

	/**
	 * The argument sets only the six item flags; the superclass enabled value is always true here,
	 * teamsChat stays false and showLink true, so passing false gives an enabled bean with no
	 * items selected.
	 */
	public EditSourceBean$Office365SourceShortcutBean(boolean enabled)
	{
		this(true,
			 false,
			 "edit",
			 new AppliedModuleBean(AppliedModuleBean$Page.OFFICE365_SHORTCUT.getName()),
			 enabled,
			 enabled,
			 enabled,
			 enabled,
			 enabled,
			 enabled,
			 false,
			 true);
	}

	public EditSourceBean$Office365SourceShortcutBean(boolean enabled, boolean modified, String mode, AppliedModuleBean appliedModule, boolean outlook, boolean outlookArchive, boolean oneDrive, boolean personalSite, boolean publicFolders,
													  boolean siteCollections, boolean teamsChat, boolean showLink)
	{
		// Only the first four values go to the superclass; the eight flags are stored here.
		super(enabled, modified, mode, appliedModule);
		this.outlook = outlook;
		this.outlookArchive = outlookArchive;
		this.oneDrive = oneDrive;
		this.personalSite = personalSite;
		this.publicFolders = publicFolders;
		this.siteCollections = siteCollections;
		this.teamsChat = teamsChat;
		this.showLink = showLink;

	}

	public boolean isOutlook() { return outlook; }

	public void setOutlook(boolean outlook) { this.outlook = outlook; }

	public boolean isOutlookArchive() { return outlookArchive; }

	public void setOutlookArchive(boolean outlookArchive) { this.outlookArchive = outlookArchive; }

	public boolean isOneDrive() { return oneDrive; }

	public void setOneDrive(boolean oneDrive) { this.oneDrive = oneDrive; }

	public boolean isPersonalSite() { return personalSite; }

	public void setPersonalSite(boolean personalSite) { this.personalSite = personalSite; }

	public boolean isPublicFolders() { return publicFolders; }

	public void setPublicFolders(boolean publicFolders) { this.publicFolders = publicFolders; }

	public boolean isSiteCollections() { return siteCollections; }

	public void setSiteCollections(boolean siteCollections) { this.siteCollections = siteCollections; }

	public boolean isTeamsChat() { return teamsChat; }

	public void setTeamsChat(boolean teamsChat) { this.teamsChat = teamsChat; }

	public boolean isShowLink() { return showLink; }

	public void setShowLink(boolean showLink) { this.showLink = showLink; }

	@Override
	public EditSourceBean$Office365SourceShortcutBean clone()
	{
		return clone(new EditSourceBean$Office365SourceShortcutBean());
	}

	@Override
	public EditSourceBean$Office365SourceShortcutBean clone(EditSourceBean$AbstractSettingsBean bean)
	{
		// A null target gets a fresh default bean from clone(); any other settings bean type
		// raises IllegalArgumentException before the cast.
		if (bean == null)
		{
			return clone();
		}

		if (!(bean instanceof EditSourceBean$Office365SourceShortcutBean))
		{
			throw new IllegalArgumentException("[Office365SourceShortcutBean.clone] Invalid type. Office365SourceShortcutBean object is required.");
		}

		EditSourceBean$Office365SourceShortcutBean newBean = ((EditSourceBean$Office365SourceShortcutBean)bean);
		// Superclass state is copied first, then the eight flags; the supplied bean is filled in
		// place and returned, so its prior values are overwritten.
		super.clone(newBean);
		newBean.setOutlook(isOutlook());
		newBean.setOutlookArchive(isOutlookArchive());
		newBean.setOneDrive(isOneDrive());
		newBean.setPersonalSite(isPersonalSite());
		newBean.setPublicFolders(isPublicFolders());
		newBean.setSiteCollections(isSiteCollections());
		newBean.setTeamsChat(isTeamsChat());
		newBean.setShowLink(isShowLink());

		return newBean;
	}

	@Override
	public void reset(ActionMapping mapping,
					  HttpServletRequest request)
	{
		// showLink keeps its value across reset; the seven cleared flags end true only if set
		// again afterwards.
		setOutlook(false);
		setOutlookArchive(false);
		setOneDrive(false);
		setPersonalSite(false);
		setPublicFolders(false);
		setSiteCollections(false);
		setTeamsChat(false);
	}
}
