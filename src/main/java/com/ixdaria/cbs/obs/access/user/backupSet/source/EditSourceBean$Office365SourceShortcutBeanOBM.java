/*
 * Holds the Office 365 shortcut selections in three tiers. The first tier is whole categories
 * (groups, SharePoint sites, public folders). The second is "all" flags with matching long counts
 * for users, groups, SharePoint sites and public folders. The third is per-user and per-group item
 * flags. Both short constructors fill "edit" mode and the OFFICE365_SHORTCUT page, set every count
 * to 0, and leave userTeamsChat and groupTeamsChannel false. reset clears all fifteen boolean
 * flags but keeps the four counts, and clone() and clone(bean) copy all nineteen fields after the
 * superclass copy.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public final class EditSourceBean$Office365SourceShortcutBeanOBM
							   extends EditSourceBean$SourceShortcutBean
{
	private boolean groups;
	private boolean sharePointSites;
	private boolean publicFolders;
	private boolean userOutlook;
	private boolean userOutlookArchive;
	private boolean userOneDrive;
	private boolean userPersonalSite;
	private boolean userTeamsChat;
	private boolean allUsers;
	/**
	 * The four counts are longs that both short constructors set to 0 and that reset leaves alone,
	 * so they keep their values across a form pass, unlike the flags.
	 */
	private long usersCount;
	private boolean groupMail;
	private boolean groupSite;
	private boolean groupTeamsChannel;
	private boolean allGroups;
	private long groupsCount;
	private boolean allSharePointSites;
	private long sharePointSitesCount;
	private boolean allPublicFolders;
	private long publicFoldersCount;

	/**
	 * Positional trace against the full constructor: enabled true, modified false, "edit", the
	 * OFFICE365_SHORTCUT module. The argument then fills groups, sharePointSites, publicFolders,
	 * allUsers, allGroups, allSharePointSites and allPublicFolders, and the four counts get 0. The
	 * argument next fills userOutlook, userOutlookArchive, userOneDrive and userPersonalSite, with
	 * userTeamsChat false, then fills groupMail and groupSite, with groupTeamsChannel false. The
	 * superclass enabled value is true whatever the argument is.
	 */
	public EditSourceBean$Office365SourceShortcutBeanOBM(boolean enabled)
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
			 enabled,
			 0,
			 0,
			 0,
			 0,
			 enabled,
			 enabled,
			 enabled,
			 enabled,
			 false,
			 enabled,
			 enabled,
			 false);
	}

	/**
	 * Same layout as the one-argument constructor with true in every argument-driven slot, so it
	 * builds the same state as passing true there.
	 */
	public EditSourceBean$Office365SourceShortcutBeanOBM()
	{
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
			 true,
			 0,
			 0,
			 0,
			 0,
			 true,
			 true,
			 true,
			 true,
			 false,
			 true,
			 true,
			 false);
	}

	/**
	 * Parameter order differs from field declaration order: the seven category and "all" flags
	 * come first, then the four counts, then user and group item flags, so positional calls must
	 * follow this list rather than the fields.
	 */
	public EditSourceBean$Office365SourceShortcutBeanOBM(boolean enabled,
														 boolean modified,
														 String mode,
														 AppliedModuleBean appliedModule,
														 boolean groups,
														 boolean sharePointSites,
														 boolean publicFolders,
														 boolean allUsers,
														 boolean allGroups,
														 boolean allSharePointSites,
														 boolean allPublicFolders,
														 long usersCount,
														 long groupsCount,
														 long sharePointSitesCount,
														 long publicFoldersCount,
														 boolean userOutlook,
														 boolean userOutlookArchive,
														 boolean userOneDrive,
														 boolean userPersonalSite,
														 boolean userTeamsChat,
														 boolean groupMail,
														 boolean groupSite,
														 boolean groupTeamsChannel)
	{
		super(enabled,
			  modified,
			  mode,
			  appliedModule);

		this.groups = groups;
		this.sharePointSites = sharePointSites;
		this.publicFolders = publicFolders;
		this.allUsers = allUsers;
		this.allGroups = allGroups;
		this.allSharePointSites = allSharePointSites;
		this.allPublicFolders = allPublicFolders;
		this.usersCount = usersCount;
		this.groupsCount = groupsCount;
		this.sharePointSitesCount = sharePointSitesCount;
		this.publicFoldersCount = publicFoldersCount;
		this.userOutlook = userOutlook;
		this.userOutlookArchive = userOutlookArchive;
		this.userOneDrive = userOneDrive;
		this.userPersonalSite = userPersonalSite;
		this.userTeamsChat = userTeamsChat;
		this.groupMail = groupMail;
		this.groupSite = groupSite;
		this.groupTeamsChannel = groupTeamsChannel;
	}

	public boolean isGroups()
	{
		return groups;
	}

	public void setGroups(boolean groups)
	{
		this.groups = groups;
	}

	public boolean isSharePointSites()
	{
		return sharePointSites;
	}

	public void setSharePointSites(boolean sharePointSites)
	{
		this.sharePointSites = sharePointSites;
	}

	public boolean isPublicFolders()
	{
		return publicFolders;
	}

	public void setPublicFolders(boolean publicFolders)
	{
		this.publicFolders = publicFolders;
	}

	public boolean isAllUsers()
	{
		return allUsers;
	}

	public void setAllUsers(boolean allUsers)
	{
		this.allUsers = allUsers;
	}

	public boolean isAllGroups()
	{
		return allGroups;
	}

	public void setAllGroups(boolean allGroups)
	{
		this.allGroups = allGroups;
	}

	public boolean isAllSharePointSites()
	{
		return allSharePointSites;
	}

	public void setAllSharePointSites(boolean allSharePointSites)
	{
		this.allSharePointSites = allSharePointSites;
	}

	public boolean isAllPublicFolders()
	{
		return allPublicFolders;
	}

	public void setAllPublicFolders(boolean allPublicFolders)
	{
		this.allPublicFolders = allPublicFolders;
	}

	public long getUsersCount()
	{
		return usersCount;
	}

	public void setUsersCount(long usersCount)
	{
		this.usersCount = usersCount;
	}

	public long getGroupsCount()
	{
		return groupsCount;
	}

	public void setGroupsCount(long groupsCount)
	{
		this.groupsCount = groupsCount;
	}

	public long getSharePointSitesCount()
	{
		return sharePointSitesCount;
	}

	public void setSharePointSitesCount(long sharePointSitesCount)
	{
		this.sharePointSitesCount = sharePointSitesCount;
	}

	public long getPublicFoldersCount()
	{
		return publicFoldersCount;
	}

	public void setPublicFoldersCount(long publicFoldersCount)
	{
		this.publicFoldersCount = publicFoldersCount;
	}

	public boolean isUserOutlook()
	{
		return userOutlook;
	}

	public void setUserOutlook(boolean userOutlook)
	{
		this.userOutlook = userOutlook;
	}

	public boolean isUserOutlookArchive()
	{
		return userOutlookArchive;
	}

	public void setUserOutlookArchive(boolean userOutlookArchive)
	{
		this.userOutlookArchive = userOutlookArchive;
	}

	public boolean isUserOneDrive()
	{
		return userOneDrive;
	}

	public void setUserOneDrive(boolean userOneDrive)
	{
		this.userOneDrive = userOneDrive;
	}

	public boolean isUserPersonalSite()
	{
		return userPersonalSite;
	}

	public void setUserPersonalSite(boolean userPersonalSite)
	{
		this.userPersonalSite = userPersonalSite;
	}

	public boolean isUserTeamsChat()
	{
		return userTeamsChat;
	}

	public void setUserTeamsChat(boolean userTeamsChat)
	{
		this.userTeamsChat = userTeamsChat;
	}

	public boolean isGroupMail()
	{
		return groupMail;
	}

	public void setGroupMail(boolean groupMail)
	{
		this.groupMail = groupMail;
	}

	public boolean isGroupSite()
	{
		return groupSite;
	}

	public void setGroupSite(boolean groupSite)
	{
		this.groupSite = groupSite;
	}

	public boolean isGroupTeamsChannel()
	{
		return groupTeamsChannel;
	}

	public void setGroupTeamsChannel(boolean groupTeamsChannel)
	{
		this.groupTeamsChannel = groupTeamsChannel;
	}

	@Override
	public EditSourceBean$Office365SourceShortcutBeanOBM clone()
	{
		return clone(new EditSourceBean$Office365SourceShortcutBeanOBM());
	}

	@Override
	public EditSourceBean$Office365SourceShortcutBeanOBM clone(EditSourceBean$AbstractSettingsBean bean)
	{
		// A null target gets a fresh default bean from clone(); any other settings bean type
		// raises IllegalArgumentException before the cast.
		if (bean == null)
		{
			return clone();
		}

		if (!(bean instanceof EditSourceBean$Office365SourceShortcutBeanOBM))
		{
			throw new IllegalArgumentException("[Office365SourceShortcutBeanOBM.clone] Invalid type. Office365SourceShortcutBeanOBM object is required.");
		}

		EditSourceBean$Office365SourceShortcutBeanOBM newBean = ((EditSourceBean$Office365SourceShortcutBeanOBM)bean);
		// Superclass state is copied first, then each of the nineteen fields; the passed bean is
		// filled in place and returned, so whatever it held before is overwritten.
		super.clone(newBean);
		newBean.setGroups(isGroups());
		newBean.setSharePointSites(isSharePointSites());
		newBean.setPublicFolders(isPublicFolders());
		newBean.setAllUsers(isAllUsers());
		newBean.setAllGroups(isAllGroups());
		newBean.setAllSharePointSites(isAllSharePointSites());
		newBean.setAllPublicFolders(isAllPublicFolders());
		newBean.setUsersCount(getUsersCount());
		newBean.setGroupsCount(getGroupsCount());
		newBean.setSharePointSitesCount(getSharePointSitesCount());
		newBean.setPublicFoldersCount(getPublicFoldersCount());
		newBean.setUserOutlook(isUserOutlook());
		newBean.setUserOutlookArchive(isUserOutlookArchive());
		newBean.setUserOneDrive(isUserOneDrive());
		newBean.setUserPersonalSite(isUserPersonalSite());
		newBean.setUserTeamsChat(isUserTeamsChat());
		newBean.setGroupMail(isGroupMail());
		newBean.setGroupSite(isGroupSite());
		newBean.setGroupTeamsChannel(isGroupTeamsChannel());

		return newBean;
	}

	@Override
	public void reset(ActionMapping mapping,
					  HttpServletRequest request)
	{
		// Every boolean, the "all" flags included, ends false so only those set again afterwards
		// read true; the superclass state is not reset here.
		setGroups(false);
		setSharePointSites(false);
		setPublicFolders(false);
		setAllUsers(false);
		setAllGroups(false);
		setAllSharePointSites(false);
		setAllPublicFolders(false);
		setUserOutlook(false);
		setUserOutlookArchive(false);
		setUserOneDrive(false);
		setUserPersonalSite(false);
		setUserTeamsChat(false);
		setGroupMail(false);
		setGroupSite(false);
		setGroupTeamsChannel(false);
	}
}
