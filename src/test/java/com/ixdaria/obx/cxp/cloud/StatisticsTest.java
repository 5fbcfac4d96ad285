package com.ixdaria.obx.cxp.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.ixdaria.afc.cxp.Setting;

class StatisticsTest
{
    @Test
    void keepsTotalsPerAreaAndReadsThemBackFromTheSettingsFile() throws Exception
    {
        Statistics stats = new Statistics();
        stats.updateStatistics(StatisticsArea.DATA_AREA, 10, 400, 1000);
        stats.updateStatistics(StatisticsArea.DATA_AREA, 5, 100, 200);
        stats.setLastBackupJobID("2026-12-12-10-00-00");

        Setting setting = new Setting();
        setting.addRootKey(stats);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setting.write(out);
        Setting read = new Setting();
        read.read(new ByteArrayInputStream(out.toByteArray()));
        Statistics back = (Statistics) read.getKeys().get(0);

        assertEquals(15, back.getDataArea().getFileCount());
        assertEquals(500, back.getDataArea().getCompressedSize());
        assertEquals(1200, back.getDataArea().getUncompressedSize());
        assertEquals("2026-12-12-10-00-00", back.getLastBackupJobID());
        assertEquals(stats, back);
        back.validate();
    }

    @Test
    void copiesDefaultsAndChanges()
    {
        Statistics stats = new Statistics();
        // missing values read as their defaults
        assertEquals(-1, stats.getLastRestoreTime());
        assertEquals(0, stats.getRetentionArea().getFileCount());

        // a copy is equal and independent
        stats.updateStatistics(StatisticsArea.RETENTION_AREA, 2, 20, 40);
        Statistics copy = stats.clone();
        assertEquals(stats, copy);
        copy.updateStatistics(StatisticsArea.RETENTION_AREA, 1, 1, 1);
        assertNotEquals(stats, copy);
        assertEquals(2, stats.getRetentionArea().getFileCount());

        // an area without its bean records nothing, and gets a new bean when one is set
        stats.setLastRestore(null);
        assertNull(stats.getLastRestore());
        stats.updateStatistics(StatisticsArea.LAST_RESTORE, 1, 1, 1);
        assertNull(stats.getLastRestore());
        stats.setLastRestore(new StatisticsBean(StatisticsArea.LAST_RESTORE));
        assertEquals(0, stats.getLastRestore().getFileCount());
    }
}
