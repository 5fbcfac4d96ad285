/*
 * A DbsException whose whole message is the caller's text, with no tag added.
 */
package com.ixdaria.obs.core.dbs;

public class MessageDbsException extends DbsException 
{
  public MessageDbsException(String msg) {
  	super(msg);
  }
}
