/*
 * Checks the version rules used by the update window. Plain mode compares dot-separated parts as
 * numbers, while the wildcard mode passes only matching versions.
 */
package com.ixdaria.access;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The version rules the update window's classes compare with. */
class VersionComparerTest {

  @Test
  void numericPartsCompareAsNumbersAndOnlySharedPartsCount() {
    assertTrue(VersionComparer.isVersionAtLeast("10.4.0.0", "10.3.6.14"));
    assertTrue(VersionComparer.isVersionAtLeast("10.10", "10.9"), "10 is above 9, not below as text");
    // Parts compare as numbers, and 2 is below 14, so the first version is older.
    assertFalse(VersionComparer.isVersionAtLeast("10.3.6.2", "10.3.6.14"));
    // Only 8 and 5 are compared; the unmatched 9 is ignored.
    assertTrue(VersionComparer.isVersionAtLeast("8.5", "8.5.9"), "only the shared parts are compared");
    assertFalse(VersionComparer.isVersionAtLeast(null, "1"));
  }

  @Test
  void leadingNumbersStrictAndWildcardModes() {
    assertTrue(VersionComparer.isVersionAtLeast("10.4rc2", "10.3"));
    // Only a part's leading digits count, so 3rc1 reads as 3, which is below 12.
    assertFalse(VersionComparer.isVersionAtLeast("10.3rc1", "10.12"));
    assertFalse(VersionComparer.isVersionAtLeastWithWildcard("10.4", "10.3"), "strict: newer fails");
    assertTrue(VersionComparer.isVersionAtLeastWithWildcard("10.3.7", "10.3.x"));
    assertTrue(VersionComparer.isVersionAtLeastWithWildcard("10.3", "10.3"));
  }
}
