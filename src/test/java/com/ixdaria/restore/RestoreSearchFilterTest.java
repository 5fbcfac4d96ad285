/*
 * Checks two filters: the JAVA_FILTER function that SqliteFunctions registers on an in-memory
 * SQLite connection, queried over a small table of names and time strings, and the
 * RestoreCallbackAdapter made from a restore option whose set has a filter path and name patterns.
 * select builds the query and binds the operator and its parameters. acceptsRequest checks where a
 * file sits relative to the filter path, and acceptsSource checks its name against the patterns.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.sqlite.SQLiteConnection;

/**
 * The restore's filters: the JAVA_FILTER sqlite function over index rows (search), and the
 * restore set's filter path and file name patterns that decide which files' data is fetched.
 */
class RestoreSearchFilterTest {

    /**
     * Builds SELECT name FROM f WHERE JAVA_FILTER(column, ?, ?...) = 1. With two parameters the
     * column is mtime (a date range); otherwise it is name. For one parameter the call is
     * JAVA_FILTER(name, ?, ?).
     */
    private static List<String> select(Connection c, int operator, String... params) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT name FROM f WHERE JAVA_FILTER(");
        sql.append(params.length == 2 ? "mtime" : "name").append(", ?");
        for (int i = 0; i < params.length; i++) sql.append(", ?");
        // ORDER BY name gives each result list a fixed order to compare with.
        sql.append(") = 1 ORDER BY name");
        List<String> names = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
            // The operator is passed as FilterOperator's ordinal, so reordering that enum changes
            // what these numbers select.
            ps.setInt(1, operator);
            // Parameters start at index 2, after the operator.
            for (int i = 0; i < params.length; i++) ps.setString(i + 2, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) names.add(rs.getString(1));
            }
        }
        return names;
    }

    @Test
    void namesAndDatesAreFiltered() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            // The function is registered on this connection and must be in place before any query
            // calls JAVA_FILTER.
            SqliteFunctions.registerFunctions((SQLiteConnection) c);
            // Times are stored as epoch-millisecond text; this one falls late in the first day of
            // the range, so the range must run to that day's end.
            long may1Evening = new GregorianCalendar(2024, 4, 1, 23, 30).getTimeInMillis();
            long may3 = new GregorianCalendar(2024, 4, 3, 8, 0).getTimeInMillis();
            try (Statement st = c.createStatement()) {
                st.execute("CREATE TABLE f (name TEXT, mtime TEXT)");
                // data.bin has an empty mtime, the case the date filter leaves out.
                st.execute("INSERT INTO f VALUES ('Report.DOC', '" + may1Evening + "'), ('notes.txt', '" + may3 + "'), ('data.bin', '')");
            }
            // The contains test ignores case: "port.d" is found in "Report.DOC".
            assertEquals(List.of("Report.DOC"), select(c, FilterOperator.STRING_CONTAINS.ordinal(), "port.d"));
            // Starts-with ignores case too: NOTES matches notes.txt.
            assertEquals(List.of("notes.txt"), select(c, FilterOperator.STRING_START_WITH.ordinal(), "NOTES"));
            // Only the .txt and .bin names match; Report.DOC is excluded by its extension.
            assertEquals(List.of("data.bin", "notes.txt"), select(c, FilterOperator.STRING_REGEX.ordinal(), "^[a-z]+\\.(txt|bin)$"));
            // Whole days, both ends included; a row without a time is left out.
            assertEquals(List.of("Report.DOC"), select(c, FilterOperator.DATE_RANGE_IN_BETWEEN.ordinal(), "05-01-2024", "05-02-2024"));
            // Widening the range by a day at each end also takes in notes.txt, while data.bin,
            // with no time, stays out.
            assertEquals(List.of("Report.DOC", "notes.txt"), select(c, FilterOperator.DATE_RANGE_IN_BETWEEN.ordinal(), "04-30-2024", "05-03-2024"));
        }
    }

    /**
     * Only the folder and name vary; every other record field is fixed.
     */
    private static RestoreFileInfo file(String folder, String name) {
        return new RestoreFileInfo("1", "/", 5L, folder, name, 1L, 1L, "", (byte) 0);
    }

    @Test
    void restoreTakesFilesUnderTheFilterPathWithAMatchingName() {
        BackupSet bs = new BackupSet();
        bs.setID("1");
        bs.setType("FILE");
        // Filter path /home/u/docs with two patterns: * spans any characters, ? exactly one.
        ServerContext restoreSet = new ServerContext(bs, "7", null, new BackupCmdFactory("en", "127.0.0.1", null, null),
            List.of("/"), "/home/u/docs", List.of("*.doc", "report?.txt"));
        RestoreCallbackAdapter filter = new RestoreCallbackAdapter(new RestoreOption(restoreSet, "Set",
            new RestoreMode(RestoreDestinationType.ORIGINAL, null), false, null, null, null, new RestoreEvent(), null, false, "restore", "key",
            null, false));
        BackupSetInfo store = new BackupSetInfo(null, null, 7L);

        // A file in a subfolder of the filter path is fetched.
        assertTrue(filter.acceptsRequest(file("/home/u/docs/2024", "a.doc"), store));
        // The filter folder itself, seen as entry "docs" in its parent, is accepted too.
        assertTrue(filter.acceptsRequest(file("/home/u", "docs"), store));
        // docsold only shares leading text with docs; it is not under the filter path, so matching
        // is by whole path segments.
        assertFalse(filter.acceptsRequest(file("/home/u/docsold", "a.doc"), store));
        // Patterns ignore case: *.doc matches NOTES.DOC.
        assertTrue(filter.acceptsSource(file("/x", "NOTES.DOC")));
        assertTrue(filter.acceptsSource(file("/x", "report1.txt")));
        // report?.txt takes exactly one character, so report10.txt is rejected.
        assertFalse(filter.acceptsSource(file("/x", "report10.txt")));
    }
}
