/*
 * Checked exception that startModule declares; the second constructor also records an underlying
 * cause.
 */
package com.dallara.situate.agent;

public class ModuleClassLoaderException extends Exception {

	public ModuleClassLoaderException(String string) {
		super(string);
	}
	
  public ModuleClassLoaderException(String string, Throwable exception){
    super(string, exception);
  }

	private static final long serialVersionUID = -6196770255336533329L;

}
