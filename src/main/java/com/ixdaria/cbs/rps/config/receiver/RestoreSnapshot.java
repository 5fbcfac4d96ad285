package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.obs.core.CorePaths;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.sqlite.SQLiteDataSource;

/**
 * Struts action of the restore of a replication receiver's snapshot (RestoreSnapshotBean) for a
 * signed-in system user. A receiver keeps what senders replicate to it in its home (rcvshome/<login>
 * in the server's home), one folder per snapshot, in it one folder per backup user. Without a
 * trigger the page shows the snapshot the parameters receiver and snapshot name, with its backup
 * users (ListRestoreUserBean); RESTORE_TRIGGER copies the folders of the backup users the parameters
 * "user" name (all of them without one) into the folder restoreDir; CANCEL_TRIGGER goes back to the
 * snapshots.
 */
public class RestoreSnapshot extends EditTabs<RestoreSnapshot>
{
    public static final ITrigger<RestoreSnapshot> RESTORE_TRIGGER = (action, mapping, form, request, response) ->
    {
        RestoreSnapshotBean bean = (RestoreSnapshotBean) form;
        // child() returns null unless the folder lists the name as given, so the receiver and
        // snapshot values resolve only to folders found under rcvshome.
        File snapshot = child(receiverHome(bean.getReceiver()), bean.getSnapshot());
        // With no such snapshot or a blank restore folder, the message is set and the page is
        // shown again.
        if ((snapshot == null) || (bean.getRestoreDir() == null) || "".equals(bean.getRestoreDir().trim()))
        {
            request.setAttribute("restoreMessage", "No snapshot or restore folder");
            return null;
        }
        String[] chosen = request.getParameterValues("user");
        // Without a "user" parameter, every backup user folder of the snapshot is restored.
        List<String> users = (chosen == null) ? names(snapshot) : Arrays.asList(chosen);
        Path to = new File(bean.getRestoreDir().trim()).toPath();
        for (String user : users)
        {
            File from = child(snapshot, user);
            if (from != null)
            {
                // Each user is copied to restoreDir/<user>, merged into any folder already there.
                copy(from.toPath(), to.resolve(from.getName()));
            }
        }
        request.setAttribute("restoreMessage", "Restored " + users.size() + " backup user(s) to " + to);
        return null;
    };

    public static final ITrigger<RestoreSnapshot> CANCEL_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/ListRestoreSnapshot.do", true);

    public static final ITrigger<RestoreSnapshot> HELP_TRIGGER = (action, mapping, form, request, response) -> mapping.findForward("help");

    /** The home of the receiver of this login name. */
    static File receiverHome(String login)
    {
        // Null for a null login or one that rcvshome does not list as a folder.
        return child(new File(CorePaths.homeFolder, "rcvshome"), login);
    }

    /** The folder of this name in the folder, if the folder lists it (so no name leads elsewhere). */
    static File child(File folder, String name)
    {
        // A null folder gives null. The name must equal a listed folder name exactly.
        return ((folder != null) && names(folder).contains(name)) ? new File(folder, name) : null;
    }

    /** The names of the folders in the folder, sorted. */
    static List<String> names(File folder)
    {
        // listFiles gives null for a folder that is missing or cannot be read, which becomes an
        // empty list. sort(null) uses String's natural order.
        File[] all = folder.listFiles(File::isDirectory);
        ArrayList<String> names = new ArrayList<String>();
        for (File f : (all == null) ? new File[0] : all)
        {
            names.add(f.getName());
        }
        names.sort(null);
        return names;
    }

    private static void copy(Path from, Path to) throws IOException
    {
        // Files.walk yields a directory before its contents, so each folder exists before files
        // are copied into it. The stream is closed by the try.
        try (Stream<Path> all = Files.walk(from))
        {
            for (Path p : (Iterable<Path>) all::iterator)
            {
                // For example, from=/s/u and p=/s/u/a/b.txt give t=to/a/b.txt.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                {
                    Files.createDirectories(t);
                }
                else
                {
                    // Existing files are overwritten, and COPY_ATTRIBUTES keeps times such as the
                    // modified time.
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /**
     * Loads the first page of the list from rows held in a table of this name (its columns: ID and
     * the given ones, all text) in memory.
     */
    static void load(ListTableBean list, String table, List<String[]> rows, String... columns) throws Exception
    {
        // A new in-memory SQLite database on each call. It is gone when the connection closes, so
        // loadPage must run inside the try.
        SQLiteDataSource memory = new SQLiteDataSource();
        memory.setUrl("jdbc:sqlite::memory:");
        try (Connection conn = memory.getConnection(); Statement st = conn.createStatement())
        {
            // For example, columns RECEIVER and SNAPSHOT give "ID INTEGER, RECEIVER TEXT, SNAPSHOT
            // TEXT".
            st.executeUpdate("CREATE TABLE " + table + " (ID INTEGER, " + String.join(" TEXT, ", columns) + " TEXT)");
            // One placeholder for ID plus one per column, so two columns give "(?, ?, ?)".
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " VALUES (?" + ", ?".repeat(columns.length) + ")"))
            {
                long id = 0;
                for (String[] row : rows)
                {
                    // IDs run from 1 in list order, so ascending ID keeps the order of rows. Value
                    // i of a row fills column i.
                    ps.setLong(1, ++id);
                    for (int i = 0; i < row.length; i++)
                    {
                        ps.setString(i + 2, row[i]);
                    }
                    ps.executeUpdate();
                }
            }
            // Only the first page is loaded.
            ListTable.loadPage(conn, list, 1);
        }
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // RESTORE_TRIGGER returns null, so after a restore the users list is still built below and
        // shown with the message.
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        RestoreSnapshotBean bean = (RestoreSnapshotBean) form;
        File snapshot = child(receiverHome(bean.getReceiver()), bean.getSnapshot());
        ArrayList<String[]> users = new ArrayList<String[]>();
        // An unknown receiver or snapshot gives an empty list rather than an error.
        for (String user : (snapshot == null) ? new ArrayList<String>() : names(snapshot))
        {
            users.add(new String[] {user});
        }
        try
        {
            ListRestoreUserBean list = new ListRestoreUserBean();
            load(list, "RestoreUser", users, "LOGIN_NAME");
            bean.setListRestoreUser(list);
        }
        catch (Exception e)
        {
            throw new ServletException("[RestoreSnapshot.execute] Failed to list the backup users of the snapshot", e);
        }
        return mapping.findForward("success");
    }
}
