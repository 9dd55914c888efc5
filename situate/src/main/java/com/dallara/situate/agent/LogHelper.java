package com.dallara.situate.agent;

/**
 * Allows logging from Situate to other services
 * from the JVM.
 */
public class LogHelper {

  /**
   * Adds a record to an execution log not managed by Situate.
   * This contains whatever the end user wants. This is an alternate
   * method of logging only.
   */
  public static native void addLog(String record);

}
