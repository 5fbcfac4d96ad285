package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.restore.AclParser;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.PathBuilder;
import com.ixdaria.restore.PathEntry;
import com.ixdaria.restore.PathMappingException;
import com.ixdaria.restore.ProjectInfo;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Rewrites an entry's path, component name and ACL paths through a PathMapper, in place.
 */
public class MigrationPathRemapper
{
	private ProjectInfo projectInfo = null;
	private BackupSet backupSet = null;
	private String jobName = "";
	private PathMapper pathMapper;

    public MigrationPathRemapper(ProjectInfo projectInfo, BackupSet backupSet, String jobName, PathMapper pathMapper)
    {
        this.projectInfo = projectInfo;
        this.backupSet = backupSet;
        this.jobName = jobName;
        this.pathMapper = pathMapper;
    }

	private String mapPath(String oldPathName)
    {
        return pathMapper.mapPath(oldPathName);
	}

	/**
	 * Returns false when the mapper excludes the path (the entry is left unchanged) or the entry's
	 * component name. If the path changes, the key path and physical name are rebuilt from the new
	 * path. The original path is recorded only for remappable entries.
	 */
	boolean remapEntry(BackupFile file) throws PathMappingException
	{
		String srcPath = file.getPath();

		String newNativePathName = mapPath(srcPath);
		if( newNativePathName == null )
		{
			return false;
		}

		// native path
		if(!srcPath.equals(newNativePathName))
		{
			if(file.isRemappable())
			{
				file.setOriginalPath(srcPath, file.getParentId());
			}

			file.setPath(newNativePathName);
			String keyPath = PathBuilder.buildKeyFile((File) null, file.getParentId(), FileUtil.getParentPath(newNativePathName)).getPath();
			
			String physicalName = PathBuilder.buildPhysicalName(newNativePathName, file.getVersion(), file.getSubKey());
        	
			file.setKeyPath(keyPath);
			file.setPhysicalName(physicalName);
		}
		
		// extra flag
		PathEntry srvs = null;
		String extrFlag = file.getExtraFlag();
		// The extra flag is parsed only for system or application components. A parse failure is
		// ignored and the component name is left unmapped.
		if(extrFlag != null && !"".equals(extrFlag) && (file.isSystemComponent() || file.isApplicationComponent()))
		{
			try
			{
				srvs = PathEntry.parse(extrFlag);
			}
			catch(Throwable t) {}
		}
		
		if(srvs != null)
		{
			String compName = srvs.getPath();
			// A null result from mapPath excludes the entry, as for file paths.
			String newCompName = mapPath(compName);
			if( newCompName == null )
			{
				return false;
			}
			if(!compName.equals(newCompName))
			{
				srvs.setPath(newCompName);
				file.setExtraEntry(srvs);
			}
		}
		
		// ACL
		String aclFlag = file.getAclFlag();
		if(aclFlag != null && !"".equals(aclFlag))
		{
		    ArrayList<PathEntry> aclList = AclParser.parse(aclFlag);
		    for(PathEntry access : aclList)
		    {
		    	String dirname = access.getPath();
		    	String new_dirname = mapPath(dirname);
		    	if(!dirname.equals(new_dirname))
		    	{
		    		access.setPath(new_dirname);
		    	}
		    }
		    file.setAclEntries(aclList);
		}
		return true;
	}
	
}
