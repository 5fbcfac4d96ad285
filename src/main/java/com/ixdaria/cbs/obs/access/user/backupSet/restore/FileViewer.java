package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The file viewer of a backup set for a signed-in system user (the form ShowFileExplorerBean): the
 * files and folders the server's file index holds in the folder path of the backup user's set as
 * it stood after the backup job backupJob, each with the job that stored it; the files chosen there
 * are restored through EditRestoreFiles. An unknown user shows nothing.
 */
public class FileViewer extends StrutsAction<FileViewer>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // A request whose session has no "system" attribute goes to the system logon, and the form
        // is left untouched.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ShowFileExplorerBean<?> bean = (ShowFileExplorerBean<?>) form;
        ArrayList<ShowFileExplorerBean$FileBean> files = new ArrayList<ShowFileExplorerBean$FileBean>();
        try
        {
            // A user that does not exist leaves the list empty, but the page is still shown.
            User user = ObsManager.getDbsManager().getUser(bean.getUid());
            if (user != null)
            {
                BackupFileCursor cursor = ObsManager.getBfsManager().listFiles(user.getUserHome(), bean.getBackupSetID(), bean.getBackupJob(), bean.getPath());
                try
                {
                    for (Iterator<?> i = cursor.iterator(); i.hasNext();)
                    {
                        BackupFile f = (BackupFile) i.next();
                        // The full path is given twice, once as the shown name and once as the
                        // key. Folders are typed "D", everything else "F".
                        files.add(new ShowFileExplorerBean$FileBean(f.getFullPath(), f.getBackupJob(), f.getInBackupJob(), f.isDir() ? "D" : "F",
                            f.getFullPath()));
                    }
                }
                finally
                {
                    // Closed even when reading an entry throws.
                    cursor.close();
                }
            }
        }
        catch (SQLException e)
        {
            // The form keeps its previous files when the user cannot be read.
            throw new ServletException("[FileViewer.execute] Failed to read the backup user " + bean.getUid(), e);
        }
        // Each request replaces the list as a whole.
        bean.setFiles(files);
        return getActionForward(mapping, "success", request, response);
    }
}
