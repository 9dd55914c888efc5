/*
 * Registers a CiUpdateListener through a native method implemented outside Java.
 */
package com.dallara.situate.agent;

public class CiUpdateHelper {

  public native void addCiUpdateListener(CiUpdateListener listener);

}
