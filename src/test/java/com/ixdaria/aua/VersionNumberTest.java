package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionNumberTest {

  @Test
  void partsCompareAsNumbersAndMissingPartsAsZero() {
    assertTrue(new VersionNumber("10.10.0.0").isNewerThan(new VersionNumber("10.9.9.9")));
    assertTrue(new VersionNumber("9.15.2.50").isOlderThan(new VersionNumber("10.3.6.14")));
    assertEquals(new VersionNumber("10.4"), new VersionNumber("10.4.0.0"));
    assertFalse(new VersionNumber("10.4").isNewerThan(new VersionNumber("10.4.0.0")));
    // Version offers the same isNewerThan comparison.
    assertTrue(new Version("10.3.6.15").isNewerThan(new Version("10.3.6.14")));
  }

  @Test
  void versionWithTextIsRefused() {
    assertThrows(IllegalArgumentException.class, () -> new VersionNumber("10.x.1"));
  }
}
