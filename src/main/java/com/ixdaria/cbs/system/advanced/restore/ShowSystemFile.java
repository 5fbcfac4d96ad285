package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.Server;
import com.ixdaria.cbs.system.advanced.IndexBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the system file browser (ShowSystemFileBean): Cancel goes back to the advanced
 * settings page ("cancel"), Help shows the help page ("help"). Without a trigger it lists the
 * folder of the request parameter dir (by default the server's home) for a signed-in system user,
 * folders first, and shows it ("success"); a folder the user may not read shows the error instead.
 */
public class ShowSystemFile extends EditTabs<ShowSystemFile>
{
    public static final ITrigger<ShowSystemFile> CANCEL_ACTION = (action, mapping, form, request, response) -> mapping.findForward("cancel");

    public static final ITrigger<ShowSystemFile> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // When the form is the advanced page's IndexBean, the browser's bean is the one nested in
        // it.
        ShowSystemFileBean bean = (form instanceof IndexBean) ? ((IndexBean) form).getShowSystemFileBean() : (ShowSystemFileBean) form;
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        String dir = request.getParameter("dir");
        // A missing or empty dir falls back to the server's home.
        if ((dir == null) || "".equals(dir))
        {
            dir = Server.getConfig().getSystemHome();
        }
        // Cleared first, so an earlier failure's message doesn't stay on a listing that succeeds.
        bean.setErrMsg(null);
        try
        {
            // Runs before listing. Its exception message becomes the page's error, and the list is
            // emptied.
            DownloadSystemFile.checkInvalidFile(request, dir);
            // Made absolute so the parent chain reaches the root: new File("logs").getParentFile()
            // is null.
            list(bean, new File(dir).getAbsoluteFile());
        }
        catch (Exception e)
        {
            bean.setErrMsg(e.getMessage());
            bean.getListSystemFiles().setRows(new ArrayList<ListTableRow>());
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * Puts the folder's files into the bean's list (name, size, time of last change), folders
     * first, and the folders above it, up to the root, into its parent folders.
     */
    static void list(ShowSystemFileBean bean, File dir)
    {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder. That shows an empty list
        // with no error.
        if (files == null)
        {
            files = new File[0];
        }
        // Folders come before files, and each group sorts by case-sensitive name: folder "x",
        // files "B", "a" list as x, B, a.
        Arrays.sort(files, (a, b) -> (a.isDirectory() != b.isDirectory()) ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (int i = 0; i < files.length; i++)
        {
            List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            // Cells follow the current view's layout order. Any column other than Name or Size
            // gets the time of last change.
            for (IConstant$Column c : bean.getListSystemFiles().getCurrentView().getLayout())
            {
                String name = c.getColumnSpec().getDbColName();
                cols.add(new ListTableColumn(c, SystemFileRow.NAME_COLUMN.getDbColName().equals(name) ? files[i].getName()
                    : SystemFileRow.SIZE_COLUMN.getDbColName().equals(name) ? (Object) files[i].length() : (Object) files[i].lastModified()));
            }
            // The row index is the file's position after sorting.
            rows.add(new ListTableRow(cols, i, false, false, false));
        }
        bean.getListSystemFiles().setRows(rows);
        ArrayList<ParentDir> parents = new ArrayList<ParentDir>();
        for (File p = dir.getParentFile(); p != null; p = p.getParentFile())
        {
            // Inserting at 0 makes the list run from the root down: /opt/app/logs gives "/",
            // "/opt", "/opt/app".
            parents.add(0, new ParentDir(p.getName(), p.getPath()));
        }
        bean.setParentDirs(parents);
        bean.setCurrentDir(dir.getPath());
        bean.setListDir(dir.getPath());
    }
}
