package com.ixdaria.aua;

import org.apache.log4j.Logger;

/**
 * The update keeper's log: its messages go to the agent's log4j logger.
 */
public class UpdateLogger {

  /**
   * Each method hands the message on at its own level, so log4j's level settings decide what
   * appears.
   */
  private final Logger logger;

  public UpdateLogger(Logger logger) {
    this.logger = logger;
  }

  public void debug(String msg) {
    logger.debug(msg);
  }

  public void info(String msg) {
    logger.info(msg);
  }

  public void warn(String msg) {
    logger.warn(msg);
  }

  public void error(String msg) {
    logger.error(msg);
  }
}
