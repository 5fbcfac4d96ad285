package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The restore cache's disk check: a share of the disk's size, with hysteresis. */
class PercentDiskCheckTest {

    @TempDir
    Path tmp;

    @Test
    void spaceIsRefusedFromTheLowShareUntilTheNeedFallsBack() {
        File dir = tmp.toFile();
        // The shares are taken of the disk's total size, not its free space. For example, a 500 GB
        // disk gives low = 250 GB and high = 200 GB.
        long low = dir.getTotalSpace() * 50 / 100;
        long high = dir.getTotalSpace() * 40 / 100;
        PercentDiskCheck check = new PercentDiskCheck(50, 40);

        assertTrue(check.isSpaceAvailable(dir, low - 1, false));
        // From the 50% share on, the need is refused, and it stays refused until it drops to the
        // 40% share.
        assertFalse(check.isSpaceAvailable(dir, low, false));
        assertFalse(check.isSpaceAvailable(dir, low + 1, false));
        assertFalse(check.isSpaceAvailable(dir, low, false));
        assertTrue(check.isSpaceAvailable(dir, high, false));
        // A full request always passes; the inverted check answers the opposite.
        assertTrue(check.isSpaceAvailable(dir, low * 2, true));
        InvertedDiskCheck inverted = new InvertedDiskCheck(50, 40);
        assertFalse(inverted.isSpaceAvailableFor(dir, low - 1));
        assertTrue(inverted.isSpaceAvailableFor(dir, low));
    }
}
