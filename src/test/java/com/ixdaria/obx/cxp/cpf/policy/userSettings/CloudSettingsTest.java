package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The policy's cloud source and destination keys: written to a settings file and read back.
 */
class CloudSettingsTest
{
    @Test
    void destinationsKeepTheirFlagsThroughASettingsFile() throws Exception
    {
        Key policy = new Key("policy");
        policy.addSubKey(new AmazonS3Destination(true, false));
        policy.addSubKey(new BackblazeDestination(false, true, "id1", "secret1", "bucket1"));
        policy.addSubKey(new AmazonCloudDriveDestination(true, true, "cid", "csecret", "https://127.0.0.1/cb"));
        policy.addSubKey(new CTYunSource());
        Setting setting = new Setting();
        setting.addRootKey(policy);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setting.write(out);

        Setting read = new Setting();
        read.read(new ByteArrayInputStream(out.toByteArray()));
        Key back = (Key) read.getKeys().get(0);
        AmazonS3Destination s3 = back.getSubKeys(AmazonS3Destination.class).get(0);
        assertTrue(s3.isEnable());
        assertFalse(s3.isRestoreDrillEnabled());
        BackblazeDestination b2 = back.getSubKeys(BackblazeDestination.class).get(0);
        assertFalse(b2.isEnable());
        assertTrue(b2.isRestoreDrillEnabled());
        AmazonCloudDriveDestination cd = back.getSubKeys(AmazonCloudDriveDestination.class).get(0);
        assertEquals("cid", cd.getClientID());
        assertEquals(new AmazonCloudDriveDestination(false, false, "cid", "csecret", "https://127.0.0.1/cb"), cd);
        assertNotEquals(new AmazonCloudDriveDestination(true, true, "other", "csecret", "https://127.0.0.1/cb"), cd);
        assertEquals(1, back.getSubKeys(CloudSource.class).size());
        assertEquals(3, back.getSubKeys(CloudDestination.class).size());
    }

    @Test
    void aDestinationWithoutItsFlagsIsEnabledAndTheWrongValueTypeCountsAsEnabled()
    {
        AliyunDestination d = new AliyunDestination(false, false);
        d.removeValue("enable");
        assertTrue(d.isEnable());
        d.updateValue("restore-drill-enabled", "no");
        assertTrue(d.isRestoreDrillEnabled());
        d.setEnable(false);
        assertFalse(d.isEnable());
    }

    @Test
    void copyTakesOnlyTheSameTypeAndCloneKeepsTheValues()
    {
        CTYunDestination d = new CTYunDestination(true, true);
        assertThrows(IllegalArgumentException.class, () -> new CTYunDestination().copy(new AliyunDestination()));
        CTYunDestination copy = new CTYunDestination().copy(d);
        assertTrue(copy.isEnable() && copy.isRestoreDrillEnabled());
        CTYunDestination clone = d.clone();
        d.setEnable(false);
        assertTrue(clone.isEnable());
        assertTrue(new AmazonS3Source().copy(null) instanceof AmazonS3Source);
    }
}
