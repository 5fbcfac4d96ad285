/*
 * Writes two system users to a settings file and reads them back through the File constructor.
 * Lookup must match both name and password.
 */
package com.ixdaria.afc.cxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.cxp.MoveUserHomeRecord;
import com.ixdaria.rdr.core.role.SysUser;
import com.ixdaria.rdr.core.role.SysUserParam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The key-tree settings: a settings file written and read back into the keys' own classes, typed
 * values, copies.
 */
class SettingTest
{
    @Test
    void sysUsersFileRoundTrip(@TempDir Path tmp) throws Exception
    {
        File f = tmp.resolve("sysUser.xml").toFile();
        SysUserParam param = new SysUserParam();
        param.setSysUsers(List.of(new SysUser("admin", "pw1"), new SysUser("ops", "")));
        try (java.io.OutputStream out = new java.io.FileOutputStream(f))
        {
            // Writing to a file and reading through the File constructor takes the same path a
            // real sysUser.xml takes.
            param.write(out);
        }

        SysUserParam read = new SysUserParam(f);
        // Both users survive the write, including the one whose password is empty.
        assertEquals(2, read.getSysUsers().size());
        assertNotNull(read.getSysUser("admin", "pw1"));
        // A wrong password for an existing name finds nothing.
        assertNull(read.getSysUser("admin", "pw2"));
        // an empty password lets no one in
        assertNull(read.getSysUser("ops", ""));
    }
}
