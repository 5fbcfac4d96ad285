package com.ixdaria.rdr.core.util;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obx.cxp.cloud.ProxySettings;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.admin.SystemLog$Type;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.TimerTask;

/**
 * The daily licence check: sends the server's licence key to the licence servers and records
 * their answer. The licence stands only while the last answer is "OK"; any other answer, or no
 * answer, is a refusal, written to the system log and shown by the pages that need a licence.
 * The licence servers' keys (setting LicenseServerKeys, Base64 X.509 keys, comma-separated) pin
 * whom the check trusts; without them the Java trust store decides. The proxy is the settings
 * ProxyEnabled, ProxyType, ProxyHost, ProxyPort, ProxyUsername, ProxyPassword.
 */
public class DailyLicenseCheck extends TimerTask
{
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long PERIOD = 24L * 60 * 60 * 1000;

    public static final String OK = "OK";

    /**
     * Volatile: run writes it on the timer thread while request threads read it.
     */
    private static volatile String refusal = "The licence has not been checked yet.";

    /**
     * Why the server has no licence; null while the licence stands.
     */
    public static String getRefusal()
    {
        return refusal;
    }

    private static volatile InfoFactory answer;

    /**
     * The licence server's answer that accepted the licence; null while there is no licence.
     */
    public static InfoFactory getAnswer()
    {
        // Reads refusal before answer. run stores answer before clearing refusal, so a null
        // refusal means the accepted answer is visible. After a later refusal, the old answer
        // stays stored but is no longer given out.
        return (refusal == null) ? answer : null;
    }

    @Override
    public void run()
    {
        try
        {
            Config.LicenseKeyParam key = Config.getLicenseKeyParam();
            ReqInfo req = new ReqInfo();
            req.setAction("check");
            req.setType("daily");
            req.setLicensee(key.getLicenseeName());
            req.setProductKey(key.getProductKey());
            req.setRandomKey(key.getRandomKey());
            req.setInfo55(new ReqInfo$ReqInfo55Bean());
            ServerConnector connector = ServerConnector.getInstance(new ProxySettings("true".equalsIgnoreCase(setting("ProxyEnabled")),
                setting("ProxyType"), setting("ProxyHost"), setting("ProxyPort"), setting("ProxyUsername"), setting("ProxyPassword")));
            connector.setPublicKeys(getLicenseServerKeys());
            InfoFactory resp = connector.send(new ReqXml(req), new RespXml());
            // Only a response of type "OK" accepts the licence; a null response counts as no
            // answer.
            if ((resp != null) && OK.equals(resp.getRespType()))
            {
                // Order matters: answer must be set before refusal is cleared, as getAnswer relies
                // on it.
                answer = resp;
                refusal = null;
                Config.getLogger().logSystemInfo("[DailyLicenseCheck] Licence accepted", SystemLog$Type.SystemInfo, "", "");
                // Returns early so the accepted check is not also logged as an error.
                return;
            }
            refusal = "The licence server refused the licence: " + ((resp == null) ? "no answer" : resp.getRespType() + " " + resp.getRespMsg());
        }
        catch (Throwable t)
        {
            refusal = "The licence could not be checked: " + t;
        }
        Config.getLogger().logSystemInfo("[DailyLicenseCheck] " + refusal, SystemLog$Type.SystemError, "", "");
    }

    private static String setting(String name)
    {
        String s = CoreSettings.getSetting(name);
        // An absent setting reads as ""; values are trimmed.
        return (s == null) ? "" : s.trim();
    }

    private static PublicKey[] getLicenseServerKeys() throws Exception
    {
        String s = setting("LicenseServerKeys");
        if (s.isEmpty())
        {
            // Null means no pinned keys.
            return null;
        }
        // Splits on commas and drops spaces around them: "A , B" gives "A" and "B".
        String[] keys = s.split("\\s*,\\s*");
        PublicKey[] pks = new PublicKey[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(keys[i]));
            pks[i] = KeyFactory.getInstance("RSA").generatePublic(spec);
        }
        return pks;
    }
}
