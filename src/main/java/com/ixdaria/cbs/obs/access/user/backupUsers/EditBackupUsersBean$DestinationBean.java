/*
 * Holds one destination row under a backup set: an enable flag, display strings and a reference
 * back to the set that owns it. Every field has a setter, so the form can bind values to it. The
 * getters for lastBackup and status show a placeholder instead of an empty value.
 */
package com.ixdaria.cbs.obs.access.user.backupUsers;

import org.apache.struts.action.ActionForm;

public class EditBackupUsersBean$DestinationBean extends ActionForm
	{
		private boolean enable;
		private String typeImageURL;
		private String id;
		private String name;
		private String lastBackup;
		private String status;
		private String pending;

		/**
		 * Null until EditBackupUsersBean$BackupSetBean.addDestination or the full constructor sets
		 * it.
		 */
		private EditBackupUsersBean$BackupSetBean backupSetBean;

		public EditBackupUsersBean$DestinationBean()
		{
			// A destination built this way starts disabled, with empty strings and no owning set.
			this(false, "", "", "", "", "", "", null);
		}

		public EditBackupUsersBean$DestinationBean(boolean enable, String typeImageURL, String id, String name, String lastBackup, String status, String pending, EditBackupUsersBean$BackupSetBean backupSetBean)
		{
			this.enable = enable;
			this.typeImageURL = typeImageURL;
			this.id = id;
			this.name = name;
			this.lastBackup = lastBackup;
			this.status = status;
			this.pending = pending;
			this.backupSetBean = backupSetBean;
		}

		public boolean isEnable()
		{
			return enable;
		}

		public void setEnable(boolean value)
		{
			enable = value;
		}

		public String getTypeImageURL()
		{
			return typeImageURL;
		}

		public void setTypeImageURL(String value)
		{
			typeImageURL = value;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String value)
		{
			id = value;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String value)
		{
			name = value;
		}

		public String getLastBackup()
		{
			// An empty string becomes the placeholder "--". A null value is not equal to "", so
			// null is returned unchanged. For example, lastBackup "" gives "--", and "x" gives
			// "x".
			return "".equals(lastBackup) ? "--" : lastBackup;
		}

		public void setLastBackup(String value)
		{
			lastBackup = value;
		}

		public String getStatus()
		{
			// The placeholder rule is the same as in getLastBackup: only an exact empty string
			// becomes "--".
			return "".equals(status) ? "--" : status;
		}

		public void setStatus(String value)
		{
			status = value;
		}

		public String getPending()
		{
			return pending;
		}

		public void setPending(String value)
		{
			pending = value;
		}

		public void setBackupSetBean(EditBackupUsersBean$BackupSetBean value)
		{
			backupSetBean =  value;
		}

		public EditBackupUsersBean$BackupSetBean getBackupSetBean()
		{
			return backupSetBean;
		}

	}
