package com.ixdaria.exchange;

import com.ixdaria.afc.util.MergeableTask;
import com.ixdaria.afc.util.Task;

/**
 * Deletes one entry through the manager; a failure is logged and recorded on the listener and is
 * not thrown.
 */
class DeleteFileTask
    implements MergeableTask
{
    private volatile Throwable error;
    private String             parent;
    private String             name;
    private ArchiveFolder            cloudManager;
    private DiskListener           log;
    
	final ArchiveFolder       owner;
    
    public 
    DeleteFileTask(ArchiveFolder owner, ArchiveFolder cloudManager, String parent, String name)
    {
    	this.owner        = owner;
        this.error        = null;
        this.parent       = parent;
        this.name         = name;
        this.cloudManager = cloudManager;

        this.log = cloudManager.getListener();
    }
    
    @Override
    public void 
    cancel()
    {
        // Cancel stops the shared listener, which affects every task that uses it, not just this
        // one.
        if (!log.isStopped()) log.stop();
    }
    
    @Override
    public boolean 
    isDuplicateOf(Task task)
    {
        // True when the other task's path starts with this one, for example "/a/b/c" against
        // "/a/b". The prefix must end at a separator, so "/a/bc" does not match "/a/b".
        if (!(task instanceof DeleteFileTask)) return false;
        String mine = getFullPath(), other = ((DeleteFileTask) task).getFullPath(), sep = owner.getSeparator();
        if (other.equals(mine) || other.startsWith(mine.endsWith(sep) ? mine : mine + sep)) return true;
        else return false;
    }
    
    /**
     * @return Returns the full path of this object. If <code>parent</code> is "/abc/def", 
     * and <code>name</code> is "hij.lmn" then the full path of this delete file task is "/abc/def/hij.lmn"
     * (with "/" as the separator). 
     */
    public String
    getFullPath()
    {
    	// With a null parent the name alone is the full path.
    	if (parent == null) return name;
    	// Adds a separator only when the parent does not already end with one, so "/abc/" and
    	// "/abc" both give "/abc/hij.lmn".
    	if (parent.endsWith(owner.getSeparator())) return parent + name;
    	else return parent + owner.getSeparator() + name;
    }
    
    @Override
    public void 
    run()
    {
        try
        {
            cloudManager.delete(parent, name);
        }
        catch (Throwable e)
        {        						
            // Throwable is caught so that one failed delete does not end the worker that runs it.
            error = e;
            String message = "[CloudManager.DeleteFileTask] Failed to delete sParent='" + parent + "', sName='" + name + "'." + " Error='" + e.getMessage() + "'";
            log.logError(message);
            log.recordError(e);
            if (CloudConstants.DEBUG)
            {
                System.out.print(message);
                e.printStackTrace();
            }
        }
    }

	@Override
	public boolean 
	isCancellable()
	{
		return true;
	}
    
    @Override
    public String 
    toString()
    {
        return "DeleteFileTask[, cldmgr='" + cloudManager + '\'' + ", sParent='" + parent + '\'' + ", sName='" + name + '\'' + ']';
    }
}
