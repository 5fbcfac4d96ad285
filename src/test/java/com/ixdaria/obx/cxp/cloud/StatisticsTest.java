/*
 * Data-area totals are accumulated over two updates. The Statistics key is then written through a
 * Setting into bytes and read back, and the test checks the sums, the last job ID, equality with
 * the original and that validate passes on the copy.
 */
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
        // Updates add up: 10+5 files, 400+100 compressed and 1000+200 uncompressed, giving 15, 500
        // and 1200.
        stats.updateStatistics(StatisticsArea.DATA_AREA, 5, 100, 200);
        stats.setLastBackupJobID("2026-12-12-10-00-00");

        Setting setting = new Setting();
        setting.addRootKey(stats);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setting.write(out);
        Setting read = new Setting();
        read.read(new ByteArrayInputStream(out.toByteArray()));
        // The read setting holds a single root key, which comes back as a Statistics object at
        // index 0.
        Statistics back = (Statistics) read.getKeys().get(0);

        assertEquals(15, back.getDataArea().getFileCount());
        assertEquals(500, back.getDataArea().getCompressedSize());
        assertEquals(1200, back.getDataArea().getUncompressedSize());
        assertEquals("2026-12-12-10-00-00", back.getLastBackupJobID());
        // Equality after the round trip shows that every compared field survives writing and
        // reading.
        assertEquals(stats, back);
        back.validate();
    }
}
