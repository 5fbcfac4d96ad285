/*
 * Checks the server core's sign-in rules against settings written into a fresh temporary home for
 * each test. The start method must run first in every test, because CoreSettings.init loads
 * conf/settings.properties from that home before AccountAuthenticator or ObsManager is used. The
 * system user is checked through AccountAuthenticator, which returns null on a refusal. Backup
 * users are checked through the UserCacheManager, which throws a distinct exception for each
 * refusal and keeps serving a cached record until that record is invalidated.
 */
package com.ixdaria.obs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.NoSuchUserException;
import com.ixdaria.obs.core.dbs.PasswordIncorrectException;
import com.ixdaria.obs.core.dbs.SuspendedUserException;
import com.ixdaria.obs.core.dbs.UserCacheManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server core's sign-in rules: the system user from the settings, the backup users through
 * the user cache.
 */
class CoreRulesTest
{
    @TempDir
    Path home;

    /**
     * Writes the given text as the whole settings file, so any key not in it takes whatever
     * default CoreSettings applies.
     */
    void start(String settings) throws Exception
    {
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/settings.properties"), settings);
        CoreSettings.init(home.toFile());
    }

    @Test
    void systemUserComesFromTheSettingsAndRefusalsAreLogged() throws Exception
    {
        start("SystemPwd=pw\n");
        // With no SystemUser key, the system user's name defaults to "system".
        assertEquals("system", CoreSettings.getSystemSettings().getSystemUser());
        assertNotNull(AccountAuthenticator.authenticate("system", "pw", true));
        // The password check is case-sensitive.
        assertNull(AccountAuthenticator.authenticate("system", "PW", true));
        assertNull(AccountAuthenticator.authenticate("nobody", "pw", false));
        // The two refusals above leave exactly one system log entry, and that entry concerns the
        // system user rather than the unknown name.
        assertEquals(1, ObsManager.getDbsManager().getSystemLogs(10).size());
        assertTrue(ObsManager.getDbsManager().getSystemLogs(10).get(0).startsWith("SystemError system"));
    }

    @Test
    void withoutAPasswordSettingNobodySignsIn() throws Exception
    {
        // SystemUser is renamed here but no SystemPwd is set, and then both a null and an empty
        // password are refused.
        start("SystemUser=root\n");
        assertNull(AccountAuthenticator.authenticate("root", null, false));
        assertNull(AccountAuthenticator.authenticate("root", "", false));
    }

    @Test
    void backupUserSignInRules() throws Exception
    {
        start("SystemPwd=pw\n");
        ObsManager.getDbsManager().addUser("bob", "secret", "PAID");
        UserCacheManager cache = ObsManager.getUserCacheManager();
        assertEquals("bob", cache.authenticate("bob", "secret").getName());
        // The backup-user check is case-sensitive as well, and an unknown name throws
        // NoSuchUserException instead of returning null.
        assertThrows(PasswordIncorrectException.class, () -> cache.authenticate("bob", "Secret"));
        assertThrows(NoSuchUserException.class, () -> cache.authenticate("carol", "secret"));

        // the cache serves the old record until it is dropped
        ObsManager.getDbsManager().updateUserStatus("bob", User.STATUS_SUSPENDED);
        // The status was changed in the database only, so the cached record still signs bob in.
        assertNotNull(cache.authenticate("bob", "secret"));
        cache.invalidate("bob");
        assertThrows(SuspendedUserException.class, () -> cache.authenticate("bob", "secret"));
    }
}
