package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The index list of a backup set for a signed-in system user (the form ListIndexFileBean): the files
 * of the backup user uid's set backupSetID as it stood after the backup job backupJob ("" for the
 * latest), in every folder, whose names match searchTerm as the ListIndexFileBean$FilterType named
 * filterColumn (contains by default; the date types compare the day, yyyy-MM-dd, of the file's
 * last change); they are restored through EditRestoreFiles.
 */
public class ListIndexFile extends StrutsAction<ListIndexFile>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ListIndexFileBean bean = (ListIndexFileBean) form;
        ShowFileExplorerBean<BackupFile> explorer = bean.getShowFileExplorerBean();
        explorer.setUid(value(request, "uid"));
        explorer.setBackupSetID(value(request, "backupSetID"));
        explorer.setBackupJob(value(request, "backupJob"));
        ListIndexFileBean$FilterType type = ListIndexFileBean$FilterType.MATCH_CONTAINS;
        for (ListIndexFileBean$FilterType t : ListIndexFileBean$FilterType.values())
        {
            type = t.getName().equals(bean.getFilterColumn()) ? t : type;
        }
        String term = (bean.getSearchTerm() == null) ? "" : bean.getSearchTerm().trim();
        try
        {
            User user = ObsManager.getDbsManager().getUser(explorer.getUid());
            if ((user != null) && !"".equals(term))
            {
                find(user.getUserHome(), explorer.getBackupSetID(), explorer.getBackupJob(), "", type, term, bean.getAllFiles());
            }
        }
        catch (SQLException e)
        {
            throw new ServletException("[ListIndexFile.execute] Failed to read the backup user " + explorer.getUid(), e);
        }
        catch (DateTimeParseException e)
        {
            request.setAttribute("error", "jsp.obs.access.user.backupSets.restore.BadDate");
        }
        return getActionForward(mapping, "success", request, response);
    }

    /** Puts the files below folder that match into found, by path, folder by folder. */
    private static void find(File home, String set, String job, String folder, ListIndexFileBean$FilterType type, String term,
        LinkedHashMap<String, BackupFile> found)
    {
        BackupFileCursor cursor = ObsManager.getBfsManager().listFiles(home, set, job, folder);
        try
        {
            for (Iterator<BackupFile> i = cursor.iterator(); i.hasNext();)
            {
                BackupFile f = i.next();
                if (f.isDir())
                {
                    find(home, set, job, f.getFullPath(), type, term, found);
                }
                else if (matches(f, type, term))
                {
                    found.put(f.getFullPath(), f);
                }
            }
        }
        finally
        {
            cursor.close();
        }
    }

    private static boolean matches(BackupFile f, ListIndexFileBean$FilterType type, String term)
    {
        String name = f.getName().toLowerCase(Locale.ROOT), t = term.toLowerCase(Locale.ROOT);
        if (type.isInGroup(ListIndexFileBean$Group.DATE))
        {
            long day = LocalDate.parse(term).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long next = LocalDate.parse(term).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long time = f.getLastModified();
            return (type == ListIndexFileBean$FilterType.MATCH_ON_DATE) ? ((time >= day) && (time < next))
                : (type == ListIndexFileBean$FilterType.MATCH_BEFORE_DATE) ? (time < day) : (time >= next);
        }
        return (type == ListIndexFileBean$FilterType.MATCH_EXACT) ? name.equals(t)
            : (type == ListIndexFileBean$FilterType.MATCH_START_WITH) ? name.startsWith(t)
            : (type == ListIndexFileBean$FilterType.MATCH_END_WITH) ? name.endsWith(t) : name.contains(t);
    }

    private static String value(HttpServletRequest request, String name)
    {
        String v = request.getParameter(name);
        return (v == null) ? "" : v;
    }
}
