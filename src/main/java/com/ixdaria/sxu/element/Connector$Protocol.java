/*
 * Lists the connector protocol choices, each tied to the text a connector's protocol setting
 * takes. The two AUTO_SWITCHING entries carry protocol names, and the other entries carry fully
 * qualified Coyote handler class names. getValue returns that text.
 */
package com.ixdaria.sxu.element;

/**
 * Protocol handler values for a connector.
 */
public enum Connector$Protocol
{
    AJP_AUTO_SWITCHING ("AJP/1.3"),
    AJP_APR ("org.apache.coyote.ajp.AjpAprProtocol"),
    AJP_NIO ("org.apache.coyote.ajp.AjpNioProtocol"),
    AJP_NIO2 ("org.apache.coyote.ajp.AjpNio2Protocol"),
    HTTP11_AUTO_SWITCHING ("HTTP/1.1"),
    HTTP11_NIO ("org.apache.coyote.http11.Http11NioProtocol"),
    HTTP11_NIO2 ("org.apache.coyote.http11.Http11Nio2Protocol"),
    HTTP11_APR ("org.apache.coyote.http11.Http11AprProtocol");
    
    private String sValue;
    
    private Connector$Protocol(String sValue) { this.sValue = sValue; }
    
    public String getValue() { return sValue; }
}
