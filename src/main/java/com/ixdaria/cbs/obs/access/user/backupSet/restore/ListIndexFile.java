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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The index list of a backup set for a signed-in system user (the form ListIndexFileBean): the files
 * of the backup user uid's set backupSetID as it stood after the backup job backupJob ("" for the
 * latest), in every folder, whose names match searchTerm as the ListIndexFileBean$FilterType named
 * filterColumn (contains by default; the date types compare the day, yyyy-MM-dd, of the file's
 * last change); they are restored through EditRestoreFiles. With a mail ListIndexFileBean$FilterTarget
 * named filterTable, a stored mail (RFC 822) matches on that header instead: its subject, from, to,
 * cc or bcc text, or the day of its Date (sent) or of its latest Received header; a file with no such
 * header does not match.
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
        // Request parameters override the form's values. A missing parameter becomes "".
        explorer.setUid(value(request, "uid"));
        explorer.setBackupSetID(value(request, "backupSetID"));
        explorer.setBackupJob(value(request, "backupJob"));
        // The last type whose name equals filterColumn wins. No match, a null included, keeps
        // MATCH_CONTAINS.
        ListIndexFileBean$FilterType type = ListIndexFileBean$FilterType.MATCH_CONTAINS;
        for (ListIndexFileBean$FilterType t : ListIndexFileBean$FilterType.values())
        {
            type = t.getName().equals(bean.getFilterColumn()) ? t : type;
        }
        ListIndexFileBean$FilterTarget target = ListIndexFileBean$FilterTarget.getValue(bean.getFilterTable());
        // An unknown or null filterTable searches file names.
        target = (target == null) ? ListIndexFileBean$FilterTarget.MATCH_APPLY_TO_FILES : target;
        // An empty or blank term searches nothing.
        String term = (bean.getSearchTerm() == null) ? "" : bean.getSearchTerm().trim();
        try
        {
            User user = ObsManager.getDbsManager().getUser(explorer.getUid());
            if ((user != null) && !"".equals(term))
            {
                // Starts at the top folder (""). Matches are added to the form's allFiles without
                // emptying it first.
                find(user.getUserHome(), explorer.getBackupSetID(), explorer.getBackupJob(), "", target, type, term, bean.getAllFiles());
            }
        }
        catch (SQLException e)
        {
            throw new ServletException("[ListIndexFile.execute] Failed to read the backup user " + explorer.getUid(), e);
        }
        catch (DateTimeParseException e)
        {
            // A date term that is not yyyy-MM-dd stops the search. Files added before the throw
            // stay, and the page shows the BadDate message.
            request.setAttribute("error", "jsp.obs.access.user.backupSets.restore.BadDate");
        }
        return getActionForward(mapping, "success", request, response);
    }

    /** Puts the files below folder that match into found, by path, folder by folder. */
    private static void find(File home, String set, String job, String folder, ListIndexFileBean$FilterTarget target,
        ListIndexFileBean$FilterType type, String term, LinkedHashMap<String, BackupFile> found)
    {
        // Folders are walked depth first. Each cursor is closed before its parent folder's cursor
        // goes on.
        BackupFileCursor cursor = ObsManager.getBfsManager().listFiles(home, set, job, folder);
        try
        {
            for (Iterator<BackupFile> i = cursor.iterator(); i.hasNext();)
            {
                BackupFile f = i.next();
                if (f.isDir())
                {
                    // Folders are descended into but never added themselves.
                    find(home, set, job, f.getFullPath(), target, type, term, found);
                }
                else if ((target == ListIndexFileBean$FilterTarget.MATCH_APPLY_TO_FILES) ? matches(f, type, term)
                    : matches(mailHeader(ObsManager.getBfsManager().getFile(home, set, f.getBackupJob(), f.getFullPath()), target), type, term))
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
        // Date types compare the last change time in millis, text types the file name.
        return matches(type.isInGroup(ListIndexFileBean$Group.DATE) ? Long.valueOf(f.getLastModified()) : f.getName(), type, term);
    }

    /** value: the text for a text type, the time (millis) for a date type; another value never matches. */
    private static boolean matches(Object value, ListIndexFileBean$FilterType type, String term)
    {
        if (type.isInGroup(ListIndexFileBean$Group.DATE))
        {
            // Day bounds are in the server's time zone. Taking the next day's start, instead of
            // adding 86,400,000 ms, keeps a 23- or 25-hour day correct. The term is parsed before
            // the value is checked, so a bad date is reported even for a file with no header.
            long day = LocalDate.parse(term).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long next = LocalDate.parse(term).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (!(value instanceof Long))
            {
                return false;
            }
            long time = (Long) value;
            // Any date type other than "on" and "before" means after the whole day: at or past the
            // next day's start.
            return (type == ListIndexFileBean$FilterType.MATCH_ON_DATE) ? ((time >= day) && (time < next))
                : (type == ListIndexFileBean$FilterType.MATCH_BEFORE_DATE) ? (time < day) : (time >= next);
        }
        if (!(value instanceof String))
        {
            return false;
        }
        // Case is ignored with Locale.ROOT, so "Report.PDF" ends with ".pdf" whatever the server's
        // locale.
        String name = ((String) value).toLowerCase(Locale.ROOT), t = term.toLowerCase(Locale.ROOT);
        // Any other text type means contains.
        return (type == ListIndexFileBean$FilterType.MATCH_EXACT) ? name.equals(t)
            : (type == ListIndexFileBean$FilterType.MATCH_START_WITH) ? name.startsWith(t)
            : (type == ListIndexFileBean$FilterType.MATCH_END_WITH) ? name.endsWith(t) : name.contains(t);
    }

    /**
     * The header of the stored mail that target names, RFC 2047 encoded words decoded; for the date
     * targets the time of the Date header or of the first (latest) Received header's date. Null when
     * the file is missing or has no such header.
     */
    /** The bytes of a stored file read for its mail header. */
    private static final int MAIL_HEAD_LIMIT = 65536;

    private static Object mailHeader(File data, ListIndexFileBean$FilterTarget target)
    {
        // Other targets' names are taken to start with "toMail" (6 characters). The rest,
        // lowercased, is the header name.
        String name = (target == ListIndexFileBean$FilterTarget.MATCH_APPLY_TO_MAIL_SENT_DATE) ? "date"
            : (target == ListIndexFileBean$FilterTarget.MATCH_APPLY_TO_MAIL_RECV_DATE) ? "received"
            : target.getName().substring("toMail".length()).toLowerCase(Locale.ROOT);
        if ((data == null) || !data.isFile())
        {
            return null;
        }
        String head;
        try (InputStream in = new FileInputStream(data))
        {
            // Reads at most 65536 bytes, so a header past that point is never found. ISO-8859-1
            // turns each byte into one char, so no byte is lost before the RFC 2047 decoding.
            head = new String(in.readNBytes(MAIL_HEAD_LIMIT), StandardCharsets.ISO_8859_1);
        }
        catch (IOException e)
        {
            return null;
        }
        // the header ends at the first empty line; a line that starts with a blank continues the one before
        String value = null;
        // The first field whose name matches, ignoring case, wins. For Received that is the
        // topmost, latest one.
        for (String field : head.split("\r?\n\r?\n", 2)[0].replaceAll("\r?\n[ \t]+", " ").split("\r?\n"))
        {
            if (field.toLowerCase(Locale.ROOT).startsWith(name + ":"))
            {
                // Drops the name and its colon: "Subject: Hi" gives "Hi".
                value = field.substring(name.length() + 1).trim();
                break;
            }
        }
        // Text targets return the decoded text. Only date targets go on to be parsed.
        if ((value == null) || (target.getGroup() != ListIndexFileBean$Group.DATE))
        {
            return (value == null) ? null : decodeWords(value);
        }
        // A Received header's date follows its last ';'. A Date header has no ';', so lastIndexOf
        // gives -1 and the whole value is kept. Parenthesized comments such as "(UTC)" are
        // removed.
        String date = value.substring(value.lastIndexOf(';') + 1).replaceAll("\\([^)]*\\)", "").trim();
        try
        {
            // A date that RFC 1123 parsing rejects gives null, and that file does not match.
            return Long.valueOf(ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli());
        }
        catch (DateTimeParseException e)
        {
            return null;
        }
    }

    /** The text with its RFC 2047 encoded words (=?charset?B|Q?text?=) decoded. */
    private static String decodeWords(String text)
    {
        // blanks between two encoded words are not part of the text
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=").matcher(text.replaceAll("\\?=\\s+=\\?", "?==?"));
        // Text outside encoded words is copied as is by appendTail and the gaps between matches.
        StringBuilder out = new StringBuilder();
        while (m.find())
        {
            String decoded;
            try
            {
                // In Q encoding '_' becomes a space before the =XX escapes are read, so "=5F"
                // still yields an underscore.
                byte[] bytes = "B".equalsIgnoreCase(m.group(2)) ? Base64.getDecoder().decode(m.group(3))
                    : qDecode(m.group(3).replace('_', ' '));
                decoded = new String(bytes, Charset.forName(m.group(1)));
            }
            catch (RuntimeException e)
            {
                // An unknown charset or malformed Base64 or hex keeps the word as it was written.
                decoded = m.group();
            }
            // quoteReplacement keeps any '$' or '\' in the decoded text literal.
            m.appendReplacement(out, Matcher.quoteReplacement(decoded));
        }
        return m.appendTail(out).toString();
    }

    private static byte[] qDecode(String s)
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // "=XX" needs both hex digits after it. An '=' in the last two places is written as
            // is.
            if ((c == '=') && (i + 2 < s.length()))
            {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            }
            else
            {
                // Only the low byte of the char is written.
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private static String value(HttpServletRequest request, String name)
    {
        String v = request.getParameter(name);
        // A missing parameter gives "", never null.
        return (v == null) ? "" : v;
    }
}
