package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Part 011's licence check stays in force: no licence, or one the licence server refused, does not pass. */
class LicenseCheckerTest {

    @AfterEach
    void noLicence() {
        LicenseChecker.setLicense(null);
    }

    @Test
    void withoutAValidLicenceTheClientIsNeitherLicensedNorFree() {
        assertFalse(LicenseChecker.isLicensed());
        assertFalse(LicenseChecker.isFreeLicense());
        LicenseChecker.setLicense(() -> false);
        assertFalse(LicenseChecker.isLicensed());
    }
}
