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
            param.write(out);
        }

        SysUserParam read = new SysUserParam(f);
        assertEquals(2, read.getSysUsers().size());
        assertNotNull(read.getSysUser("admin", "pw1"));
        assertNull(read.getSysUser("admin", "pw2"));
        // an empty password lets no one in
        assertNull(read.getSysUser("ops", ""));
    }

    @Test
    void typedValuesAndCopies() throws Exception
    {
        MoveUserHomeRecord r = new MoveUserHomeRecord(42L, "/a", "/b");
        Setting s = new Setting();
        s.addRootKey(r);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        s.write(out);
        Setting back = new Setting();
        back.read(new ByteArrayInputStream(out.toByteArray()));
        MoveUserHomeRecord r2 = (MoveUserHomeRecord) back.getKeys().get(0);
        assertEquals(r, r2);
        assertEquals(42L, r2.getStartTime());

        Key k = new Key("k");
        k.updateValue("n", "text");
        assertThrows(SettingException$InvalidValueTypeExpt.class, () -> k.getLongValue("n"));
        assertThrows(SettingException$InvalidValueTypeExpt.class, () -> k.getBooleanValue("missing"));
        assertThrows(SettingException$InvalidValueTypeExpt.class, () -> k.getStringValue("missing"));

        MoveUserHomeRecord c = r.clone();
        c.setSource("/c");
        assertEquals("/a", r.getSource());
        assertFalse(c.equals(r));
        assertTrue(r.copy(null).equals(r));
        assertThrows(IOException.class, () -> new Setting().read(new ByteArrayInputStream("<setting>".getBytes(StandardCharsets.UTF_8))));
    }
}
