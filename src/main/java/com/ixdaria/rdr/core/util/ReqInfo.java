/*
 * Holds a licence request's fields as plain mutable properties, read back unchanged through
 * InfoFactory's getters. Every string starts empty and the MAC list starts as an empty ArrayList,
 * so ReqXml meets no null there. Only info55 starts null, and ReqXml checks it before use. Setters
 * store whatever reference they get, a null included.
 */
package com.ixdaria.rdr.core.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * InfoFactory of a request to the online licence service.
 *
 * @see InfoFactory
 */
public class ReqInfo implements InfoFactory
{
    /**
     * A number this server drew when it started: it tells the server that answers apart.
     */
    private static final Integer intRandom = new SecureRandom().nextInt(Integer.MAX_VALUE);

    private String localIp = "";

    private String netIp = "";

    private String reason = "";

    private String action = "";

    private String type = "";

    private String licensee = "";

    private String productKey = "";

    private String licenseKey = "";

    /**
     * setMacAddress stores the caller's list itself, so the caller's later changes to that list
     * show here.
     */
    private List<String> macAddress = new ArrayList<>();

    private String respType = "";

    private String respMsg = "";

    /**
     * Null until set, which makes ReqXml leave out the os and version attributes.
     */
    private ReqInfo$ReqInfo55Bean info55;

    /**
     * False unless set, as Java's default for a boolean field.
     */
    private boolean requestFreeLic;

    private String randomKey = "";

    private String token = "";

    /**
     * Returns the same value on every call within one class loading. It lies from 0 to
     * Integer.MAX_VALUE - 1, because nextInt's bound is exclusive.
     */
    public static Integer getIntRandom()
    {
        return intRandom;
    }

    public void setLocalIp(String localIp) { this.localIp = localIp; }

    public void setNetIp(String netIp) { this.netIp = netIp; }

    public void setReason(String reason) { this.reason = reason; }

    public void setAction(String action) { this.action = action; }

    public void setType(String type) { this.type = type; }

    public void setLicensee(String licensee) { this.licensee = licensee; }

    public void setProductKey(String productKey) { this.productKey = productKey; }

    public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

    public void setMacAddress(List<String> macAddressList) { this.macAddress = macAddressList; }

    public void setRespType(String respType) { this.respType = respType; }

    public void setRespMsg(String respMsg) { this.respMsg = respMsg; }

    public void setInfo55(ReqInfo$ReqInfo55Bean bean) { this.info55 = bean; }

    public void setRequestFreeLic(boolean requestFreeLic) { this.requestFreeLic = requestFreeLic; }

    public void setRandomKey(String randomKey) { this.randomKey = randomKey; }

    public void setToken(String token) { this.token = token; }

    public String getReason() { return reason; }

    public String getLocalIp() { return localIp; }

    public String getNetIp() { return netIp; }

    public String getAction() { return action; }

    public String getType() { return type; }

    public String getLicensee() { return licensee; }

    public String getProductKey() { return productKey; }

    public String getLicenseKey() { return licenseKey; }

    public List<String> getMacAddress() { return macAddress; }

    public String getRespType() { return respType; }

    public String getRespMsg() { return respMsg; }

    public ReqInfo$ReqInfo55Bean getInfo55() { return info55; }

    public boolean getRequestFreeLic() { return requestFreeLic; }

    public String getRandomKey() { return randomKey; }

    public String getToken() { return token; }
}
