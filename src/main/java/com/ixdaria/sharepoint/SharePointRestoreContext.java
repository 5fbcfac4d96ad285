/*
 * Carries the per-item state of a SharePoint restore: the task's access params, the backup path,
 * policy, parent options, handler and registered object. The constructor resolves the site
 * connector and the target URL once, and the getters hand out the connector, its path mapper and
 * service, and call contexts built from its credentials. decideRestoreAction turns an item's kind
 * and selection flags into a RestoreDecision. cleanUpTempDir empties the temp folder but keeps the
 * object's own store file.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;

public class SharePointRestoreContext extends RestoreSession2
{
    protected String siteName;
    
    private ListInfo listInfo;
    
    protected RestoreTarget policy;
    
    protected RestoreOptions parent;
    
    protected RestoreHandler handler;
    
    protected Office365Connector manager;
    
    protected String resolvedPath;
    
    protected SharePointRestoreContext( AccessParams params, String path, String siteName, RestoreTarget policy, RestoreOptions parent, ListInfo listInfo, RestoreHandler handler )
    {
        super( params, path );
        this.siteName = siteName;
        this.policy   = policy;
        this.parent   = parent;
        this.handler  = handler;
        this.listInfo = listInfo;
        
        // Both values are fixed at construction from the default rewriter's connector and its path
        // mapper, so rewriters added to params later do not change this context.
        this.manager = params.getSiteManager();
        this.resolvedPath = params.resolveTargetPath( manager.getPathMapper(), path );
    }
    
    protected AccessParams getAccessParams()
    {
        return ( AccessParams )task;
    }
    
    protected ListInfo getObject()
    {
        return listInfo;
    }
    
    protected Office365Connector getManager()
    {
    	return manager;
    }
    
    protected PathMapper getPathMapper()
    {
    	return manager.getPathMapper();
    }
    
    protected SharePointService getServiceContext()
    {
    	return getPathMapper().getService();
    }
    
    protected String getResolvedPath()
    {
        return resolvedPath;
    }

    protected CallContext createTkContext()
    {
        return new CallContext( manager.getCredentials(), sessionInfo );
    }

    /**
     * Starts at the parent of this item's path, so the item itself is never matched, and walks
     * upward until the parent path is null. A null target type accepts any segment. The first
     * registered object found yields its status and URL; null means none was found.
     */
    protected SiteInfo findParentObject( FileFilterConstants targetType )
    {
        String value = FileUtil.getParentPath( path );
        
        while ( value != null )
        {
            // parse record type from path
            FileFilterConstants type = FileFilterConstants.parseType( FileUtil.getName( value ) );
            
            if ( targetType == null || type == targetType )
            {
                ListInfo listInfo = getAccessParams().findObject( type.name(), value );
    
                if ( listInfo != null ) return new SiteInfo( listInfo.status, listInfo.url );
            }
            
            value = FileUtil.getParentPath( value );
        }
    
        return null;
    }
    
    /**
     * Branches are checked in order, and a parent registered as Invalid overrides everything. For
     * a site, overwrite gives create-new or merge depending on createSite, enabled alone gives
     * skip-if-exist, and anything else is skipped. Folder and file items use the policy's conflict
     * mode on overwrite. Managed metadata, external content types and any other kind are always
     * skipped.
     */
    protected RestoreDecision decideRestoreAction( ListPart sourcePart, ChangeFlags selection )
    {
        SiteInfo parentInfo = findParentObject( null );
        
        if ( parentInfo != null && RestoreStatus.Invalid == parentInfo.status )
        {
            // invalid parent
            return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "Invalid Parent - " + parentInfo.url );
        }
        else if ( ListPart.SITE == sourcePart )
        {
            // site item
            if ( selection.overwrite )
            {
                // The reason is Partial whenever enabled is set, even together with overwrite, and
                // Selected only for overwrite alone.
                return new RestoreDecision( selection, SpoRestoreOptions.createSite ? ExistFileMode.CREATE_NEW_IF_EXIST : ExistFileMode.MERGE_IF_EXIST, selection.enabled ? "Partial" : "Selected" );
            }
            else if ( selection.enabled )
            {
                return new RestoreDecision( selection, ExistFileMode.SKIP_IF_EXIST, "Partial" );
            }
            else
            {
                return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "NotSelected" );
            }
        }
        else if ( ListPart.LIST == sourcePart )
        {
            // list item
            if ( selection.overwrite || selection.enabled )
            {
                // Unlike sites, a list is also written when only enabled is set, with the mode
                // chosen by createNewList.
                return new RestoreDecision( selection, SpoRestoreOptions.createNewList ? ExistFileMode.CREATE_NEW_IF_EXIST : ExistFileMode.MERGE_IF_EXIST, selection.enabled ? "Partial" : "Selected" );
            }
            else if ( parent != null && ( policy.isResolveLookup() || !selection.verbose ) )
            {
                // Reached only when neither overwrite nor enabled is set. ResolveLookup takes
                // priority over AutoSelected as the reason.
                return new RestoreDecision( selection, ExistFileMode.SKIP_IF_EXIST, policy.isResolveLookup() ? "ResolveLookup" : "AutoSelected" );
            }
            else
            {
                // not selected to restore
                return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "NotSelected" );
            }
        }
        else if ( ( ListPart.LIST_FOLDER_ITEM == sourcePart ) || ( ListPart.LIST_FILE_ITEM == sourcePart ) )
        {
            // list items
            if ( selection.overwrite )
            {
                return new RestoreDecision( selection, policy.getConflictMode(), "Selected" );
            }
            else if ( selection.enabled )
            {
                return new RestoreDecision( selection, ExistFileMode.SKIP_IF_EXIST, "Partial" );
            }				
            else
            {
                // not selected to restore
                return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "NotSelected" );
            }
        }
        else if ( ListPart.GROUP_MANAGED_METADATA == sourcePart || ListPart.TERMSET_MANAGED_METADATA == sourcePart || ListPart.TERM_MANAGED_METADATA == sourcePart )
        {
            // managed metadata
            return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "Object not support" );
        }
        else if ( ListPart.EXTERNAL_CONTENT_TYPES == sourcePart )
        {
            // external content types
            return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "Object not support" );
        }
    
        return new RestoreDecision( selection, ExistFileMode.SKIP_RESTORE, "NotSupport" );
    }
   
   /**
    * Deletes subfolders whole and loose files one by one, except the file whose absolute path
    * matches the object's store path, ignoring case. It does nothing when the temp dir is unset or
    * missing.
    */
   public void cleanUpTempDir()
   {
      // check if temp dir is created
       if (this.dir != null)
       {
           if (this.dir == null || !this.dir.exists()) return;
           
           // delete temp files
           String[] files = this.dir.list();

           for (int i = 0; files != null && i < files.length; i++)
           {
               File f = new File( this.dir, files[i]);
               
               // clean temp files in subdir
               if ( FileUtil.isDirectory( f ) )
               {
                   FileUtil.deleteDir( f );
               }
               else
               {
                   // skip the object's store file
                   if ( !f.getAbsolutePath().equalsIgnoreCase( getObject().getStorePath() ) ) FileUtil.delete( f );
               }
           }
       }
    }
}
