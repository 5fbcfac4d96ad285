package com.ixdaria.cbs.mfa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device registration URL of the mobile sign-in, asked of the running web application: it
 * needs the server's licence, which the stand-in licence server never grants.
 */
class GetRegDeviceUrlTest
{
    @TempDir
    Path tmp;

    @Test
    void registrationUrlIsRefusedWithoutALicence() throws Exception
    {
        try (LocalWebApp web = new LocalWebApp(tmp))
        {
            ObsManager.getDbsManager().addUser("mia", "pw", "PAID");
            JSONObject r = new JSONObject(web.postJson("/mfa/GetRegDeviceUrl.do",
                "{\"SysUser\":\"system\",\"SysPwd\":\"s3cret\",\"username\":\"mia\",\"totp\":true}").body());
            assertEquals("Error LicenseKeyParam is null", r.getString("Status") + " " + r.getString("Message"), r.toString());
            r = new JSONObject(web.postJson("/mfa/GetRegDeviceUrl.do", "{\"SysUser\":\"system\",\"SysPwd\":\"no\",\"username\":\"mia\"}").body());
            assertEquals("Error [GetRegDeviceUrl] Incorrect SysUser or SysPwd", r.getString("Status") + " " + r.getString("Message"));
        }
    }
}
