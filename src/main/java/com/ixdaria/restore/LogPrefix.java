package com.ixdaria.restore;

public class LogPrefix {
  private String completePrefix;

  /**
   * Builds the prefix once, for example "[12345][Cache.find] " from the object's hash code, the
   * class name and the method name.
   */
  public LogPrefix(Object thisObj, String className, String methodname) {
    completePrefix = "[" + thisObj.hashCode() + "][" + className + "." + methodname + "] ";
  }

  @Override
  public String toString() {
    return completePrefix;
  }
}
