/*
 * Builds the statistics page in one request. It checks the system sign-in and the user, fills the
 * form's choice lists and defaults, turns the period into a day range, and loads the usage and
 * summary lists over one connection. The usage criteria start with login name and backup set, then
 * gain the chosen destination and the day range when present. The loaded usage rows are regrouped
 * by destination into graph lines; getRange depends only on its arguments.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$GroupCriteria;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's statistics page of the backup user uid (the form EditStatisticsBean):
 * the usage of one backup set (editUsageBean.backupSetName, its ID; else the first) per day and
 * destination over a period (editUsageBean.period; custom: editUsageBean.from and .to, yyyy-MM-dd),
 * as graph lines and as a table (only that of the destination editUsageBean.destinationInfo, when one
 * is chosen), and the summary of all the user's backup sets. "failure" names
 * no such user.
 */
public class EditStatistics extends EditTabs<EditStatistics>
{
    /**
     * Sets the order of the period choices; each option uses the constant as both value and label.
     */
    private static final String[] PERIODS = {EditUsageBean.TODAY, EditUsageBean.YESTERDAY, EditUsageBean.THIS_WEEK, EditUsageBean.LAST_WEEK,
        EditUsageBean.THIS_MONTH, EditUsageBean.LAST_MONTH, EditUsageBean.CUSTOM, EditUsageBean.ALL};

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without the session's system attribute nothing is loaded and the sign-in forward is
        // returned.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A non-null forward from EditTabs ends the request before any data is read.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        EditStatisticsBean bean = (EditStatisticsBean) form;
        EditUsageBean usage = bean.getEditUsageBean();
        String uid = request.getParameter("uid");
        // try-with-resources closes the connection on every path, the failure forward included.
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            if ((uid == null) || (ObsManager.getDbsManager().getUser(uid) == null))
            {
                request.setAttribute("error", "There is no such backup user");
                return getActionForward(mapping, "failure", request, response);
            }
            request.setAttribute("uid", uid);
            ArrayList<SelectOption> sets = new ArrayList<SelectOption>();
            for (BackupSet set : ObsManager.getDbsManager().getBackupSets(uid))
            {
                sets.add(new SelectOption(set.getID(), set.getName()));
            }
            usage.setBackupSetList(sets);
            // A blank choice falls to the first set's ID; with no sets it stays empty or null, and
            // the criteria and query below then match the empty string.
            if (((usage.getBackupSetName() == null) || "".equals(usage.getBackupSetName())) && !sets.isEmpty())
            {
                usage.setBackupSetName(sets.get(0).getValue());
            }
            ArrayList<SelectOption> periods = new ArrayList<SelectOption>();
            for (String p : PERIODS)
            {
                periods.add(new SelectOption(p, p));
            }
            usage.setPeriodList(periods);
            if ((usage.getPeriod() == null) || "".equals(usage.getPeriod()))
            {
                // THIS_MONTH is set before getRange runs, since a null period would make its
                // switch on the string throw.
                usage.setPeriod(EditUsageBean.THIS_MONTH);
            }
            // Today is taken in UTC, not in the server's zone.
            String[] range = getRange(usage.getPeriod(), usage.getFrom(), usage.getTo(), LocalDate.now(ZoneOffset.UTC));
            IConstant$GroupCriteria criteria = new IConstant$GroupCriteria(
                new IConstant$Criteria(UsageView.LOGIN_NAME_COLUMN, IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam(uid), null),
                new IConstant$Criteria(UsageView.BACKUP_SET_COLUMN, IConstant$LogicalComparator.EQUALS,
                    new IConstant$CriteriaParam((usage.getBackupSetName() == null) ? "" : usage.getBackupSetName()), null));
            // the set's destinations that ran jobs; a chosen one narrows the usage to it
            ArrayList<SelectOption> destinations = new ArrayList<SelectOption>();
            // Lists only destinations that appear in BACKUP_JOB for this user and set, sorted by
            // DEST_ID, each ID as both value and label.
            try (PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT DEST_ID FROM BACKUP_JOB WHERE LOGIN_NAME = ? AND BSET_ID = ? ORDER BY DEST_ID"))
            {
                ps.setString(1, uid);
                ps.setString(2, (usage.getBackupSetName() == null) ? "" : usage.getBackupSetName());
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        destinations.add(new SelectOption(rs.getString(1), rs.getString(1)));
                    }
                }
            }
            usage.setDestinationList(destinations);
            // The destination narrows the table only; the list above was built first, so it still
            // offers all the set's destinations.
            if ((usage.getDestinationInfo() != null) && !"".equals(usage.getDestinationInfo()))
            {
                criteria.addCriteria(new IConstant$Criteria(UsageView.DESTINATION_COLUMN, IConstant$LogicalComparator.EQUALS,
                    new IConstant$CriteriaParam(usage.getDestinationInfo()), null));
            }
            // For ALL the range is null: no day criterion is added and from and to keep what the
            // form held. Otherwise the computed days are written back, so a custom range shows in
            // yyyy-MM-dd form.
            if (range != null)
            {
                usage.setFrom(range[0]);
                usage.setTo(range[1]);
                criteria.addCriteria(new IConstant$Criteria(UsageView.DAY_COLUMN, IConstant$LogicalComparator.BETWEEN,
                    new IConstant$CriteriaParam(range[0]), new IConstant$CriteriaParam(range[1])));
            }
            ListUsageBean table = bean.getListUsageBean();
            table.setCurrentView(UsageView.DEFAULT_VIEW.withCriteria(criteria));
            // Only page 1 is loaded, so the graph lines below cover that page's rows only.
            ListTable.loadPage(conn, table, 1);
            // one graph line per destination
            LinkedHashMap<String, EditUsageBean$LineBean> lines = new LinkedHashMap<String, EditUsageBean$LineBean>();
            for (ListTableRow row : table.getRows())
            {
                // Cells 2, 1 and 4 of each row are read as destination, point x and point y, so
                // they follow the column order of UsageView.DEFAULT_VIEW.
                String dest = String.valueOf(row.getCols().get(2).getData());
                EditUsageBean$LineBean line = lines.get(dest);
                if (line == null)
                {
                    // Colours cycle by first appearance: with three LINE_COLORS, the fourth
                    // destination gets index 3 % 3 = 0, the first colour again; LinkedHashMap
                    // keeps the lines in that order.
                    line = new EditUsageBean$LineBean(dest, EditUsageBean.LINE_COLORS[lines.size() % EditUsageBean.LINE_COLORS.length]);
                    lines.put(dest, line);
                }
                line.getPoints().add(new String[] {String.valueOf(row.getCols().get(1).getData()), String.valueOf(row.getCols().get(4).getData())});
            }
            usage.setLineBeanList(new ArrayList<EditUsageBean$LineBean>(lines.values()));

            ListSummaryBean summary = bean.getListSummaryBean();
            summary.setCurrentView(SummaryView.DEFAULT_VIEW.withCriteria(
                new IConstant$Criteria(SummaryView.LOGIN_NAME_COLUMN, IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam(uid), null)));
            // A page number of 0 or below is raised to 1.
            ListTable.loadPage(conn, summary, (int) Math.max(1, bean.getSummaryPrevPage()));
            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            // Any failure, including LocalDate.parse rejecting a missing or malformed custom date,
            // is wrapped with the uid in the message.
            throw new ServletException("[EditStatistics.execute] Failed to load the statistics of " + uid, e);
        }
    }

    /**
     * The first and last day (yyyy-MM-dd) of the period as seen on the day today; weeks start on
     * Monday; null for all days.
     */
    static String[] getRange(String period, String from, String to, LocalDate today)
    {
        // with(DayOfWeek.MONDAY) stays within the Monday-to-Sunday week, so on a Sunday it gives
        // the Monday six days before.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate first = today.withDayOfMonth(1);
        switch (period)
        {
            case EditUsageBean.TODAY:
                return new String[] {today.toString(), today.toString()};
            case EditUsageBean.YESTERDAY:
                return new String[] {today.minusDays(1).toString(), today.minusDays(1).toString()};
            case EditUsageBean.THIS_WEEK:
                return new String[] {monday.toString(), today.toString()};
            case EditUsageBean.LAST_WEEK:
                // On a Wednesday this runs from nine days back (Monday of last week) to three days
                // back (the Sunday before this Monday).
                return new String[] {monday.minusWeeks(1).toString(), monday.minusDays(1).toString()};
            case EditUsageBean.THIS_MONTH:
                return new String[] {first.toString(), today.toString()};
            case EditUsageBean.LAST_MONTH:
                // Gives the whole previous month on any day: its first day to the day before this
                // month's first.
                return new String[] {first.minusMonths(1).toString(), first.minusDays(1).toString()};
            case EditUsageBean.CUSTOM:
                // Parsing then printing keeps the dates in yyyy-MM-dd and rejects text that is not
                // an ISO date.
                return new String[] {LocalDate.parse(from).toString(), LocalDate.parse(to).toString()};
            default:
                // ALL and any other period fall here, so no day limit is applied.
                return null;
        }
    }
}
