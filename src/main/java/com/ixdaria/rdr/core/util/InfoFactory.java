/*
 * Declares a getter and setter pair for each field of a licence document, so one type can carry a
 * request or a response. ReqXml reads action, type, the key fields, IPs and reason to write a
 * request, and ServerService reads licensee, licence key and type from the daily check's answer.
 */
package com.ixdaria.rdr.core.util;

import java.util.List;

/**
 * The content of a licence document: of a request to the licence server (ReqInfo) or of its
 * response (RespInfo).
 */
public interface InfoFactory
{
    void setLocalIp(String localIp);

    void setNetIp(String netIp);

    void setReason(String reason);

    void setAction(String action);

    void setType(String type);

    void setLicensee(String licensee);

    void setProductKey(String productKey);

    void setLicenseKey(String licenseKey);

    void setMacAddress(List<String> macAddressList);

    void setRespType(String respType);

    void setRespMsg(String respMsg);

    /**
     * May stay null: ReqXml then writes no os or version attributes.
     */
    void setInfo55(ReqInfo$ReqInfo55Bean bean);

    void setRequestFreeLic(boolean requestFreeLic);

    void setRandomKey(String randomKey);

    void setToken(String token);

    String getReason();

    String getLocalIp();

    String getNetIp();

    String getAction();

    /**
     * ServerService parses this as a number only when it is all digits.
     */
    String getType();

    String getLicensee();

    String getProductKey();

    String getLicenseKey();

    List<String> getMacAddress();

    String getRespType();

    String getRespMsg();

    ReqInfo$ReqInfo55Bean getInfo55();

    boolean getRequestFreeLic();

    String getRandomKey();

    String getToken();
}
