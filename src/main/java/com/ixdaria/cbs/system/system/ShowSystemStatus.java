/*
 * Builds the monitoring dashboard's system status from fresh readings of the JVM and the machine
 * on each request. execute checks for a signed-in system user and lets the form's triggers answer
 * first. It then calls the row readers in turn; each returns plain maps keyed by column name,
 * which fill turns into table rows. The garbage collectors, threads and network traffic go
 * straight into ShowSystemStatusBean as their own beans. Nothing is kept between requests, so
 * every page load reads the MXBeans, the file stores, the database and NET_DEV again.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The system status page of a signed-in system user: the CPU load, memory, disks, garbage
 * collectors, threads and network traffic of this server (its JVM and machine), as they are now, and
 * the cloud storage its backup users' backup sets use.
 * It is the monitoring dashboard's action (form IndexBean; Index holds its Cancel and Help
 * triggers): the tables go into the bean's ShowSystemStatusBean.
 */
public class ShowSystemStatus extends Index
{
    /**
     * The network interfaces' received and sent byte counters of a Linux machine.
     */
    public static final String NET_DEV = "/proc/net/dev";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // Without a system user in the session, the request goes to the system sign-in page
        // instead.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        // A trigger such as Index's Cancel yields a forward, which is returned before any status
        // is read; Help's null forward lets the page be built as usual.
        ActionForward forward = getActionForward(this, bean, mapping, request, response);
        if (isForward(forward))
        {
            return forward;
        }
        // Set before the storage tab is made, because ShowStorageBean is given bean.isReseller().
        bean.setReseller(((Admin) request.getSession().getAttribute("system")).isResellerSysUser());
        ShowSystemStatusBean status = bean.getShowSystemStatusBean();
        status.setCpu((ListCpuUsageBean) fill(new ListCpuUsageBean(), cpuRows()));
        status.setMemory((ListMemoryUsageBean) fill(new ListMemoryUsageBean(), memoryRows()));
        status.setStorage(new ShowStorageBean(bean.isReseller(), (ListDiskUsageBean) fill(new ListDiskUsageBean(), diskRows()),
            (ListCloudStorageUsageBean) fill(new ListCloudStorageUsageBean(), cloudStorageRows())));
        status.setGc(gcRows());
        status.setThreads(threads());
        status.setNetwork(network());
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The bean with one row per value map, its columns taken by name from the map.
     */
    static ListTableBean fill(ListTableBean bean, List<Map<String, Object>> values)
    {
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        // Counts from 0 and serves both as the row id and as the value of any column named ID, so
        // three maps give rows 0, 1 and 2.
        long id = 0;
        for (Map<String, Object> v : values)
        {
            List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column c : bean.getCurrentView().getLayout())
            {
                // Columns follow the current view's layout; a column whose name is not in the map
                // gets null.
                cols.add(new ListTableColumn(c, "ID".equals(c.getColumnSpec().getDbColName()) ? id : v.get(c.getColumnSpec().getDbColName())));
            }
            rows.add(new ListTableRow(cols, id++, false, false, false));
        }
        bean.setRows(rows);
        // Shows the first page of the new rows.
        bean.setCurrentPage(1);
        return bean;
    }

    static String percent(double load)
    {
        // A negative load, which the MXBean gives when the value is not available, shows as an
        // empty string; a load of 0.253 becomes 25.3%.
        return (load < 0) ? "" : String.format("%.1f%%", load * 100);
    }

    static List<Map<String, Object>> cpuRows()
    {
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Both rows show the processor count as usage; the SYSTEM row takes the whole machine's
        // load and the PROCESS row the JVM's.
        rows.add(Map.of("Type", CpuType.SYSTEM.getId(), "Usage", os.getAvailableProcessors() + " CPU", "Percentage", percent(os.getCpuLoad())));
        rows.add(Map.of("Type", CpuType.PROCESS.getId(), "Usage", os.getAvailableProcessors() + " CPU", "Percentage",
            percent(os.getProcessCpuLoad())));
        return rows;
    }

    static Map<String, Object> memory(ListMemoryUsageView$MemoryType type, long used, long current, long max)
    {
        return Map.of("Type", type.getId(), "Usage", used, "Current Size", current, "Maximum Size", max);
    }

    static List<Map<String, Object>> memoryRows()
    {
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        MemoryUsage nonHeap = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The current size is the committed memory; getMax is -1 where the JVM defines no maximum,
        // and that value goes into the row unchanged.
        rows.add(memory(ListMemoryUsageView$MemoryType.HEAP, heap.getUsed(), heap.getCommitted(), heap.getMax()));
        rows.add(memory(ListMemoryUsageView$MemoryType.NON_HEAP, nonHeap.getUsed(), nonHeap.getCommitted(), nonHeap.getMax()));
        // Physical used memory is total minus free, and total serves as both the current and the
        // maximum size; 16 GB total with 4 GB free gives 12 GB used.
        rows.add(memory(ListMemoryUsageView$MemoryType.PHYSICAL, os.getTotalMemorySize() - os.getFreeMemorySize(), os.getTotalMemorySize(),
            os.getTotalMemorySize()));
        return rows;
    }

    /**
     * One row per file store of the machine that has space (not the kernel's pseudo file systems):
     * its used and free bytes and its used share in percent (bar).
     */
    static List<Map<String, Object>> diskRows() throws IOException
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (FileStore s : FileSystems.getDefault().getFileStores())
        {
            long total;
            long free;
            try
            {
                // A store that fails to report its space is skipped, so one bad store does not
                // fail the whole page.
                total = s.getTotalSpace();
                free = s.getUsableSpace();
            }
            catch (IOException e)
            {
                continue;
            }
            // Stores that report no space are left out, which also keeps the percentage below from
            // dividing by zero.
            if (total <= 0)
            {
                continue;
            }
            // The bar is the whole-number percent used: 200 GB total with 50 GB usable gives 150
            // GB used and a bar of 75. Free is the space usable by this JVM.
            rows.add(Map.of("Drive", s.toString(), "bar", (total - free) * 100 / total, "Used", total - free, "Free", free));
        }
        return rows;
    }

    /**
     * One row per cloud storage destination of the backup users' backup sets, with the bytes their
     * backup jobs uploaded to it (ListCloudStorageUsageView.TABLE_SQL).
     */
    static List<Map<String, Object>> cloudStorageRows() throws SQLException
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The connection, statement and result set are closed in reverse order when the loop ends
        // or throws; an SQLException passes on to execute's caller.
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(ListCloudStorageUsageView.TABLE_SQL))
        {
            while (rs.next())
            {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                {
                    // Keys are the SQL aliases such as LoginName and Used, which match the view's
                    // column names that fill looks up.
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    static List<ShowSystemStatusBean$GarbageCollectorBean> gcRows()
    {
        List<ShowSystemStatusBean$GarbageCollectorBean> gcs = new ArrayList<ShowSystemStatusBean$GarbageCollectorBean>();
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
        {
            // Time is the total collection time in milliseconds and count is the number of
            // collections, both since the JVM started.
            gcs.add(new ShowSystemStatusBean$GarbageCollectorBean(gc.getName(), gc.getCollectionTime(), gc.getCollectionCount()));
        }
        return gcs;
    }

    static List<ShowThreadsBean$ThreadBean> threads()
    {
        List<ShowThreadsBean$ThreadBean> beans = new ArrayList<ShowThreadsBean$ThreadBean>();
        // Taken as a single snapshot, so the first and last flags below are set against a fixed
        // size.
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        int i = 0;
        for (Map.Entry<Thread, StackTraceElement[]> e : all.entrySet())
        {
            List<String> trace = new ArrayList<String>();
            for (StackTraceElement s : e.getValue())
            {
                trace.add(s.toString());
            }
            // Marks the first and last entries in the map's iteration order, which the Map makes
            // no promise about.
            beans.add(new ShowThreadsBean$ThreadBean(e.getKey().getName(), e.getKey().getPriority(), trace, i == 0, i == all.size() - 1));
            i++;
        }
        return beans;
    }

    /**
     * The bits received and sent through all network interfaces but the loopback since the machine
     * started; none where the machine has no NET_DEV.
     */
    static ShowSystemStatusBean$NetworkReceiveSendBean network() throws IOException
    {
        long received = 0;
        long sent = 0;
        Path dev = Path.of(NET_DEV);
        if (Files.isReadable(dev))
        {
            for (String line : Files.readAllLines(dev))
            {
                // Interface lines have the form NAME: counters; the two header lines have no colon
                // and are skipped, as is the loopback interface lo.
                int colon = line.indexOf(':');
                if ((colon < 0) || "lo".equals(line.substring(0, colon).trim()))
                {
                    continue;
                }
                String[] f = line.substring(colon + 1).trim().split("\\s+");
                // After the colon, field 0 holds the received bytes and field 8 the transmitted
                // bytes, each summed over the interfaces.
                received += Long.parseLong(f[0]);
                sent += Long.parseLong(f[8]);
            }
        }
        // Bytes become bits, so 1,500 bytes give 12,000, stamped with the reading time; with no
        // readable file both counts are 0.
        return new ShowSystemStatusBean$NetworkReceiveSendBean(received * 8, sent * 8, System.currentTimeMillis());
    }
}
