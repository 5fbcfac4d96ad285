package com.ixdaria.restore;

/**
 * Mobile-auth limits read once from system properties at class load. Values that are unset,
 * unparsable or out of range fall back to defaults.
 */
public class MobileAuthConfig
{
    // when mobile app debug mode is enabled.
    public final static boolean mobileAppDebugMode = "true".equalsIgnoreCase(System.getProperty("mobileApp.debugMode.enable"));
    // when mobile feature debug mode is enabled
    protected final static boolean mobileFeatDebugMode = "true".equals(System.getProperty("mobileFeat.debugMode.enable"));
    // when simulation is enabled
    protected final static boolean simulationEnabled = "true".equals(System.getProperty("internal.mobile.feature.state.simulation.enable"));
    // Indication whether SMS auth is disabled
    public final static boolean smsAuthDisabled = "true".equals(System.getProperty("internal.mobile.auth.sms.disable"));

    // passcode length
    private final static String smsPasscodeLenProperty = System.getProperty("MobileAuth.Sms.PasscodeLen");
    public final static int smsPasscodeLen;
    // passcode expiry
    private final static String smsPasscodeExpireProperty = System.getProperty("MobileAuth.Sms.PasscodeExpireSec");
    public final static long smsPasscodeExpireSec;
    // auth sms cool down
    private final static String smsCoolDownProperty = System.getProperty("MobileAuth.Sms.CoolDnSec");
    public final static long smsCoolDownSec;

    // mobile registration timeout
    private final static String regTimeoutProperty = System.getProperty("MobileReg.TimeoutSec");
    public final static int regTimeoutSec;

    // auth email cool down
    private final static String emailCoolDownProperty = System.getProperty("MobileAuth.Email.CoolDnSec");
    public final static long emailCoolDownSec;

    // push notification timeout
    private final static String pushTimeoutProperty = System.getProperty("MobileAuth.PushNotification.TimeoutSec");
    public final static int pushTimeoutSec;

    // recovery passcode length
    private final static String recoveryPasscodeLenProperty = System.getProperty("MobileAuth.Recovery.Email.PasscodeLen");
    public final static int recoveryPasscodeLen;

    /**
     * Each block follows one pattern: -1 as a sentinel, parse if set, then replace the sentinel, a
     * parse failure or a non-positive value with the default.
     */
    static
    {
        // passcode length
        int len = -1;
        if (smsPasscodeLenProperty != null)
        {
            try
            {
                len = Integer.parseInt(smsPasscodeLenProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        // Passcode length must be 1 to 9. For example, "12" becomes 6 and "8" stays 8.
        if (len <= 0 || len >= 10)
        {
            // default value to be used.
            len = 6;
        }

        smsPasscodeLen = len;

        // passcode expiry
        final long DEFAULT_EXPIRE_SEC = 300L;
        long passcodeExpire = -1;
        if (smsPasscodeExpireProperty != null)
        {
            try
            {
                passcodeExpire = Long.parseLong(smsPasscodeExpireProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        // Zero and negative values take the 300 s default, so expiry cannot be switched off this
        // way.
        if (passcodeExpire <= 0)
        {
            // default value to be used.
            passcodeExpire = DEFAULT_EXPIRE_SEC;
        }

        smsPasscodeExpireSec = passcodeExpire;

        // auth sms cool down
        final long DEFAULT_COOL_DN_SEC = 120L;
        long smsCoolDown = -1;
        if(smsCoolDownProperty != null)
        {
            try
            {
                smsCoolDown = Long.parseLong(smsCoolDownProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        if (smsCoolDown <= 0)
        {
            // default value to be used.
            smsCoolDown = DEFAULT_COOL_DN_SEC;
        }

        smsCoolDownSec = smsCoolDown;

        // mobile registration timeout
        final int DEFAULT_REG_TIMEOUT = 300;
        int regTimeout = -1;
        if(regTimeoutProperty != null)
        {
            try
            {
                regTimeout = Integer.parseInt(regTimeoutProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        if (regTimeout <= 0)
        {
            // default value to be used.
            regTimeout = DEFAULT_REG_TIMEOUT;
        }
        regTimeoutSec = regTimeout;

        // auth email cool down
        final long DEFAULT_EMAIL_COOL_DN_SEC = 86400L;
        long emailCoolDown = -1;
        if (emailCoolDownProperty != null)
        {
            try
            {
                emailCoolDown = Long.parseLong(emailCoolDownProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        if (emailCoolDown <= 0)
        {
            // default value to be used.
            emailCoolDown = DEFAULT_EMAIL_COOL_DN_SEC;
        }

        emailCoolDownSec = emailCoolDown;

        // push notification timeout
        final int DEFAULT_PUSH_TIMEOUT = 300;
        int pushTimeout = -1;
        if (pushTimeoutProperty != null)
        {
            try
            {
                pushTimeout = Integer.parseInt(pushTimeoutProperty);
            }
            catch (NumberFormatException e)
            {
                // do nothing
            }
        }

        if (pushTimeout <= 0)
        {
            // default value to be used.
            pushTimeout = DEFAULT_PUSH_TIMEOUT;
        }

        pushTimeoutSec = pushTimeout;

        // recovery passcode length
        len = -1;
        if (recoveryPasscodeLenProperty != null)
        {
            try
            {
                len = Integer.parseInt(recoveryPasscodeLenProperty);
            }
            catch (NumberFormatException e)
            {
                //do nothing
            }
        }

        // Same 1 to 9 range and default of 6 as the SMS passcode.
        if (len <= 0 || len >= 10)
        {
            // default value to be used.
            len = 6;
        }

        recoveryPasscodeLen = len;
    }
}
