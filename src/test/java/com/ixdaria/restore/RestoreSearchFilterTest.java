package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

/** The restore's search filter: the JAVA_FILTER sqlite function over index rows. */
class RestoreSearchFilterTest {

    private static List<String> select(Connection c, int operator, String... params) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT name FROM f WHERE JAVA_FILTER(");
        sql.append(params.length == 2 ? "mtime" : "name").append(", ?");
        for (int i = 0; i < params.length; i++) sql.append(", ?");
        sql.append(") = 1 ORDER BY name");
        List<String> names = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
            ps.setInt(1, operator);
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
            SqliteFunctions.registerFunctions((SQLiteConnection) c);
            long may1Evening = new GregorianCalendar(2024, 4, 1, 23, 30).getTimeInMillis();
            long may3 = new GregorianCalendar(2024, 4, 3, 8, 0).getTimeInMillis();
            try (Statement st = c.createStatement()) {
                st.execute("CREATE TABLE f (name TEXT, mtime TEXT)");
                st.execute("INSERT INTO f VALUES ('Report.DOC', '" + may1Evening + "'), ('notes.txt', '" + may3 + "'), ('data.bin', '')");
            }
            assertEquals(List.of("Report.DOC"), select(c, FilterOperator.STRING_CONTAINS.ordinal(), "port.d"));
            assertEquals(List.of("notes.txt"), select(c, FilterOperator.STRING_START_WITH.ordinal(), "NOTES"));
            assertEquals(List.of("data.bin", "notes.txt"), select(c, FilterOperator.STRING_REGEX.ordinal(), "^[a-z]+\\.(txt|bin)$"));
            // Whole days, both ends included; a row without a time is left out.
            assertEquals(List.of("Report.DOC"), select(c, FilterOperator.DATE_RANGE_IN_BETWEEN.ordinal(), "05-01-2024", "05-02-2024"));
            assertEquals(List.of("Report.DOC", "notes.txt"), select(c, FilterOperator.DATE_RANGE_IN_BETWEEN.ordinal(), "04-30-2024", "05-03-2024"));
        }
    }
}
