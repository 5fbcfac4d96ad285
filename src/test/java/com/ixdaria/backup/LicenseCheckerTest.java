package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    /** DomainConfig's hosts follow the kind of licence held, not its mode, and not whether it is valid. */
    @Test
    void domainHostsFollowTheLicenceKind() {
        DomainConfig config = new DomainConfig(1);
        assertEquals("shop.brand-two.example", config.getShopHost());
        LicenseChecker.setLicense(new StandardProductLicense(false));
        assertEquals("shop.brand-one.example", config.getShopHost());
        assertEquals("lic-system.brand-one.example", config.getLicenseSystemHost());
        assertFalse(LicenseChecker.isLicensed());
    }
}
