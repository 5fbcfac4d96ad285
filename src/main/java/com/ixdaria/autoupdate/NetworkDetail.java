package com.ixdaria.autoupdate;

import org.jdom.Element;

/**
 * The &lt;network&gt; part of the auto-update settings: the update server, its update channel and
 * the proxy to reach it:
 * &lt;network protocol="http" host="127.0.0.1:8080" username="" password="" channel=""
 * use-proxy="false" proxy-type="" proxy-host="" proxy-port="" proxy-username="" proxy-password=""/&gt;
 * The same names, as keys, give the settings in a user's config.sys.
 */
public class NetworkDetail {
  /**
   * The getters read values by position, so this order must not change; appending new keys is
   * fine.
   */
  private static final String[] KEYS = {"protocol", "host", "username", "password", "channel", "use-proxy",
          "proxy-type", "proxy-host", "proxy-port", "proxy-username", "proxy-password"};
  private final String[] values = new String[KEYS.length];

  public String getProtocol() {
    return values[0];
  }

  public String getHostUrl() {
    return values[1];
  }

  public String getUsername() {
    return values[2];
  }

  public String getPassword() {
    return values[3];
  }

  public String getChannel() {
    return values[4];
  }

  public boolean isUseProxy() {
    // Only "true", in any case, turns the proxy on; an empty value means no proxy.
    return Boolean.parseBoolean(values[5]);
  }

  public String getProxyType() {
    return values[6];
  }

  public String getProxyHost() {
    return values[7];
  }

  public String getProxyPort() {
    return values[8];
  }

  public String getProxyUsername() {
    return values[9];
  }

  public String getProxyPassword() {
    return values[10];
  }

  public void load(Element e) {
    for (int i = 0; i < KEYS.length; i++) {
      // The protocol defaults to "http" and every other setting to an empty string, so no value is
      // ever null.
      values[i] = e.getAttributeValue(KEYS[i], i == 0 ? "http" : "");
    }
  }

  public Element toElement() {
    Element e = new Element("network");
    for (int i = 0; i < KEYS.length; i++) {
      e.setAttribute(KEYS[i], values[i]);
    }
    return e;
  }

  /** The network settings of a user's config.sys. */
  public static NetworkDetail parse(SystemConfigFileReader reader) {
    // Same keys and defaults as load, so the settings of config.sys and of the XML element behave
    // alike.
    NetworkDetail n = new NetworkDetail();
    for (int i = 0; i < KEYS.length; i++) {
      n.values[i] = reader.getValue(KEYS[i], i == 0 ? "http" : "");
    }
    return n;
  }
}
