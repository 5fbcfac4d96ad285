package com.ixdaria.cbs;

/**
 * Where a registered mobile device reaches the push notification service (PNS): its host, the
 * sign-in session, the device's phone number and the address the server is reached at.
 */
public class PnsSetting
{
    private final String host;

    private final String sessionId;

    private final String phoneNumber;

    private final String address;

    public PnsSetting(String host, String sessionId, String phoneNumber, String address)
    {
        this.host = host;
        this.sessionId = sessionId;
        this.phoneNumber = phoneNumber;
        this.address = address;
    }

    /**
     * The setting as it stands in a registration URL: "host,session,phone,address", each encoded.
     */
    public String encode(RegistrationUrlEncoder encoder)
    {
        // Each part is encoded on its own, so a "," inside a value becomes %2C and cannot shift
        // the four fields. A null part becomes an empty field.
        return encoder.encode(host) + "," + encoder.encode(sessionId) + "," + encoder.encode(phoneNumber) + "," + encoder.encode(address);
    }
}
