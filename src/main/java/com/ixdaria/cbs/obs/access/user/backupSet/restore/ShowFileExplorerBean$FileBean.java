package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import org.apache.struts.action.ActionForm;

/**
 * The class FileBean represents a file shown in the file explorer.
 */
 public class ShowFileExplorerBean$FileBean extends ActionForm

{
	private String path;
	private String backupJob;
	private String inBackupJob;
	private String type;
	private String orgPath;
	private boolean pathUpdated = false;
    private String selectionPath;
    private String selectSourcePath;

	public ShowFileExplorerBean$FileBean()
	{
		this("", "");
	}

	/**
	 * When no selection paths are given, both fall back to the original path.
	 */
	public ShowFileExplorerBean$FileBean(String path, String orgPath)
	{
		this(path, orgPath, orgPath, orgPath);
	}

	public ShowFileExplorerBean$FileBean(String path, String orgPath, String selectionPath, String selectSourcePath)
	{
		this(path, "", "", "", orgPath, selectionPath, selectSourcePath);
	}

	public ShowFileExplorerBean$FileBean(String path, String backupJob, String inBackupJob, String type, String orgPath)
	{
		this(path, backupJob, inBackupJob, type, orgPath, orgPath, orgPath);
	}

	public ShowFileExplorerBean$FileBean(String path, String backupJob, String inBackupJob, String type, String orgPath, String selectionPath, String selectSourcePath)
	{
		this.path = path;
		this.backupJob = backupJob;
		this.inBackupJob = inBackupJob;
		this.type = type;
		this.orgPath = orgPath;
		this.selectionPath = selectionPath;
        this.selectSourcePath = selectSourcePath;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * Doubles each backslash, then puts a backslash before each "&quot;", so the path can sit
	 * inside a quoted script string; for example C:\a gives C:\\a.
	 */
	public String getPathReplacedBackSlash()
	{
		return path.replace("\\", "\\\\").replace("&quot;", "\\&quot;");
	}

	/**
	 * The path counts as changed only when the new value matches neither the current path nor the
	 * original path.
	 */
	private void updateIsPathUpdatedFlag(String inPath)
	{
		if (this.path != null && this.path.equals(inPath))
		{
			pathUpdated = false;
		} else if (this.orgPath != null && this.orgPath.equals(inPath))
		{
			pathUpdated = false;
		} else
		{
			pathUpdated = true;
		}
	}

	public boolean isPathUpdated()
	{
		return pathUpdated;
	}

	/**
	 * The flag is worked out before the field is set, so it compares against the old path.
	 */
	public void setPath(String path)
	{
		updateIsPathUpdatedFlag(path);

		this.path = path;
	}

	public String getBackupJob()
	{
		return backupJob;
	}

	public void setBackupJob(String backupJob)
	{
		this.backupJob = backupJob;
	}

	public String getInBackupJob()
	{
		return inBackupJob;
	}

	public void setInBackupJob(String inBackupJob)
	{
		this.inBackupJob = inBackupJob;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getOrgPath()
	{
		return orgPath;
	}

	/**
	 * The flag is worked out before the field is set, so the new original path is compared
	 * against the current path and the old original path.
	 */
	public void setOrgPath(String orgPath)
	{
		updateIsPathUpdatedFlag(orgPath);

		this.orgPath = orgPath;
	}

	public String getSelectionPath()
    {
        return selectionPath;
    }

    public void setSelectionPath(String selectionPath)
    {
        this.selectionPath = selectionPath;
    }

    public String getSelectSourcePath()
    {
        return selectSourcePath;
    }

    public void setSelectSourcePath(String selectSourcePath)
    {
        this.selectSourcePath = selectSourcePath;
    }
    
    public ShowFileExplorerBean$FileBean clone()
	{
		return clone(new ShowFileExplorerBean$FileBean());
	}

	/**
	 * The target must not be null. The order of the calls matters: setOrgPath runs after setPath,
	 * so the copy's flag is decided last, by the original path against the copied path.
	 */
	public ShowFileExplorerBean$FileBean clone(ShowFileExplorerBean$FileBean bean)
	{
		bean.setPath(getPath());
		bean.setBackupJob(getBackupJob());
		bean.setInBackupJob(getInBackupJob());
		bean.setType(getType());
		bean.setOrgPath(getOrgPath());
        bean.setSelectionPath(getSelectionPath());
        bean.setSelectSourcePath(getSelectSourcePath());
		
		return bean;
	}
}
