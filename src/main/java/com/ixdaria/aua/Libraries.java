package com.ixdaria.aua;

/**
 * The jars in APP_HOME/aua/lib the agent runs with.
 */
public class Libraries {

  /**
   * Jar names only, without paths, in the order they are listed.
   */
  public static final String[] DEFAULT_JARS = {"log4j.jar", "jdom.jar", "ant.jar", "ant-launcher.jar"};
}
