package com.ixdaria.cbs.obs.access.user.statistics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The periods of the statistics page: weeks from Monday, months across year and leap-year ends.
 */
class EditStatisticsTest
{
    @Test
    void periodsEndAtTheirLastDay()
    {
        LocalDate wednesday = LocalDate.parse("2026-12-02");
        assertArrayEquals(new String[] {"2026-11-30", "2026-12-02"}, EditStatistics.getRange(EditUsageBean.THIS_WEEK, null, null, wednesday));
        assertArrayEquals(new String[] {"2026-11-23", "2026-11-29"}, EditStatistics.getRange(EditUsageBean.LAST_WEEK, null, null, wednesday));
        assertArrayEquals(new String[] {"2024-02-01", "2024-02-29"}, EditStatistics.getRange(EditUsageBean.LAST_MONTH, null, null, LocalDate.parse("2024-03-31")));
        assertArrayEquals(new String[] {"2025-12-31", "2025-12-31"}, EditStatistics.getRange(EditUsageBean.YESTERDAY, null, null, LocalDate.parse("2026-01-01")));
        assertArrayEquals(new String[] {"2026-01-05", "2026-02-01"}, EditStatistics.getRange(EditUsageBean.CUSTOM, "2026-01-05", "2026-02-01", wednesday));
        assertNull(EditStatistics.getRange(EditUsageBean.ALL, null, null, wednesday));
    }
}
