package com.ixdaria.cbs;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base32;

/**
 * The URL a mobile app registers a device for an account's sign-in with.
 */
public class MobileRegistration
{
    /**
     * One generator is shared by all calls; SecureRandom is thread-safe.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random secret key (160 bits, Base32, as authenticator apps take it) for the client user.
     */
    public static String generateSecretKey(String clientUserId)
    {
        // 20 bytes make 160 bits. Base32 turns every 5 bytes into 8 characters, so the key is 32
        // characters without padding, and the "=" strip only matters if the length changes.
        byte[] key = new byte[20];
        RANDOM.nextBytes(key);
        return new Base32().encodeToString(key).replace("=", "");
    }

    /**
     * With totp an authenticator app's URL (otpauth://totp/app:user?secret=...&issuer=app); else the
     * relative URL of the server's registration page ("mfa/register?...") with the app, the IDs,
     * the key, the icon type and the push settings ("pns", ";" between them).
     */
    public static String buildUrl(RegistrationUrlEncoder encoder, String appName, String clientUserId, String username, String secretKey,
        int iconType, PnsSetting[] pnsSettings, boolean totp)
    {
        if (totp)
        {
            // The TOTP URL leaves out clientUserId, iconType and pnsSettings.
            return "otpauth://totp/" + encoder.encode(appName) + ":" + encoder.encode(username) + "?secret=" + encoder.encode(secretKey)
                + "&issuer=" + encoder.encode(appName);
        }
        StringBuilder pns = new StringBuilder();
        // pnsSettings must not be null on this path; an empty array gives an empty pns.
        for (PnsSetting s : pnsSettings)
        {
            // The separator goes only between settings: two settings give "h,s,p,a;h,s,p,a".
            pns.append((pns.length() == 0) ? "" : ";").append(s.encode(encoder));
        }
        // The joined pns string is encoded once more as a whole, so its ";" and "," become %3B and
        // %2C, and the values inside are encoded twice.
        return "mfa/register?app=" + encoder.encode(appName) + "&cuid=" + encoder.encode(clientUserId) + "&user=" + encoder.encode(username)
            + "&key=" + encoder.encode(secretKey) + "&icon=" + iconType + "&pns=" + encoder.encode(pns.toString());
    }
}
