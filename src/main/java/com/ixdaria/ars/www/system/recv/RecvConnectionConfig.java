/*
 * Holds the settings of one receive connection, all fixed at construction, of which only the
 * server can be read back.
 */
package com.ixdaria.ars.www.system.recv;

public class RecvConnectionConfig
{
  private String server;
  private String account;
  private int port;
  private String path;
  private boolean enabled;
  private boolean active;
  private boolean visible;
  private short mode;
  private String option;
  private long timeout;
  private long interval;
  private String note;
  private long limit;
  private long quota;
  
  public RecvConnectionConfig(String server, String account, int port, String path, boolean enabled, boolean active, boolean visible, short mode, String option, long timeout, long interval, String note, long limit, long quota)
  {
    // Each field first gets a default and is then overwritten by the matching argument below, so
    // none of these defaults survives construction; a null argument leaves null, not the empty
    // string.
    this.server = "";
    this.account = "";
    this.port = 8444;
    this.path = "";
    this.enabled = true;
    this.active = true;
    this.visible = true;
    this.mode = -1;
    this.option = "";
    this.timeout = -1L;
    this.interval = -1L;
    this.note = "";
    this.limit = -1L;
    this.quota = -1L;
    this.server = server;
    this.account = account;
    this.port = port;
    this.path = path;
    this.enabled = enabled;
    this.active = active;
    this.visible = visible;
    this.mode = mode;
    this.option = option;
    this.timeout = timeout;
    this.interval = interval;
    this.note = note;
    this.limit = limit;
    this.quota = quota;
  }
  
  /**
   * Only accessor in the class; the other thirteen settings cannot be read from outside.
   */
  public String getServer()
  {
    return this.server;
  }
}
